package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonLocal;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

/**
 * Downloads locations for one division changed since the given date, then records the sync for
 * that division.
 */
public class GetLocais extends IntentService {

	String DtUltimoSincronismo;
	String codigoDivisao;

	WebServices webservice;

	public GetLocais() {
		super("GetLocais");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		webservice = new WebServices();
		codigoDivisao = intent.getStringExtra("codigoDivisao");

		DtUltimoSincronismo = intent.getStringExtra("DtUltimoSincronismo");
		callWs();
	}

	void callWs() {
		String xmlMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		// Extras are concatenated raw, so a missing extra is sent as "null".
		xmlMessage += "<soap:Body><GetLocais xmlns=\"http://tempuri.org/\"><codigoDivisao>"+codigoDivisao+"</codigoDivisao>";
		xmlMessage += "<DtUltimoSincronismo>"+DtUltimoSincronismo+"</DtUltimoSincronismo>";
		xmlMessage += "</GetLocais></soap:Body></soap:Envelope>";

		// verifica se tem acesso a internet e se o webservice está ativo
		// antes de baixar os locais.
		if (Util.internetAtiva(getApplicationContext()) &&
				Util.webServiceAtivo(getApplicationContext())) {

			try {
				WebServices webservice = new WebServices();

				String x =webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlMessage));
				Gson gson = new Gson();
				JsonLocal[] jsonLocais = gson.fromJson(x, JsonLocal[].class);

				// atualiza a base com os locais.
				LocalDAO locaisdao = new LocalDAO(getApplicationContext());
				// A division code that is not a number throws here, after the request. The catch
				// then logs the error and drops both the update and the sync record.
				locaisdao.updateBD(jsonLocais,Integer.parseInt(codigoDivisao));

				SincronizacaoDAO sdao = new SincronizacaoDAO(getApplicationContext());
				sdao.saveSyncWithDiv("GetLocais", Integer.parseInt(codigoDivisao));

			} catch (Exception ex) {
				Log.e("GetLocais", "Falha ao sincronizar locais da divisao " + codigoDivisao, ex);

			}
		}

	}
}
