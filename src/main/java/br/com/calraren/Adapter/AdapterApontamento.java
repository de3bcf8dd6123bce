/*
 * Fills each list row with one labor entry: the user code, an optional wait reason and the time
 * span. getView reuses the recycled row when there is one and otherwise inflates the layout id
 * passed to the constructor. Because rows are reused, every field and visibility is set again on
 * each call. The reason text comes from an ImpedimeDAO built for that row.
 */
package br.com.calraren.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.R;

import java.util.ArrayList;

public class AdapterApontamento extends ArrayAdapter<ApontamentoMaodeObra> {

    private int[] colors = new int[] {  0xE5E5E5};

    Context mContext;
    ArrayList<ApontamentoMaodeObra> data;
    int layoutResourceId;

    public AdapterApontamento(Context context, int layoutResourceId, ArrayList<ApontamentoMaodeObra> list) {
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
        ApontamentoMaodeObra item = data.get(position);
        TextView label = (TextView) row.findViewById(R.id.USU_CODUSU);
        TextView label2 = (TextView) row.findViewById(R.id.IMPEDIMENTO);
        TextView label3 = (TextView) row.findViewById(R.id.HORARIO);
        label.setText("2131690600: " + item.getUSU_CODUSU());
        // A code of 0 or below means there is no reason, and GONE frees the label's space. Both
        // branches set visibility because a recycled row may still carry the state of another
        // item.
        if(item.getIMP_CODIGO() > 0){
            label2.setVisibility(View.VISIBLE);
            ImpedimeDAO m = new ImpedimeDAO(getContext());
            label2.setText("2131690409: " + m.name(item.getIMP_CODIGO()));
        }else{
            label2.setVisibility(View.GONE);
        }

        // Dates are compared with equals on the values as returned. Same-day entries show the date
        // once with start às end; other entries show each date with its own hour.
        if(item.getDATA_INICIAL().equals(item.getDATA_FINAL())) {
            label3.setText("" + "2131690426: " + item.getDATA_INICIAL() +" - "+ item.getHORA_INICIAL() + " às " +
                    item.getHORA_FINAL());

        }else{
            label3.setText("" + "2131690426: " + item.getDATA_INICIAL() + " às " + item.getHORA_INICIAL() +
                     " até "+ item.getDATA_FINAL() + " às " + item.getHORA_FINAL());
        }

        return row;
    }

}
