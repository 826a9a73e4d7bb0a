/*
 * Turns any object into a text string by serializing it with the platform SerializationUtils,
 * gzip-compressing the bytes and Base64-encoding the result, and unCompress undoes those steps in
 * reverse order to rebuild the object. The public methods handle only the Base64 layer and null
 * checks and pass bytes to the private gzip helpers, which share BUFFER_SIZE. IOExceptions from
 * the streams come out as unchecked RuntimeExceptions.
 */
package kd.epm.eb.common.utils.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.epm.eb.common.utils.StringUtils;

/**
 * 该压缩工具类使用BOS序列化、gzip压缩和base64编码。
 */
public class NewGzipUtils {

    /**
     * Starting capacity of each output buffer and the size of each chunk read while inflating.
     */
    public static final int BUFFER_SIZE = 8192;

    public static String compress(Object object) {
        if (object == null) {
            return null;
        }

        return Base64.getEncoder().encodeToString(compressToByte(object));
    }

    public static Object unCompress(String compressData) {
        // A null or empty string gives null. A string that is not valid Base64 makes the decoder
        // throw IllegalArgumentException instead of returning null.
        if (StringUtils.isEmpty(compressData)) {
            return null;
        }

        byte[] _bytes = unCompressToByte(Base64.getDecoder().decode(compressData));

        // A gzip payload that inflates to zero bytes is treated like missing data and gives null,
        // not a deserialized object.
        if (_bytes == null || _bytes.length == 0) {
            return null;
        }
        return SerializationUtils.fromByte(_bytes);
    }
    /**
     * 压缩数据
     *
     * @param object 需要压缩的数据
     * @return 经过压缩的数据
     */
    private static byte[] compressToByte(Object object) {
        if (object == null) {
            return null;
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
             GZIPOutputStream gzipOs = new GZIPOutputStream(out)) {
            gzipOs.write(SerializationUtils.toByte(object));
            // finish writes the gzip trailer into out now, because the streams are closed only
            // after toByteArray has already been taken. Without it the returned bytes would be
            // incomplete.
            gzipOs.finish();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("gzip compress error.", e);
        }
    }

    /**
     * 解压缩数据
     *
     * @param bytes 需要解压的数据
     * @return 解压后的数据
     */
    private static byte[] unCompressToByte(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE);
             ByteArrayInputStream in = new ByteArrayInputStream(bytes);
             GZIPInputStream gzipIs = new GZIPInputStream(in)) {

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            // read returns -1 at the end of the gzip stream. Each pass appends at most 8192 bytes,
            // so output of any size builds up in out.
            while ((length = gzipIs.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("gzip uncompress error.", e);
        }
    }
}
