/*
 * Lists the inspection sheets of MainActivityCorretiva in a filterable RecyclerView, opens
 * FichaInspecaoRespostaActivity for the tapped sheet and reloads when that screen returns OK. The
 * send menu item hands a copy of the adapter's list to AssycTaskSincEnviaFichaInspecaoResposta,
 * which calls back depoisSincFichaInspecao; that callback deletes each sheet marked selected
 * together with its answers and items. The host must be a MainActivityCorretiva, which supplies
 * the sheets and receives the loaded list in its listaFichaInspecao field.
 */
package br.com.calraren.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Activity.FichaInspecaoRespostaActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Adapter.FichaInspecaoExecAdapter;
import br.com.calraren.Data.Dao.FichaInspecaoDAO;
import br.com.calraren.Data.Dao.FichaInspecaoItemDAO;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaDAO;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaItemDAO;
import br.com.calraren.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.calraren.Interfaces.atualizaFichaInspecaoInterface;
import br.com.calraren.Model.ListaFichaInspecao;
import br.com.calraren.R;
import br.com.calraren.Services.AssycTaskSincEnviaFichaInspecaoResposta;

import java.util.ArrayList;
import java.util.List;

/**
 * Inspection sheets to execute, filtered by the search box. A tap opens the answer screen; the
 * menu sends the listed sheets, and a sheet the server took is removed from the device.
 */
public class FragmentFichaInspecaoExec extends Fragment implements RecyclerViewOnClickListenerHack, atualizaFichaInspecaoInterface {

    /**
     * Request code that onActivityResult matches to know the answer screen closed.
     */
    static final int REQUEST_FICHA_RESPOSTA = 113;

    public Context mContext;
    public RecyclerView mRecyclerView;
    public FichaInspecaoExecAdapter adapterFicha;
    public List<ListaFichaInspecao> mList;
    public SearchView searchview;

    public FragmentFichaInspecaoExec() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ficha_inspecao_exec, container, false);
        mContext = view.getContext();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment and the send item does not appear.
        setHasOptionsMenu(true);

        searchview = (SearchView) view.findViewById(R.id.searchview);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fichas);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Must run before the search listener can fire, because onQueryTextChange uses
        // adapterFicha.
        carregaLista();

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false leaves submit to the SearchView's default handling; filtering already
                // happens on each change of the text.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the adapter on every change of the text, so the list follows what is
                // typed.
                adapterFicha.getFilter().filter(newText);
                return false;
            }
        });
        return view;
    }

    /**
     * Reads the sheets again, with their answered/total counts, into a new adapter.
     */
    void carregaLista() {
        mList = ((MainActivityCorretiva) getActivity()).getListFichaInspecaoBanco();
        ((MainActivityCorretiva) getActivity()).listaFichaInspecao = mList;
        adapterFicha = new FichaInspecaoExecAdapter(getActivity(), mList);
        adapterFicha.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(adapterFicha);
    }

    @Override
    public void onClickListener(View view, int position) {
        // position is an adapter position, so the sheet is read through the adapter, whose list
        // the search box may have filtered.
        ListaFichaInspecao ficha = adapterFicha.getItemInv(position);
        Intent intent = new Intent(getActivity(), FichaInspecaoRespostaActivity.class);
        intent.putExtra("FCA_CODIGO", ficha.getFCA_CODIGO());
        intent.putExtra("FCA_NOME", ficha.getFCA_NOME());
        // Started from the fragment, so the result returns to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_FICHA_RESPOSTA);
    }

    @Override
    public void onLongPressClickListener(View view, int position) {
    }

    @Override
    public void onCheckedChangeListener(View view, int position, boolean isSelected) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled answer screen leaves the list unchanged.
        if (requestCode == REQUEST_FICHA_RESPOSTA && resultCode == Activity.RESULT_OK) {
            carregaLista();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ficha_inspecao, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With an empty list the item falls through to the default handling and nothing is sent.
        if (item.getItemId() == R.id.menuEnviarFichas && adapterFicha.getItemCount() > 0) {
            // A copy, so reloading the adapter while the task runs does not change the list it
            // sends; its size goes to the task as well.
            ArrayList<ListaFichaInspecao> fichas = new ArrayList<>(adapterFicha.getList());
            new AssycTaskSincEnviaFichaInspecaoResposta(getActivity(), this, fichas.size()).execute(fichas);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The sheets the server took come back selected: their answers, items and the sheet itself
     * leave the device (the next sync brings the sheet back for a new round).
     */
    @Override
    public void depoisSincFichaInspecao(ArrayList<ListaFichaInspecao> lista) {
        FichaInspecaoRespostaItemDAO respostaItemDAO = new FichaInspecaoRespostaItemDAO(mContext);
        FichaInspecaoRespostaDAO respostaDAO = new FichaInspecaoRespostaDAO(mContext);
        FichaInspecaoItemDAO itemDAO = new FichaInspecaoItemDAO(mContext);
        FichaInspecaoDAO fichaDAO = new FichaInspecaoDAO(mContext);
        for (ListaFichaInspecao ficha : lista) {
            if (ficha.isSelected()) {
                // Answer items and answers go first, then the sheet's items, and the sheet itself
                // last.
                respostaItemDAO.deleteByFCA_CODIGO(ficha.getFCA_CODIGO());
                respostaDAO.deleteByFCA_CODIGO(ficha.getFCA_CODIGO());
                itemDAO.delete(ficha.getFCA_CODIGO());
                fichaDAO.delete(ficha.getFCA_CODIGO());
            }
        }
        // The callback may arrive after the fragment left its activity; carregaLista needs
        // getActivity, so the reload is skipped then.
        if (isAdded()) {
            carregaLista();
        }
    }
}
