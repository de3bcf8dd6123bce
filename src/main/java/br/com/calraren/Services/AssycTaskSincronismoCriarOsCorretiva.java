/*
 * Sends corrective work orders stored on the device to a SOAP web service in the background and
 * reports what happened. onPreExecute shows a horizontal progress dialog. doInBackground first
 * checks that the service answers. For each order it then loads the order and its labour, expense,
 * image, material, photo-validation and signature records through DAOs, turns each set into a JSON
 * fragment, wraps all of them in one SOAP envelope and sorts the semicolon-separated reply into
 * counters. onPostExecute turns the counters and listaRetorno into a summary. It may swap entries
 * for string resources, then shows an alert whose OK button hands the marked list to the callback
 * interface. The counters are instance fields written on the worker thread and read and cleared on
 * the UI thread.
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
import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.Data.Model.ApontamentoValidacaoAssina;
import br.com.calraren.Data.Model.ApontamentoValidacaoFoto;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.AtualizaOsCorretivaInterface;
import br.com.calraren.Model.ListaCorretiva;
import br.com.calraren.Model.ListaCorretivaJson;
import br.com.calraren.Model.ListaRetorno;
import br.com.calraren.Model.RetornoApotempo;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * Takes the orders as the single parameter, reports progress as a running count and returns the
 * same order objects with their selected flag set according to the server reply.
 */
public class AssycTaskSincronismoCriarOsCorretiva extends AsyncTask<ArrayList<ListaCorretiva>, Integer, ArrayList<ListaCorretiva>>  {

    /**
     * Used to build the DAOs, read string resources and create both dialogs, so it must stay valid
     * until the final alert closes.
     */
    private Context mContext;
    private ProgressDialogPro pDialog;
    /**
     * Receives the processed list once the user closes the summary alert.
     */
    private AtualizaOsCorretivaInterface mAtualizaInterface;

    /* Tema usado nos diálogos. */
    int mTheme;
    /**
     * Maximum of the progress bar; each processed order advances the bar by one, so the bar ends
     * full when this equals the size of the list passed to execute.
     */
    int mTamanhoProgress;
    /**
     * Counters filled in doInBackground, read in onPostExecute to build the summary and cleared to
     * zero there afterwards.
     */
    int sucesso = 0;
    int comerro = 0;
    int trabalhandoNaOs = 0;
    int erroWebService = 0;
    int webServiceOffLine = 0;
    int progresso = 0;
    /**
     * Orders the server rejected, each with the server's message; recreated at the start of every
     * doInBackground run.
     */
    public List<ListaRetorno> listaRetorno;

