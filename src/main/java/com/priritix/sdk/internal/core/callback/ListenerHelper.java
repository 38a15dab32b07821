/*
 * Logs every ad error first, then passes it to the reward listener only when one is set; with a
 * null listener the error is only logged.
 */
package com.priritix.sdk.internal.core.callback;

import com.priritix.sdk.internal.core.AdLog;
import com.priritix.sdk.internal.core.model.AdError;

public class ListenerHelper {
    public static void notifyError(RewardAdListener listener, AdError error) {
        AdLog.d("ListenerHelper", "error " + error);
        if (listener != null) {
            listener.onError(error);
        }
    }
}
