/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. The one-argument methods use the class's fixed key, and the two-argument ones
 * derive a key from dlsj, so a ciphertext decrypts only with the method pair that made it. Every
 * method uses the same IV. Exceptions are printed and swallowed, so decryptDES returns null on
 * failure.
 */
package net.ixvetor.app.common;

import com.renverix.org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
	private static final String decrypetKey = "KEY_HERE";
	/**
	 * The CBC IV must be 8 bytes, one DES block, and encryption and decryption must use the same
	 * bytes for their outputs to pair up.
	 */
	private static final byte[] IV = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
	private static final IvParameterSpec IV_PARAM = new IvParameterSpec(IV);

	private static final String DES = "DES";
	private static final String MODEL = "DES/CBC/PKCS5Padding";

	public static String decryptDES(String decrypeString) {
		byte[] decryptedData = null;
		try {
			// Input must be Base64 text from encryptDES, and an exception at any step leaves
			// decryptedData null.
			byte[] byteMi = Base64.decodeBase64(decrypeString);
			SecretKeySpec key = new SecretKeySpec(decrypetKey.getBytes(), DES);
			Cipher cipher = Cipher.getInstance(MODEL);
			cipher.init(Cipher.DECRYPT_MODE, key, IV_PARAM);
			decryptedData = cipher.doFinal(byteMi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The default-charset decoding matches the default-charset getBytes used when encrypting.
		return decryptedData == null ? null : new String(decryptedData);
	}

	public static String encryptDES(String encrypeString) {
		byte[] encryptedData = null;
		try {
			IvParameterSpec zeroIv = new IvParameterSpec(IV);
			SecretKeySpec key = new SecretKeySpec(decrypetKey.getBytes(), DES);
			Cipher cipher = Cipher.getInstance(MODEL);
			cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			encryptedData = cipher.doFinal(encrypeString.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Base64.encodeBase64String(encryptedData);
	}
	public static String encryptDES(String dlsj,String encrypeString) {
		byte[] encryptedData = null;
		try {
			// session key: fixed prefix plus the last five characters of dlsj
			String decrypetKey="axx"+dlsj.substring(dlsj.length()-5, dlsj.length());
			IvParameterSpec zeroIv = new IvParameterSpec(IV);
			SecretKeySpec key = new SecretKeySpec(decrypetKey.getBytes(), DES);
			Cipher cipher = Cipher.getInstance(MODEL);
			cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			encryptedData = cipher.doFinal(encrypeString.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Base64.encodeBase64String(encryptedData);
	}
	public static String decryptDES(String dlsj,String decrypeString) {
		byte[] decryptedData = null;
		try {
			// Three prefix characters plus five give an 8-character key, 8 bytes for ASCII, the
			// DES key size. A dlsj shorter than five characters makes substring throw, so null is
			// returned.
			String decrypetKey="axx"+dlsj.substring(dlsj.length()-5, dlsj.length());
			byte[] byteMi = Base64.decodeBase64(decrypeString);
			SecretKeySpec key = new SecretKeySpec(decrypetKey.getBytes(), DES);
			Cipher cipher = Cipher.getInstance(MODEL);
			cipher.init(Cipher.DECRYPT_MODE, key, IV_PARAM);
			decryptedData = cipher.doFinal(byteMi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData == null ? null : new String(decryptedData);
	}
}
