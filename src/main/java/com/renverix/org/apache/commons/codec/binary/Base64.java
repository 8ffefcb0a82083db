package com.renverix.org.apache.commons.codec.binary;

/**
 * Base64 of the relocated commons-codec, with the two calls the app makes; android.util.Base64 does the work.
 */
public class Base64 {

    /** Decodes Base64 text; null gives null. */
    public static byte[] decodeBase64(String base64String) {
        return base64String == null ? null : android.util.Base64.decode(base64String, android.util.Base64.DEFAULT);
    }

    /** Encodes to Base64 text on one line, with no line breaks; null gives null. */
    public static String encodeBase64String(byte[] binaryData) {
        return binaryData == null ? null : android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
    }
}
