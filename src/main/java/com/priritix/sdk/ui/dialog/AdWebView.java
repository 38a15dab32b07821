package com.priritix.sdk.ui.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of the ad dialogs: pages open inside it, and the listener hears when one has loaded.
 */
public class AdWebView extends WebView {
    private PageLoadListener pageLoadListener;

    public interface PageLoadListener {
        void onPageLoaded();
    }

    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageLoadListener != null) pageLoadListener.onPageLoaded();
            }
        });
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }
}
