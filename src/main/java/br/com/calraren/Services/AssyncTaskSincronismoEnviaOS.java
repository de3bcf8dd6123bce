/*
 * Uploads maintenance orders kept on the device to a SOAP web service in the background, showing a
 * horizontal progress bar and then a summary alert. onPreExecute loads the logged-in user's codes
 * and password and sizes the bar. doInBackground walks the given list, skips orders flagged as
 * being worked on, builds JSON fragments for each order from several DAOs and hands them to
 * enviarOS. On a recognised reply, enviarOS deletes the order's local rows and uploads its order
 * and activity images. The instance counters are filled by the background methods and read and
 * reset by onPostExecute, which reports the sent orders through AtualizaSolimanuInterface when the
 * alert closes.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoFalhasSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.ComentariosSolProatiDAO;
import br.com.calraren.Data.Dao.ComentariosSoliManuDAO;
import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolinotaDAO;
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.ValorQuantitativoDAO;
import br.com.calraren.Data.Model.AnexosSolProati;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.Data.Model.ApontamentoFalhasSoliManu;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.Data.Model.ApontamentoValidacaoAssina;
import br.com.calraren.Data.Model.ApontamentoValidacaoFoto;
import br.com.calraren.Data.Model.ComentariosSolProati;
import br.com.calraren.Data.Model.ComentariosSoliManu;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Solinota;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.AtualizaSolimanuInterface;
import br.com.calraren.Model.RetornoApotempo;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * Takes one list of orders as input, reports progress as a running count and returns the orders
 * that enviarOS accepted. The int fields below are shared between the background thread, which
 * increments them, and onPostExecute, which reads them on the UI thread after the work ends.
 */
public class AssyncTaskSincronismoEnviaOS extends AsyncTask<ArrayList<SoliManu>, Integer, ArrayList<SoliManu>> {

    /**
     * Filled from the logged-in user in onPreExecute. They must be set before doInBackground runs,
     * because enviarOS puts the user code and password into every SOAP envelope.
     */
    int USU_CODIGO = 0;
    int DIV_CODIGO = 0;
    String USU_SENHA = "";
    /**
     * Incremented by enviarOS only when the server replies 1.
     */
    int sucesso = 0;
    /**
     * Incremented when the server replies anything other than 1. It is also incremented when the
     * reply is not a number, when the request throws before a reply is recognised, and when
     * building an order's payload throws in doInBackground.
     */
    int comerro = 0;
    /**
     * Counts orders skipped because their TRABALHANDO flag is 1. It appears as a separate line in
     * the summary.
     */
    int trabalhandoNaOs = 0;
    int erroWebService = 0;
    /**
     * Set when webServiceValido fails at the start of doInBackground. In onPostExecute it takes
     * priority over every other message.
     */
    int webServiceOffLine = 0;
    /**
     * Running value sent to publishProgress. It rises by one for each order that is skipped or
     * goes through enviarOS.
     */
    int progresso = 0;
    /**
     * Cleared before each enviarOS call and set there once the reply is 1 or 2. doInBackground
     * reads it to decide whether the order joins the returned list.
     */
    boolean osEnviada = false;
    /**
     * Holds the last non-"0" reply from an order image upload. When it is non-empty, onPostExecute
     * shows it in place of the counters summary.
     */
    String mensagemErro = "";
    /**
     * Replaced in doInBackground by an instance built with the context. The image upload methods
     * later call webServiceValido on that replacement.
     */
    WebServices webservice = new WebServices();
    private ProgressDialogPro pDialog;
    private AtualizaSolimanuInterface mAtualizaInterface;
    /**
     * Dialog style chosen in onPreExecute before the progress dialog is created. Both dialog
     * factories at the end of the class depend on it.
     */
    int mTheme;
    /**
     * Maximum of the progress bar. Because progresso advances once per handled order, a value
     * equal to the list size lets the bar reach its end.
     */
    int mTamanhoProgress;
    private Context mContext;
    public List<SoliManu> listaRetorno;


    /**
     * Only stores its arguments. The user lookup and dialog creation wait until the task is
     * executed.
     */
    public AssyncTaskSincronismoEnviaOS(Context c, AtualizaSolimanuInterface atualizaInterface, int tamanhoProgress) {
        mContext = c;
        mAtualizaInterface = atualizaInterface;
        mTamanhoProgress = tamanhoProgress;
    }

