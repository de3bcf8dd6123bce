/*
 * Shows inspection sheets in a RecyclerView and keeps a second reference, filterList, for
 * filtering and removal. onBindViewHolder draws each row from mList and marks it activated from
 * the superclass's selectedItems. Row taps reach the listener set with
 * setRecyclerViewOnClickListenerHack. getFilter builds one CustomFilterFichaInspecaoExec over
 * filterList and this adapter. removeListItem keeps both lists in step, whether or not they are
 * the same object.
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
import br.com.calraren.Model.ListaFichaInspecao;
import br.com.calraren.R;

import java.util.ArrayList;
import java.util.List;

public class FichaInspecaoExecAdapter extends SelectableAdapter<FichaInspecaoExecAdapter.MyViewHolder> implements Filterable {

    /**
     * Backing list for the rows; positions in binding, getItemInv and removeListItem all index
     * this list.
     */
    public List<ListaFichaInspecao> mList;
    private List<ListaFichaInspecao> filterList;
    CustomFilterFichaInspecaoExec filter;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public FichaInspecaoExecAdapter(Context c, List<ListaFichaInspecao> l) {
        mContext = c;
        mList = l;
        // filterList starts as the same object as mList. removeListItem compares the two
        // references to decide whether they still are the same list.
        filterList = l;
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FichaInspecaoExecAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mLayoutInflater.inflate(R.layout.ficha_inspecao_row, viewGroup, false);
        FichaInspecaoExecAdapter.MyViewHolder mvh = new FichaInspecaoExecAdapter.MyViewHolder(v);

        return mvh;
    }

    @Override
    public void onBindViewHolder(final FichaInspecaoExecAdapter.MyViewHolder viewHolder, final int position) {

        // Selection state comes from the selectedItems field of SelectableAdapter; positions not
        // in it count as not selected.
        viewHolder.itemView.setActivated(selectedItems.get(position, false));

        viewHolder.tvFcaCodigo.setText(mList.get(position).getFCA_CODIGO()+" - ");
        viewHolder.tvFcaNome.setText(""+mList.get(position).getFCA_NOME());
        viewHolder.tvLocal.setText(""+mList.get(position).getLOC_DESCRICAO());
        // Progress text shows answered items over the total, for example "3 / 10".
        viewHolder.tvItens.setText(mList.get(position).getTOTALITENSRESPONDIDOS()+" / "+mList.get(position).getTOTALITENS());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public ListaFichaInspecao getItemInv(int position) {
        return mList.get(position);
    }

    //Método de controle de eventos - setRecyclerViewOnClickListenerHack()
    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * c is always appended to the end of mList; position is used only in the notifyItemInserted
     * call.
     */
    public void addListItem(ListaFichaInspecao c, int position) {
        mList.add(c);
        notifyItemInserted(position);
    }

    public List<ListaFichaInspecao> getList() {
        return  mList;
    }

    @Override
    public Filter getFilter() {
        // The filter is built on first use and then reused, so later calls get the same instance
        // tied to the original filterList.
        if(filter==null)
        {
            // The cast requires the list given to the constructor to be an ArrayList; any other
            // List type throws ClassCastException here.
            filter=new CustomFilterFichaInspecaoExec((ArrayList<ListaFichaInspecao>) filterList,this);
        }
        return filter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvFcaCodigo;
        public TextView tvFcaNome;
        public TextView tvLocal;
        public TextView tvItens;

        public MyViewHolder(View view) {
            super(view);

            tvFcaCodigo = (TextView) view.findViewById(R.id.tv_FCA_CODIGO);
            tvFcaNome = (TextView) view.findViewById(R.id.tv_FCA_NOME);
            tvLocal = (TextView) view.findViewById(R.id.tv_LOCAL);
            tvItens = (TextView) view.findViewById(R.id.tv_Itens);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener has been set.
            if(mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    public void removeListItem(int position) {
        // position indexes mList, so the item is matched in filterList by FCA_CODIGO. When both
        // fields hold the same list object, one removal covers both.
        int codigoFichaInspecao = mList.get(position).getFCA_CODIGO();
        Boolean tamanhosIguais = false;

        if (mList == filterList) {
            tamanhosIguais = true;
        }

        // Only the first entry with a matching FCA_CODIGO is removed. If no entry matches, neither
        // list changes and no removal is reported.
        for (int i=0; i < filterList.size(); i++) {
            if (filterList.get(i).getFCA_CODIGO() == codigoFichaInspecao){
                filterList.remove(i);

                // Com a mesma lista, a remoção em filterList já vale para mList
                if (!tamanhosIguais) {
                    mList.remove(position);
                }

                // For example, with one shared list, position 2 and FCA_CODIGO 40 found at index
                // 2, the single remove drops it and row 2 is reported removed.
                notifyItemRemoved(position);
                break;
            }
        }
    }
}
