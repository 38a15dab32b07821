/* Stand-in for a QuMeng ad SDK type that the module implements. */
package com.qumeng.advlib.core;

public interface IInciteAd {
}
