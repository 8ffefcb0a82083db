package com.evlavio.aixuexi.bean;

import net.ixvetor.app.ApiClient;

/**
 * 服务器图片地址。都由同一个 api_host 设置得出：应用启动时以及该设置改变时调用 {@link #init(String)}，
 * 未调用前使用 ApiClient 的默认地址。
 */
public class URLs {

	// 书本、课程、幼儿园等图片的前缀
	public static String book_img_url;

	// 老师头像的前缀
	public static String book_tea_img_url;

	static {
		init(ApiClient.DEFAULT_HOST);
	}

	/**
	 * @param host 服务器地址，以 / 结尾，例如 http://127.0.0.1:8090/
	 */
	public static void init(String host) {
		book_img_url = host + "uploadfiles/book/";
		book_tea_img_url = host + "uploadfiles/teacher/";
	}
}
