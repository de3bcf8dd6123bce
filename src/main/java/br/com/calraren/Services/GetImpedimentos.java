/*
 * Downloads impediment records changed since a given sync date from the SOAP service, applies them
 * to the local database and then records the sync. The intent supplies the date, and callWs builds
 * the envelope through WebServices. When a network is connected, callWs posts the envelope, reads
 * the JSON array with Gson, updates the impediment table and then applies each record's nested
 * impedivis list.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.ImpediviDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.JsonImpedimentos;
import br.com.calraren.util.RequestCertificate;

import com.google.gson.Gson;

public class GetImpedimentos extends IntentService {

	String DtUltimoSincronismo;
	WebServices webservice;

	public GetImpedimentos() {
		super("GetImpedimentos");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		webservice = new WebServices();
		// The extra may be absent, in which case null is handed to the envelope builder.
		DtUltimoSincronismo = intent
				.getStringExtra("DtUltimoSincronismo");

		callWs();
	}

	void callWs() {
		String xmlMessage = webservice.xmlGetImpedimentos(DtUltimoSincronismo);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected();
		// Without a connected network the method returns silently: no request is sent and saveSync
		// is not called, so the stored sync stays as it was.
		if (isConnected) {

			try {
				WebServices webservice = new WebServices();

				String x = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlMessage));
				Gson gson = new Gson();
				JsonImpedimentos[] jsonImpedimentos = gson.fromJson(x,
						JsonImpedimentos[].class);

				// atualiza a base com os impedimentos.
				ImpedimeDAO impedimentoDao = new ImpedimeDAO(
						getApplicationContext());
				impedimentoDao.updateBD(jsonImpedimentos);

				ImpediviDAO impedividao = new ImpediviDAO(
						getApplicationContext());
				// The nested lists are applied only after all parent records, with one updateBD
				// call per impediment.
				for (JsonImpedimentos json : jsonImpedimentos) {
					impedividao.updateBD(json.getImpedivis());
				}

				SincronizacaoDAO sdao = new SincronizacaoDAO(
						getApplicationContext());
				// Reached only when every update succeeded. Any exception is logged and leaves
				// the last sync untouched.
				sdao.saveSync("GetImpedimentos");

			} catch (Exception ex) {
				Log.e("GetImpedimentos", "Impediment sync failed", ex);

			}
		}
	}

}
