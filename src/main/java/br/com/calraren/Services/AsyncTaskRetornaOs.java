/*
 * Fetches one service order and its activities from a SOAP web service, stores them in the local
 * database, and then starts a photo download service. The constructor builds two envelopes,
 * RetornaOS and RetornaAtividadeOs, around the same order code. onPreExecute reads the logged-in
 * user's codes on the UI thread. doInBackground posts both envelopes, turns each payload into
 * arrays with Gson, and writes each returned order's records through the DAOs. It starts the
 * equipment and location services when referenced rows are absent locally. onPostExecute starts
 * GetFotos whenever the task finishes, including after an early return or a caught exception.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoFalhasSoliManuDAO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.ComentariosSoliManuDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolinotaDAO;
import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.Data.Model.ApontamentoFalhasSoliManu;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.Data.Model.ComentariosSoliManu;
import br.com.calraren.Data.Model.JsonOrdemServico;
import br.com.calraren.Data.Model.JsonOrdemServicoAtividade;
import br.com.calraren.Data.Model.Solinota;
import br.com.calraren.Data.Model.Soltexto;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Returns an empty string on every path, so onPostExecute cannot tell success from failure by its
 * result.
 */
public class AsyncTaskRetornaOs extends AsyncTask<String, Integer, String> {

    /**
     * Passed as the theme to both dialog constructors below; nothing in this class assigns it.
     */
    int mTheme;
    private Context mContext;
    private String xmlOs;
    private String xmlAtiv;
    /**
     * Filled in onPreExecute from the logged-in user, then read in doInBackground by updateBDos
     * and by the intents sent to the equipment and location services.
     */
    private int USU_CODIGO;
    private int DIV_CODIGO;

    public AsyncTaskRetornaOs(Context context, int codigoOs) {
        mContext = context;

        // The order code is concatenated directly into the codigoOs element, so both envelopes
        // always ask for the same order.
        xmlOs = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "  <soap:Body>\n" +
                "    <RetornaOS xmlns=\"http://tempuri.org/\">\n" +
                "      <codigoOs>"+codigoOs+"</codigoOs>\n" +
                "    </RetornaOS>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";

        xmlAtiv = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                "  <soap:Body>\n" +
                "    <RetornaAtividadeOs xmlns=\"http://tempuri.org/\">\n" +
                "      <codigoOs>"+codigoOs+"</codigoOs>\n" +
                "    </RetornaAtividadeOs>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";
    }

    @Override
    protected void onPreExecute() {
        //Para levar os dados do WS ao banco.
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        Usuario usuario = usuarioDAO.getUsuarioLogado();
        // These are captured before doInBackground starts, so the background work uses the user
        // who was logged in when the task was executed.
        USU_CODIGO = usuario.getUSU_CODIGO();
        DIV_CODIGO = usuario.getDIV_CODIGO();
    }

    @Override
    protected String doInBackground(String... parametros) {

        try {

            WebServices webservice = new WebServices();
            // When webServiceValido returns false, nothing is requested and onPostExecute still
            // starts GetFotos.
            if (!webservice.webServiceValido()) return "";

            String ws = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlOs);

            ws = webservice.parseXML(ws);

            Gson gson = new Gson();
            JsonOrdemServico[] objects = gson.fromJson(ws, JsonOrdemServico[].class);

            // An empty order array ends the task before the activity envelope is ever sent.
            if (objects.length <= 0) return "";

            SoliManuDAO DAOSoliManu = new SoliManuDAO(mContext);

            // This first pass stores the equipment data of every returned order before any of the
            // order-level rows below are written.
            for (JsonOrdemServico requisicao : objects) {

                if (requisicao.dadosEquipamento != null) {

                    DAOSoliManu.insertDadosEquip(requisicao.dadosEquipamento);

                }

            }

            SoltextoDAO soltextoDAO = new SoltextoDAO(mContext);
            ArrayList<Soltexto> listSoltexto = new ArrayList<>();

            SolinotaDAO solNotaDAO = new SolinotaDAO(mContext);
            ArrayList<Solinota> listNota = new ArrayList<>();

            ComentariosSoliManuDAO comentariosSoliManuDAO = new ComentariosSoliManuDAO(mContext);
            ArrayList<ComentariosSoliManu> listComentarios = new ArrayList<>();

            ApontamentoFalhasSoliManuDAO falhasSoliManuDAO = new ApontamentoFalhasSoliManuDAO(mContext);
            ArrayList<ApontamentoFalhasSoliManu> listFalhas = new ArrayList<>();

            EquipameDAO equipameDAO = new EquipameDAO(mContext);
            boolean geteq = false;

            LocalDAO localDAO = new LocalDAO(mContext);
            boolean getloc = false;

            UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
            // The user is read again here; its division code overwrites the DIV_CODIGO of the
            // signature and photo validation records before they are saved.
            Usuario usuario = usuarioDAO.getUsuarioLogado();

            // Busca todas as atividades da ordem aberta
            ws = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlAtiv);

