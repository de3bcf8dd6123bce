/*
 * Shows one expense entry per list row: its description, cost and quantity. getView reuses a
 * recycled row when given one and otherwise inflates the constructor's layout. It then reads the
 * item at that position from the same list handed to the superclass.
 */
package br.com.calraren.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.R;

import java.util.ArrayList;

public class AdapterApontamentoDesp extends ArrayAdapter<ApontamentoDespesa> {

    private int[] colors = new int[] {  0xE5E5E5};



    Context mContext;
    ArrayList<ApontamentoDespesa> data;
    int layoutResourceId;

    public AdapterApontamentoDesp(Context context, int layoutResourceId, ArrayList<ApontamentoDespesa> list) {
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

        ApontamentoDespesa item = data.get(position);

        TextView tvmDescri = (TextView) row.findViewById(R.id.tv_DECRICAO);
        TextView tvmValor = (TextView) row.findViewById(R.id.tvADE_VALOR);
        TextView tvmQuanti = (TextView) row.findViewById(R.id.tvADE_QUANTIDADE);

        tvmDescri.setText(item.getADE_DESCRI());
        // %10.2f pads the cost to ten characters with two decimals, and trim drops the leading
        // spaces, so 12.5 shows as 12.50. The decimal mark follows the default locale.
        tvmValor.setText(String.format("%10.2f", item.getADE_CUSTO()).trim());
        // The quantity is turned into text by concatenation, so it has no fixed number of
        // decimals.
        tvmQuanti.setText(item.getADE_QTDDES()+"");

        return row;
    }

}
