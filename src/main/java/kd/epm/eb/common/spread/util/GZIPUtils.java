/*
 * Compresses strings to GZIP byte arrays and back, and wraps the round trip in Base64 text through
 * the platform's SerializationUtils. The one-argument methods fix the charset to UTF-8 and
 * delegate to the two-argument ones. zipAndBase64 builds on compress, and unZipAndBase64 builds on
 * uncompressToString, so the text forms follow the same byte-level rules. Null or empty input
 * yields null rather than an empty result. Every IOException is rethrown as an unchecked
 * RuntimeException, including an unknown charset name or bytes that are not GZIP data.
 */
package kd.epm.eb.common.spread.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * 字符串压缩工具
 */
public class GZIPUtils {

	public static final String GZIP_ENCODE_UTF_8 = "UTF-8";
	/**
	 * Sets the starting capacity of each output stream and the size of the read buffer; outputs
	 * larger than 8192 bytes still work because ByteArrayOutputStream grows.
	 */
	public static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * 字符串压缩为字节数组（以UTF-8字符编码）
	 *
	 * @param str 要压缩的字符串
	 * @return 压缩后的字节数组
	 */
	public static byte[] compress(String str) {
		return compress(str, GZIP_ENCODE_UTF_8);
	}

	/**
	 * 字符串压缩为字节数组（以指定字符编码字符串）
	 *
	 * @param str 要压缩的字符串
	 * @param encoding 字符串编码
	 * @return 压缩后的字节数组
	 */
	public static byte[] compress(String str, String encoding) {
		if (str == null || str.isEmpty()) {
			return null;
		}
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE)) {
			try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
				gzip.write(str.getBytes(encoding));
				// finish writes the GZIP trailer now, so the bytes copied on the next line are
				// complete even though gzip is closed only afterwards.
				gzip.finish();
				return out.toByteArray();
			}
		} catch (IOException ex) {
			throw new RuntimeException("gzip compress error.", ex);
		}
	}

	/**
	 * 解压缩
	 *
	 * @param bytes 要解压缩的字节数组
	 * @return 解压缩后的数据
	 */
	public static byte[] uncompress(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE)) {
			try (ByteArrayInputStream in = new ByteArrayInputStream(bytes)) {
				try (GZIPInputStream ungzip = new GZIPInputStream(in)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int n;
					// Copies decompressed chunks until read signals end of stream with -1.
					while ((n = ungzip.read(buffer)) >= 0) {
						out.write(buffer, 0, n);
					}
					return out.toByteArray();
				}
			}
		} catch (IOException ex) {
			throw new RuntimeException("gzip uncompress error.", ex);
		}
	}

	/**
	 * 解压缩为字符串（以UTF-8字符编码）
	 *
	 * @param bytes 要解压缩的字节数组
	 * @return 解压缩后得到的字符串
	 */
	public static String uncompressToString(byte[] bytes) {
		return uncompressToString(bytes, GZIP_ENCODE_UTF_8);
	}

	/**
	 * 解压缩为字符串（以指定字符编码字符串）
	 *
	 * @param bytes 要解压缩的字节数组
	 * @param encoding 字符串编码
	 * @return 解压缩后得到的字符串
	 */
	public static String uncompressToString(byte[] bytes, String encoding) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try (ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE)) {
			try (ByteArrayInputStream in = new ByteArrayInputStream(bytes)) {
				try (GZIPInputStream ungzip = new GZIPInputStream(in)) {
					byte[] buffer = new byte[BUFFER_SIZE];
					int n;
					while ((n = ungzip.read(buffer)) >= 0) {
						out.write(buffer, 0, n);
					}
					return out.toString(encoding);
				}
			}
		} catch (IOException ex) {
			throw new RuntimeException("gzip uncompress to string error.", ex);
		}
	}

	public static String zipAndBase64(String str) {
		if (str == null) {
			return null;
		}
		return SerializationUtils.serializeToBase64(compress(str));
	}

	public static String unZipAndBase64(String str) {
		if (str == null) {
			return null;
		}
		// The decoded object must be a byte array, otherwise the cast throws ClassCastException.
		byte[] data = (byte[]) SerializationUtils.deSerializeFromBase64(str);
		return uncompressToString(data);
	}

}
