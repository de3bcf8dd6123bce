/*
 * Displays ListaPendencia items as rows of a RecyclerView, with selection highlighting from
 * SelectableAdapter and filtering through CustomFilterPendenciaSS. The constructor stores one list
 * in both mList and filterList. onCreateViewHolder inflates pendencias_row, and MyViewHolder
 * caches its TextViews once. onBindViewHolder then fills those views from mList at the bound
 * position. A row click goes from the holder to the listener registered with
 * setRecyclerViewOnClickListenerHack. removeListItem keeps mList and filterList in step whether or
 * not they are still the same object.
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
import br.com.calraren.Model.ListaPendencia;
import br.com.calraren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PendenciasSsAdapter extends SelectableAdapter<PendenciasSsAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    /**
     * The list the adapter counts and binds from; every position handed to onBindViewHolder,
     * getItemInv and removeListItem indexes into it.
     */
    public List<ListaPendencia> mList;
    CustomFilterPendenciaSS filter;
    /**
     * Starts as the same object as mList. removeListItem compares the two references to tell
     * whether they have diverged, and getFilter builds the filter from this list.
     */
    private List<ListaPendencia> filterList;



    /**
     * The inflater is fetched once here and reused by every onCreateViewHolder call.
     */
    public PendenciasSsAdapter(Context c, List<ListaPendencia> l) {
        mContext = c;
        mList = l;
        filterList = l;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = mLayoutInflater.inflate(R.layout.pendencias_row, viewGroup, false);
        MyViewHolder mvh = new MyViewHolder(view);

        return mvh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Rows are recycled, so the activated state is set on every bind from the inherited
        // selection state, defaulting to false for positions never selected.
        myViewHolder.itemView.setActivated(selectedItems.get(position, false));
        // Concatenating with an empty string turns the code into text whatever its type.
        myViewHolder.tvCodSs.setText("" + mList.get(position).getSOM_CODUSU());
        // A null or empty description shows as blank; the else branch is needed so a recycled row
        // does not keep the previous item's text.
        if (mList.get(position).getSOM_DESCRI() != null && !mList.get(position).getSOM_DESCRI().equalsIgnoreCase("")) {
            myViewHolder.tvSsdescri.setText(mList.get(position).getSOM_DESCRI());
        } else {
            myViewHolder.tvSsdescri.setText("");
        }
        myViewHolder.tvLocCodusu.setText(mList.get(position).getLOC_CODUSU() + " - " + mList.get(position).getLOC_DESCRI());
        // An equipment code of 0 is treated as no equipment and leaves the field blank instead of
        // showing code and description.
        if (mList.get(position).getEQU_CODIGO() == 0) {
            myViewHolder.tvEquCodusu.setText("");

        } else {
            myViewHolder.tvEquCodusu.setText(mList.get(position).getEQU_CODUSU() + " - " + mList.get(position).getEQU_DESCRI());
        }
        myViewHolder.tvSoliciante.setText(mList.get(position).getUSU_CODUSU_SOL() + " - " + mList.get(position).getUSU_NOME_SOL());
        myViewHolder.tvTipoSolicitacao.setText(mList.get(position).getTSO_DESCRI());
        myViewHolder.tvSituacao.setText(mList.get(position).getSIT_DESCRI());
        myViewHolder.tvDtCadastro.setText(mList.get(position).getSOM_DTHRCA());
        // Both branches set visibility because a recycled row may arrive in either state.
        if(!mList.get(position).getTemAnexo()){
            myViewHolder.tvTemAnexo.setVisibility(View.GONE);
        }else{
            myViewHolder.tvTemAnexo.setVisibility(View.VISIBLE);
        }


    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public ListaPendencia getItemInv(int position){
        return mList.get(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvCodSs, tvSsdescri, tvLocCodusu, tvEquCodusu, tvSoliciante, tvTipoSolicitacao,tvSituacao, tvDtCadastro, tvTemAnexo;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvCodSs = (TextView) itemView.findViewById(R.id.tv_SOM_CODIGO);
            tvSsdescri = (TextView) itemView.findViewById(R.id.tv_SOM_DESCRI);
            tvLocCodusu = (TextView) itemView.findViewById(R.id.tv_LOCAL);
            tvEquCodusu = (TextView) itemView.findViewById(R.id.tv_EQUIPAMENTO);
            tvSoliciante = (TextView) itemView.findViewById(R.id.tv_SOLICITANTE);
            tvTipoSolicitacao = (TextView) itemView.findViewById(R.id.tv_TIPO_SOLICITACAO);
            tvSituacao = (TextView) itemView.findViewById(R.id.tv_SITUACAO);
            tvDtCadastro = (TextView) itemView.findViewById(R.id.tv_SOM_DTHRCA);
            tvTemAnexo = (TextView) itemView.findViewById(R.id.tv_label_anexo);
            itemView.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            // With no listener registered, clicks are ignored.
            if(mRecyclerViewOnClickListenerHack != null){
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    //UGLY GETTER-SETTER may avoid: it is used to set the reference so we can call callbacks
    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    //Only refresh the changed item
    public void addListItem(ListaPendencia c, int position) {
        // The item is appended to the end of mList whatever position says; position is only what
        // RecyclerView is told, so the display matches when it equals the new last index.
        mList.add(c);
        notifyItemInserted(position);
    }

    public List<ListaPendencia> getList() {
        return mList;

    }

    public void removeListItem(int position) {
        // The item is matched by SOM_CODIGO rather than by index, because its index in filterList
        // can differ from position in mList.
        int mId = mList.get(position).getSOM_CODIGO();
        Boolean estaFiltrado;

        // Only when both fields hold the same list object does one removal cover both. For
        // example, with 10 rows in full and 3 shown, both lists are removed from.
        if (mList != filterList) {
            estaFiltrado = true;
        } else {
            estaFiltrado = false;
        }

        // Only the first matching code is removed; if no item in filterList has that code, neither
        // list changes and no notification is sent.
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getSOM_CODIGO() == mId) {
                filterList.remove(i); // guarda a mudança na lista completa.
                //verifica se a lista está filtrada para alterar o mList, pois caso contrário
                // este comando já alterou o mesmo automaticamete
                if (estaFiltrado) {
                    mList.remove(position); // guarda a mudança na lista filtrada.
                }
                notifyItemRemoved(position);
                break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is built once and reused; filterList must be an ArrayList at that moment or
        // the cast throws ClassCastException.
        if (filter == null) {
            filter = new CustomFilterPendenciaSS((ArrayList<ListaPendencia>) filterList, this);
        }
        return filter;
    }

    String convertDateToString(Date d) {
        // A new formatter is made on each call, giving two-digit day, month and year followed by
        // 24-hour hours and minutes.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy HH:mm");
        String newDate;
        newDate = df.format(d);
        return newDate;
    }

}