            ws = webservice.parseXML(ws);

            gson = new Gson();
            JsonOrdemServicoAtividade[] atividades = gson.fromJson(ws, JsonOrdemServicoAtividade[].class);

            SolProatiDAO DAOSolProati = new SolProatiDAO(mContext);

            // Any exception thrown inside this loop jumps to the catch, so later orders are
            // skipped while rows already written for earlier orders stay in the database.
            for (JsonOrdemServico requisicao : objects) {
                if (requisicao.retornoDespesa != null && !requisicao.retornoDespesa.isEmpty()) {
                    for (ApontamentoDespesa apontamentoDespesa : requisicao.retornoDespesa) {
                        ApontamentoDespesaCorretivaDAO despesaFormularioDAO = new ApontamentoDespesaCorretivaDAO(mContext);
                        // Each expense is marked PREENCHIDO = 1 and inserted with false as the
                        // second argument, while labour rows below are inserted with true.
                        apontamentoDespesa.setPREENCHIDO(1);
                        despesaFormularioDAO.insertRow(apontamentoDespesa, false);
                    }
                }

                if (requisicao.retornoMaoObra != null && !requisicao.retornoMaoObra.isEmpty()) {
                    for (ApontamentoMaodeObra apontamentoMaodeObra : requisicao.retornoMaoObra) {
                        ApontamentoMaodeObraDAO maodeObraDAO = new ApontamentoMaodeObraDAO(mContext);
                        maodeObraDAO.insertRow(apontamentoMaodeObra, true);
                    }
                }

                if (requisicao.retornoMaterial != null && !requisicao.retornoMaterial.isEmpty()) {
                    ApontamentoMaterialCorretivaDAO materialCorretivaDAO = new ApontamentoMaterialCorretivaDAO(mContext);
                    // delete is called with the order code before the inserts, so the received
                    // materials are written after whatever that call removes for this order; an
                    // empty or null list skips both calls.
                    materialCorretivaDAO.delete(requisicao.getSOL_CODIGO(), false);
                    for (ApontamentoMaterial apontamentoMaterial : requisicao.retornoMaterial) {
                        materialCorretivaDAO.insertRow(apontamentoMaterial, false);
                    }
                }

                if (requisicao.retornoValidacaoAssinatura != null) {
                    ApontamentoValidacaoAssiDAO validacaoAssiDAO = new ApontamentoValidacaoAssiDAO(mContext);
                    requisicao.retornoValidacaoAssinatura.setDIV_CODIGO(usuario.getDIV_CODIGO());
                    validacaoAssiDAO.updateBD(requisicao.retornoValidacaoAssinatura);
                }

                // Unlike the signature block, the photo validation is saved only when the server
                // sent a division code greater than zero, and that code is then replaced with the
                // user's.
                if (requisicao.retornoValidacaoFoto != null && requisicao.retornoValidacaoFoto.getDIV_CODIGO() > 0) {
                    ApontamentoValidacaoFotoDAO validacaoFotoDAO = new ApontamentoValidacaoFotoDAO(mContext);
                    requisicao.retornoValidacaoFoto.setDIV_CODIGO(usuario.getDIV_CODIGO());
                    validacaoFotoDAO.updateBD(requisicao.retornoValidacaoFoto);
                }

                int codigoOs = requisicao.getSOL_CODIGO();

                // Activities arrive in one array for all orders and are split by order code. For
                // example, with activities for orders 10, 10 and 12, order 10 gets two entries and
                // order 12 gets one.
                ArrayList<JsonOrdemServicoAtividade> listAtividadeUtilizar = getAtividade(atividades, codigoOs);
                if(listAtividadeUtilizar.size() > 0) {
                    DAOSolProati.updateBD(listAtividadeUtilizar);
                    listAtividadeUtilizar.clear();
                }

                Soltexto soltexto = new Soltexto();
                soltexto.setSOL_CODIGO(requisicao.getSOL_CODIGO());
                soltexto.setSOL_TEXTO(requisicao.getSOL_TEXTO());
                listSoltexto.add(soltexto);
                // The list holds exactly the one entry just added, so each DAO call here and in
                // the next three blocks receives a one-element list per order.
                if (listSoltexto.size() > 0) {
                    soltextoDAO.updateBD(listSoltexto);
                    listSoltexto.clear();
                }

                Solinota solinota = new Solinota();
                solinota.setSOL_CODIGO(requisicao.getSOL_CODIGO());
                solinota.setSON_NOTA(requisicao.getSON_NOTA());
                listNota.add(solinota);
                if (listNota.size() > 0) {
                    solNotaDAO.updateBD(listNota);
                    listNota.clear();
                }

                ComentariosSoliManu comentariosSoliManu = new ComentariosSoliManu();
                comentariosSoliManu.setSOL_CODIGO(requisicao.getSOL_CODIGO());
                comentariosSoliManu.setCOM_COMENTARIO(requisicao.getACO_TEXTO());
                listComentarios.add(comentariosSoliManu);
                if (listComentarios.size() > 0) {
                    comentariosSoliManuDAO.updateBD(listComentarios);
                    listComentarios.clear();
                }

                ApontamentoFalhasSoliManu apontamentoFalhasSoliManu = new ApontamentoFalhasSoliManu();
                apontamentoFalhasSoliManu.setSOL_CODIGO(requisicao.getSOL_CODIGO());
                apontamentoFalhasSoliManu.setCAU_CODIGO(requisicao.getCAU_CODIGO());
                apontamentoFalhasSoliManu.setCMP_CODIGO(requisicao.getCMP_CODIGO());
                apontamentoFalhasSoliManu.setINT_CODIGO(requisicao.getINT_CODIGO());
                apontamentoFalhasSoliManu.setSNT_CODIGO(requisicao.getSNT_CODIGO());

                listFalhas.add(apontamentoFalhasSoliManu);

                if (listFalhas.size() > 0) {
                    falhasSoliManuDAO.updateBD(listFalhas);
                    listFalhas.clear();
                }

                // Equipment is looked up only for codes above zero, while the location is checked
                // for any code, zero included.
                if ((requisicao.getEQU_CODIGO() > 0) && (!equipameDAO.existeRow(requisicao.getEQU_CODIGO()))) {
                    geteq = true;
                }

                // Neither flag is reset inside the loop, so once set, every later order in the
                // same run also starts that service.
                if (!localDAO.existeRow(requisicao.getLOC_CODIGO())) {
                    getloc = true;
                }

                DAOSoliManu.updateBDos(requisicao, DIV_CODIGO, USU_CODIGO);
                // Apontamento de perda de horas.
                if (requisicao.retornoApotempo != null) {
                    if (requisicao.retornoApotempo.SIN_PERDA != null) {
                        SoliManuDAO dao = new SoliManuDAO(mContext);
                        dao.updatePerda(requisicao.retornoApotempo.SIN_PERDA, requisicao.getSOL_CODIGO());
                    }
                }

                //pegando o tempo para colocar na chamada dos dados do local e equipamento.
                ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(mContext);
                // The setting from getRegra(2) must parse as an integer; otherwise
                // NumberFormatException reaches the catch and processing stops.
                int tempoSincroOS = Integer.parseInt(configuracoesDAO.getRegra(2).getREG_VALOR());

                SincronizacaoDAO sincronizacaoDAO = new SincronizacaoDAO(mContext);
                // The last-sync value is computed for the user's division and forwarded to both
                // services, which use it as the lower bound for what they fetch.
                String xDtUltimoSincronismo = sincronizacaoDAO.getUltimoSincoronismoDivCodigo(tempoSincroOS, DIV_CODIGO);

                // Busca equipamentos e locais que ainda não existem no banco
                if (geteq) {
                    Intent it = new Intent(mContext, GetEquipamentos.class);
                    // The division is sent as a String, like the codigoDivisao extra that the
                    // services in this package read with getStringExtra and then parseInt.
                    it.putExtra("codigoDivisao", "" + DIV_CODIGO);
                    it.putExtra("DtUltimoSincronismo", xDtUltimoSincronismo);
                    mContext.startService(it);

                }
                if (getloc) {
                    Intent it = new Intent(mContext, GetLocais.class);
                    it.putExtra("codigoDivisao", "" + DIV_CODIGO);
                    it.putExtra("DtUltimoSincronismo", xDtUltimoSincronismo);
                    mContext.startService(it);
                }

            }
        } catch (Exception e) {
            Utility.mostraErro(mContext, e);
        }

        return "";
    }

    /**
     * Scans every activity and collects those whose SOL_CODIGO equals codigoOs; it returns a new
     * list, which is empty when nothing matches.
     */
    private ArrayList<JsonOrdemServicoAtividade> getAtividade(JsonOrdemServicoAtividade[] atividades, int codigoOs) {

        ArrayList<JsonOrdemServicoAtividade> temp = new ArrayList<>();
        for (JsonOrdemServicoAtividade atividade : atividades) {

            if (atividade.getSOL_CODIGO() == codigoOs) {
                temp.add(atividade);
            }

        }

        return temp;
    }

    @Override
    protected void onProgressUpdate(Integer... subnumbers) {
    }

    @Override
    protected void onPostExecute(String result) {
        // Called on the UI thread after doInBackground returns, whatever it stored.
        getFotosOS();
    }

    public void getFotosOS() {
        Intent it = new Intent(mContext, GetFotos.class);
        mContext.startService(it);
    }

    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
        }

    }

    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(mContext, mTheme);
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    private void showLongMessageAlertDialog(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

}