    @Override
    protected void onPreExecute() {
        // The theme has to be assigned before createProgressDialog is called a few lines below,
        // since that factory passes mTheme to the dialog.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        // Requires a logged-in user, because the returned object's fields are read without a null
        // check.
        Usuario usuario = usuarioDAO.getUsuarioLogado();
        DIV_CODIGO = usuario.getDIV_CODIGO();
        USU_CODIGO = usuario.getUSU_CODIGO();
        USU_SENHA = usuario.getUSU_SENHA();
        AlertDialog a = createProgressDialog();
        // The cast holds because createProgressDialog always builds a ProgressDialogPro.
        pDialog = (ProgressDialogPro) a;
        pDialog.setProgressStyle(ProgressDialogPro.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.setMessage(mContext.getString(R.string.msgEnviandoRegistro));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgress(0);
        // The bar runs from 0 to the size supplied by the caller. onProgressUpdate then moves it
        // to each published count.
        pDialog.setMax(mTamanhoProgress);
        pDialog.show();


    }


    /**
     * Runs off the UI thread and returns only orders for which enviarOS set osEnviada. The
     * returned list is empty when the service is unreachable, when the input is empty, or when the
     * validity check itself throws.
     */
    @Override
    protected ArrayList<SoliManu> doInBackground(ArrayList<SoliManu>... params) {
        // Always false here. It is passed to the expense and material queries as their second
        // argument.
        Boolean pendentes = false;
        ArrayList<SoliManu> listaDeOSOfflineEnviada = params[0];
        ArrayList<SoliManu> listaDeOSOfflineEnviadaComSucesso = new ArrayList<SoliManu>();
        listaRetorno = new ArrayList<SoliManu>();
        webservice = new WebServices(mContext);
        // Captured once, so every activity of every order in this run gets the same SPA_DTHRAT
        // timestamp.
        Calendar datahoraagora = Calendar.getInstance();

        try {
            // Reachability is checked once for the whole batch. If the check fails, nothing is
            // sent, the offline counter is set and the bar is moved to 1 so the dialog shows some
            // movement.
            if (webservice.webServiceValido()) {
                // With an empty list the code falls through to the final return. The summary then
                // shows zero for every counter.
                if (listaDeOSOfflineEnviada.size() > 0) {
                    //Proceso de envio
                    ApontamentoFalhasSoliManuDAO apontamentoFalhaDAO = new ApontamentoFalhasSoliManuDAO(mContext);
                    ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(mContext);
                    SolProatiDAO solProatiDAO = new SolProatiDAO(mContext);
                    ApontamentoDespesaCorretivaDAO apontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(mContext);
                    ApontamentoMaterialCorretivaDAO apontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(mContext);
                    ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(mContext);
                    ApontamentoValidacaoAssiDAO apontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(mContext);
                    ComentariosSoliManuDAO cmtDAO = new ComentariosSoliManuDAO(mContext);
                    String jsonOS = "";
                    // Each order has its own try block, so a failure while building one payload
                    // adds to comerro and the loop moves on. On that path progresso is not
                    // advanced for the order.
                    for (SoliManu soliManu : listaDeOSOfflineEnviada) {
                        try {
                            // Orders still marked as in work are deselected, counted and passed
                            // over. They are never sent, and their local data stays on the device.
                            if (soliManu.getTRABALHANDO() == 1) {
                                soliManu.setSelected(false);
                                trabalhandoNaOs++;
                                progresso++;
                                publishProgress(progresso);
                                continue;
                            }

                            // Pattern used both for the closing date of the order and for the
                            // activity timestamp in this iteration.
                            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                            ComentariosSoliManu cmtOBJ = cmtDAO.get(soliManu.getSOL_CODIGO());
                            // The DAO must return an object even when no comment exists. Only its
                            // text may be null, and a null text becomes an empty string.
                            String cmtSoliManu = (cmtOBJ.getCOM_COMENTARIO() != null) ? cmtOBJ.getCOM_COMENTARIO() : "";


                            //Falhas
                            ApontamentoFalhasSoliManu auxApontamentoFalhasSoliManu = apontamentoFalhaDAO.get(soliManu.getSOL_CODIGO());
                            //Notas
                            Solinota auxNota = new SolinotaDAO(mContext).buscaNotasDaOS(soliManu.getSOL_CODIGO());
                            String notas = "";
                            if (auxNota.getNotaInseridaPeloUsuario() != null)
                                notas = auxNota.getNotaInseridaPeloUsuario();
                            String dataHRdaOS = (soliManu.getSOL_DTHREN() != null) ? formato.format(soliManu.getSOL_DTHREN()) : "";
                            // The order payload is one JSON object built by hand. Text values go
                            // through tratamentoCaracteresEspeciais or escapaJson, and numeric
                            // getters are concatenated as they are. The failure record
                            // (auxApontamentoFalhasSoliManu) and the notes object (auxNota) are
                            // dereferenced without a null check, so the DAOs must always return an
                            // object.
                            jsonOS = "{\"SOL_CODIGO\":" + soliManu.getSOL_CODIGO() + ",\"SOL_DTHREN\":\"" + ((dataHRdaOS.contains(" BRT")) ? dataHRdaOS.replace(" BRT", "") : dataHRdaOS) + "\",";
                            jsonOS += "\"SOL_REGENC\":" + soliManu.getSOL_LEITURA_ENCERRAMENTO() + ",";
                            jsonOS += "\"SOL_PLOUEN\":0,";
                            jsonOS += "\"ACO_TEXTO\":\"" + Utility.tratamentoCaracteresEspeciais(cmtSoliManu) + "\",";
                            jsonOS += "\"SOL_PLOUEN\":0,";
                            jsonOS += "\"ACO_TEXTO\":\"" + Utility.tratamentoCaracteresEspeciais(cmtSoliManu) + "\",";
                            jsonOS += "\"CMP_CODIGO\":" + auxApontamentoFalhasSoliManu.getCMP_CODIGO() + ",";
                            jsonOS += "\"SNT_CODIGO\":" + auxApontamentoFalhasSoliManu.getSNT_CODIGO() + ",";
                            jsonOS += "\"CAU_CODIGO\":" + auxApontamentoFalhasSoliManu.getCAU_CODIGO() + " ,";
                            jsonOS += "\"INT_CODIGO\":" + auxApontamentoFalhasSoliManu.getINT_CODIGO() + ",";
                            jsonOS += "\"CodigoSistema\":" + auxApontamentoFalhasSoliManu.getCodigoSistema() + ",";
                            jsonOS += "\"STF_CODSAT\":" + soliManu.getCLASSIFICACAO() + ",";
                            // escapaJson escapes quotes, backslashes and control characters, so
                            // the free-text justification cannot break the string literal.
                            jsonOS += "\"STF_JUSTIF\":\"" + escapaJson(soliManu.getJUSTIFICATIVA_CLASSIFICACAO()) + "\",";
                            jsonOS += "\"STF_USUARIO\":" + soliManu.getUSU_CODIGO_CLASSIFICACAO() + ",";
                            jsonOS += "\"SOL_NOTAS\":\"" + Utility.tratamentoCaracteresEspeciais(notas) + "\",";
                            jsonOS += "\"IMP_CODIGO\":" + soliManu.getIMP_CODIGO() + ",";
                            jsonOS += "\"SOL_ILP\":" + soliManu.getSOL_ILP() + ",";
                            jsonOS += "\"SOL_LEENONS\":" + soliManu.getSOL_LEENONS() + "}";
                            // Labour entries are written as comma-separated objects without
                            // enclosing brackets. The trailing comma is trimmed after the loop.
                            String jsonMaodeObra = "";
                            ArrayList<ApontamentoMaodeObra> listaDeMaoDeObra = apontamentoMaodeObraDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO());
                            if (listaDeMaoDeObra.size() > 0) {
                                UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
                                for (ApontamentoMaodeObra maodeObra : listaDeMaoDeObra) {
                                    // Entries whose getbPreenchido flag is true are left out of
                                    // the payload.
                                    if (maodeObra.getbPreenchido())
                                        continue;
                                    String HORA_INICIAL = "";
                                    String HORA_FINAL = "";
                                    String DATA_INICIAL = "";
                                    String DATA_FINAL = "";
                                    String dthrMO = "";
                                    SimpleDateFormat formatoMOIni = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                    SimpleDateFormat formatoMOFim = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                    if (maodeObra.getHORA_INICIAL() != null) {
                                        // Hours are split on ':' and a one-digit hour is padded.
                                        // For example, "7:30" becomes "07:30:", and appending "00"
                                        // later gives "07:30:00". Text without a colon throws on
                                        // index 1, and the per-order catch counts that order as an
                                        // error.
                                        String[] horariniFim = maodeObra.getHORA_INICIAL().split(":");
                                        String hora = horariniFim[0];
                                        String minutos = horariniFim[1];
                                        hora = (hora.length() == 1) ? "0" + hora : hora;

                                        HORA_INICIAL = hora + ":" + minutos + ":";
                                    }
                                    if (maodeObra.getHORA_FINAL() != null) {
                                        String[] horariniFim = maodeObra.getHORA_FINAL().split(":");
                                        String hora = horariniFim[0];
                                        String minutos = horariniFim[1];
                                        hora = (hora.length() == 1) ? "0" + hora : hora;
                                        HORA_FINAL = hora + ":" + minutos + ":";
                                    }
                                    // A missing date or hour leaves an empty part. For example,
                                    // with both missing, AMO_DTHRIN is sent as " 00".
                                    DATA_INICIAL = (maodeObra.getDATA_INICIAL() != null) ? maodeObra.getDATA_INICIAL() : "";
                                    DATA_FINAL = (maodeObra.getDATA_FINAL() != null) ? maodeObra.getDATA_FINAL() : "";
                                    // AM and PM markers are removed, then the text is parsed and
                                    // formatted again with the same pattern, so single-digit
                                    // fields come back zero-padded. A value that fails to parse
                                    // throws ParseException, which the per-order catch counts as
                                    // an error. The ":00" appended below adds the seconds.
                                    dthrMO = (maodeObra.getAMO_DTHR() != null) ? formatoMOFim.format(formatoMOIni.parse(maodeObra.getAMO_DTHR().replace("PM", "").replace("AM", ""))) : "";
                                    // The user's internal code is looked up by the user-facing
                                    // code. A result of 0 means not found, and the user-facing
                                    // code is then tried as a number. If that parse also fails, 0
                                    // is sent.
                                    int usuCodigo = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(maodeObra.getUSU_CODUSU());
                                    if (usuCodigo == 0) {
                                        try {
                                            usuCodigo = Integer.parseInt(maodeObra.getUSU_CODUSU());
                                        } catch (Exception e) {

                                        }
                                    }
                                    // The IMP_CODIGO value is only passed on for labour type 2.
                                    // Every other type sends 0.
                                    int IMP_CODIGO = maodeObra.getAMO_TIPO() == 2 ? maodeObra.getIMP_CODIGO() : 0;
                                    jsonMaodeObra += "{";
                                    jsonMaodeObra += "\"SOL_CODIGO\":" + maodeObra.getSOL_CODIGO() + ", ";
                                    jsonMaodeObra += "\"SPA_CODIGO\":" + maodeObra.getSPA_CODIGO() + ", ";
                                    jsonMaodeObra += "\"USU_CODIGO\":" + usuCodigo + ", ";
                                    jsonMaodeObra += "\"AMO_DTHRIN\":\"" + DATA_INICIAL + " " + HORA_INICIAL + "00" + "\", ";
                                    jsonMaodeObra += "\"AMO_DTHRTE\":\"" + DATA_FINAL + " " + HORA_FINAL + "00" + "\", ";
                                    jsonMaodeObra += "\"IMP_CODIGO\":" + IMP_CODIGO + ", ";
                                    jsonMaodeObra += "\"AMO_TIPO\":" + maodeObra.getAMO_TIPO() + ", ";
                                    jsonMaodeObra += "\"AMO_DTHR\":\"" + dthrMO + ":00" + "\", ";
                                    // The same resolved code is sent both as the worker and as the
                                    // user who recorded the entry.
                                    jsonMaodeObra += "\"USU_CODAPO\":" + usuCodigo + "";
                                    jsonMaodeObra += "},";
                                }
                                // The guard is needed because every entry may have been skipped,
                                // which would leave the string empty.
                                if (!jsonMaodeObra.equals("")) {
                                    jsonMaodeObra = jsonMaodeObra.substring(0, jsonMaodeObra.length() - 1);
                                }
                            }
                            String jsonAtividades = "";
                            // Every activity of the order is included. The three zero arguments
                            // are passed unchanged to the DAO's filter parameters.
                            ArrayList<SolProati> atividades = solProatiDAO.fetchAllBySoliManu(soliManu.getSOL_CODIGO(), 0, 0, 0);
                            ComentariosSolProatiDAO comentariosSolProatiDAO = new ComentariosSolProatiDAO(mContext);
                            if (atividades.size() > 0) {
                                String sSIT_CODIGO = "";
                                for (SolProati atividade : atividades) {
                                    sSIT_CODIGO += "{";
                                    // The comment lookup must return an object for each activity,
                                    // since its text is read directly and only a null text is
                                    // tolerated by escapaJson.
                                    ComentariosSolProati comentario = comentariosSolProatiDAO.get(atividade.getSPA_CODIGO());
                                    sSIT_CODIGO += "\"SOL_CODIGO\":" + atividade.getSOL_CODIGO() + ", ";
                                    sSIT_CODIGO += "\"SPA_CODIGO\":" + atividade.getSPA_CODIGO() + ", ";
                                    sSIT_CODIGO += "\"PSS_CODIGO\":" + atividade.getPSS_CODIGO() + ", ";
                                    sSIT_CODIGO += "\"SIT_COMENT\":\" " + escapaJson(comentario.getCOM_COMENTARIO()) + "\", ";
                                    sSIT_CODIGO += "\"SPA_VALOR\":" + atividade.getSPA_VALOR() + ", ";
                                    sSIT_CODIGO += "\"AMT_QUANTI\":" + atividade.getAMT_QUANTI() + ", ";
                                    sSIT_CODIGO += "\"IQL_CODIGO\":" + atividade.getIQL_CODIGO() + ", ";
                                    sSIT_CODIGO += "\"SPA_DTHRAT\":\"" + formato.format(datahoraagora.getTime()) + "\"";
                                    sSIT_CODIGO += "},";


                                }
                                // When there are no activities, jsonAtividades stays empty and an
                                // empty element is sent.
                                if (!sSIT_CODIGO.equals("")) {
                                    jsonAtividades = sSIT_CODIGO.substring(0, sSIT_CODIGO.length() - 1);
                                }
                            }

                            //Despesa
                            String sADE_CUSTO = "";
                            ArrayList<ApontamentoDespesa> despesaArray = apontamentoDespesaCorretivaDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO(), pendentes);
                            if (despesaArray.size() > 0) {
                                for (ApontamentoDespesa despesa : despesaArray) {
                                    // Only expenses whose PREENCHIDO is 0 are sent. The emptiness
                                    // check after the loop is needed because all of them may have
                                    // been filtered out.
                                    if (despesa.getPREENCHIDO() == 0) {
                                        sADE_CUSTO += "{";
                                        sADE_CUSTO += "\"SOL_CODIGO\":" + despesa.getSOL_CODIGO() + ", ";
                                        sADE_CUSTO += "\"ADE_DTHR\":\"" + despesa.getADE_DTHR() + "\", ";
                                        sADE_CUSTO += "\"ADE_DESCRI\":\"" + escapaJson(despesa.getADE_DESCRI()) + "\", ";
                                        sADE_CUSTO += "\"ADE_CUSTO\":" + despesa.getADE_CUSTO() + ", ";
                                        sADE_CUSTO += "\"ADE_QTDDES\":" + despesa.getADE_QTDDES();
                                        sADE_CUSTO += "},";
                                    }
                                }
                                if (!sADE_CUSTO.equals("")) {
                                    sADE_CUSTO = sADE_CUSTO.substring(0, sADE_CUSTO.length() - 1);
                                }
                            }
                            //Material
                            String sMAT_CUSTO = "";
                            ArrayList<ApontamentoMaterial> materialArray = apontamentoMaterialCorretivaDAO.fetchBySOL_CODIGO(
                                    soliManu.getSOL_CODIGO(), pendentes);
                            Utility util = new Utility();

                            // Every material is appended with no filter. A non-empty list
                            // therefore always leaves a trailing comma, and the trim below cannot
                            // run on an empty string.
                            if (materialArray.size() > 0) {
                                for (ApontamentoMaterial material : materialArray) {

                                    sMAT_CUSTO += "{";
                                    sMAT_CUSTO += "\"SOL_CODIGO\":" + material.getSOL_CODIGO() + ", ";
                                    sMAT_CUSTO += "\"MAT_CODIGO\":" + material.getMAT_CODIGO() + ", ";
                                    sMAT_CUSTO += "\"MAT_CODUSU\":\"" + material.getMAT_CODUSU() + "\", ";
                                    sMAT_CUSTO += "\"MOS_CUSTO\":" + material.getMOS_CUSTO() + ", ";
                                    sMAT_CUSTO += "\"MOS_QUANTI\":" + material.getMOS_QUANTI() + ", ";
                                    sMAT_CUSTO += "\"MOS_DTHR\":\"" + material.getMOS_DTHR() + "\"";

                                    sMAT_CUSTO += ", \"MAT_CUSTO\":\"" + material.getMAT_CUSTO() + "\", ";
                                    sMAT_CUSTO += "\"MOS_ITEM\":\"" + material.getMOS_ITEM() + "\"";

                                    sMAT_CUSTO += "},";


                                }

                                sMAT_CUSTO = sMAT_CUSTO.substring(0, sMAT_CUSTO.length() - 1);
                            }

                            //Fotos
                            String sFoto = "";
                            ArrayList<ApontamentoValidacaoFoto> apontamentoValidacaoFotos = apontamentoValidacaoFotoDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO(), soliManu.getDIV_CODIGO(), false);

                            if (apontamentoValidacaoFotos.size() > 0) {
                                for (ApontamentoValidacaoFoto foto : apontamentoValidacaoFotos) {
                                    // Base64.DEFAULT inserts a line break every 76 output
                                    // characters, so the encoded photo spans several lines inside
                                    // its JSON string.
                                    String codificaFile = Base64.encodeToString(foto.getFILE(), Base64.DEFAULT);


                                    sFoto += "{";
                                    sFoto += "\"SOL_CODIGO\":" + foto.getSOL_CODIGO() + ", ";
                                    sFoto += "\"DIV_CODIGO\":" + foto.getDIV_CODIGO() + ", ";
                                    sFoto += "\"LATITUDE\":\"" + foto.getLATITUDE() + "\", ";
                                    sFoto += "\"LONGITUDE\":\"" + foto.getLONGITUDE() + "\", ";
                                    sFoto += "\"MELHOR_LOCALIZACAO\":\"" + foto.getMELHOR_LOCALIZACAO() + "\", ";
                                    sFoto += "\"DATA_LOCALIZACAO\":\"" + foto.getDATA_LOCALIZACAO() + "\", ";
                                    sFoto += "\"FILE\":\"" + codificaFile + "\"";

                                    sFoto += "},";


                                }

                                // This trim is reached only when at least one photo was appended,
                                // so the string is never empty here.
                                sFoto = sFoto.substring(0, sFoto.length() - 1);
                            }


                            //Assinatura

                            String sAssinatura = "";
                            ArrayList<ApontamentoValidacaoAssina> apontamentoValidacaoAssinas = apontamentoValidacaoAssiDAO.fetchBySOL_CODIGO(soliManu.getSOL_CODIGO(), soliManu.getDIV_CODIGO(), false);

                            if (apontamentoValidacaoAssinas.size() > 0) {
                                for (ApontamentoValidacaoAssina assina : apontamentoValidacaoAssinas) {
                                    String codificaFile = "";
                                    // A signature that already carries encoded text in ASS_ANEXO
                                    // is sent as stored. Otherwise its raw bytes are
                                    // Base64-encoded.
                                    if (assina.ASS_ANEXO == null) {
                                        codificaFile = Base64.encodeToString(assina.getFILE(), Base64.DEFAULT);
                                    } else {
                                        codificaFile = assina.ASS_ANEXO;
                                    }

                                    sAssinatura += "{";
                                    sAssinatura += "\"SOL_CODIGO\":" + assina.getSOL_CODIGO() + ", ";
                                    sAssinatura += "\"DIV_CODIGO\":" + assina.getDIV_CODIGO() + ", ";
                                    sAssinatura += "\"MATRICULA\":\"" + assina.getMATRICULA() + "\", ";
                                    sAssinatura += "\"CPF\":\"" + assina.getCPF() + "\", ";
                                    sAssinatura += "\"NOME\":\"" + escapaJson(assina.getNOME()) + "\", ";
                                    sAssinatura += "\"DATA_ASSINATURA\":\"" + assina.getDATA_ASSINATURA() + "\", ";
                                    sAssinatura += "\"FILE\":\"" + codificaFile + "\"";
                                    sAssinatura += "},";
                                }
                                sAssinatura = sAssinatura.substring(0, sAssinatura.length() - 1);
                            }

                            // Time and loss data are serialised with Gson. Only fields that are
                            // non-null on the order are copied, and Gson leaves null fields out of
                            // the output by default.
                            RetornoApotempo retornoApotempo = new RetornoApotempo();
                            retornoApotempo.SOL_CODIGO = soliManu.getSOL_CODIGO();
                            if (soliManu.getATE_DTHRPA() != null)
                                retornoApotempo.ATE_DTHRPA = soliManu.getATE_DTHRPA();
                            if (soliManu.getATE_DTHRRP() != null)
                                retornoApotempo.ATE_DTHRRP = soliManu.getATE_DTHRRP();
                            if (soliManu.getSIN_PERDA() != null)
                                retornoApotempo.SIN_PERDA = soliManu.getSIN_PERDA();
                            Gson gson = new Gson();
                            String jsonApotempo = gson.toJson(retornoApotempo);
                            // When all three values are missing, an empty string is sent instead
                            // of an object holding only SOL_CODIGO.
                            if (soliManu.getATE_DTHRRP() == null && soliManu.getATE_DTHRPA() == null && soliManu.getSIN_PERDA() == null)
                                jsonApotempo = "";
                            int solCodigo = soliManu.getSOL_CODIGO();

                            // Cleared before every send so that an earlier order's success cannot
                            // mark this one as sent.
                            osEnviada = false;
                            // Sending and local cleanup happen inside enviarOS. Only its effect on
                            // osEnviada and the counters comes back here.
                            enviarOS(jsonOS, jsonAtividades, jsonMaodeObra, sADE_CUSTO, sMAT_CUSTO, sFoto, sAssinatura, solCodigo, soliManu, jsonApotempo);
                            if (osEnviada)
                                listaDeOSOfflineEnviadaComSucesso.add(soliManu);
                            progresso++;
                            publishProgress(progresso);

                        } catch (Exception e) {
                            e.printStackTrace();
                            comerro++;
                        }
                    }
                    // Reached after the loop and holds only the accepted orders. Skipped and
                    // failed orders are not in it.
                    return listaDeOSOfflineEnviadaComSucesso;
                }
            } else {
                webServiceOffLine++;
                publishProgress(1);
                // The offline case returns the still-empty list, so the callback receives no sent
                // orders.
                return listaDeOSOfflineEnviadaComSucesso;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return listaDeOSOfflineEnviadaComSucesso;
    }

