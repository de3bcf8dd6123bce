// Stand-in for the unavailable com.aurelhubert.ahbottomnavigation library: one tab of
// AHBottomNavigation, a title and an icon given as resource ids.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

    final int titleRes;
    final int iconRes;

    /** colorRes is taken for the callers' sake; the bar keeps its one background colour. */
    public AHBottomNavigationItem(int titleRes, int iconRes, int colorRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
