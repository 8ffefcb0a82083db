package net.ixvetor.app.bean;

/**
 * 版本更新信息（appstart 应答 data.app）
 */
public class Update {
	public int nbbbh;// 内部版本号，大于本机 versionCode 时提示更新
	public String url;// apk 下载地址
	public String gxnr;// 更新内容
	public int sfgx;// 是否强制更新：2 强制
}
