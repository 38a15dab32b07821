/*
 * Builds and shows a bottom-anchored ad-details dialog and reports confirm, close and page-load
 * events to a listener. onCreate calls showDialog. If the ad has a detail URL and an API URL is
 * configured, showDialog builds a layout holding a single web view and loads a page address
 * derived from the API URL. Otherwise it builds a scrollable list of native info rows. Both layout
 * builders store the close icon and confirm bar in fields, and showDialog reads those fields after
 * the build to attach click handlers. Every dismissal goes through handleDismiss, which notifies
 * the listener, destroys all web views and finishes the host activity.
 */
package com.priritix.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priritix.sdk.R;
import com.priritix.sdk.core.base.AdLog;
import com.priritix.sdk.device.info.AdDetailInfo;
import com.priritix.sdk.core.base.util.DimensionUtils;
import com.priritix.sdk.core.base.util.ViewUtils;
import com.priritix.sdk.core.net.api.ad.data.config.SdkConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *         广告详情弹出框
 */
public class AdInfoDialog extends BaseAdDialog {
    /**
     * Source data for the dialog; when null, showDialog returns before building or showing
     * anything.
     */
    private AdDetailInfo adInfo;
    /**
     * Created only by buildDialogView, so it stays null on the native-list path; releaseWebView
     * destroys it and sets it back to null.
     */
    private AdWebView webView;
    /**
     * Web views created by addInfoRow for URL rows, kept here so releaseWebView can destroy every
     * one of them.
     */
    private final List<AdWebView> rowWebViews = new ArrayList<>();
    /**
     * May be null; every callback call is guarded by a null check.
     */
    private DialogListener listener;
    /**
     * Set by whichever layout builder ran; showDialog attaches click handlers to them, so it must
     * call a builder first.
     */
    private View closeIcon, confirmArea;

    // 获取 style id
    private int getStyleResId(String styleName) {
        // Reads the public static field with this name on the generated style class by reflection
        // and parses its value as an int; any failure, such as a missing field, is printed and
        // yields 0.
        try {
            Field field = R.style.class.getField(styleName);
            return Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * onCancel fires on every dismissal, including right after onConfirm when the confirm bar is
     * tapped.
     */
    public interface DialogListener {
        void onConfirm(); // 确认时调用
        void onCancel();  // 关闭时调用
        void onRenderSuccess(); // 网页加载完调用
    }

    /**
     * Only stores its arguments; no views exist until onCreate runs showDialog.
     */
    public AdInfoDialog(AdDetailInfo adInfo,DialogListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }

    // 创建分隔线
    private View createDivideView(Context context) {
        // A 1dp-tall, full-width line inset 10dp on each side, placed under an info row when that
        // row's showLine is true.
        View v = new View(context);
        v.setBackgroundColor(Color.parseColor(""));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 1.0));
        params.leftMargin=params.rightMargin= DimensionUtils.dpToPx(context, 10.0);
        v.setLayoutParams(params);
        return v;
    }


