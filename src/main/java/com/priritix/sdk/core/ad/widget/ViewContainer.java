/*
 * Holds a single typed content view sized to fill the frame.
 */
package com.priritix.sdk.core.ad.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that holds one content view filling it.
 */
public class ViewContainer<T extends View> extends FrameLayout {
    private T content;

    public ViewContainer(Context context) {
        super(context);
    }

    public void setContent(T view) {
        // Earlier children are removed, so only the new content remains.
        removeAllViews();
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Null until setContent is first called.
     */
    public T getContent() {
        return content;
    }
}
