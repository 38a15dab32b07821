/* Stand-in for a class of the QuMeng remote module (outside code). */
package com.qumeng.advlib.__remote__.core;

public class MultiAdObject implements com.qumeng.advlib.core.IMultiAdObject {
}
