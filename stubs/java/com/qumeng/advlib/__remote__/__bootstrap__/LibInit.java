/* Stand-in for a class of the QuMeng remote module (outside code). */
package com.qumeng.advlib.__remote__.__bootstrap__;

public class LibInit implements com.qumeng.advlib.core.b {
    public static String aisdk_lib_version = "3.474.1";
}
