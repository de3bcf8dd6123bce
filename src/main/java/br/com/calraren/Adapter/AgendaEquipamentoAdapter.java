/*
 * Displays scheduled equipment service orders in a RecyclerView, one row for each
 * AgendaEquipamento. Each row shows the order, equipment, service type, responsible user,
 * frequency, and the planned and programmed dates. Selection state comes from SelectableAdapter's
 * selectedItems and appears as the row's activated state. A click on a row goes from MyViewHolder
 * to mRecyclerViewOnClickListenerHack, when one is set, together with the holder's position.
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
import br.com.calraren.Model.AgendaEquipamento;
import br.com.calraren.R;

import java.util.List;

public class AgendaEquipamentoAdapter extends SelectableAdapter<AgendaEquipamentoAdapter.MyViewHolder> implements Filterable{

    private Context mContext;
    public List<AgendaEquipamento> mList;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private LayoutInflater mLayoutInflater;
    CustomFilterCorretiva filter;
    private List<AgendaEquipamento> filterList;

    public AgendaEquipamentoAdapter(Context c, List<AgendaEquipamento> l){
        mContext = c;
        mList = l;
        // filterList and mList start as the same list object, so any change made through one is
        // seen through the other.
        filterList = l;
        // The inflater is fetched once here and reused by every onCreateViewHolder call.
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.agenda_equipamento_row, viewGroup, false);
        MyViewHolder mvh = new MyViewHolder(view);
        return mvh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Activated is set on every bind so a recycled row does not keep the highlight of the item
        // it showed before. get(i, false) treats positions that were never selected as unselected.
        myViewHolder.itemView.setActivated(selectedItems.get(i, false));
        myViewHolder.tvCodOs.setText(mContext.getString(R.string.titleOS) + ": " + mList.get(i).getSOL_CODUSU());
        myViewHolder.tvOsdescri.setText(mContext.getString(R.string.labelDescricaoOS) + ": " + mList.get(i).getSOL_DESCRI());
        myViewHolder.tvEquCodusu.setText(mContext.getString(R.string.labelEquipamento) + ": " + mList.get(i).getEQU_CODUSU());
        myViewHolder.tvEquDescri.setText(mContext.getString(R.string.labelDescricaoEquipamento) + ": "+ mList.get(i).getEQU_DESCRI());
        myViewHolder.tvTipServCodusu.setText(mContext.getString(R.string.labelTipoServico)+ ": "+ mList.get(i).getTIS_CODUSU());
        myViewHolder.tvTipServDescri.setText(mContext.getString(R.string.labelDescricaoTipoServico)+ ": "+ mList.get(i).getTIS_DESCRI());
        myViewHolder.tvResponsavel.setText(mContext.getString(R.string.titleResponsavel)+ ": "+ mList.get(i).getUSU_CODUSU() +" - "+ mList.get(i).getUSU_NOME());
        // The frequency line is hidden when its text is empty. toString is called on the value
        // first, so getFREQUENCIA must not return null.
        if (!mList.get(i).getFREQUENCIA().toString().equals("")){
            myViewHolder.tvFrequencia.setText(mContext.getString(R.string.labelFrequencia) + ": "+ mList.get(i).getFREQUENCIA());
            myViewHolder.tvFrequencia.setVisibility(View.VISIBLE);
        } else
            myViewHolder.tvFrequencia.setVisibility(View.GONE);
        // The planned and programmed dates are shown exactly as stored on the item, with no
        // formatting applied here.
        myViewHolder.tvDtPl.setText(mContext.getString(R.string.labeDataPlanejamento)+ ": "+ mList.get(i).getSOL_DTHRPL());
        myViewHolder.tvDtPr.setText(mContext.getString(R.string.labelDataProgramacao) + ": "+ mList.get(i).getSOL_DTHRPR());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live backing list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public List<AgendaEquipamento> getList(){
        return mList;
    }

    @Override
    public android.widget.Filter getFilter() {
        return filter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView tvCodOs, tvOsdescri, tvEquCodusu, tvEquDescri,tvTipServCodusu, tvTipServDescri, tvResponsavel ;
        public TextView tvFrequencia, tvDtPl, tvDtPr;
        public MyViewHolder(View view){
            super(view);
            tvCodOs = (TextView) view.findViewById(R.id.tv_cod_os);
            tvOsdescri = (TextView) view.findViewById(R.id.tv_os_descri);
            tvEquCodusu = (TextView) view.findViewById(R.id.tv_equ_codusu);
            tvEquDescri = (TextView) view.findViewById(R.id.tv_equ_descri);
            tvTipServCodusu = (TextView) view.findViewById(R.id.tv_tip_serv_codusu);
            tvTipServDescri = (TextView) view.findViewById(R.id.tv_tip_serv_descri);
            tvResponsavel = (TextView) view.findViewById(R.id.tv_responsavel);
            tvFrequencia = (TextView) view.findViewById(R.id.tv_frequencia);
            tvDtPl = (TextView) view.findViewById(R.id.tv_dthrpl);
            tvDtPr = (TextView) view.findViewById(R.id.tv_dthrpr);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set. The position is read from the holder at
            // click time, not at bind time.
            if(mRecyclerViewOnClickListenerHack != null)
                mRecyclerViewOnClickListenerHack.onClickListener(view, getPosition());
        }
    }
}
