/*
 * Sends answered inspection sheets to a SOAP web service on a background thread and then reports
 * the outcome in a dialog. onPreExecute shows a horizontal progress dialog whose maximum comes
 * from the constructor. doInBackground first probes the service once with webServiceValido. It
 * then either skips each sheet that has unanswered items, or reads its answers and items from the
 * local DAOs, turns them into comma-joined JSON objects and posts them through chamaWebService.
 * The first ';'-separated token of each reply sets the sheet's selected flag and raises one
 * counter. onPostExecute turns the counters into a message and resets them, and the dialog's OK
 * button or its cancel hands the marked list to the callback interface.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaDAO;
import br.com.calraren.Data.Dao.FichaInspecaoRespostaItemDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.FichaInspecaoResposta;
import br.com.calraren.Data.Model.FichaInspecaoRespostaItem;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.atualizaFichaInspecaoInterface;
import br.com.calraren.Model.ListaFichaInspecao;
import br.com.calraren.Model.ListaRetornoFichaResposta;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

public class AssycTaskSincEnviaFichaInspecaoResposta extends AsyncTask<ArrayList<ListaFichaInspecao>, Integer, ArrayList<ListaFichaInspecao>> {

	private ProgressDialogPro pDialog;
	private atualizaFichaInspecaoInterface mAtualizaInterface;
	private Context mContext;

	/**
	 * These counters are filled in doInBackground, read in onPostExecute to build the message, and
	 * cleared there afterwards.
	 */
	int comerro = 0;
	int sucesso = 0;
	int erroWebService = 0;
	int webServiceOffLine = 0;
	int progresso = 0;
	/**
	 * Maximum of the progress bar. The loop publishes one step per sheet, so the bar fills only
	 * when this equals the number of sheets passed in.
	 */
	int mTamanhoProgress;
	int trabalhandoNaFicha = 0;

	/**
	 * Recreated empty at the start of each doInBackground. Each entry becomes one line of the
	 * final message.
	 */
	public List<ListaRetornoFichaResposta> listaRetorno;

	WebServices webservice = new WebServices();

	int mTheme;

	public AssycTaskSincEnviaFichaInspecaoResposta(Context ctx,
			atualizaFichaInspecaoInterface atualizaInterface,
			int tamanhoProgress) {
		this.mContext = ctx;
		this.mAtualizaInterface = atualizaInterface;
		this.mTamanhoProgress = tamanhoProgress;
	}

	@Override
	protected void onPreExecute() {
		// Must be set before createProgressDialog runs, because both dialog factories read mTheme.
		mTheme = R.style.AppTheme_FlavoredMaterialLight;
		// The cast holds because createProgressDialog builds a ProgressDialogPro.
		pDialog = (ProgressDialogPro) createProgressDialog();
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.setMessage(mContext.getString(R.string.msgEnviandoRegistro));
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgress(0);
		pDialog.setMax(mTamanhoProgress);
		pDialog.show();
	}

	@Override
	protected ArrayList<ListaFichaInspecao> doInBackground(ArrayList<ListaFichaInspecao>... params) {

		// Only the first varargs argument is used.
		ArrayList<ListaFichaInspecao> listChecklists = params[0];
		ArrayList<ListaFichaInspecao> listMarcadas = new ArrayList<ListaFichaInspecao>();

		FichaInspecaoRespostaDAO fichaInspecaoRespostaDAO = new FichaInspecaoRespostaDAO(this.mContext);
		FichaInspecaoRespostaItemDAO fichaInspecaoRespostaItemDAO = new FichaInspecaoRespostaItemDAO(this.mContext);

		this.listaRetorno = new ArrayList<ListaRetornoFichaResposta>();

		// There is one probe for the whole batch. If it fails, no sheet is sent and an empty list
		// is returned.
		if (this.webServiceValido()) {

			for (ListaFichaInspecao listaFichaInspecao : listChecklists) {

				String res = "";

                // A sheet with unanswered items is not sent. The local code "5" routes it to the
                // trabalhandoNaFicha counter below.
                if (listaFichaInspecao.getTOTALITENS() != listaFichaInspecao.getTOTALITENSRESPONDIDOS()) {
                    res = "5";
                } else {

                    ArrayList<FichaInspecaoResposta> listRespostas = fichaInspecaoRespostaDAO.fetchByFCACODIGO(listaFichaInspecao.getFCA_CODIGO());
                    ArrayList<FichaInspecaoRespostaItem> listRespItem = fichaInspecaoRespostaItemDAO.fetchByFCACODIGO(listaFichaInspecao.getFCA_CODIGO());

                    String jsonFichaResposta = montaJsonFichaResposta(listRespostas);
                    String jsonFichaItem = montaJsonFichaRespItem(listRespItem);

                    // Returns "" when the request or the parsing throws.
                    res = chamaWebService(jsonFichaResposta, jsonFichaItem);
                }

                // For example, the reply "1;..." gives resLog[0] = "1" and counts as a success. An
                // empty reply splits to {""}, falls to the last branch and counts as
                // erroWebService.
                String[] resLog = res.split(";");

                // Codes "1" and "2" both mark the sheet as selected; "2" is counted separately as
                // created with a log.
                if (resLog[0].equalsIgnoreCase("1")) {
                    listaFichaInspecao.setSelected(true);
                    this.sucesso++;
                } else if (resLog[0].equalsIgnoreCase("2")) {
                    listaFichaInspecao.setSelected(true);
                    this.comerro++;
                } else if (resLog[0].equalsIgnoreCase("5")) {
                    //itens nao respondidos
                    listaFichaInspecao.setSelected(false);
                    this.trabalhandoNaFicha++;

                } else {
                    listaFichaInspecao.setSelected(false);
                    this.erroWebService++;
                }

				// Progress advances once for every sheet, whatever the result, and every sheet is
				// added to the returned list.
				this.progresso++;
				publishProgress(this.progresso);
				listMarcadas.add(listaFichaInspecao);
			}

		} else {

			this.webServiceOffLine++;
			// Moves the bar one step so the offline case still shows progress before the dialog
			// closes.
			publishProgress(1);

		}

		return listMarcadas;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		// Runs on the UI thread, so the dialog can be updated here.
		pDialog.setProgress(progress[0]);
	}


	@Override
	protected void onPostExecute(ArrayList<ListaFichaInspecao> result) {
		pDialog.dismiss();

		String msg = "";

		// When the probe fails, only the offline notice is shown; the per-sheet counters stay at
		// zero in that case.
		if (this.webServiceOffLine > 0) {

			msg += mContext.getString(R.string.alertSistemaOfflineWebServiceInvalido);
			msg += "\n";

		} else {

			if (listaRetorno.size() > 0) {
				for (ListaRetornoFichaResposta inspecaoRetorno : this.listaRetorno) {
					// Each entry adds a line with the sheet code and the message returned for it.
					msg = String.format("%s%s", msg, "* " + mContext.getString(R.string.msgCriarFichaInspecaoResposta) + ": " + inspecaoRetorno.getFCA_CODIGO() + " - " + inspecaoRetorno.getMensagem() + "\n");
				}
				msg = String.format("%s%s", msg, "\n");
			}

			if (erroWebService > 0) {
				msg = String.format("%s%s", msg, "* " + erroWebService + mContext.getString(R.string.msgFichaInspecaoRespostaNaoTransmitida) + "\n");
			}

			if (this.comerro > 0) {
				msg = String.format("%s%s", msg, "* " + this.comerro + mContext.getString(R.string.msgFichaInspecaoRespostaCriadaLog) + "\n");
			}

			if (this.sucesso > 0) {
				msg = String.format("%s%s", msg, "* " + this.sucesso + mContext.getString(R.string.msgInspecaoRespostaCriadaSucesso) + "\n");
			}

			if (this.trabalhandoNaFicha > 0) {
				msg = String.format("%s%s", msg, "* " + this.trabalhandoNaFicha + mContext.getString(R.string.msgInspecaoRespostaItensNaoRespondido) + "\n");
			}

		}

		// The counters are cleared only after the message has been built from them.
		this.sucesso = 0;
		this.comerro = 0;
		this.erroWebService = 0;
		this.webServiceOffLine = 0;
		this.progresso = 0;
		this.trabalhandoNaFicha = 0;

		// The callback runs only when the user leaves this dialog, not when the background work
		// ends.
		showLongMessageAlertDialog(msg, result);

	}

	/**
	 * Joins one JSON object per answer with commas and adds no surrounding brackets. An empty list
	 * gives "", and two answers give "{...},{...}" once the trailing comma is dropped.
	 */
	private String montaJsonFichaResposta(ArrayList<FichaInspecaoResposta> listRespostas) {
		String jsonRespostas = "";

		if (listRespostas.size() > 0) {

			for (FichaInspecaoResposta fichaInspecaoResposta : listRespostas) {

				jsonRespostas += "{";

				jsonRespostas += "\"FCA_CODIGO\":" + fichaInspecaoResposta.getFCA_CODIGO() + ", ";
				jsonRespostas += "\"FCR_CODIGO\":" + fichaInspecaoResposta.getFCR_CODIGO() + ", ";
				jsonRespostas += "\"FCR_USUMANU\":" + fichaInspecaoResposta.getFCR_USUMANU() + ", ";
				// Both timestamps are always sent as the constant 0, not read from the answer.
				jsonRespostas += "\"FCR_DTHRTER\":0, ";
				jsonRespostas += "\"FCR_DTHRINI\":0, ";
				jsonRespostas += "\"FCR_USUTERC\":" + fichaInspecaoResposta.getFCR_USUTERC();

				jsonRespostas += "},";
			}

			// Drops the comma left after the last object.
			jsonRespostas = jsonRespostas.substring(0, jsonRespostas.length() - 1);
		}

		return jsonRespostas;
	}

	/**
	 * Builds the item objects the same way as montaJsonFichaResposta, with each image encoded as
	 * Base64 text. An empty list gives "".
	 */
	private String montaJsonFichaRespItem(ArrayList<FichaInspecaoRespostaItem> listRespItem) {
		String jsonItem = "";

		if (listRespItem.size() > 0) {

			for (FichaInspecaoRespostaItem fichaInspecaoRespostaItem : listRespItem) {

				byte[] imagem = fichaInspecaoRespostaItem.getFRI_IMAGEM();

				// A missing image becomes an empty byte array, so FRI_IMAGEM is sent as an empty
				// string.
				if (imagem == null) {
					imagem = "".getBytes();
				}

				String imagemString = Base64.encodeToString(imagem, Base64.DEFAULT);

				jsonItem += "{";

				jsonItem += "\"FCI_CODIGO\":" + fichaInspecaoRespostaItem.getFCI_CODIGO() + ", ";
				jsonItem += "\"FCR_CODIGO\":" + fichaInspecaoRespostaItem.getFCR_CODIGO() + ", ";
				// Written without quotes, so the getter's value is inserted as its plain string
				// form.
				jsonItem += "\"FRI_RESPOSTA\":" + fichaInspecaoRespostaItem.getFRI_RESPOSTA() + ", ";

				// A null observation is sent as an empty JSON string.
				if (fichaInspecaoRespostaItem.getFRI_OBS() == null) {
					jsonItem += "\"FRI_OBS\":\"\",";
				} else {
					// escaped so quotes and markup in the observation keep the JSON and the SOAP body valid
					jsonItem += "\"FRI_OBS\":" + new Gson().toJson(fichaInspecaoRespostaItem.getFRI_OBS()) + ",";
				}

				jsonItem += "\"FRI_IMAGEM\":\"" + imagemString + "\"";

				jsonItem += "},";
			}

			jsonItem = jsonItem.substring(0, jsonItem.length() - 1);
		}

		return jsonItem;
	}

	/**
	 * Wraps the two JSON strings as element text in a SOAP envelope, together with the logged-in
	 * user's code and division. It posts the envelope and returns the parsed reply text. Any
	 * exception, including a null user, yields "", which the caller counts as erroWebService.
	 */
	private String chamaWebService(String jsonFichaResposta, String jsonFichaRespItem) {

		UsuarioDAO usuarioDao = new UsuarioDAO(this.mContext);
		Usuario usuario = usuarioDao.getUsuarioLogado();

		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + "<CriarFichaInspecaoResposta xmlns=\"http://tempuri.org/\">"
				+ "<codigoUsuario>" + usuario.getUSU_CODIGO() + "</codigoUsuario>";
		xml += "<codigoDivisao>" + usuario.getDIV_CODIGO() + "</codigoDivisao>";
		xml += "<JsonCriarFichaInspResp>" + jsonFichaResposta + "</JsonCriarFichaInspResp>";
		xml += "<JsonCriarFichaInspRespItem>" + jsonFichaRespItem + "</JsonCriarFichaInspRespItem>";

		xml += "</CriarFichaInspecaoResposta>";
		xml += "</soap:Body>";
		xml += "</soap:Envelope>";

		HttpPost httppost = new HttpPost(WebServiceURL.getURL() + "?op=RetornarString");
		String texto = "";

		try {

			// Posts to the URL held by WebServiceURL at this moment, which webServiceValido may
			// have just replaced.
			String responseString = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);
			WebServices webServices = new WebServices();
			texto = webServices.parseXML(responseString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return texto;
	}

	/**
	 * Sends an empty WebServiceValido request, parses the reply as an array of
	 * JasonWebServiceValido and checks only the first element. Any exception returns false, such
	 * as a parse failure, an empty array or a null configuration.
	 */
	protected boolean webServiceValido() {

		try {
			ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(this.mContext);
			// Reads configuration rule 1; its value becomes the service URL once the probe
			// succeeds.
			Configuracoes configuracoes = configuracoesDAO.getRegra(1);

			String webServiceValido = "WebServiceValido";

			WebServices webservice = new WebServices();
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body>" + "<WebServiceValido xmlns=\"http://tempuri.org/\">";

			// Closes the WebServiceValido element opened in the string above, by building the
			// closing tag from its name.
			xml = xml + "</" + webServiceValido + ">";
			xml = xml + "</soap:Body>";
			xml = xml + "</soap:Envelope>";

			String response = RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml);

			String jSon = webservice.parseXML(response);
			Gson gson = new Gson();
			JasonWebServiceValido[] jWsValido = gson.fromJson(jSon, JasonWebServiceValido[].class);

			// The comparison ignores case, so "Valido" also passes.
			if (jWsValido[0].getWFvalido().equalsIgnoreCase("valido")) {
				// Switches the URL only after a successful probe, so the sends that follow use the
				// configured value.
				WebServiceURL.setURL(configuracoes.getREG_VALOR());
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * The OK button and the cancel listener call the same callback with the marked list. With
	 * setCancelable(false), OK is the usual way to close the dialog.
	 */
	private void showLongMessageAlertDialog(String mensagem, final ArrayList<ListaFichaInspecao> result) {
		createAlertDialogBuilder()
				.setTitle(mContext.getString(R.string.msgFimSincronismo))
				.setCancelable(false)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mAtualizaInterface.depoisSincFichaInspecao(result);
					}
				})
				.setMessage(mensagem)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAtualizaInterface.depoisSincFichaInspecao(result);
					}
				})
				.show();
	}

	/**
	 * Uses mTheme, so it relies on onPreExecute having run first.
	 */
	private AlertDialog.Builder createAlertDialogBuilder() {
		return new AlertDialogPro.Builder(this.mContext, mTheme);
	}

	private AlertDialog createProgressDialog() {
		return new ProgressDialogPro(this.mContext, mTheme);
	}

	private class ButtonClickedListener implements DialogInterface.OnClickListener {
		private CharSequence mShowWhenClicked;

		public ButtonClickedListener(CharSequence mShowWhenClicked) {
			this.mShowWhenClicked = mShowWhenClicked;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {}
	}
}
