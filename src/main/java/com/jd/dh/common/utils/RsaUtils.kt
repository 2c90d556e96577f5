/*
 * Decrypts Base64 RSA ciphertext with a Base64 PKCS#8 private key, one block at a time.
 * decryptBase64ByPrivateKeyVideo builds the key and a PKCS#1-padded cipher. splitBlockDoFinal then
 * decrypts each chunk and joins the plaintexts. A failure in either step yields null.
 */
package com.jd.dh.common.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher

object RsaUtils {
    fun decryptBase64ByPrivateKeyVideo(keyUrl: String, key: String?): ByteArray? {
        return try {
            //base64编码的私钥
            val priPKCS8 = PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))
            val keyFactory = KeyFactory.getInstance("RSA")
            //取私钥匙对象
            val priKey = keyFactory.generatePrivate(priPKCS8)

            // Flag 0 is the same value as Base64.DEFAULT, the flag used for the key.
            val bytes = Base64.decode(keyUrl, 0)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, priKey)

            // Each 128-byte chunk must be one whole RSA block, which matches a 1024-bit key.
            splitBlockDoFinal(cipher, bytes, 128)
        } catch (e: Exception) {
            e.printStackTrace()
            null

        }
    }

    private fun splitBlockDoFinal(cipher: Cipher, bytes: ByteArray, length: Int): ByteArray? {
        try {
            val buffSize = length
            val out = ByteArrayOutputStream()
            var i = 0
            // For example, 300 bytes give chunks of 128, 128 and 44, and the loop stops once i*128
            // reaches or passes the size. Each doFinal call decrypts its chunk on its own.
            while (bytes.size - i * buffSize > 0) {
                val cache = if (bytes.size - i * buffSize > buffSize) {
                    cipher.doFinal(bytes, i * buffSize, buffSize)
                } else {
                    cipher.doFinal(bytes, i * buffSize, bytes.size - i * buffSize)
                }
                out.write(cache, 0, cache.size)
                i++
            }
            val toByteArray = out.toByteArray()
            out.close()
            return toByteArray
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
