/*
 * Computes MD5 digests as hex strings through HexDump.toHex, from a string's UTF-8 bytes, from a
 * byte array, or from a file read in 4096-byte chunks.
 */
package com.jd.dh.picture_viewer.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MD5
{
    public static String getStringMD5(String strInfo)
    {
        // Null, empty or whitespace-only input yields null instead of a digest. trim is used only
        // for this check, so " a " is hashed with its spaces.
        if (strInfo == null || strInfo.trim().length() < 1)
            return null;
        try
        {
            return getMD5(strInfo.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this wrap only satisfies the checked
            // exception.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String getMD5(byte[] udata)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] resultbyte = digest.digest(udata);
            return HexDump.toHex(resultbyte);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Returns null instead of throwing when the file can't be opened or read, so callers must
     * check the result.
     */
    public static String getStreamMD5(String filePath)
    {
        BufferedInputStream bfis = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            bfis = new BufferedInputStream(new FileInputStream(filePath));
            byte[] udata = new byte[4096];
            int len;
            // A 10000-byte file is fed to the digest as 4096, 4096 and 1808 bytes. read returns -1
            // at end of file, which ends the loop.
            while ((len = bfis.read(udata)) > 0)
            {
                digest.update(udata, 0, len);
            }
            bfis.close();
            return HexDump.toHex(digest.digest());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bfis != null)
            {
                try
                {
                    bfis.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
