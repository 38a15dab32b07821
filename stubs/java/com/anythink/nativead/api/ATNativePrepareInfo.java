/* Stand-in for the TopOn host's prepare info: the views the host app hands an ad to bind. */
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList;
    private FrameLayout.LayoutParams choiceViewLayoutParams;
    private View closeView;

    public List<View> getClickViewList() { return clickViewList; }
    public void setClickViewList(List<View> clickViewList) { this.clickViewList = clickViewList; }
    public FrameLayout.LayoutParams getChoiceViewLayoutParams() { return choiceViewLayoutParams; }
    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) { this.choiceViewLayoutParams = params; }
    public View getCloseView() { return closeView; }
    public void setCloseView(View closeView) { this.closeView = closeView; }
}
