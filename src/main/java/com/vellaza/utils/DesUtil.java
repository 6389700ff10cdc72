package com.vellaza.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES解密工具
 */
public class DesUtil {

	/**
	 * decrypt everything read from in with DES (ECB, PKCS5 padding) and write the plain bytes to out
	 * @param in	encrypted input
	 * @param out	plain output
	 * @param key	DES key, eight bytes or more
	 * @throws Exception
	 */
	public static void decryptDES(InputStream in, OutputStream out, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		doCopy(in, encrypted);
		out.write(cipher.doFinal(encrypted.toByteArray()));
	}
	/**
	 * copy every byte from one to another
	 * @param in
	 * @param out
	 * @throws Exception
	 */
	public static void doCopy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
	}

}
