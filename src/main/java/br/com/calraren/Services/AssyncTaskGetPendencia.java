/*
 * Searches pending service requests on a SOAP service, using filters given to the constructor and
 * the logged-in user's identity, and shows a horizontal progress dialog while it runs.
 * onPreExecute loads the user codes and theme and opens the dialog. doInBackground builds the
 * GetPendenciasSS envelope, posts it and decodes the JSON reply with Gson into ListaPendencia
 * objects. For each object it calls buscaServiLoca, which fetches data for that item's location
 * and stores it through ServiLocaDAO. onPostExecute closes the dialog.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ServiLocaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.JsonGetPendenciasSS;
import br.com.calraren.Data.Model.ServiLoca;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Model.ListaPendencia;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class AssyncTaskGetPendencia extends AsyncTask<String, Integer, ArrayList<ListaPendencia>> {

    int mTheme;
    private ProgressDialogPro pDialog;
    private String USU_CODUSU;
    private int USU_CODIGO;
    private Context mContext;
    WebServices webservice;
    private int DIV_CODIGO;
    int progresso = 0;

    /**
     * These are filter values. An empty string leaves the element out of the request, while null
     * makes the equals check in doInBackground throw, which ends with an empty result.
     */
    String dtInicioCadastro,
            dtFimCadastro,
            codigoLocal,
            codigoTipoSolicitacao,
            codigoEquipeAtendimento,
            codigoEquipamento;

    /**
     * These are always sent. Because they are boxed, a null value is written into the XML as the
     * text null.
     */
    Boolean buscaFilhosLocal,
            buscaFilhosEquipamento;

    public AssyncTaskGetPendencia(Context context,
                                  String dtInicioCadastro,
                                  String dtFimCadastro,
                                  String codigoLocal,
                                  String codigoTipoSolicitacao,
                                  String codigoEquipeAtendimento,
                                  String codigoEquipamento,
                                  Boolean buscaFilhosLocal,
                                  Boolean buscaFilhosEquipamento)
    {
        mContext = context;
        webservice = new WebServices();

        this.dtInicioCadastro = dtInicioCadastro;

        this.dtFimCadastro = dtFimCadastro;

        this.codigoLocal = codigoLocal;

        this.codigoTipoSolicitacao = codigoTipoSolicitacao;

        this.codigoEquipeAtendimento = codigoEquipeAtendimento;

        this.codigoEquipamento = codigoEquipamento;

        this.buscaFilhosLocal = buscaFilhosLocal;

        this.buscaFilhosEquipamento = buscaFilhosEquipamento;

    }

    @Override
    protected void onPreExecute()
    {
        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        Usuario usuario = usuarioDAO.getUsuarioLogado();
        // doInBackground reads these three codes later to fill the envelope, so they must be
        // loaded here before the background step runs.
        USU_CODIGO = usuario.getUSU_CODIGO();
        USU_CODUSU = usuario.getUSU_CODUSU();
        DIV_CODIGO = usuario.getDIV_CODIGO();

        // This is set before createProgressDialog() below, which passes mTheme to
        // ProgressDialogPro; swapping the order would build the dialog with theme 0.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        pDialog = (ProgressDialogPro) createProgressDialog();
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.setMessage("Buscando pendências...");
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setProgress(0);
        // With a maximum of 1 the bar has only two states: 0 while searching, and full once
        // onProgressUpdate sets 1.
        pDialog.setMax(1);
        pDialog.show();
    }

    @Override
    public ArrayList<ListaPendencia> doInBackground(String... params)
    {
        ArrayList<ListaPendencia> listaPendencias = new ArrayList<ListaPendencia>();
        try
        {

            // The envelope is built in three stages: a fixed header with the user and division
            // codes, then the optional filter elements, then the boolean flags and closing tags.
            String XmlCabecario =
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
                    "  <soap:Body>\n" +
                    "    <GetPendenciasSS xmlns=\"http://tempuri.org/\">\n" +
                    "      <codigoUsuario>" + USU_CODIGO + "</codigoUsuario>\n" +
                    "      <codusuUsuario>" + USU_CODUSU + "</codusuUsuario>\n" +
                    "      <codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>\n" +
                    "      <request>\n";

                    // Each filter is emitted only when it is non-empty. For example,
                    // dtInicioCadastro "" and codigoLocal "12" add just
                    // <codigoLocal>12</codigoLocal>.
                    if (!dtInicioCadastro.equals(""))
                        XmlCabecario += "        <dtInicioCadastro>" + dtInicioCadastro + "</dtInicioCadastro>\n";

                    if (!dtFimCadastro.equals("")) {
                        XmlCabecario += "        <dtFimCadastro>" + dtFimCadastro + "</dtFimCadastro>\n";
                    }

                    if (!codigoLocal.equals("")) {
                        XmlCabecario += "        <codigoLocal>" + codigoLocal + "</codigoLocal>\n";
                    }

                    if (!codigoTipoSolicitacao.equals("")) {
                        XmlCabecario += "        <codigoTipoSolicitacao>" + codigoTipoSolicitacao + "</codigoTipoSolicitacao>\n";
                    }

                    if (!codigoEquipeAtendimento.equals("")) {
                        XmlCabecario += "        <codigoEquipeAtendimento>" + codigoEquipeAtendimento + "</codigoEquipeAtendimento>\n";
                    }

                    if (!codigoEquipamento.equals("")) {
                        XmlCabecario += "        <codigoEquipamento>" + codigoEquipamento + "</codigoEquipamento>\n";
                    }

                    XmlCabecario += "        <buscaFilhosLocal>" + buscaFilhosLocal + "</buscaFilhosLocal>\n" +
                                    "        <buscaFilhosEquipamento>" + buscaFilhosEquipamento + "</buscaFilhosEquipamento>" +
                                    "      </request>\n" +
                                    "    </GetPendenciasSS>\n" +
                                    "  </soap:Body>\n" +
                                    "</soap:Envelope>";

            // The raw SOAP reply goes through parseXML, and the resulting text is read below as a
            // JSON array.
            String response = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), XmlCabecario));

            Gson gSon = new Gson();
            // If the reply text is empty, Gson returns null; the for-each then throws, and the
            // catch below leaves the list empty.
            JsonGetPendenciasSS[] arrayPendencias = gSon.fromJson(response, JsonGetPendenciasSS[].class);

            for (JsonGetPendenciasSS array : arrayPendencias)
            {
                ListaPendencia listaPendencia = new ListaPendencia();
                listaPendencia.setDSB_CODIGO(array.getDSB_CODIGO());
                listaPendencia.setDSB_COR(array.getDSB_COR());
                listaPendencia.setSOM_CODIGO(array.getSOM_CODIGO());
                listaPendencia.setSOM_CODUSU(array.getSOM_CODUSU());
                listaPendencia.setWAC_CODIGO(array.getWAC_CODIGO());
                listaPendencia.setSOM_DESCRI(array.getSOM_DESCRI());
                listaPendencia.setELM_CODIGO(array.getELM_CODIGO());
                listaPendencia.setPRI_CODIGO(array.getPRI_CODIGO());
                listaPendencia.setNAT_CODIGO(array.getNAT_CODIGO());
                listaPendencia.setSER_CODIGO(array.getSER_CODIGO());
                listaPendencia.setTSO_CODUSU(array.getTSO_CODUSU());
                listaPendencia.setTSO_CODIGO(array.getTSO_CODIGO());
                listaPendencia.setTSO_DESCRI(array.getTSO_DESCRI());
                listaPendencia.setWFL_CODIGO(array.getWFL_CODIGO());
                listaPendencia.setWFL_CODUSU(array.getWFL_CODUSU());
                listaPendencia.setSIT_DESCRI(array.getSIT_DESCRI());
                // The creation timestamp is reformatted by Util.convertStringToStringDDMMYYHHMM
                // before it is stored.
                listaPendencia.setSOM_DTHRCA(Util.convertStringToStringDDMMYYHHMM(array.getSOM_DTHRCA()));
                listaPendencia.setLOC_CODIGO(array.getLOC_CODIGO());
                listaPendencia.setLOC_CODUSU(array.getLOC_CODUSU());
                listaPendencia.setLOC_DESCRI(array.getLOC_DESCRI());
                listaPendencia.setEQU_CODIGO(array.getEQU_CODIGO());
                listaPendencia.setEQU_CODUSU(array.getEQU_CODUSU());
                listaPendencia.setEQU_DESCRI(array.getEQU_DESCRI());
                listaPendencia.setUSU_CODIGO_SOL(array.getUSU_CODIGO_SOL());
                listaPendencia.setUSU_CODUSU_SOL(array.getUSU_CODUSU_SOL());
                listaPendencia.setUSU_NOME_SOL(array.getUSU_NOME_SOL());
                listaPendencia.setNAT_CODIGO(array.getNAT_CODIGO());
                listaPendencia.setPRI_CODIGO(array.getPRI_CODIGO());
                // Inserting at index 0 reverses the reply order, so items A, B, C end up in the
                // list as C, B, A.
                listaPendencias.add(0, listaPendencia);

                // This issues one more request per item, one after another on this background
                // thread, so n pendencies cost n+1 round trips. Its failures are swallowed inside
                // the method and do not stop the loop.
                this.buscaServiLoca(webservice, array.getLOC_CODIGO());

            }

        } catch (IOException e) {
            // Errors are only printed to standard output, and the method still returns whatever
            // items were added before the failure.
            System.out.print(e);
        } catch (XmlPullParserException e) {
            System.out.print(e);
        } catch (Exception e) {
            System.out.print(e);
        }

        return listaPendencias;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        // This ignores the values passed and always fills the bar, since the maximum is 1.
        pDialog.setProgress(1);
    }

    @Override
    protected void onPostExecute(ArrayList<ListaPendencia> result)
    {
        // Closes the dialog before the base call, once the background step has returned.
        pDialog.dismiss();
        super.onPostExecute(result);
    }

    private AlertDialog.Builder createAlertDialogBuilder()
    {
        return new AlertDialogPro.Builder(mContext, mTheme);
    }

    private AlertDialog createProgressDialog()
    {
        return new ProgressDialogPro(mContext, mTheme);
    }

    /**
     * Fetches data for one location code in the user's division and writes the decoded array to
     * the local database via ServiLocaDAO.insertBD.
     */
    private void buscaServiLoca(WebServices webServices, int LOC_CODIGO) throws IOException, XmlPullParserException
    {
        try
        {
            String codigoDivisao  = String.valueOf(DIV_CODIGO);
            // The location user code is sent empty, so only LOC_CODIGO and the division carry
            // values in this request.
            String codUsuLocal = "";

            // The envelope comes from the passed-in WebServices, while a fresh instance parses the
            // reply.
            String response = new WebServices().parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), webServices.GetServiLocaPendencias(codigoDivisao, codUsuLocal, LOC_CODIGO)));

            Gson gSon = new Gson();
            ServiLoca[] json = gSon.fromJson(response, ServiLoca[].class);

            ServiLocaDAO serviLocaDAO = new ServiLocaDAO(mContext);
            // Any exception in this block is caught and discarded, so a failing location does not
            // stop the loop in doInBackground.
            serviLocaDAO.insertBD(json);

        } catch (Exception E) {}

    }

}
