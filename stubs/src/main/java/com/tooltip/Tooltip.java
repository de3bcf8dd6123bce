// Stand-in for the unavailable com.tooltip library: shows a line of text in a small popup just
// below the anchor view. A cancelable tooltip closes on a tap, inside or outside it.
package com.tooltip;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    /**
     * Unlike the library's Tooltip, which has dismiss(), this stub keeps its popup private, so the
     * caller cannot close a tooltip that is not cancelable.
     */
    private final PopupWindow popup;

    private Tooltip(Builder builder) {
        TextView textView = new TextView(builder.anchor.getContext());
        int padding = Math.round(8 * builder.anchor.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.DKGRAY);
        textView.setTextColor(builder.textColor);
        textView.setText(builder.text);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.cancelable) {
            popup.setOutsideTouchable(true);
            textView.setOnClickListener(v -> popup.dismiss());
        }
        popup.showAsDropDown(builder.anchor);
    }

    public static class Builder {
        private final View anchor;
        private String text;
        private boolean cancelable;
        private int textColor = Color.WHITE;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Tooltip show() {
            return new Tooltip(this);
        }
    }
}
