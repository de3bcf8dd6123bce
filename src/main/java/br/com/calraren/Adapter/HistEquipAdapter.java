/*
 * Shows closed service-order history for equipment in a RecyclerView. Each row is built in
 * onBindViewHolder from the matching ListaEquipamentoHistorico, with every line written as a
 * localized label, a colon and the value. Row selection comes from SelectableAdapter's
 * selectedItems. Taps are forwarded with their adapter position to the listener set on
 * mRecyclerViewOnClickListenerHack. getFilter returns whatever the filter field holds.
 */
package br.com.calraren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.Model.ListaEquipamentoHistorico;
import br.com.calraren.R;

import java.util.List;

public class HistEquipAdapter extends SelectableAdapter<HistEquipAdapter.MyViewHolder> implements Filterable {

    /**
     * The only list used for binding and item count; filterList starts as the same object.
     */
    public List<ListaEquipamentoHistorico> mList;
    private List<ListaEquipamentoHistorico> filterList;
    CustomFilterCorretiva filter;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public HistEquipAdapter(Context c, List<ListaEquipamentoHistorico> l) {
        mContext = c;
        mList = l;
        filterList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public HistEquipAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.hist_equip_row, viewGroup, false);
        HistEquipAdapter.MyViewHolder mvh = new HistEquipAdapter.MyViewHolder(v);

        return mvh;
    }

    @Override
    public void onBindViewHolder(final HistEquipAdapter.MyViewHolder viewHolder, final int position) {

        // Rows whose position is marked in selectedItems are drawn activated; any other position
        // counts as not selected.
        viewHolder.itemView.setActivated(selectedItems.get(position, false));

        viewHolder.tvCodOs.setText(mContext.getString(R.string.titleOS)+": "+mList.get(position).getSOL_CODUSU());
        viewHolder.tvOsdescri.setText(mContext.getString(R.string.labelDescricaoOS)+": "+mList.get(position).getSOL_DESCRI());
        viewHolder.tvEquCodusu.setText(mContext.getString(R.string.labelEquipamento)+": "+mList.get(position).getEQU_CODUSU());
        viewHolder.tvEquDescri.setText(mContext.getString(R.string.labelDescricaoEquipamento)+": "+mList.get(position).getEQU_DESCRI());
        viewHolder.tvTipServCodusu.setText(mContext.getString(R.string.labelTipoServico)+": "+mList.get(position).getTIS_CODUSU());
        viewHolder.tvTipServDescri.setText(mContext.getString(R.string.labelDescricaoTipoServico)+": "+mList.get(position).getTIS_DESCRI());
        // The responsible line joins user code and name with " - ", for example "<label>: 7 -
        // <name>".
        viewHolder.tvResponsavel.setText(mContext.getString(R.string.titleResponsavel)+": "+mList.get(position).getUSU_CODUSU()+" - "+mList.get(position).getUSU_NOME());

        // FREQUENCIA must be non-null because toString is called on it. An empty value hides the
        // line with GONE, so it takes no space; any other value shows it with its label.
        if (!mList.get(position).getFREQUENCIA().toString().isEmpty()) {
            viewHolder.tvFrequencia.setText(mContext.getString(R.string.labelFrequencia) + ": " + mList.get(position).getFREQUENCIA());
            viewHolder.tvFrequencia.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvFrequencia.setVisibility(View.GONE);
        }
        viewHolder.tvDtEnc.setText(mContext.getString(R.string.labelDataEncerramento)+": "+mList.get(position).getSOL_DTHREN());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<ListaEquipamentoHistorico> getList() {
        return  mList;
    }

    @Override
    public Filter getFilter() {
        // No filter object is created in this class; callers get whatever the filter field holds.
        return filter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvCodOs;
        public TextView tvOsdescri;
        public TextView tvEquCodusu;
        public TextView tvEquDescri;
        public TextView tvTipServCodusu;
        public TextView tvTipServDescri;
        public TextView tvResponsavel;
        public TextView tvFotos;
        public TextView tvFrequencia;
        public TextView tvDtEnc;

        public MyViewHolder(View view) {
            super(view);

            tvCodOs = (TextView) view.findViewById(R.id.tv_cod_os);
            tvOsdescri = (TextView) view.findViewById(R.id.tv_os_descri);
            tvEquCodusu = (TextView) view.findViewById(R.id.tv_equ_codusu);
            tvEquDescri = (TextView) view.findViewById(R.id.tv_equ_descri);
            tvTipServCodusu = (TextView) view.findViewById(R.id.tv_tip_serv_codusu);
            tvTipServDescri = (TextView) view.findViewById(R.id.tv_tip_serv_descri);
            tvResponsavel = (TextView) view.findViewById(R.id.tv_responsavel);
            tvFrequencia = (TextView) view.findViewById(R.id.tv_frequencia);
            tvDtEnc = (TextView) view.findViewById(R.id.tv_dthren);

            // The closing-date colour is the same for every row, so it is set once per holder here
            // rather than on each bind.
            tvDtEnc.setTextColor(mContext.getResources().getColor(R.color.laranja));

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is set; the position passed is the holder's
            // current adapter position.
            if(mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }
}
