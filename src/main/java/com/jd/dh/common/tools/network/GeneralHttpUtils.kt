/*
 * Produces random alphanumeric nonces and SHA-1 request signatures. A signature is built from the
 * secret, then the key=value pairs in sorted key order, then the secret again. That text is hashed
 * through hashTemplate, turned into hex by bytes2HexString, and lowercased.
 */
package com.jd.dh.common.tools.network

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale

/**
 * description：网络帮助类
 */
object GeneralHttpUtils {
    private const val hexDigits = "0123456789ABCDEF"
    private const val allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"


    /**
     * 生成随机数
     */
    @JvmStatic
    fun generateNonce(len: Int): String {
        val sb = StringBuffer()
        val random = SecureRandom()
        // A len of zero or below gives an empty range, so the result is the empty string.
        for (i in 0..len - 1) {
            // allChar holds 62 characters, which is why the index is drawn with nextInt(62).
            sb.append(allChar[random.nextInt(62)])
        }
        return sb.toString()
    }

    /**
     * 生成签名
     */
    @JvmStatic
    fun signatureSha1(paramMap: Map<String, String>?, secretKey: String): String {
        if (paramMap.isNullOrEmpty()) {
            return ""
        }
        // Keys are sorted so the same map always yields the same signature, whatever its iteration
        // order. For example, {b=2, a=1} with secret k hashes the text ka=1b=2k.
        val keyList = paramMap.keys.sorted()
        var signStr = StringBuffer(secretKey)
        keyList.forEach {
            val itemStr = String.format(Locale.CHINA, "%s=%s", it, paramMap[it] ?: "")
            signStr.append(itemStr)
        }
        signStr.append(secretKey)
        return bytes2HexString(hashTemplate(signStr.toString().toByteArray(), "SHA1"))?.lowercase() ?: ""
    }

    /**
     * 二进制转化为字符串
     */
    private fun bytes2HexString(bytes: ByteArray?): String? {
        if (bytes == null) {
            return null
        }
        val len = bytes.size
        if (len <= 0) {
            return null
        }
        val ret = CharArray(len shl 1)
        var i = 0
        var j = 0
        while (i < len) {
            // Shifting with ushr 4 and masking with 0x0f takes the high nibble even for negative
            // bytes. Byte 0xAF gives A here and F on the next line, so the output is two
            // characters per byte.
            ret[j++] = hexDigits[bytes[i].toInt() ushr 4 and 0x0f]
            ret[j++] = hexDigits[bytes[i].toInt() and 0x0f]
            i++
        }
        return String(ret)
    }

    /**
     * hash 模板
     */
    private fun hashTemplate(data: ByteArray?, algorithm: String): ByteArray? {
        return if (data == null || data.size <= 0) {
            null
        } else try {
            val md = MessageDigest.getInstance(algorithm)
            md.update(data)
            md.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            null
        }
    }

}
