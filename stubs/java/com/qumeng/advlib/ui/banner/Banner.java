/* Stand-in for the QuMeng ad SDK banner type that the module implements. */
package com.qumeng.advlib.ui.banner;

public interface Banner {
}
