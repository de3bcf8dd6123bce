package br.com.calraren.Services;

import android.content.Context;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Model.ListaGerarEquipamento;
import br.com.calraren.Model.ListaGerarOs;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds the SOAP 1.1 envelopes (ASMX style, namespace http://tempuri.org/) the app posts with
 * RequestCertificate.PostSOAPRequestAsync, reads the replies and checks that the server answers.
 * Every builder only returns the request text; nothing is sent from here except by
 * webServiceValido.
 */
public class WebServices {

    private static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Only used to read rule 1 (the configured URL) in webServiceValido. Instances built without
     * it check the URL already in use.
     */
    private Context context;

    public WebServices() {
    }

    public WebServices(Context context) {
        this.context = context;
    }

    //region Leitura e validação

    // Returns the text of the last text node in the SOAP response, or "" when there is none
    public String parseXML(String XMLResonse) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        String sRet = "";
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(XMLResonse));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.TEXT) {
                sRet = xpp.getText();
            }
            eventType = xpp.next();
        }
        return sRet;
    }

    /**
     * Posts WebServiceValido to rule 1 (or, without a Context, to the URL in use). Only a reply
     * whose first element has WFvalido "valido", in any case, counts; then that URL becomes the
     * one WebServiceURL hands out. Any failure gives false.
     */
    public boolean webServiceValido() {
        try {
            String url = WebServiceURL.getURL();
            if (context != null) {
                Configuracoes regra = new ConfiguracoesDAO(context).getRegra(1);
                if (regra != null) {
                    url = regra.getREG_VALOR();
                }
            }

            String resposta = parseXML(RequestCertificate.PostSOAPRequestAsync(url, envelope("WebServiceValido")));
            JasonWebServiceValido[] validos = new Gson().fromJson(resposta, JasonWebServiceValido[].class);

            if (validos[0].getWFvalido().equalsIgnoreCase("valido")) {
                WebServiceURL.setURL(url);
                return true;
            }
        } catch (Exception ex) {
            // sem resposta válida: web service considerado inválido
        }
        return false;
    }
    //endregion

    //region Listas gerais (por data do último sincronismo)
    public String xmlGetUsuarios(String DtUltimoSincronismo) {
        return envelope("GetUsuarios", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetUsudepo(String DtUltimoSincronismo) {
        return envelope("GetUsudepo", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetMatedepo(String DtUltimoSincronismo) {
        return envelope("GetMatedepo", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetImpedimentos(String DtUltimoSincronismo) {
        return envelope("GetImpedimentos", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetQalidadeILP(String DtUltimoSincronismo) {
        return envelope("GetQualidadeILP", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetSituacoesAtividade(String DtUltimoSincronismo) {
        return envelope("GetSituacoesAtividade", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetTipoServico(String DtUltimoSincronismo) {
        return envelope("GetTipoServico", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetTipoServicoDivisao(String DtUltimoSincronismo) {
        return envelope("GetTipoServicoDivisao", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetTipoEquipamento(String DtUltimoSincronismo) {
        return envelope("GetTipoEquipamento", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetVariaveis(String DtUltimoSincronismo) {
        return envelope("GetVariaveis", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetPontos(String DtUltimoSincronismo) {
        return envelope("GetPontos", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetTipoSolicitacao(String DtUltimoSincronismo) {
        return envelope("GetTipoSolicitacao", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetServicoTipoSolicitacao(String DtUltimoSincronismo) {
        return envelope("GetServicoTipoSolicitacao", "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetTipoLogin() {
        return envelope("GetTipoLogin");
    }

    public String xmlGetNomeCliente() {
        return envelope("GetNomeCliente");
    }
    //endregion

    //region Listas da divisão
    public String xmlGetLocais(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetLocais", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    /**
     * The date is not sent: natures are always fetched whole (the caller clears the table first).
     */
    public String xmlGetNaturezas(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetNaturezas", "codigoDivisao", codigoDivisao);
    }

    public String xmlGetEquipamentos(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetEquipamentos", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String xmlGetCentroDeCusto(String codigoDivisao) {
        return envelope("GetCentroDeCusto", "codigoDivisao", codigoDivisao);
    }

    public String xmlGetDepositos(String codigoDivisao) {
        return envelope("GetDepositos", "codigoDivisao", codigoDivisao);
    }

    public String GetCausas(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetCausas", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String GetIntervencoes(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetIntervencoes", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String GetSintomas(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetSintomas", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    /**
     * Date first, division second (as the callers pass them).
     */
    public String xmlGetComponentes(String DtUltimoSincronismo, String codigoDivisao) {
        return envelope("GetComponentes", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    /**
     * Date first, division second (as the callers pass them).
     */
    public String xmlGetSistemas(String DtUltimoSincronismo, String codigoDivisao) {
        return envelope("GetSistemas", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String GetEquipeAtendimento(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetEquipeAtendimento", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String GetUsuarioEquipe(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetUsuarioEquipe", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String GetMateriais(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetMateriais", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String GetMaterialCustoRegiao(String codigoDivisao, String DtUltimoSincronismo) {
        return envelope("GetMaterialCustoRegiao", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo);
    }

    public String GetServiLoca(String codigoDivisao, String DtUltimoSincronismo, int quantidadeRegistros) {
        return envelope("GetServiLoca", "codigoDivisao", codigoDivisao, "DtUltimoSincronismo", DtUltimoSincronismo,
                "quantidadeRegistros", String.valueOf(quantidadeRegistros));
    }

    public String GetServiLocaPendencias(String codigoDivisao, String codusuLocal, int codigoLocal) {
        return envelope("GetServiLocaPendencias", "codigoDivisao", codigoDivisao, "codusuLocal", codusuLocal,
                "codigoLocal", String.valueOf(codigoLocal));
    }

    public String GetRegras(String codigoDivisao, int codigoUsuarioLogado) {
        return envelope("GetRegras", "codigoDivisao", codigoDivisao, "codigoUsuarioLogado", String.valueOf(codigoUsuarioLogado));
    }

    public String xmlGetFichaInspecao(String codigoDivisao, int codigoUsuarioLogado) {
        return envelope("GetFichaInspecao", "codigoDivisao", codigoDivisao, "codigoUsuarioLogado", String.valueOf(codigoUsuarioLogado));
    }

    public String xmlGetFichaInspecaoItem(String codigoDivisao, int codigoUsuarioLogado) {
        return envelope("GetFichaInspecaoItens", "codigoDivisao", codigoDivisao, "codigoUsuarioLogado", String.valueOf(codigoUsuarioLogado));
    }

    /**
     * nomenclaturas is the caller's list of &lt;Nomenclatura&gt; elements and goes in as XML, not
     * as text.
     */
    public String xmlGetNomenclaturas(String nomenclaturas, String codigoDivisao) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + ABRE_ENVELOPE
                + "<GetNomenclaturas xmlns=\"" + NAMESPACE + "\">"
                + "<nomenclaturas>" + nomenclaturas + "</nomenclaturas>"
                + parametro("codigoDivisao", codigoDivisao)
                + "</GetNomenclaturas>" + FECHA_ENVELOPE;
    }
    //endregion

    //region Consultas e envios
    public String GetOSsPlanejadasProgramadasPorEquipamento(int codigoDivisao, String equCodusu) {
        return envelope("GetOSsPlanejadasProgramadasPorEquipamento", "codigoDivisao", String.valueOf(codigoDivisao), "equCodusu", equCodusu);
    }

    public String xmlRetornaNomesAnexosSS(String SOM_CODIGO) {
        return envelope("RetornaNomesAnexosSS", "SOM_CODIGO", SOM_CODIGO);
    }

    /**
     * Gson escapes &lt; &gt; &amp; inside strings, so the JSON can be placed in an element as it is.
     */
    public String montaJsonGerarOsOnline(ListaGerarOs listaGerarOs) {
        return new Gson().toJson(listaGerarOs);
    }

    public String montaJsonGerarEquipamentoOnline(ListaGerarEquipamento listaGerarEquipamento) {
        return new Gson().toJson(listaGerarEquipamento);
    }
    //endregion

    private static final String ABRE_ENVELOPE = "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
            + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
    private static final String FECHA_ENVELOPE = "</soap:Body></soap:Envelope>";

    /**
     * nomesEValores alternates parameter name and value; each pair becomes one child element of
     * the operation, its value XML-escaped (null is sent as the text "null").
     */
    static String envelope(String operacao, String... nomesEValores) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append(ABRE_ENVELOPE).append("<").append(operacao).append(" xmlns=\"").append(NAMESPACE).append("\">");
        for (int i = 0; i + 1 < nomesEValores.length; i += 2) {
            sb.append(parametro(nomesEValores[i], nomesEValores[i + 1]));
        }
        sb.append("</").append(operacao).append(">").append(FECHA_ENVELOPE);
        return sb.toString();
    }

    private static String parametro(String nome, String valor) {
        String texto = String.valueOf(valor).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + nome + ">" + texto + "</" + nome + ">";
    }
}
