// Stand-in for the unavailable com.alertdialogpro library: an AlertDialog that shows its message
// beside a progress bar, a spinning wheel by default or a bar of progress out of max for
// STYLE_HORIZONTAL. The view is built in code when the dialog is first shown; the message and
// progress may be set before or after that.
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialogPro extends AlertDialog {

    /** Same value as android.app.ProgressDialog.STYLE_HORIZONTAL, which some callers pass instead. */
    public static final int STYLE_HORIZONTAL = 1;

    private int style;
    private boolean indeterminate;
    private int progress;
    private int max = 100;
    private CharSequence message;
    private ProgressBar progressBar;
    private TextView messageView;

    public ProgressDialogPro(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(padding, padding, padding, padding);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        messageView = new TextView(context);
        if (style == STYLE_HORIZONTAL) {
            layout.setOrientation(LinearLayout.VERTICAL);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            layout.addView(messageView);
            layout.addView(progressBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            progressBar = new ProgressBar(context);
            messageView.setPadding(padding, 0, 0, 0);
            layout.addView(progressBar);
            layout.addView(messageView);
        }
        messageView.setText(message);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        setView(layout);
        super.onCreate(savedInstanceState);
    }

    /** Takes effect when the dialog is first shown. */
    public void setProgressStyle(int style) {
        this.style = style;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setMax(int max) {
        this.max = max;
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