    /**
     * Stores the collaborators only; no dialog or DAO is created until the task runs.
     */
    public AssycTaskSincronismoCriarOsCorretiva(Context context, AtualizaOsCorretivaInterface atualizar, int tamanhoProgress) {
        mContext = context;
        mAtualizaInterface = atualizar;
        mTamanhoProgress = tamanhoProgress;
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog is visible before any network
     * work starts.
     */
    @Override
    protected void onPreExecute() {
        //Seta o tema do app para o padrão
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        // mTheme must be assigned first, because createProgressDialog passes it to the dialog
        // constructor.
        pDialog = (ProgressDialogPro) createProgressDialog();
        //1 = barra de progresso horizontal
        pDialog.setProgressStyle(1);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.setMessage(mContext.getString(R.string.msgEnviandoRegistro));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgress(0);
        // With setIndeterminate(false) the bar fills in proportion to the values sent through
        // publishProgress.
        pDialog.setMax(mTamanhoProgress);
        pDialog.show();

    }

    /**
     * Runs off the UI thread and does all database reads and network calls; only params[0] is
     * used.
     */
    @Override
    protected ArrayList<ListaCorretiva> doInBackground(ArrayList<ListaCorretiva>... params) {
        ArrayList<ListaCorretiva> lista = params[0];
        ArrayList<ListaCorretiva> listaRetornar = new ArrayList<>();
        // One DAO instance of each kind is shared by every order in the loop.
        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(this.mContext);
        ApontamentoMaodeObraCorretivaDAO apontamentoMaodeObraCorretivaDAO = new ApontamentoMaodeObraCorretivaDAO(this.mContext);
        ApontamentoDespesaCorretivaDAO apontamentoDespesaCorretivaDAO = new ApontamentoDespesaCorretivaDAO(this.mContext);
        AnexosSoliManuCorretivaDAO anexosSoliManuCorretivaDAO = new AnexosSoliManuCorretivaDAO(this.mContext);
        ApontamentoMaterialCorretivaDAO apontamentoMaterialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(this.mContext);
        ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(this.mContext);
        ApontamentoValidacaoAssiDAO apontamentoValidacaoAssiDAO = new ApontamentoValidacaoAssiDAO(this.mContext);

        // Reset here rather than in onPostExecute, so rejected orders from a previous run are
        // cleared before this run adds any.
        listaRetorno = new ArrayList<>();

        //Se o web service estiver disponível
        if(webServiceValido()) {
            String jsonOs;
            String jsonMaoDeObra = "";
            String jsonDespesas = "";
            String jsonImagens = "";
            String jsonMateriais = "";
            String jsonFotos = "";
            String jsonAssinaturas = "";
            String jsonApotempo = "";
            String[] raizRetorno;

            //Para cada OS da lista
            for (ListaCorretiva corretiva : lista) {

                //Verifica se a OS está trabalhando
                if(corretiva.getTRABALHANDO() ==1 ){
                    // An order flagged as in progress is never sent; it gets the local code "5",
                    // and "5".split(";") gives a one-item array that lands in the trabalhandoNaOs
                    // branch below without any network call.
                    raizRetorno = "5".split(";");
                }else {
                    //Retorna um objeto com os dados da OS
                    ListaCorretivaJson osJson = soliManuCorretivaDAO.findOsCompleta(corretiva.getSOL_CODIGO());

                    //Retorna uma lista com os apontamentos de mao-de-obra da Os
                    ArrayList<ApontamentoMaodeObra> listaApontamentosMaoDeObra = apontamentoMaodeObraCorretivaDAO.fetchBySOL_CODIGO(corretiva.getSOL_CODIGO());

                    //Retorna uma lista com os apontamentos de despesas da OS
                    ArrayList<ApontamentoDespesa> listaApontamentosDespesas = apontamentoDespesaCorretivaDAO.fetchBySOL_CODIGO(corretiva.getSOL_CODIGO(), true);
                    // Image attachments are read from files on the device; montaJsonImagens loads
                    // each one from its path.
                    ArrayList<AnexosSoliManu> listaImagens = anexosSoliManuCorretivaDAO.getImagensBySOL_CODIGOfromDevice(corretiva.getSOL_CODIGO());


                    //Retorna uma lista com os apontamentos de materiais da OS
                    ArrayList<ApontamentoMaterial> listaApontamentosMateriais = apontamentoMaterialCorretivaDAO.fetchBySOL_CODIGO(corretiva.getSOL_CODIGO(), true);

                    //Retorna uma lista com os apontamentos de  validação - foto da Os
                    ArrayList<ApontamentoValidacaoFoto> listaApontamentosValidacaoFoto = apontamentoValidacaoFotoDAO.fetchBySOL_CODIGO(corretiva.getSOL_CODIGO(), corretiva.getDIV_CODIGO(), true);

                    //Retorna uma lista com os apontamentos de  validação - assinatura da Os
                    ArrayList<ApontamentoValidacaoAssina> listaApontamentosValidacaoAssina = apontamentoValidacaoAssiDAO.fetchBySOL_CODIGO(corretiva.getSOL_CODIGO(), corretiva.getDIV_CODIGO(), true);

                    //Transforma o objeto java em json
                    jsonOs = this.montaJson(osJson);

                    //Transforma a lista de apontamentos de mao-de-obra em json
                    jsonMaoDeObra = this.montaJonMo(listaApontamentosMaoDeObra);

                    //Transforma a lista de apontamentos de despesa em json
                    jsonDespesas = this.montaJonDesp(listaApontamentosDespesas);

                    //Transforma a lista de apontamentos de imagens em json
                    jsonImagens = this.montaJsonImagens(listaImagens);

                    //Transforma a lista de apontamentos de materiais em json
                    jsonMateriais = this.montaJonMateriais(listaApontamentosMateriais);

                    //Transforma a lista de apontamentos de fotos/validaçoes em json
                    jsonFotos = this.montaJsonValidacaoFoto(listaApontamentosValidacaoFoto);

                    //Transforma a lista de apontamentos de assinatura/validaçao em json
                    jsonAssinaturas = this.montaJsonValidacaoAssinatura(listaApontamentosValidacaoAssina);

                    // Carries only the order code plus the pause, resume and loss values that are
                    // present; null values stay unset in this object.
                    RetornoApotempo apotempo = new RetornoApotempo();
                    apotempo.SOL_CODIGO = osJson.getSOL_CODIGO();

                    if (osJson.getATE_DTHRPA() != null) {
                        apotempo.ATE_DTHRPA = osJson.getATE_DTHRPA();
                    }
                    if (osJson.getATE_DTHRRP() != null) {
                        apotempo.ATE_DTHRRP = osJson.getATE_DTHRRP();
                    }
                    if (osJson.getSIN_PERDA() != null) {
                        apotempo.SIN_PERDA = osJson.getSIN_PERDA();
                    }

                    Gson gs = new Gson();
                    // The object is always serialized, but the call below sends it only when at
                    // least one of the three values is non-null; otherwise an empty string goes in
                    // the RetornaApotempo element.
                    jsonApotempo = gs.toJson(apotempo);

                    //chama o web service para criar a OS - ( Codigio OS, mensagem).
                    String chamada = this.chamaWebService(jsonOs, jsonMaoDeObra, jsonDespesas, jsonImagens, jsonMateriais, jsonFotos, jsonAssinaturas, osJson.getATE_DTHRRP() == null && osJson.getATE_DTHRPA() == null && osJson.getSIN_PERDA() == null ? "" : jsonApotempo);

                    //Separa a mensagem por ";"
                    raizRetorno = chamada.split(";");
                }

                //Se o retorno for 1 a OS criada com sucesso:
                if (raizRetorno[0].equalsIgnoreCase("1")) {
                    // Code "1": the order is marked selected and counted as created.
                    corretiva.setSelected(true);
                    sucesso ++;
                }
                //Se a OS for criada com erro:
                else if (raizRetorno[0].equalsIgnoreCase("2")) {
                    // Code "2": the order is also marked selected, but it is counted separately,
                    // in line with the comment above.
                    corretiva.setSelected(true);
                    comerro ++;
                }
                else if (raizRetorno[0].equalsIgnoreCase("0")) {

                    // Code "0": the order stays unselected and the second field of the reply is
                    // kept for the summary; a reply "0;texto" stores "texto" as the message for
                    // that order code.
                    corretiva.setSelected(false);

                    ListaRetorno regRetorno = new ListaRetorno();
                    regRetorno.setSOL_CODIGO(corretiva.getSOL_CODIGO());
                    regRetorno.setMensagem(raizRetorno[1]);

                    listaRetorno.add(regRetorno);
                }
                else if (raizRetorno[0].equalsIgnoreCase("5")) {

                    // Code "5", whether set locally for orders in progress or returned by the
                    // server: left unselected and counted as in progress.
                    corretiva.setSelected(false);
                    trabalhandoNaOs++;
                } else {
                    // Any other first field lands here. That includes the empty reply
                    // chamaWebService returns after an exception, since "".split(";") gives [""],
                    // so the order counts as not transmitted.
                    corretiva.setSelected(false);
                    erroWebService ++;
                }

                // Pre-increment sends 1 after the first order, 2 after the second and so on,
                // matching the bar's maximum set from mTamanhoProgress.
                publishProgress(++progresso);
                // Every order is returned, whatever the outcome; the caller tells results apart
                // through the selected flag.
                listaRetornar.add(corretiva);
            }
        }
        else {
            // When the availability check fails, no order is processed, the returned list is empty
            // and only the offline counter is set.
            webServiceOffLine ++;
            // Moves the bar to one step so it does not stay at zero before the alert appears.
            publishProgress(1);
        }
        return listaRetornar;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread with the value passed to publishProgress, so the dialog can be
        // updated safely here.
        pDialog.setProgress(values[0]);
    }




    @Override
    protected void onPostExecute(final ArrayList<ListaCorretiva> result) {
        // Closed before the summary alert is shown, so the two dialogs never appear together.
        pDialog.dismiss();

        String msg = "";

        // When the service was unreachable the summary holds only the offline message; the other
        // counters stay at zero in that case anyway.
        if (webServiceOffLine > 0){
            msg = this.mContext.getString(R.string.alertSistemaOfflineWebServiceInvalido) + "\n";
        }else {
            // Each rejected order adds a line "* <label>: <code> - <message>", and the block ends
            // with an extra blank line.
            if (listaRetorno.size() > 0){
                String erro = "";
                for (ListaRetorno l : listaRetorno){
                    erro = String.format("%s%s", erro, "* " + this.mContext.getString(R.string.alertErroCriarOS) + ": " + l.getSOL_CODIGO() + " - " + l.getMensagem() + "\n");
                }
                msg = String.format("%s%s", erro, "\n");
            }

            // The count lines follow in a fixed order: not transmitted, created with error,
            // created, in progress; with sucesso 3 and trabalhandoNaOs 1 the tail reads "* 3
            // <created text>" then "* 1 <in progress text>".
            if (erroWebService > 0 ){
                msg = String.format("%s%s", msg, "* " + erroWebService + " " + this.mContext.getString(R.string.alertOsNaoTransmitida) + "\n");
            }
            if (comerro > 0) {
                msg = String.format("%s%s", msg, "* " + comerro + " " + this.mContext.getString(R.string.alertOsCriadaComLog) + "\n");
            }
            if (sucesso > 0) {
                msg = String.format("%s%s", msg, "* " + sucesso + " " + this.mContext.getString(R.string.msgOsCriadaSucesso) + "\n");
            }
            if (trabalhandoNaOs > 0) {
                msg = String.format("%s%s", msg, "* " + trabalhandoNaOs + " " + this.mContext.getString(R.string.msgOsMaoObraAndamento) + "\n");
            }
        }

        // Cleared only after the message has been built from them; listaRetorno is not cleared
        // here.
        sucesso = 0;
        comerro = 0;
        erroWebService = 0;
        webServiceOffLine = 0;
        progresso = 0;
        trabalhandoNaOs = 0;
        String msgTraduzida = "";
        msgTraduzida = traduzMensagem(msg);
        // traduzMensagem returns an empty string when it does nothing, and in that case the
        // untranslated summary is kept.
        msg = !msgTraduzida.equals("")?msgTraduzida:msg;
        showLongMessageAlertDialog(msg,result);
    }

    /**
     * Applies only when the summary contains the text "label". The summary is split on '*' and the
     * loop starts at index 2, so index 0 (the text before the first '*') and index 1 (the first
     * item) are not copied. Each later item, with newlines and spaces removed, is looked up as a
     * string resource name in this package. getIdentifier returns 0 when there is no such
     * resource, and then the trimmed original item is kept. For "* A\n* label_b\n" the split gives
     * ["", " A\n", " label_b\n"] and only "label_b" is looked up.
     */
    private String traduzMensagem(String msg){
        StringBuilder sb = new StringBuilder();
        Integer i;
        String msgVet[];
        String strTraduzida = "";
        msgVet = msg.split("\\*");

        if(msg.contains("label")){

            for (i = 2; i < msgVet.length; i++) {
                strTraduzida = msgVet[i].replace("\n","");
                strTraduzida = strTraduzida.replace(" ","");
                int idTexto = this.mContext.getResources().getIdentifier(strTraduzida, "string", this.mContext.getPackageName());
                strTraduzida = idTexto != 0 ? this.mContext.getString(idTexto) : msgVet[i].trim();
                sb.append("* " + strTraduzida + "\n");
            }
        }

        strTraduzida = sb.toString();
        return strTraduzida;

    }


    /**
     * Builds the order JSON by string concatenation. SOL_CODIGO is always sent as 0, and the
     * numeric codes are written unquoted. ACO_TEXTO and SOL_DTHREN must be non-null, because
     * equalsIgnoreCase is called on them directly.
     */
    private String montaJson(ListaCorretivaJson osJson) {

        //Json a ser transmitido
        String string = "{\"SOL_CODIGO\":" + 0 + ",\"SOL_DESCRI\":\"" + escapaJson(osJson.getSOL_DESCRI()) + "\"";

        if(osJson.getACO_TEXTO().equalsIgnoreCase("")){
            string = string + ",\"ACO_TEXTO\":\"\"";
        } else {
            string = string + ",\"ACO_TEXTO\":\"" + escapaJson(osJson.getACO_TEXTO()) + "\"";
        }

        if(osJson.getSOL_DTHREN().equalsIgnoreCase("")){
            string = string + ",\"SOL_DTHREN\":\"\"";
        } else {
            // A " BRT" suffix is removed from the date text, so "X BRT" is sent as "X"; values
            // without it are sent unchanged.
            string = string + ",\"SOL_DTHREN\":\"" + (osJson.getSOL_DTHREN().contains("BRT")? osJson.getSOL_DTHREN().replace(" BRT",""):osJson.getSOL_DTHREN()) + "\"";
        }

        string = string + ",\"SOL_DTHRCA\":\"" + osJson.getSOL_DTHRCA() + "\"" +
        ",\"IMP_CODIGO\":" + osJson.getIMP_CODIGO() +
        ",\"TIS_CODIGO\":" + osJson.getTIS_CODIGO() +
        ",\"TSO_CODIGO\":" + osJson.getTSO_CODIGO() +
        ",\"NAT_CODIGO\":" + osJson.getNAT_CODIGO() +
        ",\"LOC_CODIGO\":" + osJson.getLOC_CODIGO() +
        ",\"EQU_CODIGO\":" + osJson.getEQU_CODIGO() +
        ",\"CMP_CODIGO\":" + osJson.getCMP_CODIGO() +
        ",\"CodigoSistema\":" + osJson.getCodigoSistema() +
        ",\"CAU_CODIGO\":" + osJson.getCAU_CODIGO() +
        ",\"SNT_CODIGO\":" + osJson.getSNT_CODIGO() +
        ",\"INT_CODIGO\":" + osJson.getINT_CODIGO() +
        ",\"EQP_CODIGO\":" + osJson.getEQP_CODIGO() +
        ",\"STF_CODSAT\":\"" + osJson.getCLASSIFICACAO() + "\"" +
        ",\"STF_JUSTIF\":\"" + escapaJson(osJson.getJUSTIFICATIVA_CLASSIFICACAO()) + "\"" +
        ",\"SOL_CODRES\":\"" + osJson.getSOL_CODRES() + "\"" +
        ",\"STF_USUARIO\":" + osJson.getUSU_CODIGO_CLASSIFICACAO() +
        ",\"SOL_LEENONS\":" + osJson.getSOL_LEENONS() +
        "}";
        return string;
    }

    private String escapaJson(String texto) {
        if (texto == null) {
            return "null";
        }
        String json = new Gson().toJson(texto);
        return json.substring(1, json.length() - 1);
    }

    /**
     * Produces comma-separated labour objects without surrounding brackets, or an empty string for
     * an empty list. USU_CODIGO is looked up per record from its USU_CODUSU, while USU_CODAPO is
     * always the logged-in user. Start and end are date + " " + time + ":00", so a time "08:30"
     * becomes "08:30:00". IMP_CODIGO is sent only when AMO_TIPO is 2 and is 0 otherwise.
     */
    private String montaJonMo(ArrayList<ApontamentoMaodeObra> listaApontamentoMo) {
        UsuarioDAO usuarioDAO = new UsuarioDAO(this.mContext);
        Usuario usuarioLogado = usuarioDAO.getUsuarioLogado();
        String jsonListaMao = "";

        if (listaApontamentoMo.size() > 0) {
            for (ApontamentoMaodeObra amo : listaApontamentoMo) {

                int CODIGO_USUARIO = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(amo.getUSU_CODUSU());

                jsonListaMao = jsonListaMao +
                "{\"SOL_CODIGO\":" + amo.getSOL_CODIGO() + ", "+
                "\"USU_CODIGO\":" + CODIGO_USUARIO + ", "+
                "\"AMO_DTHRIN\":\"" + amo.getDATA_INICIAL() + " " + amo.getHORA_INICIAL() + ":00\", "+
                "\"AMO_DTHRTE\":\"" + amo.getDATA_FINAL()  + " " + amo.getHORA_FINAL() + ":00\", "+
                "\"IMP_CODIGO\":" + (amo.getAMO_TIPO() == 2 ? amo.getIMP_CODIGO() : 0) + ", "+
                "\"AMO_TIPO\":" + amo.getAMO_TIPO() + ", "+
                "\"AMO_DTHR\":\"" + amo.getAMO_DTHR() + "\", "+
                "\"USU_CODAPO\":" + usuarioLogado.getUSU_CODIGO() + ""+
                "},";
            }
            // Removes the trailing comma left by the loop, turning "{a},{b}," into "{a},{b}"; this
            // runs only inside the size check, so an empty string is never cut.
            jsonListaMao = jsonListaMao.substring(0,(jsonListaMao.length() - 1));
        }
        return jsonListaMao;
    }

    /**
     * Same pattern as the labour fragment: comma-separated objects with the trailing comma
     * removed, or an empty string when there are no expenses; only the description is
     * JSON-escaped.
     */
    private String montaJonDesp(ArrayList<ApontamentoDespesa> listaDespesas) {

        String jsonDespesas = "";

        if (listaDespesas.size() > 0) {
            for (ApontamentoDespesa app : listaDespesas) {
                jsonDespesas = jsonDespesas +
                        "{\"SOL_CODIGO\":" + app.getSOL_CODIGO() + ", "+
                        "\"ADE_DTHR\":\"" + app.getADE_DTHR() + "\", "+
                        "\"ADE_DESCRI\":\"" + escapaJson(app.getADE_DESCRI()) + "\", "+
                        "\"ADE_CUSTO\":" + app.getADE_CUSTO() + ", "+
                        "\"ADE_QTDDES\":" + app.getADE_QTDDES() + ""+
                        "},";
            }
            jsonDespesas = jsonDespesas.substring(0,(jsonDespesas.length() - 1));
        }
        return jsonDespesas;
    }

    /**
     * Comma-separated material objects; the cost sent as MOS_CUSTO comes from getMAT_CUSTO, and
     * MAT_CODUSU is quoted but not escaped.
     */
    private String montaJonMateriais(ArrayList<ApontamentoMaterial> listaMateriais) {

        String jsonMateriais= "";

        if (listaMateriais.size() > 0) {
            for (ApontamentoMaterial appM : listaMateriais) {
                jsonMateriais = jsonMateriais +
                        "{\"SOL_CODIGO\":" + appM.getSOL_CODIGO() + ", "+
                        "\"MAT_CODIGO\":" + appM.getMAT_CODIGO() + ", "+
                        "\"MAT_CODUSU\":\"" + appM.getMAT_CODUSU() + "\", "+
                        "\"MOS_CUSTO\":" + appM.getMAT_CUSTO() + ", "+
                        "\"MOS_QUANTI\":" + appM.getMOS_QUANTI() + ", "+
                        "\"MOS_DTHR\":\"" + appM.getMOS_DTHR() + "\""+
                        "},";
            }
            jsonMateriais = jsonMateriais.substring(0,(jsonMateriais.length() - 1));
        }
        return jsonMateriais;
    }

    /**
     * Each attachment is loaded from its file, converted to bytes by Utility.getBytesFromBitmap
     * and Base64-encoded with the DEFAULT flag, which adds line breaks to the encoded text. The
     * caption is written without escaping.
     */
    private String montaJsonImagens(ArrayList<AnexosSoliManu> listaImagens) {

        String jsonImagens = "";

        if (listaImagens.size() > 0) {
            for (AnexosSoliManu imagem : listaImagens) {
                String path = imagem.getPath();
                Bitmap bm = BitmapFactory.decodeFile(path);
                // BitmapFactory.decodeFile returns null for a missing or undecodable file; that
                // attachment is skipped and the rest are still sent.
                if (bm == null) {
                    continue;
                }
                byte[] byteArray = Utility.getBytesFromBitmap(bm);
                String encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);

                jsonImagens = jsonImagens +
                        "{\"SOL_CODIGO\":" + imagem.getSOL_CODIGO() + ", "+
                        "\"SOX_LEGEND\":\"" + imagem.getLegenda() + "\", "+
                        "\"SOX_ANEXO\":\"" + encodedString + "\", "+
                        "\"SOX_DTHRTI\":\"" + imagem.getSOX_DTHRTI() + "\""+
                        "},";
            }
            // Needed because every image may have been skipped, leaving an empty string on which
            // substring(0, -1) would throw.
            if (jsonImagens.length() > 0) {
                jsonImagens = jsonImagens.substring(0,(jsonImagens.length() - 1));
            }
        }
        return jsonImagens;
    }

