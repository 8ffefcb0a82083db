/*
 * Immutable pair of a display name and its pinyin; CityActivity sorts cities by pinyin and files
 * each one under the uppercased first letter.
 */
package com.talritix.plugin.city.model.dao;

/**
 * 城市：名称和拼音（拼音首字母即索引字母）
 */
public class City {
    private final String name;
    private final String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
