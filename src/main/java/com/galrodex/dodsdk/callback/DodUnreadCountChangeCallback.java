/*
 * The game gets the unread customer-service count when it changes.
 */
package com.galrodex.dodsdk.callback;

public interface DodUnreadCountChangeCallback {
    void setUnReadMessage(int count);
}
