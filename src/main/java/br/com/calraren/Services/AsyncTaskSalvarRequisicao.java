/*
 * Sends a material requisition to the SalvaRequisicao SOAP operation. doInBackground builds the
 * envelope from the Requisicao given to the constructor, not from its own params argument, and
 * adds one ItemRequisicaoDto element per item. It posts the envelope only when webServiceValido
 * returns true and does not read the response. It returns the same Requisicao object.
 */
package br.com.calraren.Services;

import android.os.AsyncTask;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Model.ItemRequisicao;
import br.com.calraren.Model.Requisicao;
import br.com.calraren.util.RequestCertificate;

public class AsyncTaskSalvarRequisicao extends AsyncTask<Requisicao, String, Requisicao> {

    Requisicao requisicao;

    public AsyncTaskSalvarRequisicao(Requisicao requisicao) {
        this.requisicao = requisicao;
    }

    @Override
    protected Requisicao doInBackground(Requisicao... params) {

        // REQ_COMENTARIO is the only value passed through escapeXml; every other field is
        // concatenated as its toString form.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"+
                "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"+
                "  <soap:Body>\n" +
                "    <SalvaRequisicao xmlns=\"http://tempuri.org/\">\n" +
                "      <dtoRequisit>\n" +
                "       <SOL_CODIGO>"+requisicao.getSOL_CODIGO()+"</SOL_CODIGO>\n" +
                "       <DIV_CODIGO>"+requisicao.getDIV_CODIGO()+"</DIV_CODIGO>\n" +
                "       <AGR_CODIGO>"+requisicao.getAGR_CODIGO()+"</AGR_CODIGO>\n" +
                "       <USU_CODSOL>"+requisicao.getUSU_CODSOL()+"</USU_CODSOL>\n" +
                "       <REQ_DTDESE>"+requisicao.getREQ_DTDESE()+"</REQ_DTDESE>\n" +
                "       <REQ_COMENTARIO>"+escapeXml(requisicao.getREQ_COMENTARIO())+"</REQ_COMENTARIO>\n" +
                "       <Itens>\n";



        // An item list with no elements produces an empty Itens element; the envelope is still
        // sent.
        for (ItemRequisicao item: requisicao.getItens()) {

            xml += "           <ItemRequisicaoDto>\n" +
                    "               <DEP_CODIGO>"+ item.getDEP_CODIGO() +"</DEP_CODIGO>\n" +
                    "               <MAT_CODIGO>"+ item.getMAT_CODIGO() +"</MAT_CODIGO>\n" +
                    "               <REM_QUANTI>"+ item.getREM_QUANTI() +"</REM_QUANTI>\n" +
                    "           </ItemRequisicaoDto>\n";

        }

        xml += "       </Itens>\n" +
                "      </dtoRequisit>\n" +
                "    </SalvaRequisicao>\n" +
                "  </soap:Body>\n" +
                "</soap:Envelope>";

        try {

            WebServices webservice = new WebServices();

            if (webservice.webServiceValido()) {

                // The response string is discarded, so the caller cannot see from the returned
                // object whether the server accepted it.
                RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);
            }

        } catch (Exception ex) {
            // A failure is only printed to standard output; the method still returns the
            // requisition.
            String bla = ex.getMessage();
            System.out.println(bla);
        }

        return requisicao;

    }

    // Escapa os caracteres especiais do XML em texto livre.
    private static String escapeXml(Object value) {
        // "&" must be replaced first, or the entities added after it would be escaped again: "<"
        // would become "&amp;lt;". String.valueOf turns null into "null".
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
