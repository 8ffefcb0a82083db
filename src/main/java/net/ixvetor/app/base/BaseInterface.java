package net.ixvetor.app.base;

/**
 * 与 BaseConstants 相同的图片加载常量（widget 使用的名字）。
 */
public interface BaseInterface extends BaseConstants {
}