    // 更新dialog里的视图
    private void buildDialogView(Context context, AlertDialog.Builder builder) {
        // Builds the web-page layout: a 50dp title bar with a centred bold title and a 20dp close
        // icon on the right, a fixed 300dp area holding webView, then a gradient confirm bar.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = DimensionUtils.dpToPx(context, 10.0);
        mainLayout.setPadding(padding, padding, padding, padding);
        // 标题区块
        RelativeLayout titleLayout = new RelativeLayout(context);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗字体
        tv.setTextSize(18.0f);
        tv.setText("");
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 中心点居中
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(tv, rp);

        ImageView icon = new ImageView(context);
        ViewUtils.loadImage(icon,
                "");
        rp = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, 20.0), DimensionUtils.dpToPx(context, 20.0));
        // 图标垂直居中,靠右
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(icon, rp);
        closeIcon = icon; // 记下引用
        mainLayout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 50.0)));

        // This FrameLayout does not scroll; the web view inside it sizes to its content, and the
        // 300dp height below limits how much of it shows.
        FrameLayout scrollView = new FrameLayout(context);
        webView=new AdWebView(context);
        scrollView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 300.0)));

        RelativeLayout bottomLayout = new RelativeLayout(context);
        ViewUtils.setGradientBackground(bottomLayout, context,
                255, 0x0b, 0x5d, 0xe6, 90);
        padding = DimensionUtils.dpToPx(context, 15.0);
        bottomLayout.setPadding(padding, padding, padding, padding);
        tv = new TextView(context);
        tv.setText("");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15.0f);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗字体
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 中心点居中
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottomLayout.addView(tv, rp);
        // 控制边距
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15dp side margins inset the confirm bar inside the card's 10dp padding, and the 3dp
        // top margin separates it from the content area.
        mp.leftMargin = DimensionUtils.dpToPx(context, 15.0);
        mp.rightMargin = DimensionUtils.dpToPx(context, 15.0);
        mp.topMargin = DimensionUtils.dpToPx(context, 3.0);
        mainLayout.addView(bottomLayout, mp);
        // The whole bar, not just its text, becomes the confirm target.
        confirmArea = bottomLayout;

        LinearLayout wrapLayout = new LinearLayout(context);
        // 只是用来控制能够包裹内容
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapLayout.addView(mainLayout);
        builder.setView(wrapLayout);
    }

    // 添加一行
    private void addInfoRow(LinearLayout parent, Context context, String key, String value, String value2, boolean showLine, String webUrl) {
        // A row with no value, no expandable text and no URL is skipped entirely, including its
        // divider; a key by itself never renders.
        if (TextUtils.isEmpty(value) && TextUtils.isEmpty(webUrl) && TextUtils.isEmpty(value2)) {
            return;
        }
        int padding = DimensionUtils.dpToPx(context, 10.0);
        LinearLayout.LayoutParams keyLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyLP.weight = 0;
        // A zero width with weight 1 gives the value all width left after the key, and END gravity
        // right-aligns the value text in that space.
        LinearLayout.LayoutParams valueLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueLP.weight = 1;
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView keyView = new TextView(context);
        keyView.setText(key);
        layout.addView(keyView, keyLP);

        // value 不为空时显示
        if (!TextUtils.isEmpty(value)) {
            TextView valueView = new TextView(context);
            valueView.setTextColor(Color.BLACK);
            valueView.setGravity(Gravity.END);
            valueView.setText(value);
            layout.addView(valueView, valueLP);
        }

        // The row goes in before its divider and before any hidden detail, so an expanded detail
        // appears below the line.
        parent.addView(layout);
        if (showLine) {
            parent.addView(createDivideView(context));
        }
        // 点击该行时展开/收起的文本
        if (!TextUtils.isEmpty(value2)) {
            TextView jsView = new TextView(context);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            jsView.setLayoutParams(lp3);
            parent.addView(jsView);
            // lp3 is the same params object the view already holds, so margins set after addView
            // still apply on the next layout pass.
            lp3.setMarginStart(padding);
            lp3.setMarginEnd(padding);
            jsView.setText(value2);
            jsView.setVisibility(View.GONE);
            // Each tap flips the detail text between GONE and VISIBLE.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsView.getVisibility() == View.GONE) {
                        jsView.setVisibility(View.VISIBLE);
                    } else {
                        jsView.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(webUrl)) {
            // The page starts loading while the view is still hidden, so its content can be ready
            // by the time the row is tapped.
            AdWebView jsView = new AdWebView(context);
            rowWebViews.add(jsView);
            AdLog.debug("ADAPTAG", key + ", webUrl " + webUrl);
            parent.addView(jsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            jsView.setVisibility(View.GONE);
            // A view keeps only one click listener, so a row given both value2 and webUrl would
            // toggle only this web view.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsView.getVisibility() == View.GONE) {
                        jsView.setVisibility(View.VISIBLE);
                    } else {
                        jsView.setVisibility(View.GONE);
                    }
                }
            });
            jsView.loadUrl(webUrl);
        }
    }

    // 构建广告信息列表
    private LinearLayout getInfoLayout(Context context) {
        // Rows are added in a fixed order: app name, package size, version, developer, then either
        // a privacy-policy row or an info-list row, then a permission row.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // value 不为空时显示
        addInfoRow(mainLayout, context, "", adInfo.appName, null, true, null);
        // packageSize is divided by 1024.0 in floating point before formatting; for example, 5120
        // gives 5.0.
        addInfoRow(mainLayout, context, "", String.format("", adInfo.packageSize / 1024D), null, true, null);
        addInfoRow(mainLayout, context, "", adInfo.versionName, null, true, null);
        addInfoRow(mainLayout, context, "", adInfo.developer, null, true, null);
        // A privacy-policy URL takes precedence, and infoList is used only when that URL is empty.
        if (!TextUtils.isEmpty(adInfo.privacyPolicyUrl)) {
            addInfoRow(mainLayout, context, "", "", null, true, adInfo.privacyPolicyUrl);
        } else if (adInfo.infoList != null && !adInfo.infoList.isEmpty()) {
            StringBuilder infoText = new StringBuilder();
            for (AdDetailInfo.KeyValue item : adInfo.infoList) {
                // Each entry becomes key, colon, value and a newline; entries a=1 and b=2 give
                // "a:1\na:2"-style lines, with a trailing newline after the last.
                infoText.append(item.key).append(":").append(item.value).append("\n");
            }
            addInfoRow(mainLayout, context, "", "", infoText.toString(), true, null);
        }
        // The last row passes showLine false, so no divider is drawn after the list.
        addInfoRow(mainLayout, context, "", "", null, false, adInfo.permissionUrl);
        return mainLayout;
    }

    // 更新dialog里的视图
    private void buildWebDialogView(Context context, AlertDialog.Builder builder) {
        // Builds the same title bar and confirm bar as buildDialogView, but its 300dp content area
        // holds the native info rows instead of a web page.
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = DimensionUtils.dpToPx(context, 10.0);
        mainLayout.setPadding(padding, padding, padding, padding);
        // 标题区块
        RelativeLayout titleLayout = new RelativeLayout(context);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗字体
        tv.setTextSize(18.0f);
        tv.setText("");
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 中心点居中
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(tv, rp);

        ImageView icon = new ImageView(context);
        ViewUtils.loadImage(icon,
                "");
        rp = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, 20.0), DimensionUtils.dpToPx(context, 20.0));
        // 图标垂直居中,靠右
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(icon, rp);
        closeIcon = icon; // 记下引用
        mainLayout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 50.0)));

        FrameLayout scrollLayout = new FrameLayout(context);
        // The ScrollView lets the rows, plus any expanded text or web views, grow past the 300dp
        // area and still be reached by scrolling.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(getInfoLayout(context));
        scrollLayout.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(scrollLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 300.0)));

        RelativeLayout bottomLayout = new RelativeLayout(context);
        ViewUtils.setGradientBackground(bottomLayout, context,
                255, 0x0b, 0x5d, 0xe6, 90);
        padding = DimensionUtils.dpToPx(context, 15.0);
        bottomLayout.setPadding(padding, padding, padding, padding);
        tv = new TextView(context);
        tv.setText("");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15.0f);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗字体
        rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 中心点居中
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottomLayout.addView(tv, rp);
        // 控制边距
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mp.leftMargin = DimensionUtils.dpToPx(context, 15.0);
        mp.rightMargin = DimensionUtils.dpToPx(context, 15.0);
        mp.topMargin = DimensionUtils.dpToPx(context, 3.0);
        mainLayout.addView(bottomLayout, mp);
        confirmArea = bottomLayout;

        LinearLayout wrapLayout = new LinearLayout(context);
        // 只是用来控制能够包裹内容
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapLayout.addView(mainLayout);
        builder.setView(wrapLayout);
    }

    private void handleDismiss(){
        // Runs for every dismissal path: close icon, confirm bar, or any other dismissal of the
        // dialog. The listener is notified before the web views are destroyed and the host
        // activity is finished.
        if (listener != null) {
            listener.onCancel();
        }
        releaseWebView(); // 释放一下
        if (activity != null) {
            activity.finish();
        }
    }

    private void showDialog() {
        if (adInfo == null) {
            return;
        }
        // Below Lollipop, theme 0 leaves the builder's default theme; from Lollipop on, the
        // device-default light alert theme is used.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 0 : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

        String url = null;//h5
        if (!TextUtils.isEmpty(adInfo.detailUrl) && !TextUtils.isEmpty(SdkConfig.getApiUrl())) {
            AdLog.debug("ADAPTAG", "");
            // Replaces the "/api/getSdkAds" segment of the configured API URL with detailUrl, so
            // an API URL ending in /api/getSdkAds with detailUrl /d/7 becomes the same base ending
            // in /d/7; if the segment is absent, the API URL is left unchanged.
            url = SdkConfig.getApiUrl().replace("/api/getSdkAds", adInfo.detailUrl);
        }
        if (!TextUtils.isEmpty(url)) {
            buildDialogView(activity, builder);
            // The load listener is attached before loadUrl so the page-loaded callback cannot fire
            // before it exists.
            webView.setPageLoadListener(new AdWebView.PageLoadListener() {
                @Override
                public void onPageLoaded() {
                    AdLog.debug("ADAPTAG", "");
                    if (listener != null) {
                        listener.onRenderSuccess(); // 网页加载完调用
                    }
                }
            });
            webView.loadUrl(url);
        } else {
            buildWebDialogView(activity, builder);
        }
        // 创建Dialog
        AlertDialog dialog = builder.create();

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss triggers the OnDismissListener below, so closing also ends in
                // handleDismiss.
                dialog.dismiss(); // 关闭dialog
            }
        });
        confirmArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // onConfirm is called before dismissing, so the listener sees onConfirm and
                    // then onCancel from handleDismiss.
                    listener.onConfirm();
                }
                dialog.dismiss(); // 关闭dialog
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handleDismiss();
            }
        });

        // Window attributes are applied after create, when getWindow is available, and before
        // show.
        applyWindowStyle(dialog);

        // 显示dialog
        dialog.show();
    }

    public void applyWindowStyle(AlertDialog dialog) {
        // 去掉window的默认dialog样式,背景透明,不然四周显示一圈边框
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchors the dialog to the bottom edge at full screen width, with height wrapping the
        // card.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The animation style is looked up by name through getStyleResId, which returns 0 when the
        // lookup fails.
        window.setWindowAnimations(getStyleResId("")); // 自定义
        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while building or showing the dialog is logged with its message and not
        // rethrown.
        try {
            showDialog();
        } catch (Exception e) {
            AdLog.debug("ADAPTAG", "s d err " + e.getMessage());
        }
    }

    public void releaseWebView() {
        AdLog.debug("ADAPTAG", "");
        // Setting webView to null after destroying it makes a repeated call skip this block.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Clearing the list after destroying each row view makes a second release call do nothing
        // here.
        for (AdWebView row : rowWebViews) row.destroy();
        rowWebViews.clear();
    }
}