    /**
     * Photo validations carry their stored file bytes, Base64-encoded the same way, along with
     * division, location and capture fields written as quoted text.
     */
    private String montaJsonValidacaoFoto(ArrayList<ApontamentoValidacaoFoto> listaValidacaoFoto) {

        String jsonFoto = "";

        if (listaValidacaoFoto.size() > 0) {
            for (ApontamentoValidacaoFoto foto : listaValidacaoFoto) {
                String arquivo = Base64.encodeToString(foto.getFILE(), Base64.DEFAULT);

                jsonFoto = jsonFoto +
                        "{\"SOL_CODIGO\":" + foto.getSOL_CODIGO() + ", "+
                        "\"DIV_CODIGO\":" + foto.getDIV_CODIGO() + ", "+
                        "\"LATITUDE\":\"" + foto.getLATITUDE() + "\", "+
                        "\"LONGITUDE\":\"" + foto.getLONGITUDE() + "\", "+
                        "\"MELHOR_LOCALIZACAO\":\"" + foto.getMELHOR_LOCALIZACAO() + "\", "+
                        "\"DATA_LOCALIZACAO\":\"" + foto.getDATA_LOCALIZACAO() + "\", "+
                        "\"AFG_DTHRTI\":\"" + foto.getAFG_DTHRTI() + "\", "+
                        "\"FILE\":\"" + arquivo + "\""+
                        "},";
            }
            jsonFoto = jsonFoto.substring(0,(jsonFoto.length() - 1));
        }
        return jsonFoto;
    }

