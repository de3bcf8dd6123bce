/*
 * Downloads the history of one equipment in the background and lists it. onCreateView reads the
 * code from the arguments under getChave and the division of the logged user, shows a waiting
 * message and starts AssyncTaskBuscaHistorico. That task builds the SOAP request with montaXml,
 * posts it, decodes the JSON array with Gson and fills mList on the UI thread. The message then
 * reports an unreachable server or an empty history, or is hidden when rows arrived.
 */
package br.com.calraren.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Adapter.HistEquipAdapter;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Model.ListaEquipamentoHistorico;
import br.com.calraren.R;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OS history of one equipment (argument EQU_CODUSU), downloaded from the server for the logged
 * user's division and listed with HistEquipAdapter.
 */
public class FragmentListaHistEquip extends Fragment {
    public Context mContext;
    public RecyclerView mRecyclerView;
    public HistEquipAdapter adapterHistorico;
    /**
     * Created with the fragment and only changed in place, so the adapter built on it in
     * onCreateView is the one notified.
     */
    public List<ListaEquipamentoHistorico> mList = new ArrayList<>();
    TextView tvMensagem;
    /**
     * Equipment code from the arguments; null when the fragment has no arguments.
     */
    String codigo;
    int DIV_CODIGO;

    /**
     * SOAP operation that answers the history as a JSON array of ListaEquipamentoHistorico.
     */
    protected String getOperacao() {
        return "RetornaHistoricoEquipamento";
    }

    /**
     * Argument key of the code, also the name of the operation's parameter.
     */
    protected String getChave() {
        return "EQU_CODUSU";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lista_hist, container, false);
        mContext = rootView.getContext();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_hist);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        tvMensagem = (TextView) rootView.findViewById(R.id.tvMensagemHist);

        adapterHistorico = new HistEquipAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(adapterHistorico);

        Bundle extras = getArguments();
        // getChave is both the argument key and the SOAP parameter name, so the caller must put
        // the code under "EQU_CODUSU".
        codigo = extras != null ? extras.getString(getChave()) : null;
        DIV_CODIGO = new UsuarioDAO(mContext).getUsuarioLogado().getDIV_CODIGO();

        tvMensagem.setText(getString(R.string.msgBuscandoHistorico));
        new AssyncTaskBuscaHistorico().execute();
        return rootView;
    }

    String montaXml() {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        xml += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        xml += "<soap:Body>";
        xml += "<" + getOperacao() + " xmlns=\"http://tempuri.org/\">";
        xml += "<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>";
        // htmlEncode escapes the code for XML, so a code such as "A&B" is sent as "A&amp;B".
        xml += "<" + getChave() + ">" + android.text.TextUtils.htmlEncode(codigo) + "</" + getChave() + ">";
        xml += "</" + getOperacao() + ">";
        xml += "</soap:Body>";
        xml += "</soap:Envelope>";
        return xml;
    }

    /**
     * Null when the server cannot be reached; an empty array when it has no history.
     */
    private class AssyncTaskBuscaHistorico extends AsyncTask<Void, Void, ListaEquipamentoHistorico[]> {
        String xml;

        @Override
        protected void onPreExecute() {
            // Built on the UI thread before doInBackground starts, from the DIV_CODIGO and codigo
            // set in onCreateView.
            xml = montaXml();
        }

        @Override
        protected ListaEquipamentoHistorico[] doInBackground(Void... params) {
            try {
                WebServices webservice = new WebServices(mContext);
                // When the service is not valid no request is made and null is returned, which
                // shows the offline message.
                if (webservice.webServiceValido()) {
                    String json = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml));
                    ListaEquipamentoHistorico[] historico = new Gson().fromJson(json, ListaEquipamentoHistorico[].class);
                    // Gson returns null for empty input; turning that into an empty array makes
                    // onPostExecute show the no-history message instead of the offline one.
                    return historico != null ? historico : new ListaEquipamentoHistorico[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ListaEquipamentoHistorico[] historico) {
            // The task can finish after the fragment was detached; getString and the views are not
            // touched then.
            if (!isAdded()) {
                return;
            }
            if (historico == null) {
                tvMensagem.setText(getString(R.string.alertSistemaOfflineWebServiceInvalido));
                return;
            }
            // Replaces the rows in place and notifies the adapter, keeping mList the same object.
            mList.clear();
            mList.addAll(Arrays.asList(historico));
            adapterHistorico.notifyDataSetChanged();
            if (mList.isEmpty()) {
                tvMensagem.setText(getString(R.string.msgNenhumHistorico));
            } else {
                // The message is hidden only when at least one row arrived.
                tvMensagem.setVisibility(View.GONE);
            }
        }
    }
}
