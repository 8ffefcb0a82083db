/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries ciphertext as
 * Base64 text. encrypt and decrypt use the class's fixed key. encryptWithKey and decryptWithKey
 * build an eight-character key from a fixed prefix plus the last five characters of a
 * caller-supplied string. All four methods share one eight-byte IV, so text from one direction is
 * read back by the matching method with the same key. Failures are caught and printed rather than
 * thrown.
 */
package app.update;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.renverix.org.apache.commons.codec.binary.Base64;

public class DesUtils {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
	private static final String SECRET_KEY = "CHANGEME";
	/**
	 * DES in CBC mode needs an eight-byte IV, and this same value is used for every call.
	 */
	private static final byte[] IV_BYTES = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final IvParameterSpec IV_SPEC = new IvParameterSpec(IV_BYTES);

	/**
	 * Decrypts the given string with the built-in secret key
	 */
	public static String decrypt(String encryptedData) {
		byte[] plaintext = null;
		try {
			byte[] encrypt = Base64.decodeBase64(encryptedData);
			SecretKeySpec key = new SecretKeySpec(SECRET_KEY.getBytes(),
					ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, IV_SPEC);
			plaintext = cipher.doFinal(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null when Base64 decoding or decryption failed; bytes become text with the
		// platform default charset.
		return plaintext != null ? new String(plaintext) : null;
	}

	/**
	 * Encrypts the given string with the built-in secret key
	 */
	public static String encrypt(String myString) {
		byte[] encryptBytes = null;
		try {
			IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
			SecretKeySpec key = new SecretKeySpec(SECRET_KEY.getBytes(),
					ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			// The plaintext is turned into bytes with the platform default charset.
			encryptBytes = cipher.doFinal(myString.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Base64.encodeBase64String(encryptBytes);
	}

	/**
	 * 
	 * 使用指定的密钥加密
	 * 
	 */
	public static String encryptWithKey(String messagePwd, String content) {
		// For example, messagePwd "abcdefgh" gives the key "KEYdefgh", eight characters as DES
		// needs. A messagePwd shorter than five characters makes substring throw, and that
		// exception is caught below.
		byte[] encryptBytes = null;
		try {
			// DES密钥为固定前缀加messagePwd的后5位
			String key = "KEY"
					+ messagePwd.substring(messagePwd.length() - 5,
							messagePwd.length());
			IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
			encryptBytes = cipher.doFinal(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Base64.encodeBase64String(encryptBytes);
	}

	/**
	 * 
	 * 使用指定的密钥解密内容密文
	 * 
	 */
	public static String decryptWithKey(String messagePwd, String encryptedData) {
		byte[] plaintext = null;
		try {
			// DES密钥为固定前缀加messagePwd的后5位
			String key = "KEY"
					+ messagePwd.substring(messagePwd.length() - 5,
							messagePwd.length());
			byte[] encrypt = Base64.decodeBase64(encryptedData);
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, IV_SPEC);
			plaintext = cipher.doFinal(encrypt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return plaintext != null ? new String(plaintext) : null;
	}
}
