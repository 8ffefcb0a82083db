/*
 * Two action event constants, with no fields or behaviour.
 */
package com.evlavio.aixuexi.bean;

/**
 * 行为事件
 * 
 */
public enum LLActionEvent {

	ReQueListstion, ReAnQueListstion;

}