    /**
     * Signature records hold the signer's identity fields and the signature file in Base64; only
     * the name goes through escapaJson.
     */
    private String montaJsonValidacaoAssinatura(ArrayList<ApontamentoValidacaoAssina> listaValidacaoAssina) {

        String jsonAssina = "";

        if (listaValidacaoAssina.size() > 0) {
            for (ApontamentoValidacaoAssina assina : listaValidacaoAssina) {
                String arquivo = Base64.encodeToString(assina.getFILE(), Base64.DEFAULT);

                jsonAssina = jsonAssina +
                        "{\"SOL_CODIGO\":" + assina.getSOL_CODIGO() + ", "+
                        "\"DIV_CODIGO\":" + assina.getDIV_CODIGO() + ", "+
                        "\"MATRICULA\":\"" + assina.getMATRICULA() + "\", "+
                        "\"CPF\":\"" + assina.getCPF() + "\", "+
                        "\"NOME\":\"" + escapaJson(assina.getNOME()) + "\", "+
                        "\"DATA_ASSINATURA\":\"" + assina.getDATA_ASSINATURA() + "\", "+
                        "\"FILE\":\"" + arquivo + "\""+
                        "},";
            }
            jsonAssina = jsonAssina.substring(0,(jsonAssina.length() - 1));
        }
        return jsonAssina;
    }

