/* Stand-in for the WindMill host's native render: the host app builds and fills the ad's view. */
package com.velrilio.sdk.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender<T extends WMNativeAdData> {
    View createView(Context context, int adPatternType);
    void renderAdView(View view, T ad);
}
