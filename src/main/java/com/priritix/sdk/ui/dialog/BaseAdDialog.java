package com.priritix.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A dialog of the SDK's, shown over the SDK's own transparent host activity (AdDialogActivity):
 * show() starts that activity, which hands itself to the dialog and runs its onCreate. The
 * dialog finishes the activity when it is done.
 */
public abstract class BaseAdDialog {
    private static BaseAdDialog pending;
    protected Activity activity;

    public void show(Context context) {
        pending = this;
        Intent intent = new Intent(context, AdDialogActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** The SDK's host activity for its dialogs. */
    public static class AdDialogActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            BaseAdDialog dialog = pending;
            pending = null;
            if (dialog == null) {
                finish();
                return;
            }
            dialog.activity = this;
            dialog.onCreate(savedInstanceState);
        }
    }
}
