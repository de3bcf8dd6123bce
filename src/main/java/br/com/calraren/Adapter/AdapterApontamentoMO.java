/*
 * Renders labor entries with localized labels and a user code resolved from the user table. For
 * each row it asks a new UsuarioDAO for the display code of the entry's user id. When that lookup
 * throws or returns an empty string, the code stored on the entry is used instead. The wait reason
 * comes from ImpedimeDAO, and the time text leaves out hours that are absent.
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
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.R;

import java.util.ArrayList;

public class AdapterApontamentoMO extends ArrayAdapter<ApontamentoMaodeObra> {

    private int[] colors = new int[] {  0xE5E5E5};

    Context mContext;
    ArrayList<ApontamentoMaodeObra> data;
    int layoutResourceId;

    public AdapterApontamentoMO(Context context, int layoutResourceId, ArrayList<ApontamentoMaodeObra> list) {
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
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        String usu;
        try {
            // Any exception from the conversion or from the lookup leaves usu as the entry's own
            // stored code.
            usu = usuarioDAO.getUSU_CODUSUByUSU_CODIGO(Integer.valueOf(item.getUSU_CODIGO()));
        } catch (Exception e) {
            usu = item.getUSU_CODUSU();
        }
        // An empty lookup result is handled the same way as a failed lookup, so the label falls
        // back to the stored code.
        if (usu.equals("")) {
            usu = item.getUSU_CODUSU();
        }


        label.setText(mContext.getString(R.string.login_usuario) + ": " + usu);

        if(item.getIMP_CODIGO() > 0){
            label2.setVisibility(View.VISIBLE);
            ImpedimeDAO m = new ImpedimeDAO(getContext());
            label2.setText(mContext.getString(R.string.labelEspera) + ": " + m.name(item.getIMP_CODIGO()));
        }else{
            label2.setVisibility(View.GONE);
        }

        if(item.getDATA_INICIAL().equals(item.getDATA_FINAL())) {
            // The date-only form is used only when both hours are null. If just one of them is
            // set, the full form is used.
            if(item.getHORA_INICIAL() == null && item.getHORA_FINAL() == null){
                label3.setText(mContext.getString(R.string.labelHorario) + ": " + item.getDATA_INICIAL());

            }else{
                label3.setText(mContext.getString(R.string.labelHorario) + ": " + item.getDATA_INICIAL() +" - "+ item.getHORA_INICIAL() + " Às " + item.getHORA_FINAL());
            }
        }else{
            // Multi-day entries without hours read as start date até end date. With hours, each
            // date is followed by its own hour.
            if(item.getHORA_INICIAL() == null && item.getHORA_FINAL() == null) {
                label3.setText(mContext.getString(R.string.labelHorario) + ": " + item.getDATA_INICIAL() + " até "+ item.getDATA_FINAL());
            }else{
                label3.setText(mContext.getString(R.string.labelHorario) + ": " + item.getDATA_INICIAL() + " Às " + item.getHORA_INICIAL() + " até "+ item.getDATA_FINAL() + " Às " + item.getHORA_FINAL());
            }
        }

        return row;
    }

}
