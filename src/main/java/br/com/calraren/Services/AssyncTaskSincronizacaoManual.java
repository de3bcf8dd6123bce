/*
 * Runs a manual refresh of the app's support lists on a background thread, behind a 15-step
 * progress dialog. onPreExecute reads the logged-in user, the sync mode from configuration rule 2
 * and the last sync time stored for that mode. doInBackground first checks that the SOAP server
 * answers "Valido", then calls fifteen list steps in a fixed order; each step posts a request,
 * takes the JSON text out of the SOAP reply with parseXML, parses it with Gson and writes it
 * through a DAO. The list steps share the falhaListaApoio flag, and onPostExecute reads it
 * together with the result code to decide whether the sync time moves forward and which dialogs,
 * service start and callback follow.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Constants.LoginType;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.IlpQualiDAO;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.ImpediviDAO;
import br.com.calraren.Data.Dao.MatedepoDAO;
import br.com.calraren.Data.Dao.PontoDAO;
import br.com.calraren.Data.Dao.ServiTsoDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.SolProsiDAO;
import br.com.calraren.Data.Dao.TipoEquiDAO;
import br.com.calraren.Data.Dao.TipoServDAO;
import br.com.calraren.Data.Dao.TipoSoliDAO;
import br.com.calraren.Data.Dao.TipsedivDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.UsudepoDAO;
import br.com.calraren.Data.Dao.VariavelDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.IlpQuali;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.JsonGetMatedepo;
import br.com.calraren.Data.Model.JsonGetSituacoesAtividade;
import br.com.calraren.Data.Model.JsonGetUsuarios;
import br.com.calraren.Data.Model.JsonGetUsudepo;
import br.com.calraren.Data.Model.JsonImpedimentos;
import br.com.calraren.Data.Model.JsonPonto;
import br.com.calraren.Data.Model.ServiTso;
import br.com.calraren.Data.Model.TipoEqui;
import br.com.calraren.Data.Model.TipoServ;
import br.com.calraren.Data.Model.TipoSoli;
import br.com.calraren.Data.Model.Tipsediv;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Data.Model.Variavel;
import br.com.calraren.Interfaces.atualizaLabelSincronismoManual;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.SharedPreference;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * doInBackground returns one of three codes to onPostExecute. "1" means the server check passed
 * and the list phase ran, though single lists may still have failed. "2" means the server answered
 * something other than "Valido". "3" means the check threw. The task has to be started from the UI
 * thread with a context that can show dialogs, because onPreExecute builds and shows one.
 */
public class AssyncTaskSincronizacaoManual extends AsyncTask<String, Integer, String> {
    private Context mContext;
    WebServices webservice;
    /**
     * Read once in onPreExecute for the current mode and passed to every list request builder, so
     * all steps of one run ask for the same window; the stored time changes only later, in
     * onPostExecute.
     */
    String DtUltimoSincronismo;
    SincronizacaoDAO tblSync;
    /**
     * tipoSincronismo comes from configuration rule 2: 0 selects the automatic branch of
     * onPostExecute and any other value the manual branch. mTheme is the style handed to both
     * dialog constructors.
     */
    int tipoSincronismo,mTheme;
    String mensagemErro;
    private ProgressDialogPro pDialog;
    /**
     * Incremented once after each of the fifteen steps, so with setMax(15) the bar ends at 15 of
     * 15 even when some steps failed.
     */
    int progresso = 0;
    /**
     * Raised by a list step that throws and never cleared during a run. One failed list therefore
     * keeps the last-sync time from advancing, and the next run asks again from the older time.
     */
    boolean falhaListaApoio = false;

    private int USU_CODIGO;
    private int DIV_CODIGO;

    private atualizaLabelSincronismoManual mAtualizaLabelSincronismoManual;

    public AssyncTaskSincronizacaoManual(Context context, atualizaLabelSincronismoManual atualizaLabelSincronismoManual) {
        this.mContext = context;
        this.mAtualizaLabelSincronismoManual = atualizaLabelSincronismoManual;
        this.webservice = new WebServices();
    }

