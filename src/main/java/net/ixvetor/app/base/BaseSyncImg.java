package net.ixvetor.app.base;

/**
 * 与 BaseConstants 相同的图片加载常量（LoveLearnSyncImg 使用的名字）。
 */
public interface BaseSyncImg extends BaseConstants {
}
