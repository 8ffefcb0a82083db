/*
 * Pairs an image path with a flag saying whether it is a local file or a network address.
 */
package net.ixvetor.app.bean;

/**
 * 图片项：本地文件路径或网络地址
 */
public class ImageItem {
	public boolean isLocal;
	private String path;

	public ImageItem(boolean isLocal, String path) {
		this.isLocal = isLocal;
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
