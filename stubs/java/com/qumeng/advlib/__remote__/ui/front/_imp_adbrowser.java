/* Stand-in for a class of the QuMeng remote module (outside code). */
package com.qumeng.advlib.__remote__.ui.front;

public class _imp_adbrowser implements com.qumeng.advlib.core.IADBrowser {
}