    /**
     * Runs on the UI thread with the value given to publishProgress. Only the first value is used.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        pDialog.setProgress(values[0]);
    }

    /**
     * Message priority is: offline notice first, then the counters summary when no image upload
     * reported an error, otherwise the last image error text.
     */
    @Override
    protected void onPostExecute(ArrayList<SoliManu> result) {
        pDialog.dismiss();
        String msg = "";
        if (webServiceOffLine > 0) {
            msg = mContext.getString(R.string.alertSistemaOfflineWebServiceInvalido) + "\n";
        } else if (mensagemErro.equals("")) {
            msg = mContext.getString(R.string.msgFimTransmissao) + "\n" +
                    sucesso + " " + mContext.getString(R.string.msgComSucesso) + "\n" +
                    comerro + " " + mContext.getString(R.string.msgComErro) + "\n" +
                    trabalhandoNaOs + " " + mContext.getString(R.string.msgOsMaoObraAndamento);
        } else {
            msg = mensagemErro;
        }
        // Counters are reset after the message text has been built from them. mensagemErro is not
        // reset here.
        sucesso = 0;
        comerro = 0;
        erroWebService = 0;
        webServiceOffLine = 0;
        progresso = 0;
        trabalhandoNaOs = 0;
        // The result list is handed to the alert so it reaches the callback only after the user
        // closes the dialog.
        showLongMessageAlertDialog(msg, result);
    }

