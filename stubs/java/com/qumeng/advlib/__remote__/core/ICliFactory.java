/* Stand-in for a class of the QuMeng remote module (outside code). */
package com.qumeng.advlib.__remote__.core;

public class ICliFactory implements com.qumeng.advlib.core._factory {
}
