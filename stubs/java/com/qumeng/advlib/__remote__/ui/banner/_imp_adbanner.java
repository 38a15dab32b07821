/* Stand-in for a class of the QuMeng remote module (outside code). */
package com.qumeng.advlib.__remote__.ui.banner;

public class _imp_adbanner implements com.qumeng.advlib.ui.banner.Banner {
}