    /**
     * Builds one SOAP envelope with the user's code and password and each payload in its own
     * element. All arguments except RetornoOS go through setEnviarOS.escapeXml, so their JSON
     * quotes and ampersands are sent as XML entities.
     */
    public void enviarOS(String RetornoOS, String RetornoAtividades, String RetornoMaoObra, String RetornaDespesa, String RetornaMaterial, String RetornaValidacaoFoto,
                         String RetornaValidacaoAssinatura, int solCodigo, SoliManu soliManu, String RetornaApotempo) {
        String EnvioOSXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        EnvioOSXML += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        EnvioOSXML += "<soap:Body>";
        EnvioOSXML += "<EnviarOS xmlns=\"http://tempuri.org/\">";
        EnvioOSXML += "<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>";
        EnvioOSXML += "<senha>" + setEnviarOS.escapeXml(USU_SENHA) + "</senha>";
        EnvioOSXML += "<RetornoOS>" + RetornoOS + "</RetornoOS>";
        EnvioOSXML += "<RetornoAtividades>" + setEnviarOS.escapeXml(RetornoAtividades) + "</RetornoAtividades>";
        EnvioOSXML += "<RetornoMaoObra>" + setEnviarOS.escapeXml(RetornoMaoObra) + "</RetornoMaoObra>";
        EnvioOSXML += "<RetornaDespesa>" + setEnviarOS.escapeXml(RetornaDespesa) + "</RetornaDespesa>";
        EnvioOSXML += "<RetornaMaterial>" + setEnviarOS.escapeXml(RetornaMaterial) + "</RetornaMaterial>";
        EnvioOSXML += "<RetornaValidacaoFoto>" + setEnviarOS.escapeXml(RetornaValidacaoFoto) + "</RetornaValidacaoFoto>";
        EnvioOSXML += "<RetornaValidacaoAssinatura>" + setEnviarOS.escapeXml(RetornaValidacaoAssinatura) + "</RetornaValidacaoAssinatura>";
        EnvioOSXML += "<RetornaApotempo>" + setEnviarOS.escapeXml(RetornaApotempo) + "</RetornaApotempo>";
        EnvioOSXML += "</EnviarOS>";
        EnvioOSXML += "</soap:Body>";
        EnvioOSXML += "</soap:Envelope>";
        HttpPost httppost = new HttpPost(WebServiceURL.getURL() + "?op=RetornarString");
        try {
            WebServices ws = new WebServices();
            // The envelope is posted and the reply body extracted. The reply is expected to be a
            // numeric status code.
            String webS1 = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), EnvioOSXML);
            String output1 = ws.parseXML(webS1);
            SoliManuDAO soliManuDAO = new SoliManuDAO(mContext);
            SoltextoDAO soltextoDAO = new SoltextoDAO(mContext);
            SolinotaDAO solinotaDAO = new SolinotaDAO(mContext);
            ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(mContext);
            ApontamentoDespesaCorretivaDAO apontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(mContext);
            ApontamentoMaterialCorretivaDAO apontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(mContext);
            ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(mContext);
            ApontamentoValidacaoAssiDAO apontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(mContext);
            EquAnexoDAO equAnexoDAO = new EquAnexoDAO(mContext);
            SolprfunDAO solprfun = new SolprfunDAO(mContext);
            // A non-numeric reply throws NumberFormatException. The catch below then adds to
            // comerro, because osEnviada is still false. Reply 1 counts as success and reply 2
            // counts as error, yet both continue to the cleanup below. Any other number counts as
            // error and returns with the local data kept.
            int msgOK = Integer.parseInt(output1);
            if (msgOK == 1) {
                sucesso++;
            } else if (msgOK == 2) {
                comerro++;
            } else {
                comerro++;
                return;
            }
            // Set before any deletion, so a failure during cleanup is not counted again in the
            // catch. The order is still added to the returned list.
            osEnviada = true;
            soliManu.setSelected(true);
            // exclui todos os anexos do equipamento da OS
            equAnexoDAO.deleteAnexosDoEquipamento(soliManuDAO.buscaEquipamentoDaOs(solCodigo));
            soliManuDAO.excluirOS(solCodigo);
            soltextoDAO.delete(solCodigo);
            solinotaDAO.delete(solCodigo);

