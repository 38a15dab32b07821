/*
 * Stand-in for the TopOn host's self-rendered native ad base: it holds what the network adapter
 * copies in, and records each notify call, in order, so a host example can print them.
 */
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class CustomNativeAd {
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    protected String mAdSourceType;
    private Map<String, Object> networkInfoMap;
    private String title, descriptionText, iconImageUrl, mainImageUrl, callToActionText;
    private List<String> imageUrlList;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescriptionText() { return descriptionText; }
    public void setDescriptionText(String text) { this.descriptionText = text; }
    public String getIconImageUrl() { return iconImageUrl; }
    public void setIconImageUrl(String url) { this.iconImageUrl = url; }
    public String getMainImageUrl() { return mainImageUrl; }
    public void setMainImageUrl(String url) { this.mainImageUrl = url; }
    public List<String> getImageUrlList() { return imageUrlList; }
    public void setImageUrlList(List<String> list) { this.imageUrlList = list; }
    public String getCallToActionText() { return callToActionText; }
    public void setCallToActionText(String text) { this.callToActionText = text; }
    public String getAdSourceType() { return mAdSourceType; }
    public Map<String, Object> getNetworkInfoMap() { return networkInfoMap; }
    public void setNetworkInfoMap(Map<String, Object> map) { this.networkInfoMap = map; }

    public View getAdMediaView(Object... objects) { return null; }
    public ViewGroup getCustomAdContainer() { return null; }
    public boolean isNativeExpress() { return false; }
    public abstract void prepare(View view, ATNativePrepareInfo prepareInfo);
    public void clear(View view) { received.add("clear"); }
    public void destroy() { received.add("destroy"); }
    public void onPause() { }
    public void onResume() { }

    /**
     * Each notify call here only appends its name to received and goes no further; in TopOn's SDK
     * these calls pass the event on to TopOn's own ad listener, which this stub does not have.
     */
    public final void notifyAdClicked() { received.add("notifyAdClicked"); }
    public final void notifyAdImpression() { received.add("notifyAdImpression"); }
    public final void notifyAdVideoStart() { received.add("notifyAdVideoStart"); }
    public final void notifyAdVideoEnd() { received.add("notifyAdVideoEnd"); }
}
