/*
 * Settings screen that lists a web service entry and an about entry in a vertical RecyclerView and
 * opens the matching screen when an entry is tapped. getSetListConfig builds the items from
 * parallel title and icon arrays. ConfiguracoesAdapter displays them and reports taps back through
 * the RecyclerViewOnClickListenerHack methods this class implements. onClickListener maps the
 * tapped position to a screen, so the list order and the switch cases must stay aligned.
 */
package br.com.calraren.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Adapter.ConfiguracoesAdapter;
import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.Model.ListaConfiguracoes;
import br.com.calraren.R;

import java.util.ArrayList;
import java.util.List;

public class ConficuracoesActivity extends AppCompatActivity implements RecyclerViewOnClickListenerHack {
    private RecyclerView mRecyclerView;
    private List<ListaConfiguracoes> mList;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.menu_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        //fixo o tamanho do recyclerview
        mRecyclerView.setHasFixedSize(true);
        //gerenciador de layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //inicia a lista
        mList = getSetListConfig(2);
        //adapter

        ConfiguracoesAdapter configuracoesAdapter = new ConfiguracoesAdapter(ConficuracoesActivity.this, mList);
        // The activity registers itself as the adapter's listener so that taps reach
        // onClickListener; the list was built with two entries, one per title.
        configuracoesAdapter.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(configuracoesAdapter);
    }


    /**
     * Builds qtde_registro entries, taking the title and icon at index i % 2: with 2, i = 0 gives
     * the web service item and i = 1 the about item, while a count of 3 would repeat the web
     * service item at position 2.
     */
    public List<ListaConfiguracoes> getSetListConfig(int qtde_registro) {

        String[] titulos = {
                getString(R.string.labelWebService),
                getString(R.string.title_activity_activity_sobre)
        };

        // Must keep the same order as titulos, since both arrays are read with the same index.
        int[] icones = {
                R.mipmap.ic_url,
                R.mipmap.ic_sobre
        };

        //cria o objeto array list para armazenar os objetos em seguida
        List<ListaConfiguracoes> listaConfiguracoes = new ArrayList<>();

        //cria um objeto por registro, alternando entre os titulos e icones, e adiciona ao array
        for (int i = 0; i < qtde_registro; i++) {
            ListaConfiguracoes lfc = new ListaConfiguracoes(icones[(i % 2)], titulos[(i % 2)]);
            listaConfiguracoes.add(lfc);
        }
        //retorno a lista
        return listaConfiguracoes;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

        }
        // Returns true for every item, so no selection reaches the superclass handler.
        return true;
    }

    @Override
    public void onClickListener(View v, int position) {

        // Positions follow the order in getSetListConfig: 0 is the web service entry and 1 is the
        // about entry; any other position does nothing.
        switch (position) {

            case 0:
                Intent it0 = new Intent(ConficuracoesActivity.this, WebserivceActivity.class);
                startActivity(it0);
                break;

            case 1:
                Intent it7 = new Intent(getApplicationContext(), SobreActivity.class);
                startActivity(it7);
                break;

        }

    }

    /**
     * Long presses and check changes are ignored on this screen.
     */
    @Override
    public void onLongPressClickListener(View v, int position) {

    }

    @Override
    public void onCheckedChangeListener(View v, int position, boolean isChecked) {

    }


}
