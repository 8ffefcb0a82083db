/*
 * Computes MD5 digests as lowercase hex strings, or raw bytes, for byte arrays, open streams,
 * whole files and byte ranges of files. The path and File helpers open a FileInputStream, pass it
 * to md5Stream or md5Range, and close it in finally. Every method catches its exceptions and
 * returns null instead of throwing, so callers must treat null as failure.
 */
package app.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    public static final String md5Hex(byte[] src) {
        char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String des = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(src);
            byte[] md = messageDigest.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte aMd : md) {
                // The byte is sign-extended to int, so the mask after the unsigned shift is what
                // keeps only the high nibble: 0xAB becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and
                // & 0xf gives 0xA.
                str[k++] = HEX_DIGITS[aMd >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[aMd & 0xf];
            }
            des = new String(str);
        } catch (Exception e) {
        }
        return des;
    }

    /**
     * Returns the 16 raw digest bytes, or null if the digest could not be made.
     */
    public static final byte[] md5Bytes(byte[] src) {
        byte[] des = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(src);
            des = messageDigest.digest();
        } catch (Exception e) {
        }
        return des;
    }

    // MD5 of at most len bytes, read after skipping start bytes
    public static final String md5Range(FileInputStream inputStream, int bufferLen, int start, int len) {
        String des = null;
        try {
            if (inputStream != null && bufferLen > 0 && start >= 0 && len > 0) {
                // skip may return fewer bytes than asked for; then the method returns null without
                // digesting anything.
                final int skip = (int) inputStream.skip(start);
                if (skip >= start) {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    StringBuilder sb = new StringBuilder(32);
                    byte[] buffer = new byte[bufferLen];
                    int total = 0;
                    int readLen = 0;
                    while ((readLen = inputStream.read(buffer)) != -1) {
                        // The cap is checked only after a read, so once len bytes are counted one
                        // further read happens before the loop ends. Example with bufferLen 100
                        // and len 250: reads add 100, then 100, then the third adds only 50 to
                        // reach 250, and the fourth read breaks.
                        if (total >= len) {
                            break;
                        }
                        if (total + readLen <= len) {
                            messageDigest.update(buffer, 0, readLen);
                            total += readLen;
                        } else {
                            readLen = len - total;
                            messageDigest.update(buffer, 0, readLen);
                            total = len;
                        }
                    }
                    byte[] encryption = messageDigest.digest();
                    for (int i = 0; i < encryption.length; i++) {
                        // Adding 0x100 forces a three-digit hex string and substring(1) drops the
                        // leading 1, keeping zero padding: byte 0x0a gives 0x10a, "10a", then
                        // "0a".
                        sb.append(Integer.toString((encryption[i] & 0xff) + 0x100, 16).substring(1));
                    }
                    des = sb.toString();
                }
            }
        } catch (Exception e) {
        }
        return des;
    }

    /**
     * Digests everything from the stream's current position to its end; bufferLen only sets the
     * chunk size.
     */
    public static final String md5Stream(FileInputStream inputStream, int bufferLen) {
        String des = null;
        try {
            if (inputStream != null && bufferLen > 0) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                StringBuilder sb = new StringBuilder(32);
                byte[] buffer = new byte[bufferLen];
                int readLen = 0;
                while ((readLen = inputStream.read(buffer)) != -1) {
                    messageDigest.update(buffer, 0, readLen);
                }
                byte[] encryption = messageDigest.digest();
                for (int i = 0; i < encryption.length; i++) {
                    sb.append(Integer.toString((encryption[i] & 0xff) + 0x100, 16).substring(1));
                }
                des = sb.toString();
            }
        } catch (Exception e) {
        }

        return des;
    }

    /**
     * Returns null for a null path or a missing file; otherwise delegates with a 100 KiB cap.
     */
    public static String md5FilePath(String filePath) {
        String des = null;
        if (filePath != null) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                des = md5FileLimited(file, 1024 * 100);
            }
        }
        return des;
    }

    public static String md5File(File file) {
        final int maxLen = 1024 * 100;
        return md5FileLimited(file, maxLen);
    }

    public static String md5FileLimited(File file, int maxLen) {
        String des = null;
        if (file != null && maxLen > 0) {
            if (file != null && file.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    // The smaller of file length and maxLen becomes the buffer size passed to
                    // md5Stream, which reads the stream to its end; a zero-length file gets a
                    // one-byte buffer.
                    int len = (int) Math.max(1, file.length() > maxLen ? maxLen : file.length());
                    des = md5Stream(inputStream, len);
                    inputStream.close();
                } catch (Exception e) {
                    des = null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        return des;
    }

    /**
     * Path form of md5FileRange: a null path or missing file gives null.
     */
    public static String md5FilePathRange(String filePath, int start, int len) {
        String des = null;
        if (filePath != null) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                des = md5FileRange(file, start, len);
            }
        }
        return des;
    }

    public static String md5FileRange(File file, int start, int len) {
        String des = null;
        // start must be non-negative and len positive, otherwise null; reading uses a fixed 100
        // KiB buffer.
        if (file != null && file.exists() && start >= 0 && len > 0) {
            if (file != null && file.exists()) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    final int bufferLen = 1024 * 100;
                    des = md5Range(inputStream, bufferLen, start, len);
                    inputStream.close();
                } catch (Exception e) {
                    des = null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return des;
    }
}
