/*
 * Collects the Bundle keys that the share classes use to write message fields and read them back.
 * Every key starts with _share_, and all fields of a message go into one Bundle, so a new field
 * needs a key unlike every existing one or one put would overwrite the other's value.
 */
package app.share;

/**
 * Bundle 里各条分享消息字段的键（写入和读出都在 app.share 里，键只要彼此不同）。
 */
public class BundleKeys {
    public static final String TYPE = "_share_type";
    // BaseMessage 的 transaction 和 BaseResponse 的 openId 共用这个键
    public static final String TRANSACTION = "_share_transaction";
    public static final String ERR_CODE = "_share_err_code";
    public static final String ERR_STR = "_share_err_str";
    public static final String FLAGS = "_share_flags";
    public static final String TEXT = "_share_text";
    public static final String WEBPAGE_URL = "_share_webpage_url";
    public static final String APP_ID = "_share_app_id";
    public static final String PACKAGE_NAME = "_share_package_name";
    public static final String TITLE = "_share_title";
    public static final String DESCRIPTION = "_share_description";
    public static final String IMAGE_PATH = "_share_image_path";
    public static final String TIMESTAMP = "_share_timestamp";
    public static final String SCENE = "_share_scene";
    public static final String EXT_INFO = "_share_ext_info";
}
