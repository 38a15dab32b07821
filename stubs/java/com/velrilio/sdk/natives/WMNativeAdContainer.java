/* Stand-in for the WindMill host's native ad container: the frame the host app gives an ad. */
package com.velrilio.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
