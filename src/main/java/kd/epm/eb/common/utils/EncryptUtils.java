package kd.epm.eb.common.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Decrypts the secrets that the data sources store: Base64 of a 12-byte IV followed by the AES/GCM
 * cipher text, under the key that the setting (system property) epm.eb.aes.key gives in Base64.
 */
public class EncryptUtils {
    private static final Log log = LogFactory.getLog(EncryptUtils.class);

    public static final String AES_KEY_SETTING = "epm.eb.aes.key";

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * The plain text of the stored value; null and empty values stay as they are.
     */
    public static String aesDecrypt(String encrypted) {
        // Null and empty values return before the key is read, so they need no key configured.
        if (encrypted == null || encrypted.isEmpty()) {
            return encrypted;
        }
        // Read on every call, so a change to the property applies at the next call.
        String key = System.getProperty(AES_KEY_SETTING);
        if (key == null || key.isEmpty()) {
            throw new KDBizException(ResManager.loadKDString("未配置数据源密钥，无法解密。", "EncryptUtils_0", "epm-eb-common"));
        }
        try {
            ByteBuffer data = ByteBuffer.wrap(Base64.getDecoder().decode(encrypted));
            byte[] iv = new byte[IV_LENGTH];
            // The first 12 bytes are the IV. The rest is the cipher text with the 128-bit tag at
            // its end. Data under 12 bytes fails here as a decryption failure.
            data.get(iv);
            byte[] cipherText = new byte[data.remaining()];
            data.get(cipherText);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new GCMParameterSpec(TAG_BITS, iv));
            // doFinal checks the tag, so a wrong key or altered data throws instead of giving
            // wrong text.
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure, bad Base64 included, is logged and becomes one business error without
            // the cause.
            log.error("aesDecrypt-error", e);
            throw new KDBizException(ResManager.loadKDString("数据源账号或密码解密失败。", "EncryptUtils_1", "epm-eb-common"));
        }
    }
}
