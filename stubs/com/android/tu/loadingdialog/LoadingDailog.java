package com.android.tu.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Small replacement for the loading-dialog library (not served here): a dialog with a message. */
public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * In this stub the dialog shows only the message text, with no spinner like the library's
         * dialog.
         */
        public LoadingDailog create() {
            LoadingDailog dialog = new LoadingDailog(context);
            TextView textView = new TextView(context);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(message);
            dialog.setContentView(textView);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
