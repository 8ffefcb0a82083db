package com.evlavio.aixuexi;

/**
 * 系统配置项
 * 
 */
public final class AppConfig {

	// 调试模式实现将 DEBUG 改为 true
	public final static boolean DEBUG = false;

}
