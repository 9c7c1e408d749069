/*
 * Encrypts and decrypts strings with AES in CBC mode, exchanging ciphertext as Android Base64
 * text. Both directions derive the key the same way: HMAC-SHA256 keyed with the IV bytes over the
 * reversed passphrase, giving a 32-byte AES key. The same IV string also supplies the CBC IV, so
 * it must encode to exactly 16 bytes.
 */
package app.api.auth;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
   

   // AES解密
    public static String decryptAes(String cipherText, String encryptionKey, String iv){
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, buildAesKey(encryptionKey,iv), ivParameterSpec);

            byte[] bytesFromBase64 = android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT);

            byte[] decryptedBytes = cipher.doFinal(bytesFromBase64);

            return new String(decryptedBytes);

        }catch (Exception e){
            return "";
        }
    }

    //加密
    public static String encryptAes(String unencrypted, String encryptionKey, String iv){
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, buildAesKey(encryptionKey,iv), ivParameterSpec);

            byte[] unencryptedBytes = unencrypted.getBytes(StandardCharsets.UTF_8);

            byte[] encryptedBytes = cipher.doFinal(unencryptedBytes);


            // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, so the
            // returned text contains line breaks.
            return android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT);

        }catch (Exception e){
            return "";
        }
    }



    public static Key buildAesKey(String key,String iv) {
        // If the HMAC step fails it returns an empty array, and SecretKeySpec rejects an empty
        // key, so the calling encrypt or decrypt falls into its catch and returns an empty string.
        byte[] keyValue = hmacSha256(key,iv);
        return new SecretKeySpec(keyValue, "AES");
    }


    // HMAC-SHA256 keyed with the IV over the reversed key
    public static byte[] hmacSha256(String key,String iv) {
        byte[] hmacSha256=new byte[0];
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKeySpec = new SecretKeySpec(iv.getBytes(),
                    "HmacSHA256");
            mac.init(secretKeySpec);

            StringBuilder reverseKey = new StringBuilder(key).reverse();
            hmacSha256=mac.doFinal(reverseKey.toString().getBytes());
        }catch (Exception e){
            Logger.log("SHA256HMAC------》"+e.getMessage());

        }
        return hmacSha256;
    }
}