            apontamentoMaodeObraDAO.delete(solCodigo);
            apontamentoDespesaCorretivaDAO.delete(solCodigo, false);
            apontamentoMaterialCorretivaDAO.delete(solCodigo, false);
            apontamentoValidacaoFotoDAO.delete(solCodigo, false);
            apontamentoValidacaoAssiDAO.delete(solCodigo, false);
            solprfun.delete(solCodigo);
            // The image uploads run after the order row is deleted. enviarImagensOS only sends
            // when existeRow is false, so deleting first is what allows its images to go out.
            // exluirAtividade comes last because enviar_imagens_atividades reads the activities it
            // removes.
            this.enviar_imagens_atividades(solCodigo);
            this.enviarImagensOS(solCodigo);
            exluirAtividade(solCodigo);

        } catch (Exception e) {
            e.printStackTrace();
            if (!osEnviada)
                comerro++;
        }
    }

    /**
     * Sends each order image stored on the device as its own SOAP request. The image is read from
     * its file path and re-encoded from the decoded bitmap.
     */
    public void enviarImagensOS(int SOL_CODIGO) {
        AnexosSoliManuDAO anexosSoliManuDAO = new AnexosSoliManuDAO(mContext);
        SoliManuDAO soliManuDAO = new SoliManuDAO(mContext);
        ArrayList<AnexosSoliManu> listaDeImagens = anexosSoliManuDAO
                .getImagensBySOL_CODIGOfromDevice(SOL_CODIGO);
        if (listaDeImagens.size() > 0) {
            for (AnexosSoliManu imagem : listaDeImagens) {
                // Images with DEVICE 0 are skipped. Images whose file cannot be decoded are
                // skipped too.
                if (imagem.getDEVICE() == 0)
                    continue;

                Bitmap bitmapOS = BitmapFactory.decodeFile(imagem.getPath());
                if (bitmapOS == null)
                    continue;
                byte[] bitmapdata = Utility.getBytesFromBitmap(bitmapOS);
                try {
                    // Uploads only when the order row no longer exists locally. enviarOS
                    // guarantees this by deleting the row first.
                    if (!soliManuDAO.existeRow(imagem.getSOL_CODIGO())) {
                        String imageStringUTF = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
                        String EnviarImagensXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                        EnviarImagensXML += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                        EnviarImagensXML += "<soap:Body>";
                        EnviarImagensXML += "<RetornarStringImagens xmlns=\"http://tempuri.org/\">";
                        EnviarImagensXML += "<imagens>";
                        EnviarImagensXML += "<SOL_CODIGO>" + imagem.getSOL_CODIGO() + "</SOL_CODIGO>";
                        EnviarImagensXML += "<SOX_ANEXO>" + imageStringUTF + "</SOX_ANEXO>";
                        EnviarImagensXML += "<SOX_LEGEND>" + imagem.getLegenda() + "</SOX_LEGEND>";
                        EnviarImagensXML += "<SOX_DTHRTI>" + imagem.getSOX_DTHRTI() + "</SOX_DTHRTI>";
                        EnviarImagensXML += "</imagens>";
                        EnviarImagensXML += "</RetornarStringImagens>";
                        EnviarImagensXML += "</soap:Body>";
                        EnviarImagensXML += "</soap:Envelope>";

                        // Reachability is checked again for each image. When the check fails, the
                        // image is not sent, but its row is still removed at the end of the
                        // method.
                        if (webservice.webServiceValido()) {
                            HttpPost httppost = new HttpPost(
                                    WebServiceURL.getURL());
                            try {
                                WebServices ws = new WebServices();
                                String webS = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), EnviarImagensXML);
                                String output = ws.parseXML(webS);
                                // A reply of "0" means the image was accepted, and its row and
                                // file are then deleted. Any other reply is kept in mensagemErro.
                                // A later failure overwrites an earlier one.
                                if (output.equals("0")) {
                                    anexosSoliManuDAO.delete(imagem.getAXOS_CODIGO());
                                    File file = new File(imagem.getPath());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } else {
                                    mensagemErro = output;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Removes every remaining attachment row of the order, including images that were skipped
        // or failed. Their files stay on disk.
        anexosSoliManuDAO.deleteBySOL_CODIGO(SOL_CODIGO);
    }


    /**
     * Sends the images of each activity of the order, one SOAP request per image, using the order
     * code passed in rather than the image's own.
     */
    public void enviar_imagens_atividades(int SOL_CODIGO) {
        AnexosSolProatiDAO anexosSolProatiDAO = new AnexosSolProatiDAO(mContext);
        SolProatiDAO solProatiDAO = new SolProatiDAO(mContext);
        ArrayList<SolProati> listaDeAtividadesComImagem = solProatiDAO
                .fetchBySOL_CODIGO(SOL_CODIGO);
        if (listaDeAtividadesComImagem.size() > 0) {
            for (SolProati atividade : listaDeAtividadesComImagem) {
                ArrayList<AnexosSolProati> listaDeImagens = anexosSolProatiDAO
                        .getAllImagensToSendSPA_CODIGO(atividade.getSPA_CODIGO());
                if (listaDeImagens.size() > 0) {
                    for (AnexosSolProati imagem : listaDeImagens) {
                        if (imagem.getDEVICE() == 0)
                            continue;
                        Bitmap bitmap = BitmapFactory.decodeFile(imagem.getPath());

                        // Falls back to the bytes stored in the record when the file cannot be
                        // decoded. If both are null, the encoding throws and the catch below skips
                        // that image.
                        byte[] bitmapdata = (bitmap != null) ? Utility.getBytesFromBitmap(bitmap) : imagem.getFILE();
                        try {
                            String imageStringUTF = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
                            String EnviarImagensXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                            EnviarImagensXML += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                            EnviarImagensXML += "<soap:Body>";
                            EnviarImagensXML += "<RetornarStringAtividades xmlns=\"http://tempuri.org/\">";
                            EnviarImagensXML += "<imagens>";
                            EnviarImagensXML += "<SOL_CODIGO>" + SOL_CODIGO + "</SOL_CODIGO>";
                            EnviarImagensXML += "<SPA_CODIGO>" + imagem.getSPA_CODIGO() + "</SPA_CODIGO>";
                            EnviarImagensXML += "<SOX_ANEXO>" + imageStringUTF + "</SOX_ANEXO>";
                            EnviarImagensXML += "<SOX_LEGEND>" + imagem.getLegenda() + "</SOX_LEGEND>";
                            EnviarImagensXML += "<SOX_DTHRTI>" + imagem.getSOX_DTHRTI() + "</SOX_DTHRTI>";
                            EnviarImagensXML += "</imagens>";
                            EnviarImagensXML += "</RetornarStringAtividades>";
                            EnviarImagensXML += "</soap:Body>";
                            EnviarImagensXML += "</soap:Envelope>";

                            if (webservice.webServiceValido()) {
                                HttpPost httppost = new HttpPost(
                                        WebServiceURL.getURL());
                                try {
                                    WebServices ws = new WebServices();
                                    String webS = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), EnviarImagensXML);
                                    String output = ws.parseXML(webS);
                                    // A reply of "0" deletes the attachment row and its file.
                                    // Unlike the order images, other replies are not recorded in
                                    // mensagemErro.
                                    if (output.equals("0")) {
                                        anexosSolProatiDAO.delete(imagem.getAXAT_CODIGO());
                                        File file = new File(imagem.getPath());
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Attachment rows of the activity are cleared after its loop, whether or not each
                // upload succeeded.
                anexosSolProatiDAO.deleteBySPA_CODIGO(atividade.getSPA_CODIGO());
            }


        }
    }

    /**
     * Deletes all activities of the order. Quantitative values are cleared only when no remaining
     * activity uses the PNA_CODIGO of the first activity that was fetched. PNA_CODIGO values of
     * later activities in the list are not checked.
     */
    private void exluirAtividade(int solCodigo) {
        SolProatiDAO solProatiDAO = new SolProatiDAO(mContext);
        ValorQuantitativoDAO valorQuantitativoDAO = new ValorQuantitativoDAO(mContext);
        ArrayList<SolProati> atividades = new ArrayList<SolProati>();
        atividades = solProatiDAO.fetchAllBySoliManu(solCodigo, 0, 0, 0);
        if (atividades.size() > 0) {
            solProatiDAO.clearTable(solCodigo);
            if (!solProatiDAO.existePNA_CODIGO(atividades.get(0).getPNA_CODIGO())) {
                valorQuantitativoDAO.clearTable(atividades.get(0).getPNA_CODIGO());
            }
        }
    }

    /******************************** Alert Dialog ********************************/
    private void showLongMessageAlertDialog(String msg, final ArrayList<SoliManu> result) {

        // Shows the final message in an alert that the back key cannot dismiss. The OK button and
        // the cancel listener both pass the same result list to depoisSincSolimanu.
        createAlertDialogBuilder().setTitle(mContext.getString(R.string.msgFimSincronismo))
                .setMessage(msg)
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mAtualizaInterface.depoisSincSolimanu(result);
                    }
                }).
                setPositiveButton("OK", new ButtonClickedListener("OK") {
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        mAtualizaInterface.depoisSincSolimanu(result);

                    }
                })
                .show();
    }

    /**
     * Uses the theme chosen in onPreExecute.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    /**
     * Always returns a ProgressDialogPro, which is what makes the cast in onPreExecute hold.
     */
    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(mContext, mTheme);
    }

    /******************************** Helpers ********************************/
    private static String escapaJson(String s) {
        String q = new Gson().toJson(s == null ? "" : s);
        return q.substring(1, q.length() - 1);
    }

    /**
     * Base listener whose onClick does nothing. The OK button supplies its behaviour by overriding
     * onClick in an anonymous subclass.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

}
