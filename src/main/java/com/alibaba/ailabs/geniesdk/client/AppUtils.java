/*
 * Reads an installed package's signing certificate and formats its MD5 digest as colon-separated
 * upper-case hex.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用信息的工具方法
 *
 */
public class AppUtils {

    /**
     * 应用签名证书的MD5指纹，形如"AB:CD:..."；取不到时返回null
     */
    public static String getMd5FingerprintFromPackage(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed; a package that is not installed throws
            // NameNotFoundException, which ends in the null return.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder res = new StringBuilder();
            for (byte b : digest) {
                // %02X on a byte prints its unsigned value, so -1 becomes "FF"; the 16 digest
                // bytes give 16 pairs.
                res.append(String.format("%02X:", b));
            }
            // Drops the trailing colon, leaving 47 characters.
            res.deleteCharAt(res.length() - 1);
            return res.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
