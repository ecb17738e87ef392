package com.velbetor.youshi.lib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * this is the MD5 digest util
 *
 */
public class Md5Util {
	/**
	 * the hex digits.
	 * 
	 * @var HEX_DIGITS
	 */
	protected static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * the message digest
	 * 
	 * @var messageDigest
	 */
	protected static MessageDigest messageDigest = null;
	static {
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.err.println(Md5Util.class.getName()
					+ "初始化失败，MessageDigest不支持MD5Util。");
			e.printStackTrace();
		}
	}

	/**
	 * encode the file to generate the digest
	 * 
	 * @param file
	 * @return
	 */
	public static synchronized String digestFile(File file) {
		if (file.isDirectory()) {
			return UUID.randomUUID().toString();
		}
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		try {
			fis = new FileInputStream(file);
			while ((numRead = fis.read(buffer)) > 0) {
				messageDigest.update(buffer, 0, numRead);
			}
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			// No digest for a file that could not be read whole; the partial data is dropped.
			messageDigest.reset();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return toHexString(messageDigest.digest());
	}

	/**
	 * encode the string to generate the digest
	 * 
	 * @param string
	 * @return
	 */
	public static String digestString(String string) {
		if (!TextUtils.isEmpty(string)) {
			return digestBytes(string.getBytes());
		}
		return string;
	}

	/**
	 * encode the piece of the byte set to generate the digest
	 * 
	 * @param bytes
	 * @return
	 */
	public static synchronized String digestBytes(byte[] bytes) {
		messageDigest.update(bytes);
		return toHexString(messageDigest.digest());
	}

	/**
	 * utility to generate th hex string to the digest
	 * 
	 * @param bytes
	 * @param off
	 * @param len
	 * @return
	 */
	private static String toHexString(byte[] bytes, int off, int len) {
		final int left = off + len;
		final StringBuffer buf = new StringBuffer(len * 2);
		for (int k = off; k < left; ++k) {
			appendHexByte(bytes[k], buf);
		}
		return buf.toString();
	}

	/**
	 * append the byte to the generate the final hex string
	 * 
	 * @param b
	 * @param buf
	 */
	private static void appendHexByte(byte b, StringBuffer buf) {
		final char highDigit = HEX_DIGITS[(b & 0xF0) >> 4];
		final char lowDigit = HEX_DIGITS[b & 0x0F];
		buf.append(highDigit);
		buf.append(lowDigit);
	}

	/**
	 * transfer the bytes to hex string
	 * 
	 * @param bytes
	 * @return
	 */
	private static String toHexString(byte[] bytes) {
		return toHexString(bytes, 0, bytes.length);
	}
}
