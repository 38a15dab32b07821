/*
 * A singleton that, when init is called, reads the app's first signing certificate through the
 * context stored in DodCache and keeps its MD5 as lowercase hex.
 */
package com.galrodex.dodsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Reads the app's signing certificate at init and keeps its MD5.
 */
public class SignatureUtils {
    private static final SignatureUtils INSTANCE = new SignatureUtils();
    private String signMd5 = "";

    public static SignatureUtils getInstance() {
        return INSTANCE;
    }

    public void init() {
        try {
            Context context = DodCache.getInstance().getApplicationContext();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; with none, signMd5 stays "".
            if (signatures == null || signatures.length == 0) return;
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // Each digest byte becomes two lowercase hex digits, negative bytes included, so
                // the 16-byte MD5 gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            signMd5 = hex.toString();
        } catch (Exception e) {
            // On any failure, including no context stored yet, signMd5 keeps its earlier value.
            DodSdkLogger.e("dodsdk", "signature: " + e);
        }
    }
}
