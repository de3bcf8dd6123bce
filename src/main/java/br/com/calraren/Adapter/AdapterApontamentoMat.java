/*
 * Lists material entries, each row showing the code with its name, the cost and the quantity. Each
 * bind creates a MaterialDAO to look up the name for the entry's material code. getView reuses a
 * recycled row when given one and otherwise inflates the constructor's layout.
 */
package br.com.calraren.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.calraren.Data.Dao.MaterialDAO;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.R;

import java.util.ArrayList;

public class AdapterApontamentoMat extends ArrayAdapter<ApontamentoMaterial> {

    private int[] colors = new int[] {  0xE5E5E5};



    Context mContext;
    ArrayList<ApontamentoMaterial> data;
    int layoutResourceId;

    public AdapterApontamentoMat(Context context, int layoutResourceId, ArrayList<ApontamentoMaterial> list) {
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

        ApontamentoMaterial item = data.get(position);

        TextView tvmDescri = (TextView) row.findViewById(R.id.tv_DECRICAO);
        TextView tvmValor = (TextView) row.findViewById(R.id.tvMAT_VALOR);
        TextView tvmQuanti = (TextView) row.findViewById(R.id.tvMAT_QUANTIDADE);
        MaterialDAO m = new MaterialDAO(mContext);
        // The description reads as code - name, where the name is whatever MaterialDAO.Name
        // returns for the same code.
        tvmDescri.setText(""+ item.getMAT_CODIGO() + " - " + m.Name(item.getMAT_CODIGO()));
        // Falls back to the service order values when the material has none of its own
        tvmValor.setText(item.getMAT_CUSTO() == 0 ?   String.format("%10.2f", item.getMOS_CUSTO())  :
                String.format("%10.2f", item.getMAT_CUSTO()));
        // Only the quantity string is trimmed. The cost keeps the spaces that %10.2f pads to ten
        // characters, so 3.5 shows as "      3.50" for cost but "3.50" for quantity.
        tvmQuanti.setText((item.getMTD_QUANTI() == 0 ?  String.format("%10.2f", item.getMOS_QUANTI()) :
                String.format("%10.2f", item.getMTD_QUANTI())).trim());

        return row;
    }

}
