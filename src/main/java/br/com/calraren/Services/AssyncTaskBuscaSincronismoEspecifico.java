package br.com.calraren.Services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.AgrueconDAO;
import br.com.calraren.Data.Dao.CausasDAO;
import br.com.calraren.Data.Dao.ComponenDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.DepositoDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.EquipateDAO;
import br.com.calraren.Data.Dao.FichaInspecaoDAO;
import br.com.calraren.Data.Dao.FichaInspecaoItemDAO;
import br.com.calraren.Data.Dao.IntervenDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.MaterialDAO;
import br.com.calraren.Data.Dao.NaturezaDAO;
import br.com.calraren.Data.Dao.NomenclaturaDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.ServiLocaDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.SintomaDAO;
import br.com.calraren.Data.Dao.SistemaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.UsuequipDAO;
import br.com.calraren.Data.Model.Causa;
import br.com.calraren.Data.Model.Componen;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.Equipate;
import br.com.calraren.Data.Model.Interven;
import br.com.calraren.Data.Model.JsonAgruecon;
import br.com.calraren.Data.Model.JsonEquipamento;
import br.com.calraren.Data.Model.JsonFichaInspecao;
import br.com.calraren.Data.Model.JsonFichaInspecaoItem;
import br.com.calraren.Data.Model.JsonGetDeposito;
import br.com.calraren.Data.Model.JsonLocal;
import br.com.calraren.Data.Model.JsonMatCustoRegiao;
import br.com.calraren.Data.Model.JsonMateriais;
import br.com.calraren.Data.Model.JsonNatureza;
import br.com.calraren.Data.Model.Nomenclatura;
import br.com.calraren.Data.Model.Regra;
import br.com.calraren.Data.Model.ServiLoca;
import br.com.calraren.Data.Model.Sincronizacao;
import br.com.calraren.Data.Model.Sintoma;
import br.com.calraren.Data.Model.Sistema;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Data.Model.Usuequip;
import br.com.calraren.Interfaces.atualizaSincronismo;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParserException;

//rotina class executada "em segundo plano"
@SuppressWarnings("ALL")
public class AssyncTaskBuscaSincronismoEspecifico extends AsyncTask<String, Integer, String> {

    /**
     * Dialogs are built from this context, so it must be able to show windows. DAOs and string
     * lookups also use it from the background thread.
     */
    private Context mContext; //contexto da activity que chamou o assynctask
    private atualizaSincronismo mAtualizaSincronismo;
    private ProgressDialogPro pDialog; //referencia a progress bar na tela
    int mTheme;
    /**
     * Stays null until doInBackground copies params[0] into it. It is then sent with most requests
     * and with getServiLoca.
     */
    String DtUltimoSincronismoDivisao;
    private int USU_CODIGO;
    private int DIV_CODIGO;

    public AssyncTaskBuscaSincronismoEspecifico(Context contex, atualizaSincronismo mAtualizaSincronismo) {
        this.mContext = contex;
        this.mAtualizaSincronismo = mAtualizaSincronismo;
    }

    int progresso = 0;

    @Override
    protected void onPreExecute() {
        /**
         * Salva as definições de Usuário
         */

        Usuario user = new UsuarioDAO(mContext).getUsuarioLogado();
        // Read on the UI thread before doInBackground starts, so every request in this run uses
        // the same user and division.
        USU_CODIGO = user.getUSU_CODIGO();
        DIV_CODIGO = user.getDIV_CODIGO();

        // Must be set before createProgressDialog, which passes mTheme to the dialog.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        // The cast holds because createProgressDialog always builds a ProgressDialogPro.
        pDialog = (ProgressDialogPro) createProgressDialog(); //cria uma nova ProgressDialogPro
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        // Back only cancels the dialog. No cancel listener is set, so the downloads keep running
        // and onPostExecute later dismisses the closed dialog.
        pDialog.setCancelable(true);
        pDialog.setMessage(mContext.getString(R.string.msgBuscandoListasServidor)); //define a mensagem
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgress(0);

        // Scale for the progress counter. Each step publishes the counter before incrementing it,
        // so the first step reports 0.
        int maximoAtualizacoes = 16;
        pDialog.setMax(maximoAtualizacoes);

        pDialog.show();
    }

