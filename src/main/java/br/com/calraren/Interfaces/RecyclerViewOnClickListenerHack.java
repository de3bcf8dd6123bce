/*
 * Three callbacks taking a View and a position: click, long press, and a checked change that also
 * carries the new state.
 */
package br.com.calraren.Interfaces;

import android.view.View;

public interface RecyclerViewOnClickListenerHack {

    public void onClickListener(View view, int position);

    public void onLongPressClickListener(View view, int position);

    public void onCheckedChangeListener(View view, int position, boolean isSelected);

}
