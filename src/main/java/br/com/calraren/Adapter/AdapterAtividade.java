/*
 * Binds a service order's activities to a RecyclerView and reports taps to the OsActivity given to
 * the constructor. Each bound row shows the description, the equipment and location when linked,
 * an attachment marker driven by the image count from AnexosSolProatiDAO, and status text from
 * getPPS_DESCRIString. The public selected flag turns on the checkboxes for all rows, while each
 * checkbox's checked state mirrors the item's own selected flag. The row position is stored as a
 * view tag so that click handling can pass it back to the activity.
 */
package br.com.calraren.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Activity.AtividadeActivity;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Dao.SolProsiDAO;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.R;

import java.util.ArrayList;

public class AdapterAtividade extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    Context mContext;

    ArrayList<SolProati> data;

    /**
     * When true, every row bound from then on shows its checkbox. Rows already on screen change
     * only when they are bound again.
     */
    public boolean selected;

    OsActivity activity;

    public AdapterAtividade(Context context, OsActivity activity, ArrayList<SolProati> list) {
        this.mContext = context;
        this.data = list;
        this.activity = activity;
    }

    /**
     * Maps status codes 1 to 6 to localized labels. Any other code, including 0, returns an empty
     * string, which leaves the status line blank.
     */
    String getPPS_DESCRIString(int CODIGO) {
        String DESCRI = "";

        switch (CODIGO) {
            case 1:
                DESCRI = mContext.getString(R.string.labelExecutada);
                break;
            case 2:
                DESCRI = mContext.getString(R.string.labelNaoExecutada);
                break;
            case 3:
                DESCRI = mContext.getString(R.string.labelNaoNecessaria);
                break;
            case 4:
                DESCRI = mContext.getString(R.string.labelNecessitaReparo);
                break;
            case 5:
                DESCRI = mContext.getString(R.string.labelPrevista);
                break;
            case 6:
                DESCRI = mContext.getString(R.string.labelEmAndamento);
                break;
        }
        return DESCRI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = null;
        ViewHolder vh = null;
        try {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            v = mInflater.inflate(R.layout.cellatividade, viewGroup, false);
            vh = new ViewHolder(v);
        } catch (Exception e) {

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        ViewHolder holder = (ViewHolder) viewHolder;

        SolProati solProati = data.get(i);

       holder.SPA_DESCRI.setText(solProati.getSPA_CODUSU() + " - " + solProati.getSPA_DESCRI());

        AtividadeActivity atividadeActivity = new AtividadeActivity();

        AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO(mContext);

        // The count is queried on every bind, so a row's marker reflects the database at the time
        // the row scrolls into view.
        int quantidadeImagemByOSPROATI = anexosSolProatiDAO.getQuantidadeImagensBySPA_CODIGO(solProati.getSPA_CODIGO());

        // A code above 0 means an equipment is linked; otherwise the line is removed with GONE.
        // Both branches set visibility because the holder may have shown another item. The
        // location check below follows the same rule.
        if (solProati.getEQU_CODIGO() > 0) {
            holder.EQUIPAMENTO.setText(solProati.getEQU_CODUSU() + " - " + solProati.getEQU_DESCRI());
            holder.EQUIPAMENTO.setVisibility(View.VISIBLE);
        } else {
            holder.EQUIPAMENTO.setVisibility(View.GONE);
        }
        if (solProati.getLOC_CODIGO() > 0) {
            holder.LOCAL.setText(solProati.getLOC_CODUSU() + " - " + solProati.getLOC_DESCRI());
            holder.LOCAL.setVisibility(View.VISIBLE);
        } else {
            holder.LOCAL.setVisibility(View.GONE);
        }


        // INVISIBLE keeps the marker's space, so rows with and without attachments keep the same
        // width, unlike the GONE used for equipment and location.
        if( quantidadeImagemByOSPROATI == 0)
            holder.SPA_ANEXO.setVisibility(View.INVISIBLE);
        else
            holder.SPA_ANEXO.setVisibility(View.VISIBLE);

        //Checkbox

        if (selected) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        //Checkbox seleção
        if (solProati.isSelected()) {
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        SolProsiDAO solProsiDAO = new SolProsiDAO(mContext);


        holder.PSS_CODIGO.setText(getPPS_DESCRIString(solProati.getPSS_CODIGO()));

        // The tag holds the position at bind time. onClick casts it back to Integer, so the tag
        // must stay an Integer.
        holder.itemView.setTag(i);

        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);

        // The checkbox shares the row's listener. onClick tells it apart by its view id and sends
        // its tagged position to checkListAtividade instead of the row click handler.
        holder.checkBox.setOnClickListener(this);
        holder.checkBox.setTag(i);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_selecionar_atividade) {
            activity.checkListAtividade((Integer) v.getTag());
            return;
        }
        activity.listAtividadesClick((Integer) v.getTag());
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press passes no position to the activity. Returning true consumes the event, so
        // no plain click follows it.
        activity.listAtividadesLongClick();
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView SPA_DESCRI;
        TextView EQUIPAMENTO, LOCAL, SPA_ANEXO, PSS_CODIGO;

        public ViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.check_selecionar_atividade);
            SPA_DESCRI = (TextView) view.findViewById(R.id.SPA_DESCRI);
            EQUIPAMENTO = (TextView) view.findViewById(R.id.EQUIPAMENTO);
            LOCAL = (TextView) view.findViewById(R.id.LOCAL);
            SPA_ANEXO = (TextView) view.findViewById(R.id.SPA_ANEXO);
            PSS_CODIGO = (TextView) view.findViewById(R.id.PSS_CODIGO);
        }
    }
}