    private void showLongMessageAlertDialog(String aTitle, String aMessage) {
        AlertDialog.Builder builder = createAlertDialogBuilder();
        builder.setTitle(aTitle)
                .setMessage(aMessage);

        // The listener's onClick does nothing; the positive button closes the dialog by itself.
        builder.setPositiveButton("OK", new ButtonClickedListener("Dismiss"));
        builder.show();
    }

    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence aShowWhenClicked) {
            mShowWhenClicked = aShowWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }

    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(mContext, mTheme);
    }

    /**
     * Runs on the UI thread. Every publishProgress call passes exactly one value, so only
     * progress[0] is read.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        //Define progresso para Progress Bar (Horizontal ou Circular, depende do STYLE definido)
        pDialog.setProgress(progress[0]);

    }

    //roda em background, conexoes online devem ser chamadas aqui
    @Override
    protected String doInBackground(String... params) {

        // The caller must pass at least one argument, the last division sync date. This line is
        // outside the try, so a missing argument ends the task with an exception.
        DtUltimoSincronismoDivisao = params[0];

        String requestNomenclaturas;
        NomenclaturaDAO niDAO;

        SincronizacaoDAO syncDAO = new SincronizacaoDAO(mContext);
        ConfiguracoesDAO configDAO = new ConfiguracoesDAO(mContext);

        // Rule 2 must hold an integer. A value of 1 forces every step to download even if it was
        // synced recently. A non-numeric value throws here, outside the try.
        Configuracoes regra = configDAO.getRegra(2);
        int forcarSincronismo = Integer.parseInt(regra.getREG_VALOR());

        Configuracoes regraFrequenciaSincronismo = configDAO.getRegra(3);
        // Rule 3 must also be numeric. It is turned into minutes by getFrequincaMinutos.
        int iFrequencia = Integer.parseInt(regraFrequenciaSincronismo.getREG_VALOR());
        Sincronizacao entitySincronizacao = new Sincronizacao();
        int iFrequenciaMinutos = entitySincronizacao.getFrequincaMinutos(iFrequencia);

        // Integer division halves the interval: 60 minutes gives 30, and 45 gives 22.
        int iFrequenciaRealizar = iFrequenciaMinutos / 2;

        // Only the services in this list count as already synced. An empty list makes every step
        // download.
        ArrayList<Sincronizacao> sincs = syncDAO.getSincs(DIV_CODIGO, iFrequenciaRealizar);

        //cria uma instacia para acessar os metodos da web service
        WebServices webService = new WebServices(mContext);

        try {

            // When this check fails, the task returns "" without downloading anything.
            // onPostExecute still runs as usual.
            if (webService.webServiceValido()) {

                HttpPost httppost = new HttpPost(WebServiceURL.getURL());

                /**
                 * PASSO 2
                 * get locais
                 */

                //cria uma instacia para acessar os metodos desta classe
                if(!servicoJaSincronizado("GetLocais", sincs) || forcarSincronismo == 1) {
                    // The context-bound webService builds each request, and a separate WebServices
                    // instance parses the response.
                    WebServices tmpWebService = new WebServices();

                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.xmlGetLocais(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    LocalDAO localDAO;
                    //converte em Array JSON
                    json = new Gson();
                    // Gson returns null for an empty response, and that null is passed on to
                    // updateBD.
                    JsonLocal[] sp = json.fromJson(response, JsonLocal[].class);

                    //instancia DAO
                    localDAO = new LocalDAO(mContext);
                    //salva os dados na tabela de Locais
                    localDAO.updateBD(sp, DIV_CODIGO);

                    // Recorded only after updateBD returns. Any exception before this point leaves
                    // the service unmarked, so it is retried on the next run. The exception also
                    // jumps to the outer catch and skips all later steps, including nomenclatures.
                    syncDAO.saveSyncWithDiv("GetLocais", DIV_CODIGO);
                }
                publishProgress(progresso++);
                if (!servicoJaSincronizado("GetNaturezas", sincs) || forcarSincronismo == 1) {
                    //cria uma instacia para acessar os metodos da web service
                    WebServices tmpWebService = new WebServices();

                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.xmlGetNaturezas(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    NaturezaDAO naturezaDAO;

                    //converte em Array JSON
                    json = new Gson();
                    // Parsing happens before clearTable, so a response that fails to parse leaves
                    // the old Naturezas rows in place.
                    JsonNatureza[] sp = json.fromJson(response, JsonNatureza[].class);

                    //instancia DAO
                    naturezaDAO = new NaturezaDAO(mContext);
                    // Unlike the other steps, Naturezas replaces the whole table. If updateBD
                    // fails after this line, the table stays empty and the service is not marked
                    // as synced.
                    naturezaDAO.clearTable();
                    //salva os dados na tabela de Naturezas
                    naturezaDAO.updateBD(sp, DIV_CODIGO);
                    syncDAO.saveSyncWithDiv("GetNaturezas", DIV_CODIGO);
                }


                /**
                 * PASSO 4
                 * get Equipamentos
                 */

                publishProgress(progresso++);
                if(!servicoJaSincronizado("GetEquipamentos", sincs) || forcarSincronismo == 1) {

                    //cria uma instacia para acessar os metodos da web service
                    WebServices tmpWebService = new WebServices();

                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.xmlGetEquipamentos(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));

                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    EquipameDAO equipameDAO;

                    //converte em Array JSON
                    json = new Gson();
                    JsonEquipamento[] sp = json.fromJson(response, JsonEquipamento[].class);

                    //instancia DAO
                    equipameDAO = new EquipameDAO(mContext);
                    //salva os dados na tabela de equipamento
                    equipameDAO.updateBD(sp, DIV_CODIGO);
                    syncDAO.saveSyncWithDiv("GetEquipamentos", DIV_CODIGO);



                    /**
                     * PASSO 4 - 2
                     * get Centro de custo (Agruecon)
                     */
                }
                publishProgress(progresso++);
                // Cost centres are fetched only when Utility.versaoAtualEhMaiorQueVersaoMinima
                // accepts "04.06.09". Otherwise the step is skipped, but the progress counter has
                // already advanced.
                if(Utility.versaoAtualEhMaiorQueVersaoMinima(mContext, "04.06.09")) {
                    // Checked separately from the version, so forcing the sync never bypasses the
                    // version gate.
                    if(!servicoJaSincronizado("GetCentroDeCusto", sincs) || forcarSincronismo == 1) {
                        //cria uma instacia para acessar os metodos da web service
                        WebServices tmpWebService = new WebServices();

                        //gera os parametros que serão enviados pela web service
                        String xmlRequest = webService.xmlGetCentroDeCusto(String.valueOf(DIV_CODIGO));
                        //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                        String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));

                        //objeto Json que ira receber os dados
                        Gson json;
                        //classe DAO
                        AgrueconDAO agrueconDAO;

                        //converte em Array JSON
                        json = new Gson();
                        JsonAgruecon[] sp = json.fromJson(response, JsonAgruecon[].class);

                        //instancia DAO
                        agrueconDAO = new AgrueconDAO(mContext);
                        //salva os dados na tabela de centros de custo
                        agrueconDAO.updateBD(sp, DIV_CODIGO);
                        syncDAO.saveSyncWithDiv("GetCentroDeCusto", DIV_CODIGO);
                    }
                }


                /**
                 * PASSO 4 - 3
                 * get Depósitos
                 */
                publishProgress(progresso++);
                // Same version gate as cost centres. Depots and cost centres are either both
                // possible or both skipped for a given app version.
                if(Utility.versaoAtualEhMaiorQueVersaoMinima(mContext, "04.06.09")) {

                    if(!servicoJaSincronizado("GetDepositos", sincs) || forcarSincronismo == 1) {
                        //cria uma instacia para acessar os metodos da web service
                        WebServices tmpWebService = new WebServices();

                        //gera os parametros que serão enviados pela web service
                        String xmlRequest = webService.xmlGetDepositos(String.valueOf(DIV_CODIGO));

                        //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                        String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));

                        //objeto Json que ira receber os dados
                        Gson json;
                        //classe DAO
                        DepositoDAO depositoDAO;

                        //converte em Array JSON
                        json = new Gson();
                        JsonGetDeposito[] sp = json.fromJson(response, JsonGetDeposito[].class);

                        //instancia DAO
                        depositoDAO = new DepositoDAO(mContext);
                        //salva os dados na tabela de depósitos
                        depositoDAO.updateBD(sp, DIV_CODIGO);
                        syncDAO.saveSyncWithDiv("GetDepositos", DIV_CODIGO);
                    }
                }






                /**
                 * PASSO 7
                 * get Causas
                 */
                //cria uma instacia para acessar os metodos da web service
                publishProgress(progresso++);
                // Causes, interventions and symptoms all send the division first and then the
                // date.
                if(!servicoJaSincronizado("GetCausas", sincs) || forcarSincronismo == 1) {

                    WebServices tmpWebService = new WebServices();

                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.GetCausas(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    CausasDAO causasDAO;
                    //converte em Array JSON
                    json = new Gson();
                    Causa[] sp = json.fromJson(response, Causa[].class);
                    //instancia DAO
                    causasDAO = new CausasDAO(mContext);
                    //salva os dados na tabela de Causas
                    causasDAO.updateBD(sp, DIV_CODIGO);
                    syncDAO.saveSyncWithDiv("GetCausas", DIV_CODIGO);
                }

                /**
                 * PASSO 8
                 * get Intervencoes
                 */
                //cria uma instacia para acessar os metodos da web service
                publishProgress(progresso++);
                // Uses the same skip-or-force rule and the same mark-after-save order as the steps
                // above.
                if(!servicoJaSincronizado("GetIntervencoes", sincs) || forcarSincronismo == 1) {

                    WebServices tmpWebService = new WebServices();
                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.GetIntervencoes(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));

                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    IntervenDAO intervenDAO;
                    //converte em Array JSON
                    json = new Gson();
                    Interven[] sp = json.fromJson(response, Interven[].class);
                    //instancia DAO
                    intervenDAO = new IntervenDAO(mContext);
                    //salva os dados na tabela de Intervenções
                    intervenDAO.updateBD(sp, DIV_CODIGO);
                    syncDAO.saveSyncWithDiv("GetIntervencoes", DIV_CODIGO);
                }

                /**
                 * PASSO 9
                 * get Sintomas
                 */
                //cria uma instacia para acessar os metodos da web service
                publishProgress(progresso++);
                if(!servicoJaSincronizado("GetSintomas", sincs) || forcarSincronismo == 1) {

                    WebServices tmpWebService = new WebServices();
                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.GetSintomas(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));

                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    SintomaDAO sintomaDAO;
                    //converte em Array JSON
                    json = new Gson();
                    Sintoma[] sp = json.fromJson(response, Sintoma[].class);
                    //instancia DAO
                    sintomaDAO = new SintomaDAO(mContext);
                    //salva os dados na tabela de Sintomas
                    sintomaDAO.updateBD(sp, DIV_CODIGO);
                    syncDAO.saveSyncWithDiv("GetSintomas", DIV_CODIGO);
                }

                /**
                 * PASSO 10
                 * get Componente
                 */

                publishProgress(progresso++);
                // Watch the argument order when editing: xmlGetComponentes takes the date first
                // and the division second, unlike the Locais and Naturezas builders.
                if(!servicoJaSincronizado("GetComponentes", sincs) || forcarSincronismo == 1) {

                    //cria uma instacia para acessar os metodos da web service
                    WebServices tmpWebService = new WebServices();
                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.xmlGetComponentes(DtUltimoSincronismoDivisao, String.valueOf(DIV_CODIGO));
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    ComponenDAO componenDAO;
                    //converte em Array JSON
                    json = new Gson();
                    Componen[] sp = json.fromJson(response, Componen[].class);
                    //instancia DAO
                    componenDAO = new ComponenDAO(mContext);
                    //salva os dados na tabela de Componentes
                    componenDAO.updateBD(sp, DIV_CODIGO);
                    syncDAO.saveSyncWithDiv("GetComponentes", DIV_CODIGO);
                }

                /**
                 * PASSO 10 - 2
                 * get Sistemas
                 */
                publishProgress(progresso++);
                // Sistemas has its own, lower minimum version, "04.06.02", and the same
                // date-then-division argument order as componentes.
                if(Utility.versaoAtualEhMaiorQueVersaoMinima(mContext, "04.06.02")) {
                    if(!servicoJaSincronizado("GetSistemas", sincs) || forcarSincronismo == 1) {
                        GetSistemas(mContext, webService, syncDAO, DtUltimoSincronismoDivisao, DIV_CODIGO);
                    }
                }






                /**
                 * PASSO 11
                 * get Equipes de atendimento (Equipates)
                 */

                publishProgress(progresso++);
                if(!servicoJaSincronizado("GetEquipeAtendimento", sincs) || forcarSincronismo == 1) {
                    //cria uma instacia para acessar os metodos da web service
                    WebServices tmpWebService = new WebServices();
                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.GetEquipeAtendimento(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    EquipateDAO equipateDAO;
                    //converte em Array JSON
                    json = new Gson();
                    Equipate[] sp = json.fromJson(response, Equipate[].class);
                    //instancia DAO
                    equipateDAO = new EquipateDAO(mContext);
                    //salva os dados na tabela de equipes de atendimento
                    equipateDAO.updateBD(sp, DIV_CODIGO);
                    syncDAO.saveSyncWithDiv("GetEquipeAtendimento", DIV_CODIGO);
                }



                /**
                 * PASSO 12
                 * get US x Equipate (usuequip)
                 */
                publishProgress(progresso++);
                // usuequipDAO.updateBD takes no division, but the sync is still recorded per
                // division.
                if(!servicoJaSincronizado("GetUsuarioEquipe", sincs) || forcarSincronismo == 1) {
                    GetUsuarioEquipe(mContext, webService, syncDAO, DtUltimoSincronismoDivisao, DIV_CODIGO);
                }



                /**
                 * PASSO 13
                 * Get Materiais
                 * 1º Materiais
                 * 2º Custo x Região
                 */
                publishProgress(progresso++);
                // GetMateriais covers two downloads, materials and then cost per region. Only one
                // sync record is written for both.
                if(!servicoJaSincronizado("GetMateriais", sincs) || forcarSincronismo == 1) {

                    //cria uma instacia para acessar os metodos da web service
                    WebServices tmpWebService = new WebServices();

                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.GetMateriais(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    MaterialDAO materialDAO;
                    //converte em Array JSON
                    json = new Gson();
                    // A failure while requesting or saving materials, or while requesting regional
                    // costs, goes to the outer catch and aborts the remaining steps.
                    JsonMateriais[] sp = json.fromJson(response, JsonMateriais[].class);
                    //instancia DAO
                    materialDAO = new MaterialDAO(mContext);
                    //salva os dados na tabela de Materiais
                    materialDAO.updateBD(sp, DIV_CODIGO);

                    //cria uma instacia para acessar os metodos da web service
                    WebServices tmpWebService2 = new WebServices();

                    //gera os parametros que serão enviados pela web service
                    String xmlRequest2 = webService.GetMaterialCustoRegiao(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response2 = tmpWebService2.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest2));
                    //objeto Json que ira receber os dados
                    Gson json2;

                    //converte em Array JSON
                    json2 = new Gson();
                    // Only parsing and saving the regional costs is guarded. A failure here is
                    // swallowed, and GetMateriais is still marked as synced.
                    try {
                        JsonMatCustoRegiao[] sp2 = json2.fromJson(response2, JsonMatCustoRegiao[].class);
                        //salva os custos por região dos materiais
                        materialDAO.updateCustoRegiaoDB(sp2, DIV_CODIGO);
                    } catch (Exception e) {}

                    syncDAO.saveSyncWithDiv("GetMateriais", DIV_CODIGO);

                }



                /**
                 * PASSO 14
                 * get Regras
                 */
                publishProgress(progresso++);
                // Rules are requested by division and user code, not by date. They are saved
                // without a division but recorded per division.
                if(!servicoJaSincronizado("GetRegras", sincs) || forcarSincronismo == 1) {
                    //cria uma instacia para acessar os metodos da web service
                    WebServices tmpWebService = new WebServices();
                    //gera os parametros que serão enviados pela web service
                    String xmlRequest = webService.GetRegras(String.valueOf(DIV_CODIGO), USU_CODIGO);
                    //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                    String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                    //objeto Json que ira receber os dados
                    Gson json;
                    //classe DAO
                    RegraDAO regraDAO;
                    //converte em Array JSON
                    json = new Gson();
                    Regra[] sp = json.fromJson(response, Regra[].class);
                    //instancia DAO
                    regraDAO = new RegraDAO(mContext);
                    //salva os dados na tabela de regras
                    regraDAO.updateBD(sp);
                    syncDAO.saveSyncWithDiv("GetRegras", DIV_CODIGO);
                }



                /**
                 * PASSO 17
                 * get Fichas de inspeção
                 */
                publishProgress(progresso++);
                if(!servicoJaSincronizado("GetFichaInspecao", sincs) || forcarSincronismo == 1) {
                    // Here the whole step is guarded. A failure skips the sync record, so the step
                    // is retried next time, and the run continues with the next step.
                    try {
                        //cria uma instacia para acessar os metodos da web service
                        WebServices tmpWebService = new WebServices();
                        //gera os parametros que serão enviados pela web service
                        String xmlRequest = webService.xmlGetFichaInspecao(String.valueOf(DIV_CODIGO), USU_CODIGO);
                        //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                        String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                        //objeto Json que ira receber os dados
                        Gson json;
                        //classe DAO
                        FichaInspecaoDAO ficha;
                        //converte em Array JSON
                        json = new Gson();
                        JsonFichaInspecao[] sp = json.fromJson(response, JsonFichaInspecao[].class);
                        //instancia DAO
                        ficha = new FichaInspecaoDAO(mContext);
                        //salva os dados na tabela de fichas de inspeção
                        ficha.updateBD(sp);
                        syncDAO.saveSyncWithDiv("GetFichaInspecao", DIV_CODIGO);
                    } catch (Exception e) {

                    }
                }



                /**
                 * PASSO 18
                 * get Itens das fichas de inspeção
                 */
                publishProgress(progresso++);
                if(!servicoJaSincronizado("GetFichaInspecaoItem", sincs) || forcarSincronismo == 1) {
                    // Same guarded pattern as the inspection forms. Items are downloaded even when
                    // the forms step failed in this run.
                    try {
                        //cria uma instacia para acessar os metodos da web service
                        WebServices tmpWebService = new WebServices();
                        //gera os parametros que serão enviados pela web service
                        String xmlRequest = webService.xmlGetFichaInspecaoItem(String.valueOf(DIV_CODIGO), USU_CODIGO);
                        //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
                        String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
                        //objeto Json que ira receber os dados
                        Gson json;
                        //classe DAO
                        FichaInspecaoItemDAO itens;
                        //converte em Array JSON
                        json = new Gson();
                        JsonFichaInspecaoItem[] sp = json.fromJson(response, JsonFichaInspecaoItem[].class);
                        //instancia DAO
                        itens = new FichaInspecaoItemDAO(mContext);
                        //salva os dados na tabela de itens das fichas de inspeção
                        itens.updateBD(sp);
                        syncDAO.saveSyncWithDiv("GetFichaInspecaoItem", DIV_CODIGO);
                    } catch (Exception e) {

                    }
                }

                /**
                 * PASSO 19 - GetNomenclaturas
                 */
                publishProgress(progresso++);
                // Nomenclatures never consult sincs or the force rule. They are requested on every
                // run that gets this far.
                String divisao = String.valueOf(DIV_CODIGO);
                ArrayList<String> nomenclaturas = new ArrayList<>();
                StringBuilder xml = new StringBuilder();
                ArrayList<Nomenclatura> arNomenclaturas = new ArrayList<Nomenclatura>();

                nomenclaturas.add("PAR_MENU_SATISFACAO");
                nomenclaturas.add("PAR_SEM_CLASSIFICACAO");
                nomenclaturas.add("PAR_OTIMO");
                nomenclaturas.add("PAR_BOM");
                nomenclaturas.add("PAR_REGULAR");
                nomenclaturas.add("PAR_RUIM");
                nomenclaturas.add("PAR_REJEITADO");

                // Each code goes into the XML as is. The fixed codes above contain no characters
                // that need escaping, so any new entry must also avoid them.
                for (String codigonomenclatura : nomenclaturas
                        ) {
                    xml.append("<Nomenclatura>");
                    xml.append("<CodigoNomenclatura>" + codigonomenclatura + "</CodigoNomenclatura>");
                    // Sent empty; the request only carries the codes.
                    xml.append("<TextoNomenclatura/>");
                    xml.append("</Nomenclatura>");
                }


                // Only the request is built inside this try. It is sent below so that its failure
                // cannot abort the earlier steps.
                requestNomenclaturas = webService.xmlGetNomenclaturas(xml.toString(), divisao);



            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // Reached only when the main block finished, since every other path returns. That
        // guarantees requestNomenclaturas has been assigned.
        try{
            WebServices tmpWebService = new WebServices();

            //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
            String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), requestNomenclaturas));
            //objeto Json que ira receber os dados
            Gson json;


            //converte em Array JSON
            json = new Gson();
            // Any failure from here to the sync record is swallowed, and GetNomenclaturas stays
            // unrecorded for this run.
            Nomenclatura[] nomenclatura = json.fromJson(response, Nomenclatura[].class);
            //instancia DAO
            niDAO = new NomenclaturaDAO(mContext);
            //salva os dados na tabela de Nomenclaturas
            niDAO.saveSync(nomenclatura);

            syncDAO.saveSyncWithDiv("GetNomenclaturas", DIV_CODIGO);

        } catch (Exception e) {
        }




        // The result is always "", and onPostExecute does not read it.
        return "";
    }

    /**
     * Builds a ServiLoca request by division, last sync date and record count. The rows are added
     * with insertBD instead of updateBD, and no sync record is written.
     */
    public void getServiLoca(WebServices tmpWebService, org.apache.http.client.methods.HttpPost httppost, int quantidadeRegistros) throws IOException, XmlPullParserException {
        //gera os parametros que serão enviados pela web service
        String xmlRequest = tmpWebService.GetServiLoca(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao, quantidadeRegistros);
        //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
        String response = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
        //objeto Json que ira receber os dados
        Gson json;
        //classe DAO
        ServiLocaDAO servilocaDAO;
        //converte em Array JSON
        json = new Gson();
        // Gson returns null here too when the response is empty.
        ServiLoca[] sp = json.fromJson(response, ServiLoca[].class);
        //instancia DAO
        servilocaDAO = new ServiLocaDAO(mContext);
        //salva os dados na tabela de ServiLoca
        servilocaDAO.insertBD(sp);
    }

    /**
     * Step "GetSistemas", also run on its own by the GetSistemas service.
     */
    static void GetSistemas(Context mContext, WebServices webService, SincronizacaoDAO syncDAO, String DtUltimoSincronismoDivisao, int DIV_CODIGO) throws IOException, XmlPullParserException {
        WebServices tmpWebService = new WebServices();
        //gera os parametros que serão enviados pela web service
        String xmlRequest = webService.xmlGetSistemas(DtUltimoSincronismoDivisao, String.valueOf(DIV_CODIGO));
        //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
        String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));
        //objeto Json que ira receber os dados
        Gson json;
        //classe DAO
        SistemaDAO sistemaDAO;
        //converte em Array JSON
        json = new Gson();
        Sistema[] sp = json.fromJson(response, Sistema[].class);
        //instancia DAO
        sistemaDAO = new SistemaDAO(mContext);
        //salva os dados na tabela de Sistemas
        sistemaDAO.updateBD(sp, DIV_CODIGO);
        syncDAO.saveSyncWithDiv("GetSistemas", DIV_CODIGO);
    }

    /**
     * Step "GetUsuarioEquipe", also run on its own by the GetUsuarioEquipe service.
     */
    static void GetUsuarioEquipe(Context mContext, WebServices webService, SincronizacaoDAO syncDAO, String DtUltimoSincronismoDivisao, int DIV_CODIGO) throws IOException, XmlPullParserException {
        //cria uma instacia para acessar os metodos da web service
        WebServices tmpWebService = new WebServices();
        //gera os parametros que serão enviados pela web service
        String xmlRequest = webService.GetUsuarioEquipe(String.valueOf(DIV_CODIGO), DtUltimoSincronismoDivisao);
        //envia a requisição (que contem os parametros) para a web service e interpreta a resposta com "parseXML()"
        String response = tmpWebService.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlRequest));

        //objeto Json que ira receber os dados
        Gson json;
        //classe DAO
        UsuequipDAO usuequipDAO;
        //converte em Array JSON
        json = new Gson();
        Usuequip[] sp = json.fromJson(response, Usuequip[].class);

        //instancia DAO
        usuequipDAO = new UsuequipDAO(mContext);

        //salva os dados na tabela usuequip
        usuequipDAO.updateBD(sp);
        syncDAO.saveSyncWithDiv("GetUsuarioEquipe", DIV_CODIGO);
    }

    //Realiza tarefas com o usuário
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, whether the steps succeeded, were skipped or
        // failed.
        pDialog.dismiss(); //Fecha a progress bar

        // The same success message is sent for every result, including a return because the web
        // service check failed.
        mAtualizaSincronismo.depoisSincronismo(mContext.getString(R.string.msgListaAtualizadaSucesso));
    }

    //verifica se o serviço consta entre as sincronizações recentes
    boolean servicoJaSincronizado(String SERVICE, ArrayList<Sincronizacao> sincs) {
        boolean bRetorno = false;

        for (Sincronizacao sync : sincs
        ) {
            if(sync.getSERVICE().equals(SERVICE)) {
                bRetorno = true;
                break;
            }
        }

        return bRetorno;
    }

}
