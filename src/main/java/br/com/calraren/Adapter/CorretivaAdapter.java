package br.com.calraren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Model.ListaCorretiva;
import br.com.calraren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the corrective OS rows, drawn with the same row layout as SolimanuAdapter. mList
 * holds the rows shown, and filterList holds the full list that removals and the filter work from.
 */
public class CorretivaAdapter extends SelectableAdapter<CorretivaAdapter.MyViewHolder> implements Filterable {

    private LayoutInflater mLayoutInflater;
    public List<ListaCorretiva> mList;
    CustomFilterCorretiva filter;
    private List<ListaCorretiva> filterList;

    public CorretivaAdapter(Context c, List<ListaCorretiva> l) {
        mList = l;
        // Both fields start as the same list object, as in SolimanuAdapter.
        filterList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.solimanu_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        ListaCorretiva corretiva = mList.get(position);
        myViewHolder.itemView.setActivated(selectedItems.get(position, false));

        // A corrective OS made on the device has no user code yet, so its local code is shown.
        myViewHolder.tvCodOs.setText(String.valueOf(corretiva.getSOL_CODIGO()));
        myViewHolder.tvOsdescri.setText(corretiva.getSOL_DESCRI() != null ? corretiva.getSOL_DESCRI() : "");

        if (corretiva.getLOC_CODUSU() != null) {
            myViewHolder.tvLocCodusu.setText(corretiva.getLOC_CODUSU() + " - " + corretiva.getLOC_DESCRI());
        } else {
            myViewHolder.tvLocCodusu.setText(R.string.msgLocalNaoEncontradoOuDesativado);
        }

        if (corretiva.getEQU_CODIGO() == 0) {
            myViewHolder.tvEquCodusu.setVisibility(View.GONE);
        } else {
            myViewHolder.tvEquCodusu.setVisibility(View.VISIBLE);
            if (corretiva.getEQU_CODUSU() != null) {
                myViewHolder.tvEquCodusu.setText(corretiva.getEQU_CODUSU() + " - " + corretiva.getEQU_DESCRI());
            } else {
                myViewHolder.tvEquCodusu.setText(R.string.msgEquipamentoNaoEncontradoOuDesativado);
            }
        }

        // AXOS_CODIGO is 0 when the OS has no photo attached.
        myViewHolder.tvSOL_ANEXO.setVisibility(corretiva.getAXOS_CODIGO() == 0 ? View.INVISIBLE : View.VISIBLE);

        // SOL_DTHRCA and SOL_DTHREN come from the DAO already formatted; an open OS has "".
        myViewHolder.tvDtPro.setText(corretiva.getSOL_DTHRCA());
        if (corretiva.getSOL_DTHREN() != null && !corretiva.getSOL_DTHREN().equalsIgnoreCase("")) {
            myViewHolder.linearLayout.setVisibility(View.VISIBLE);
            myViewHolder.tvOsEncerrada.setVisibility(View.VISIBLE);
            myViewHolder.tvDtEnc.setVisibility(View.VISIBLE);
            myViewHolder.tvDtEnc.setText(corretiva.getSOL_DTHREN());
        } else {
            myViewHolder.linearLayout.setVisibility(View.GONE);
            myViewHolder.tvOsEncerrada.setVisibility(View.GONE);
            myViewHolder.tvDtEnc.setVisibility(View.GONE);
        }

        if (corretiva.getTRABALHANDO() == 0) {
            myViewHolder.tvTrabalhando.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.linearLayout.setVisibility(View.VISIBLE);
            myViewHolder.tvTrabalhando.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public ListaCorretiva getItemInv(int position) {
        return mList.get(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCodOs, tvOsdescri, tvLocCodusu, tvEquCodusu, tvSOL_ANEXO, tvDtPro, tvOsEncerrada, tvDtEnc, tvTrabalhando;
        public LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvCodOs = (TextView) itemView.findViewById(R.id.tv_SOL_CODIGO);
            tvOsdescri = (TextView) itemView.findViewById(R.id.tv_SOL_DESCRI);
            tvLocCodusu = (TextView) itemView.findViewById(R.id.tv_LOCAL);
            tvEquCodusu = (TextView) itemView.findViewById(R.id.tv_EQUIPAMENTO);
            tvSOL_ANEXO = (TextView) itemView.findViewById(R.id.tv_SOL_ANEXO);
            tvDtPro = (TextView) itemView.findViewById(R.id.tv_SOL_DTHRPR);
            tvOsEncerrada = (TextView) itemView.findViewById(R.id.lb_dt_encerramento);
            tvDtEnc = (TextView) itemView.findViewById(R.id.tv_SOL_DTHREN);
            tvTrabalhando = (TextView) itemView.findViewById(R.id.lb_trabalhando);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_dtencerra);
            // The planned-OS markers of the shared row do not apply to a corrective OS.
            itemView.findViewById(R.id.tv_SISTEMATICA).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_NAOSISTEMATICA).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_SOL_ILP).setVisibility(View.GONE);
        }
    }

    public void removeListItem(int position) {
        // The row is matched by SOL_CODIGO because positions in mList and filterList differ while
        // a filter is active. The same list object in both fields means no filter is applied.
        int mId = mList.get(position).getSOL_CODIGO();
        boolean estaFiltrado = mList != filterList;

        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getSOL_CODIGO() == mId) {
                filterList.remove(i);
                if (estaFiltrado) {
                    mList.remove(position);
                }
                notifyItemRemoved(position);
                break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilterCorretiva((ArrayList<ListaCorretiva>) filterList, this);
        }
        return filter;
    }

}
