// Stand-in for the unavailable com.aurelhubert.ahbottomnavigation library: a row of equal tabs,
// each a 24dp icon over a title. A tap, or setCurrentItem, asks the listener; the tab becomes the
// current one (accent colour, bold title) unless the listener answers false.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AHBottomNavigation extends LinearLayout {

    public interface OnTabSelectedListener {
        /** Returns false to refuse the tab, which then leaves the current one as it was. */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private int accentColor = Color.WHITE;
    private int inactiveColor = Color.LTGRAY;
    private int currentItem;
    private OnTabSelectedListener listener;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void addItem(AHBottomNavigationItem item) {
        final int position = getChildCount();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.iconRes);
        TextView title = new TextView(getContext());
        title.setText(item.titleRes);
        title.setGravity(Gravity.CENTER);
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        tab.addView(icon, new LayoutParams(iconSize, iconSize));
        tab.addView(title);
        tab.setOnClickListener(v -> setCurrentItem(position));
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        refresh();
    }

    /**
     * Unlike the library, which warns and returns when the position is not below its item count,
     * this stub checks no range. Such a position still reaches the listener, and if the listener
     * accepts it, no tab is highlighted.
     */
    public void setCurrentItem(int position) {
        boolean wasSelected = position == currentItem;
        if (listener == null || listener.onTabSelected(position, wasSelected)) {
            currentItem = position;
            refresh();
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            int color = i == currentItem ? accentColor : inactiveColor;
            tab.setSelected(i == currentItem);
            ((ImageView) tab.getChildAt(0)).setColorFilter(color);
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(color);
            title.setTypeface(null, i == currentItem ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
