/*
 * Displays SoliManu items as rows of a RecyclerView, with selection highlighting from
 * SelectableAdapter and filtering through CustomFilterSolimanu. The constructor stores one list in
 * both mList and filterList. onCreateViewHolder inflates solimanu_row, and MyViewHolder caches its
 * views. onBindViewHolder fills every view from mList and sets each label's visibility in both
 * directions, because rows are recycled. Clicks are forwarded with the row position to the
 * listener held in mRecyclerViewOnClickListenerHack. removeListItem finds the item by SOL_CODIGO
 * so it can remove it from both lists.
 */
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

import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SolimanuAdapter extends SelectableAdapter<SolimanuAdapter.MyViewHolder> implements Filterable {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    /**
     * The list that is counted and bound; positions from RecyclerView index into it.
     */
    public List<SoliManu> mList;
    CustomFilterSolimanu filter;
    /**
     * Starts as the same object as mList. removeListItem relies on comparing the two references,
     * and getFilter hands this list to the filter.
     */
    private List<SoliManu> filterList;


    public SolimanuAdapter(Context c, List<SoliManu> l) {
        mContext = c;
        mList = l;
        filterList = l;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.solimanu_row, viewGroup, false);
        MyViewHolder mvh = new MyViewHolder(view);

        return mvh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // The activated state comes from the inherited selection state and defaults to false, so a
        // recycled row never keeps another item's highlight.
        myViewHolder.itemView.setActivated(selectedItems.get(position, false));

        // A null code clears the view's text.
        if (mList.get(position).getSOL_CODUSU() != null) {
            myViewHolder.tvCodOs.setText(mList.get(position).getSOL_CODUSU());

        } else {
            myViewHolder.tvCodOs.setText("");
        }
        if (mList.get(position).getSOL_DESCRI() != null && !mList.get(position).getSOL_DESCRI().equalsIgnoreCase("")) {
            myViewHolder.tvOsdescri.setText(mList.get(position).getSOL_DESCRI());
        } else {
            myViewHolder.tvOsdescri.setText("");
        }
        // If building the full location name throws, the row falls back to the raw code and
        // description joined by " - ".
        try {
            if (mList.get(position).getLOC_CODUSU() != null) {
                myViewHolder.tvLocCodusu.setText(Utility.getLocalFullName(mContext, mList.get(position).getLOC_CODUSU()));
            } else {
                // A null location code shows a fixed message resource instead of a name.
                myViewHolder.tvLocCodusu.setText(R.string.msgLocalNaoEncontradoOuDesativado);
            }
        } catch (Exception e) {
            myViewHolder.tvLocCodusu.setText(mList.get(position).getLOC_CODUSU() + " - " + mList.get(position).getLOC_DESCRI());
        }

        // An equipment code of 0 hides the field entirely (GONE); otherwise the field is shown,
        // with a fixed message when the equipment code is null.
        if (mList.get(position).getEQU_CODIGO() == 0) {
            myViewHolder.tvEquCodusu.setVisibility(View.GONE);

        } else {
            myViewHolder.tvEquCodusu.setVisibility(View.VISIBLE);

            if (mList.get(position).getEQU_CODUSU() != null) {
                myViewHolder.tvEquCodusu.setText(mList.get(position).getEQU_CODUSU() + " - " + mList.get(position).getEQU_DESCRI());
            } else {
                myViewHolder.tvEquCodusu.setText(R.string.msgEquipamentoNaoEncontradoOuDesativado);
            }
        }

        // getTipoServ() must not be null here. A TIS_SISTEM of 0 shows only the not-systematic
        // label and 1 shows only the systematic label; any other value, such as 2, hides both.
        if (mList.get(position).getTipoServ().getTIS_SISTEM() == 0) {
            myViewHolder.tvNAOSISTEMATICA.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.tvNAOSISTEMATICA.setVisibility(View.GONE);
        }

        if (mList.get(position).getTipoServ().getTIS_SISTEM() == 1) {
            myViewHolder.tvSISTEMATICA.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.tvSISTEMATICA.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the attachment and ILP labels' space in the row even
        // when they are hidden.
        if (mList.get(position).getSOL_ANEXO() == 0) {
            myViewHolder.tvSOL_ANEXO.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.tvSOL_ANEXO.setVisibility(View.VISIBLE);
        }

        if (mList.get(position).getSOL_ILP() == 0) {
            myViewHolder.tvILP.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.tvILP.setVisibility(View.VISIBLE);
        }

        // The scheduled date is formatted without a null check, so getSOL_DTHRPR() must return a
        // date.
        myViewHolder.tvDtPro.setText(convertDateToString(mList.get(position).getSOL_DTHRPR()));
        // A non-null end date shows the end-date block and its formatted date; otherwise the
        // block, its label and the date are all hidden.
        if (mList.get(position).getSOL_DTHREN() != null && !mList.get(position).getSOL_DTHREN().toString().equalsIgnoreCase("")) {
            myViewHolder.linearLayout.setVisibility(View.VISIBLE);
            myViewHolder.tvOsEncerrada.setVisibility(View.VISIBLE);
            myViewHolder.tvDtEnc.setVisibility(View.VISIBLE);
            myViewHolder.tvDtEnc.setText(convertDateToString(mList.get(position).getSOL_DTHREN()));
        } else {
            myViewHolder.linearLayout.setVisibility(View.GONE);
            myViewHolder.tvOsEncerrada.setVisibility(View.GONE);
            myViewHolder.tvDtEnc.setVisibility(View.GONE);
        }
        // This check runs after the end-date block so it can override it. A nonzero TRABALHANDO
        // makes the shared layout visible even when there is no end date, while 0 leaves that
        // layout as the end-date check set it.
        if (mList.get(position).getTRABALHANDO() == 0) {
            //se não está trabalhando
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

    public SoliManu getItemInv(int position) {
        return mList.get(position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvCodOs, tvOsdescri, tvLocCodusu, tvEquCodusu, tvSOL_ANEXO, tvSISTEMATICA, tvNAOSISTEMATICA, tvILP, tvDtPro, tvOsEncerrada, tvDtEnc, tvTrabalhando;
        public LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per holder and reused on every bind.
            tvCodOs = (TextView) itemView.findViewById(R.id.tv_SOL_CODIGO);
            tvOsdescri = (TextView) itemView.findViewById(R.id.tv_SOL_DESCRI);
            tvLocCodusu = (TextView) itemView.findViewById(R.id.tv_LOCAL);
            tvEquCodusu = (TextView) itemView.findViewById(R.id.tv_EQUIPAMENTO);
            tvSOL_ANEXO = (TextView) itemView.findViewById(R.id.tv_SOL_ANEXO);
            tvSISTEMATICA = (TextView) itemView.findViewById(R.id.tv_SISTEMATICA);
            tvNAOSISTEMATICA = (TextView) itemView.findViewById(R.id.tv_NAOSISTEMATICA);
            tvILP = (TextView) itemView.findViewById(R.id.tv_SOL_ILP);
            tvDtPro = (TextView) itemView.findViewById(R.id.tv_SOL_DTHRPR);
            tvOsEncerrada = (TextView) itemView.findViewById(R.id.lb_dt_encerramento);
            tvDtEnc = (TextView) itemView.findViewById(R.id.tv_SOL_DTHREN);
            tvTrabalhando = (TextView) itemView.findViewById(R.id.lb_trabalhando);
            linearLayout=(LinearLayout) itemView.findViewById(R.id.ll_dtencerra);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With no listener registered, clicks are ignored.
            if (mRecyclerViewOnClickListenerHack != null) {
                mRecyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    //Only refresh the changed item
    public void addListItem(SoliManu c, int position) {
        // The item is appended to the end of mList whatever position says; the notification
        // matches the display only when position is the new last index.
        mList.add(c);
        notifyItemInserted(position);
    }

    public List<SoliManu> getList() {
        return mList;
    }

    public void removeListItem(int position) {
        // The code is read before any removal, because after removing from filterList the index in
        // mList may already point at another item.
        int mId = mList.get(position).getSOL_CODIGO();
        Boolean estaFiltrado;

        // When both fields hold the same list object, removing from filterList has already
        // removed it from mList.
        if (mList != filterList) {
            estaFiltrado = true;
        } else {
            estaFiltrado = false;
        }

        // Only the first item with that code is removed; if none matches, nothing changes and no
        // notification is sent.
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i).getSOL_CODIGO() == mId) {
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
        if (filter == null) {
            // Created once and reused; filterList must be an ArrayList here or the cast throws
            // ClassCastException.
            filter = new CustomFilterSolimanu((ArrayList<SoliManu>) filterList, this);
        }
        return filter;
    }

    String convertDateToString(Date d) {
        // A new formatter is built per call, with a two-digit year and 24-hour time.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy HH:mm");
        String newDate;
        newDate = df.format(d);
        return newDate;

    }

}
