/*
 * Shows previous readings of a quantitative value, one row per reading with its timestamp and
 * value. getView reuses a recycled row when given one and otherwise inflates the constructor's
 * layout, which must contain both the SPA_DTHRAT and SPA_UVALOR text views.
 */
package br.com.calraren.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.calraren.Data.Model.ValorQuantitativo;
import br.com.calraren.R;

import java.util.ArrayList;

public class AdapterUltimosValores extends ArrayAdapter<ValorQuantitativo> {

    private int[] colors = new int[] {  0xE5E5E5};



    Context mContext;
    ArrayList<ValorQuantitativo> data;
    int layoutResourceId;

    public AdapterUltimosValores(Context context, int layoutResourceId, ArrayList<ValorQuantitativo> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }

        ValorQuantitativo item = data.get(position);

        TextView DTHRAT = (TextView) row.findViewById(R.id.SPA_DTHRAT);
        TextView VALOR = (TextView) row.findViewById(R.id.SPA_UVALOR);

        // The timestamp is shown as the getter returns it, with no date formatting applied here.
        DTHRAT.setText("2131690372: "+ item.getSPA_DTHRAT() +": ");
        // The value is turned into text by concatenation, so it appears in Java's default text
        // form with no fixed decimals.
        VALOR.setText(item.getSPA_VALOR()+"");

        return row;
    }

}