    /**
     * The ampersand is replaced first so the entities added by the later replacements are not
     * escaped again; "a<b&c" becomes "a&lt;b&amp;c".
     */
    private String escapaXml(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds one CriarOsCorretiva SOAP request with the logged-in user's code and division and one
     * element per JSON fragment. It posts the request to the current WebServiceURL and returns the
     * text WebServices.parseXML extracts from the response. The caller splits that text on ";".
     */
    private String chamaWebService(String jsonOs, String jsonAponMaoObra, String jsonAponDespesas, String jsonListaImagens, String jsonMateriais, String jsonValidacaoFoto, String jsonValidacaoAssina, String jsonApotempo) {

        UsuarioDAO usuarioDAO = new UsuarioDAO(this.mContext);
        Usuario usuarioLogado = usuarioDAO.getUsuarioLogado();

        String URL = WebServiceURL.getURL();
        final String METHOD_NAME = "CriarOsCorretiva";

        String resposta = "";

        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        envelope += "<soap:Body>";
        envelope += "<" + METHOD_NAME + " xmlns=\"http://tempuri.org/\">";
        envelope += "<codigoUsuario>"+usuarioLogado.getUSU_CODIGO()+"</codigoUsuario>";
        envelope += "<codigoDivisao>"+usuarioLogado.getDIV_CODIGO()+"</codigoDivisao>";
        envelope += "<JsonCriarOS>" + escapaXml(jsonOs) + "</JsonCriarOS>";
        envelope += "<JsonApoMobra>" + escapaXml(jsonAponMaoObra) + "</JsonApoMobra>";
        envelope += "<JsonApoDesp>"+ escapaXml(jsonAponDespesas) +"</JsonApoDesp>";
        envelope += "<JsonImagem>" + escapaXml(jsonListaImagens) + "</JsonImagem>";
        envelope += "<JsonMaterial>" + escapaXml(jsonMateriais) + "</JsonMaterial>";
        envelope += "<JsonValidacaoFoto>" + escapaXml(jsonValidacaoFoto) + "</JsonValidacaoFoto>";
        envelope += "<JsonValidacaoAssinatura>" + escapaXml(jsonValidacaoAssina) + "</JsonValidacaoAssinatura>";
        envelope += "<RetornaApotempo>" + jsonApotempo + "</RetornaApotempo>";
        envelope += "</" + METHOD_NAME + ">";
        envelope += "</soap:Body>";
        envelope += "</soap:Envelope>";

        new HttpPost(URL + "?op=" + "RetornarString");

        // Any exception from the request or parsing is printed and swallowed, so the method
        // returns an empty string, which the caller counts as not transmitted.
        try {
            WebServices retorno = new WebServices();
            resposta = retorno.parseXML(RequestCertificate.PostSOAPRequestAsync(URL, envelope));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return resposta;
    }

    /**
     * Reads configuration rule 1 before the network call, so a DAO failure also yields false. Then
     * it posts a WebServiceValido request and parses the reply as a JSON array. The result is true
     * only when the first element's WFvalido equals "valido", ignoring case. Any exception, such
     * as no connection, an empty array or a null rule, returns false.
     */
    protected boolean webServiceValido() {
        Configuracoes regra;
        boolean retorno = false;

        try{
            ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(this.mContext);
            regra = configuracoesDAO.getRegra(1);

            WebServices retorno2 = new WebServices();
            String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
            envelope += "<soap:Body>";
            envelope += "<" + "WebServiceValido" + " xmlns=\"http://tempuri.org/\">";
            envelope += "</" + "WebServiceValido" + ">";
            envelope += "</soap:Body>";
            envelope += "</soap:Envelope>";

            String resposta = retorno2.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), envelope));
            JasonWebServiceValido[] jWebs = new Gson().fromJson(resposta, JasonWebServiceValido[].class);
            String wfvalido = jWebs[0].getWFvalido();
            retorno = wfvalido.equalsIgnoreCase("valido");
            if(retorno){
                // On success the rule's value is stored through WebServiceURL.setURL before any
                // order is sent, so chamaWebService reads the URL after this update.
                WebServiceURL.setURL(regra.getREG_VALOR());
            }

        }catch(Exception ex) {
            retorno = false;
        }

