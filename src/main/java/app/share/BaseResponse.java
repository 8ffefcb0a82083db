/*
 * Base for responses that writes the type code, error code, error text and openId to a Bundle and
 * reads back all but the type, which each subclass supplies through getType.
 */
package app.share;

import android.os.Bundle;

public abstract class BaseResponse {
    public int errCode;
    public String errStr;
    public String openId;

    public void writeToBundle(Bundle bundle) {
        bundle.putInt(BundleKeys.TYPE, getType());
        bundle.putInt(BundleKeys.ERR_CODE, errCode);
        bundle.putString(BundleKeys.ERR_STR, errStr);
        // openId goes under BundleKeys.TRANSACTION, the same key BaseMessage uses for transaction.
        bundle.putString(BundleKeys.TRANSACTION, openId);
    }

    public void readFromBundle(Bundle bundle) {
        errCode = bundle.getInt(BundleKeys.ERR_CODE);
        errStr = bundle.getString(BundleKeys.ERR_STR);
        openId = bundle.getString(BundleKeys.TRANSACTION);
    }

    public abstract int getType();

    abstract boolean checkArgs();

 
    /**
     * OK is 0 and every failure code is negative.
     */
    public static interface ErrorCode {
        public static final int COMMON_ERROR = -1;
        public static final int OK = 0;
        public static final int USER_CANCEL = -2;
        public static final int AUTH_DENIED = -3;
        public static final int SENT_FAILED = -4;
        public static final int UNSUPPORTED = -5;
    }

}