    @Override
    protected void onPreExecute() {
        // A logged-in user must exist: a null returned by getUsuarioLogado would throw here on the
        // UI thread before any dialog appears.
        UsuarioDAO tblUsuario = new UsuarioDAO(mContext);
        Usuario usuario = tblUsuario.getUsuarioLogado();

        this.USU_CODIGO = usuario.getUSU_CODIGO();
        this.DIV_CODIGO = usuario.getDIV_CODIGO();

        ConfiguracoesDAO tblConfig = new ConfiguracoesDAO(mContext);
        Configuracoes regSincronizar = tblConfig.getRegra(2);
        // REG_VALOR of rule 2 must be an integer string; any other text throws
        // NumberFormatException here.
        this.tipoSincronismo = Integer.parseInt(regSincronizar.getREG_VALOR());
        this.tblSync = new SincronizacaoDAO(mContext);

        String ultimoSinc = tblSync.getUltimoSincoronismo(tipoSincronismo);
        DtUltimoSincronismo = ultimoSinc;

        // Set before createProgressDialog runs, because that method passes mTheme into the dialog
        // constructor.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        pDialog = (ProgressDialogPro) createProgressDialog();
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setMessage(mContext.getString(R.string.msgSincronizandoListasApoio));
        pDialog.setCanceledOnTouchOutside(false);
        // The maximum equals the number of list steps in doInBackground, each of which adds one to
        // progresso.
        pDialog.setMax(15);
        pDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // The server check runs before any list step. A failed check returns early and leaves
        // every table and preference as it was.
        try {
            WebServices ws = new WebServices();
            // Builds a WebServiceValido SOAP call whose body carries no parameters.
            String XmlContetnWF = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><WebServiceValido xmlns=\"http://tempuri.org/\">";
            XmlContetnWF += "</WebServiceValido>";
            XmlContetnWF += "</soap:Body>";
            StringBuilder sb = new StringBuilder(XmlContetnWF);
            sb.append("</soap:Envelope>");

			/* Consome o webservice */
            String sXML = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), sb.toString()));

			/* Converte o JSON para objeto */
            Gson gson = new Gson();
            // Gson returns null for an empty reply, and the array itself may be empty; either case
            // makes the index below throw, and the last catch turns that into "3".
            JasonWebServiceValido[] webservico = gson.fromJson(sXML, JasonWebServiceValido[].class);

            // The comparison ignores case, so "valido" also passes; any other value returns "2".
            if(!webservico[0].getWFvalido().equalsIgnoreCase("Valido")){
                //Webservice inválido
                return "2";
            }
        }catch(MalformedURLException ex){
            // Every kind of failure during the check gives the same result "3", with the exception
            // message kept in mensagemErro.
            mensagemErro = ex.getMessage();
            return "3";
        } catch (IOException e) {
            mensagemErro = e.getMessage();
            return "3";
        } catch (XmlPullParserException e) {
            mensagemErro = e.getMessage();
            return "3";
        } catch(Exception ex){
            mensagemErro = ex.getMessage();
            return "3";
        }
        //Sincronização normal
        GetTipoLogin();
        // Each step catches exceptions from its own request, parse and write, so one failed list
        // does not stop the steps after it. The first two steps only fill preferences and fall
        // back to defaults instead of raising falhaListaApoio.
        ++progresso;
        publishProgress(progresso);
        GetNomeCliente();
        ++progresso;
        publishProgress(progresso);
        GetImpedimentos();
        ++progresso;
        publishProgress(progresso);
        GetTipoSolicitacao();
        ++progresso;
        publishProgress(progresso);
        GetServicoTipoSolicitacao();
        ++progresso;
        publishProgress(progresso);
        GetUsuarios();
        ++progresso;
        publishProgress(progresso);
        GetQualidadeILP();
        ++progresso;
        publishProgress(progresso);
        GetSituacoesAtividade();
        ++progresso;
        publishProgress(progresso);
        GetTipoServico();
        ++progresso;
        publishProgress(progresso);
        GetTipoServicoDivisao();
        ++progresso;
        publishProgress(progresso);
        GetVariaveis();
        ++progresso;
        publishProgress(progresso);
        GetUsudepo();
        ++progresso;
        publishProgress(progresso);
        GetMatedepo();
        ++progresso;
        publishProgress(progresso);
        GetPontos();
        ++progresso;
        publishProgress(progresso);
        GetTipoEquipamento();
        ++progresso;
        publishProgress(progresso);
        // "1" only says the list phase was reached; whether every list succeeded travels
        // separately in falhaListaApoio.
        return "1";
    }

    //Depois que finaliza a execução
    protected void onPostExecute(String result) {
        // The progress dialog is closed before any message is shown, whatever the result.
        pDialog.dismiss();
        // In mode 0 only result "1" starts the Sincronizacao service and sets the preference, and
        // it stores the timestamp when no list step failed. In any other mode the caller is
        // notified whatever the result code was; the timestamp is stored only for result "1"
        // with no failed list step.
        if(tipoSincronismo == 0) {
            //Se for sincronismo automatico
            if (result.equals("1")) {
                if (!falhaListaApoio) {
                    AtualizaDataUltimoSincronismo();
                }
                showMessage(mContext.getString(R.string.alertMensagem), mContext.getString(R.string.textConfiguracoesSalvo));
                //Inicia o serviço de sincronismo
                Intent intent = new Intent(mContext, Sincronizacao.class);
                mContext.startService(intent);
                // Stored as the string "true" under PREFS_VALIDAR_WEBSERVICE; in mode 0 this
                // happens only after result "1".
                Utility.gravaPrefsValorString(mContext, "PREFS_VALIDAR_WEBSERVICE", "true");
            }
            if (result.equals("2")) {
                pDialog.hide();
                showMessage(mContext.getString(R.string.titleBoxAtencao), mContext.getString(R.string.alertWebserviceNaoAtivo)+" "+mContext.getString(R.string.alertModoOfflineRetorno));
            }
            if (result.equals("3")) {
                pDialog.hide();
                showMessage(mContext.getString(R.string.titleBoxAtencao), "Por favor insira uma conexão válida");
            }
        }
        else{
            if (result.equals("1") && !falhaListaApoio) {
                AtualizaDataUltimoSincronismo();
            }
            showMessage(mContext.getString(R.string.title_activity_buscar_os), mContext.getString(R.string.msgListaAtualizadaSucesso));
            mAtualizaLabelSincronismoManual.depoisSincLista();
        }
    }

    protected void onProgressUpdate(final Integer... valores) {
        // valores[0] is the running step count published by doInBackground, from 1 to 15.
        pDialog.setProgress(valores[0]);
    }

    /**
     * Records the server's current date and time, not the device clock, as the last sync for the
     * current mode, so the next run's requests start from the server's time.
     */
    private void AtualizaDataUltimoSincronismo(){
        String dthServidor = "";
        try {
            // If this call is interrupted or fails, dthServidor stays empty, and that empty string
            // is still converted and handed to atualizaUltimoSincronismo.
            dthServidor = Util.getDataHoraServidor(mContext);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Date dtSincronizacao = Util.convertStringInDate(dthServidor);
        tblSync.atualizaUltimoSincronismo(tipoSincronismo, dtSincronizacao);
    }

    //region Métodos de lista de apoio
    void GetUsuarios() {
        //Reecebe o XML de usuários
        String responseXML = webservice.xmlGetUsuarios(DtUltimoSincronismo);
        // Fetches users changed since DtUltimoSincronismo and writes them. "GetUsuarios" is
        // recorded in the sync table only when the whole step succeeds; any exception marks
        // the run as failed. The other list steps follow the same pattern.
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para objeto
            Gson gson = new Gson();
            JsonGetUsuarios[] usuarios = gson.fromJson(sXML, JsonGetUsuarios[].class);

            //Atualiza usuários no bd
            UsuarioDAO tblUsuario = new UsuarioDAO(mContext);
            tblUsuario.updateBD(usuarios);

            tblSync.saveSync("GetUsuarios");

        } catch (Exception ex) {
            falhaListaApoio = true;
        }
    }

    /**
     * Same request, parse, write and record sequence as GetUsuarios, here for the Usudepo list;
     * the exception message is also printed to standard output.
     */
    private void GetUsudepo() {
        //Reecebe o XML
        String responseXML = webservice.xmlGetUsudepo(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para objeto
            Gson gson = new Gson();
            JsonGetUsudepo[] usudepo = gson.fromJson(sXML, JsonGetUsudepo[].class);

            //Atualiza no BD
            UsudepoDAO tblUsudepo = new UsudepoDAO(mContext);
            tblUsudepo.updateBD(usudepo);

            // Runs only after updateBD returns, so a failed write leaves no GetUsudepo entry in
            // the sync table.
            tblSync.saveSync("GetUsudepo");

        }catch (Exception ex){
            System.out.println(ex.getMessage());
            falhaListaApoio = true;
        }
    }

    /**
     * Matedepo list, handled with the same sequence; in doInBackground it runs right after
     * GetUsudepo.
     */
    private void GetMatedepo() {
        //Reecebe o XML
        String responseXML = webservice.xmlGetMatedepo(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para objeto
            Gson gson = new Gson();
            JsonGetMatedepo[] matedepo = gson.fromJson(sXML, JsonGetMatedepo[].class);

            //Atualiza no BD
            MatedepoDAO tblMatedepo = new MatedepoDAO(mContext);
            tblMatedepo.updateBD(matedepo);

            tblSync.saveSync("GetMatedepo");

        }catch (Exception ex){
            System.out.println(ex.getMessage());
            falhaListaApoio = true;
        }
    }

    /**
     * Fills the TipoLogin preference. A non-empty reply text is saved as is, while an empty reply
     * or any exception saves the UserAndPassword value instead; this step never raises
     * falhaListaApoio.
     */
    private void GetTipoLogin() {
        //Recebe o XML
        String responseXML = webservice.xmlGetTipoLogin();
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            // parseXML returns "" when the reply contains no text node, and that case falls into
            // this default.
            if(sXML.isEmpty()){
                SharedPreference.savePreference(mContext,"TipoLogin", String.valueOf(LoginType.UserAndPassword.getValue()));
            }
            else {
                SharedPreference.savePreference(mContext,"TipoLogin", sXML);
            }
        } catch(Exception ex){
            SharedPreference.savePreference(mContext,"TipoLogin", String.valueOf(LoginType.UserAndPassword.getValue()));
        }
    }

    /**
     * Saves the customer name taken from the reply. On any exception the preference is overwritten
     * with an empty string, so a failed run clears the name that was stored before.
     */
    private void GetNomeCliente() {
        //Recebe o XML
        String responseXML = webservice.xmlGetNomeCliente();
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            SharedPreference.savePreference(mContext,"NomeCliente", sXML);
        }catch(Exception ex){
            SharedPreference.savePreference(mContext,"NomeCliente", "");
        }
    }

    /**
     * Writes the Impedime rows first and then, for each parsed item, its nested Impedivi list, so
     * parent rows are in place before their children.
     */
    private void GetImpedimentos() {
        //Recebe o XML
        String responseXML = webservice.xmlGetImpedimentos(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXml = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte para object
            Gson gson = new Gson();
            JsonImpedimentos[] jImpedimentos = gson.fromJson(sXml, JsonImpedimentos[].class);

            ImpedimeDAO tblImpedimeDAO = new ImpedimeDAO(mContext);
            tblImpedimeDAO.updateBD(jImpedimentos);
            //Atualiza no BD
            tblImpedimeDAO.updateBD(jImpedimentos);

            ImpediviDAO tblImpediviDAO = new ImpediviDAO(mContext);
            for(JsonImpedimentos item : jImpedimentos){
                tblImpediviDAO.updateBD(item.getImpedivis());
            }

            tblSync.saveSync("GetImpedimentos");

        }catch (Exception ex) {
            falhaListaApoio = true;
        }
    }

    /**
     * Parses straight into the IlpQuali model instead of a Json wrapper type, then writes through
     * IlpQualiDAO.updateBD.
     */
    private void GetQualidadeILP() {
        //Recebe o XML
        String responseXML = webservice.xmlGetQalidadeILP(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para objeto
            Gson gson = new Gson();
            IlpQuali[] ilpQuali = gson.fromJson(sXML, IlpQuali[].class);

            //Atualiza a consulta no banco
            IlpQualiDAO tblIlpQuali = new IlpQualiDAO(mContext);
            tblIlpQuali.updateBD(ilpQuali);

            tblSync.saveSync("GetQualidadeILP");

        }catch(Exception ex){
            falhaListaApoio = true;
        }
    }

    /**
     * Activity situations are written through SolProsiDAO and recorded as GetSituacoesAtividade.
     */
    void GetSituacoesAtividade(){
        //Recebe o XML
        String responseXML = webservice.xmlGetSituacoesAtividade(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            JsonGetSituacoesAtividade[] jSituacoesAtividade = gson.fromJson(sXML, JsonGetSituacoesAtividade[].class);

            //Atualiza no BD
            SolProsiDAO tblSolProsiDAO = new SolProsiDAO(mContext);
            tblSolProsiDAO.updateBD(jSituacoesAtividade);

            tblSync.saveSync("GetSituacoesAtividade");

        } catch (Exception e){
            falhaListaApoio = true;
        }
    }

    /**
     * Upserts each service type by TIS_CODIGO: existeRow chooses between updateRow and insertRow.
     * A code repeated in one reply therefore updates the row inserted earlier in the same loop.
     */
    void GetTipoServico(){
        //Recebe o XML
        String responseXML = webservice.xmlGetTipoServico(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            TipoServ[] jTipoServ = gson.fromJson(sXML, TipoServ[].class);

            //Atualiza no BD
            TipoServDAO tblTipoServDAO = new TipoServDAO(mContext);

            // An exception part-way through the loop keeps the rows already written and skips
            // saveSync for this list.
            for(TipoServ item : jTipoServ){
                if(tblTipoServDAO.existeRow(item.getTIS_CODIGO())){
                    tblTipoServDAO.updateRow(item);
                }
                else{
                    tblTipoServDAO.insertRow(item);
                }
            }

            tblSync.saveSync("GetTipoServico");

        } catch (Exception e){
            System.out.println(e.getMessage());
            falhaListaApoio = true;
        }
    }

    /**
     * Rows are keyed by the pair TIS_CODIGO and DIV_CODIGO. For example, (5, 1) and (5, 2) are two
     * separate rows, while a second (5, 1) updates the first.
     */
    private void GetTipoServicoDivisao(){
        //Recebe o XML
        String responseXML = webservice.xmlGetTipoServicoDivisao(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            Tipsediv[] jTipserDiv = gson.fromJson(sXML, Tipsediv[].class);

            //Atualiza no BD
            TipsedivDAO tblTipsedivDAO = new TipsedivDAO(mContext);

            for(Tipsediv item : jTipserDiv){
                if(tblTipsedivDAO.existeRow(item.getTIS_CODIGO(), item.getDIV_CODIGO())){
                    tblTipsedivDAO.updateRow(item);
                }
                else{
                    tblTipsedivDAO.insertRow(item);
                }
            }

            tblSync.saveSync("GetTipoServicoDivisao");

        } catch (Exception e){
            System.out.println(e.getMessage());
            falhaListaApoio = true;
        }
    }

    /**
     * Upserts by TEQ_CODIGO, like GetTipoServico. As the last step, it brings the bar to 15.
     */
    void GetTipoEquipamento(){
        //Recebe o XML
        String responseXML = webservice.xmlGetTipoEquipamento(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            TipoEqui[] jTipoEqui = gson.fromJson(sXML, TipoEqui[].class);

            //Atualiza no BD
            TipoEquiDAO tblTipoEquiDAO = new TipoEquiDAO(mContext);

            for(TipoEqui item : jTipoEqui){
                if(tblTipoEquiDAO.existeRow(item.getTEQ_CODIGO())){
                    tblTipoEquiDAO.updateRow(item);
                }
                else{
                    tblTipoEquiDAO.insertRow(item);
                }
            }

            tblSync.saveSync("GetTipoEquipamento");

        } catch (Exception e){
            falhaListaApoio = true;
        }
    }

    /**
     * Same sequence with the Variavel model. A failure here raises falhaListaApoio, but the run
     * still goes on to GetUsudepo.
     */
    void GetVariaveis(){
        //Recebe o XML
        String responseXML = webservice.xmlGetVariaveis(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            Variavel [] variaveis = gson.fromJson(sXML, Variavel[].class);

            //Atualiza no BD
            VariavelDAO tblVariavelDAO = new VariavelDAO(mContext);
            tblVariavelDAO.updateBD(variaveis);

            tblSync.saveSync("GetVariaveis");

        } catch (Exception e){
            falhaListaApoio = true;
        }
    }

    /**
     * Points list, written through PontoDAO; GetTipoEquipamento follows it.
     */
    private void GetPontos(){
        //Recebe o XML
        String responseXML = webservice.xmlGetPontos(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            JsonPonto[] pontos = gson.fromJson(sXML, JsonPonto[].class);

            //Atualiza no BD
            PontoDAO tblPontoDAO = new PontoDAO(mContext);
            tblPontoDAO.updateBD(pontos);

            tblSync.saveSync("GetPontos");

        } catch (Exception e){
            falhaListaApoio = true;
        }
    }

    /**
     * Request types; this is the fourth step, run directly before GetServicoTipoSolicitacao.
     */
    void GetTipoSolicitacao(){
        //Recebe o XML
        String responseXML = webservice.xmlGetTipoSolicitacao(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            TipoSoli[] tipoSoli = gson.fromJson(sXML, TipoSoli[].class);

            //Atualiza no BD
            TipoSoliDAO tblTipoSoliDAO = new TipoSoliDAO(mContext);
            tblTipoSoliDAO.updateBD(tipoSoli);

            tblSync.saveSync("GetTipoSolicitacao");

        } catch (Exception e){
            falhaListaApoio = true;
        }
    }

    /**
     * ServiTso rows are written through ServiTsoDAO and recorded as GetServicoTipoSolicitacao.
     */
    private void GetServicoTipoSolicitacao(){
        //Recebe o XML
        String responseXML = webservice.xmlGetServicoTipoSolicitacao(DtUltimoSincronismo);
        try {
            //Consome o webservice
            String sXML = parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), responseXML));

            //Converte o JSON para object
            Gson gson = new Gson();
            ServiTso[] servitso = gson.fromJson(sXML, ServiTso[].class);

            //Atualiza no BD
            ServiTsoDAO tblServiTsoDAO = new ServiTsoDAO(mContext);
            tblServiTsoDAO.updateBD(servitso);

            tblSync.saveSync("GetServicoTipoSolicitacao");

        }catch(Exception e){
            falhaListaApoio = true;
        }
    }

    private void GetLoctiseq(){
    }
    //endregion

    // Returns the text of the last text node in the SOAP response
    public String parseXML(String XMLResonse) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        String sRet = "";
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(XMLResonse));
        int eventType = xpp.getEventType();
        // Each TEXT event overwrites sRet. For a reply like
        // <Body><R><Result>[{...}]</Result></R></Body>, the JSON text inside Result is returned,
        // and a reply with no text node gives "".
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.TEXT) {
                sRet = xpp.getText();
            }
            eventType = xpp.next();
        }
        return sRet;
    }

    /**
     * Shows a modal alert with a single OK button; it is called from onPostExecute on the UI
     * thread.
     */
    public void showMessage(String title, String text) {
        AlertDialog.Builder alertDialogBuilder = createAlertDialogBuilder();
        alertDialogBuilder.setTitle(title).setMessage(text).setPositiveButton("OK", new ButtonClickedListener("Dismiss")).show();
    }

    /**
     * Listener for the OK button. Its onClick has an empty body, so a click only closes the
     * dialog, which is the builder's default behaviour.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        public void onClick(DialogInterface dialog, int which) {
        }
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        // Uses mTheme, so onPreExecute has to set it before any message is shown.
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(mContext, mTheme);
    }

}
