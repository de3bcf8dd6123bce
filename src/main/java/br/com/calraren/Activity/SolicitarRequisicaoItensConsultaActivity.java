/*
 * Lists the requisition items staged in the ItemRequisicaoDAO table, inflating one row per item
 * that shows its position, deposit code, material code and quantity. It is opened from the items
 * screen's menu, only reads the table, and the up arrow just closes it.
 */
package br.com.calraren.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.ItemRequisicaoDAO;
import br.com.calraren.Data.Model.ItemRequisicao;
import br.com.calraren.R;

import java.util.ArrayList;
import java.util.List;

public class SolicitarRequisicaoItensConsultaActivity extends AppCompatActivity{
    Context mContext;
    Toolbar toolbar;
    LinearLayout container;
    /**
     * Replaced by the list buscaItens reads from the DAO before any rows are built.
     */
    List<ItemRequisicao> itensRequisicao = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_requisicao_itens_consulta);
        mContext = this;
        toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.titleItensDaRequisicao);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.container = findViewById(R.id.container);
        this.inicializaComponentes();
    }


    /**
     * Rows are added in the order the DAO returns, and that order sets the numbering; an empty
     * table leaves the container empty.
     */
    private void inicializaComponentes() {
        this.buscaItens();

        for(int i=0;i< this.itensRequisicao.size();i++){
            ItemRequisicao itemRequisicao = itensRequisicao.get(i);
            adicionaCards(itemRequisicao,i);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void buscaItens() {
        ItemRequisicaoDAO itemDAO = new ItemRequisicaoDAO(mContext);
        this.itensRequisicao = itemDAO.buscaItens();
    }

    /**
     * Inflates with attachToRoot false so the container supplies the layout params, then adds the
     * row itself.
     */
    private void adicionaCards(ItemRequisicao itemRequisicao, int indice) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_requisicao_row,container,false);

        defineTextoTextView(view,itemRequisicao,indice);

        container.addView(view);
    }

    /**
     * The index is zero-based, so the first item (i = 0) shows as item 1. Every line is set bold
     * while keeping the row's current typeface family.
     */
    private void defineTextoTextView(View view,ItemRequisicao item,int i) {
        TextView tvItem        = view.findViewById(R.id.tv_item);
                 tvItem .setText(getString(R.string.labelItem)+": "+(i+1));
                 tvItem .setTypeface(tvItem .getTypeface(),Typeface.BOLD);

        TextView tvDepCodusu   = view.findViewById(R.id.tv_depCodusu);
                 tvDepCodusu   .setText(getString(R.string.labelDeposito)+": "+ item.getDEP_CODUSU());
                 tvDepCodusu   .setTypeface(tvDepCodusu   .getTypeface(),Typeface.BOLD);

         TextView tvMatcodusu  = view.findViewById(R.id.tv_matcodusu);
                  tvMatcodusu  .setText(getString(R.string.labelMaterial) +": "+ item.getMAT_CODUSU());
                  tvMatcodusu  .setTypeface(tvMatcodusu  .getTypeface(),Typeface.BOLD);

         TextView tvRemQuanti  =  view.findViewById(R.id.tv_remQuanti);
                  tvRemQuanti  . setText(getString(R.string.titleQuantidade) +": "+item . getREM_QUANTI());
                  tvRemQuanti  .setTypeface(tvRemQuanti  .getTypeface(),Typeface.BOLD);
    }
}