        return retorno;

    }

    /**
     * Mostra uma Alerta com Uma Mensagem de Informação Longa.
     *
     * @param message mensagem a ser mostrada no alerta.
     * @param result lista de OS repassada à interface ao fechar o alerta.
     */
    private void showLongMessageAlertDialog(String message, final ArrayList<ListaCorretiva> result) {
        // Both the OK button and the cancel listener pass the result to the interface. Because
        // setCancelable(false) blocks the back key and outside touches, OK is the normal way to
        // close the alert, and the callback runs only after the user has read the summary.
        createAlertDialogBuilder().setTitle("Fim do Sincronismo")
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mAtualizaInterface.depoisSincOsCorretiva(result);
                    }
                })
                .setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mAtualizaInterface.depoisSincOsCorretiva(result);
                            }
                        }).show();
    }

    /**
     * @return devolve um AlertDialog.Builder, dependendo do tema do app.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        // Uses mTheme, which is assigned in onPreExecute; called after that point, it gets the app
        // theme.
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    /**
     * Called from onPreExecute after mTheme is set; the result is cast to ProgressDialogPro there.
     */
    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(mContext, mTheme);
    }

    /**
     * Keeps the text given to its constructor; its onClick body is empty, so clicking does
     * nothing.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int button) {
        }

    }
}
