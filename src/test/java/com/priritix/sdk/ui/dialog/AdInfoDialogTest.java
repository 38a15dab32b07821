/*
 * Tests AdInfoDialog, which shows inside a separate BaseAdDialog.AdDialogActivity: show() asks the
 * game activity to start it, and open() builds that activity from the started intent so the dialog
 * can appear. The private fields webView, confirmArea and closeIcon are read by reflection to
 * drive and inspect the dialog. setUp loads SdkConfig before any dialog opens; the relative
 * detailUrl is expected to be loaded with a full http prefix.
 */
package com.priritix.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.priritix.sdk.core.net.api.ad.data.config.SdkConfig;
import com.priritix.sdk.device.info.AdDetailInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdInfoDialogTest {
    /**
     * Listener log; the order of confirm and cancel is checked.
     */
    final List<String> events = new ArrayList<>();
    Activity game;

    final AdInfoDialog.DialogListener listener = new AdInfoDialog.DialogListener() {
        public void onConfirm() { events.add("confirm"); }
        public void onCancel() { events.add("cancel"); }
        public void onRenderSuccess() { events.add("rendered"); }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.load(game);
    }

    /**
     * The dialog only appears once its host activity is created, so this step must follow show().
     */
    private Activity open(AdInfoDialog dialog) {
        dialog.show(game);
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(BaseAdDialog.AdDialogActivity.class, intent).setup().get();
    }

    private static Object field(Object dialog, String name) throws Exception {
        // Reads only fields declared on AdInfoDialog itself; renaming one of them makes the test
        // throw NoSuchFieldException.
        Field field = AdInfoDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(dialog);
    }

    @Test
    public void detailPageShowsAndConfirmDismisses() throws Exception {
        AdDetailInfo info = new AdDetailInfo();
        info.detailUrl = "/app/detail?id=7";
        AdInfoDialog dialog = new AdInfoDialog(info, listener);
        Activity host = open(dialog);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        AdWebView web = (AdWebView) field(dialog, "webView");
        assertEquals("http://127.0.0.1:18080/app/detail?id=7", Shadows.shadowOf(web).getLastLoadedUrl());
        // Calling onPageFinished by hand is what triggers onRenderSuccess, the first event
        // expected below.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:18080/app/detail?id=7");
        ((View) field(dialog, "confirmArea")).performClick();
        ShadowLooper.idleMainLooper();
        // Confirm reports confirm and then cancel, both after the earlier rendered event.
        assertEquals("[rendered, confirm, cancel]", events.toString());
        assertFalse(shown.isShowing());
        // Dismissing releases the web view field, and the host activity finishes with the dialog.
        assertNull(field(dialog, "webView"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void closeIconDismisses() throws Exception {
        AdDetailInfo info = new AdDetailInfo();
        info.detailUrl = "/app/detail?id=8";
        AdInfoDialog dialog = new AdInfoDialog(info, listener);
        Activity host = open(dialog);
        ((View) field(dialog, "closeIcon")).performClick();
        ShadowLooper.idleMainLooper();
        // The close icon reports only cancel, with no confirm.
        assertEquals("[cancel]", events.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void infoRowsStopAtTheHiddenDividerColour() {
        AdDetailInfo info = new AdDetailInfo();
        info.appName = "Game";
        // With app info set, the dialog never shows: no alert exists, the host keeps running and
        // no listener event fires.
        Activity host = open(new AdInfoDialog(info, listener));
        // the divider's colour string is hidden ("") and throws; the dialog's catch logs it
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(host.isFinishing());
        assertEquals(0, events.size());
    }
}
