/*
 * Drains an InputStream into memory in 1 KB chunks and decodes the collected bytes into one
 * string.
 */
package com.fenrivan.regionmt.healthNews;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资讯工具
 */
public class HealthNewsUtils {

	/**
	 * 按 UTF-8 读出整个流并关闭它；读取失败时返回已读到的内容
	 */
	public static String readStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// A read failure keeps the bytes already copied, so the caller gets a partial string,
			// not an exception.
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Reached only if UTF-8 is unsupported, and then decodes with the platform default
			// charset.
			return out.toString();
		}
	}
}
