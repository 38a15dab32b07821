/*
 * Hands out the coordinates of the latest click on demand, for click tracking.
 */
package com.priritix.sdk.internal.core.callback;

import com.priritix.sdk.internal.core.model.ClickInfo;

public interface ClickInfoProvider {
    ClickInfo getClickInfo();
}
