/*
 * Binds a list of ListaConfiguracoes to a RecyclerView: each holder inflates configuracoes_row
 * once, and onBindViewHolder fills its icon and title from the item at the bound position. The
 * listener comes in through the setter after construction, and a holder reads the field only when
 * tapped, so a listener set after the rows exist still reaches them.
 */
package br.com.calraren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.Model.ListaConfiguracoes;
import br.com.calraren.R;

import java.util.List;

/**
 * Rows of the settings screen: an icon and a title each. A tap is handed to the
 * RecyclerViewOnClickListenerHack with the row position.
 */
public class ConfiguracoesAdapter extends RecyclerView.Adapter<ConfiguracoesAdapter.MyViewHolder> {

    private List<ListaConfiguracoes> mList;
    private LayoutInflater mLayoutInflater;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public ConfiguracoesAdapter(Context c, List<ListaConfiguracoes> l) {
        mList = l;
        // The inflater is fetched once here and reused for every row the list creates.
        mLayoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params apply while the
        // RecyclerView attaches the view itself.
        View view = mLayoutInflater.inflate(R.layout.configuracoes_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // getIcone has to give a drawable resource id, since setImageResource loads the image by
        // id.
        myViewHolder.ivIcone.setImageResource(mList.get(position).getIcone());
        myViewHolder.tvTitulo.setText(mList.get(position).getTitulo());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        mRecyclerViewOnClickListenerHack = r;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivIcone;
        public TextView tvTitulo;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcone = (ImageView) itemView.findViewById(R.id.iv_configuracao);
            tvTitulo = (TextView) itemView.findViewById(R.id.tv_configuracao);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap made before any listener is set is dropped.
            if (mRecyclerViewOnClickListenerHack != null) {
                // getAdapterPosition gives NO_POSITION (-1) while the row is being removed or the
                // data changed before the next layout, and that value is passed on unchanged.
                mRecyclerViewOnClickListenerHack.onClickListener(v, getAdapterPosition());
            }
        }
    }
}
