/*
 * Downloads maintenance work orders from a SOAP web service and stores them, with everything
 * attached to them, in the local database, while a progress dialog counts the orders that were
 * saved. onPreExecute reads the logged-in user and opens the dialog. doInBackground fetches the
 * orders and their activities, writes them order by order and starts background services for any
 * equipment or locations not yet stored locally. onPostExecute reports the count and notifies the
 * caller. The count is kept in the progresso field, so the String result plays no part.
 */
package br.com.calraren.Services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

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
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.Data.Model.ApontamentoFalhasSoliManu;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.Data.Model.ComentariosSoliManu;
import br.com.calraren.Data.Model.JsonOrdemServico;
import br.com.calraren.Data.Model.JsonOrdemServicoAtividade;
import br.com.calraren.Data.Model.JsonSolprfun;
import br.com.calraren.Data.Model.Solinota;
import br.com.calraren.Data.Model.Soltexto;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.atualizaBuscaOs;
import br.com.calraren.R;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Runs on the standard AsyncTask sequence: onPreExecute on the UI thread, doInBackground on a
 * worker thread, then onPostExecute on the UI thread.
 */
public class AssyncTaskBuscaOSs extends AsyncTask<String, Integer, String> {
	/**
	 * Callback that receives the result message and the final count in onPostExecute.
	 */
	private atualizaBuscaOs mAtualizaBuscaOs;
	/**
	 * SOAP request bodies sent as they are: xmlOs fetches the orders and xmlAtiv fetches the
	 * activities of all of them in one response.
	 */
	private String xmlAtiv, xmlOs;
	private Context mContext;
	/**
	 * Only created when exibeDialog is true, so every use of it is guarded by that flag.
	 */
	private ProgressDialogPro pDialog;
	/**
	 * Read from the logged-in user in onPreExecute and reused in the background for the order
	 * insert and for the extras passed to the download services.
	 */
	private int DIV_CODIGO, USU_CODIGO;
	// Guarda o número de OSs é incrementando a cada OS inserida com sucesso.
	int progresso = 0;
	// Guarda o tema atual de telas e popups
	int mTheme;

	/**
	 * When false, no progress dialog is shown and the "no order synced" alert is skipped, but the
	 * alert with the count is still shown when at least one order was saved.
	 */
	boolean exibeDialog;

	// Construtor da Classe
	public AssyncTaskBuscaOSs(Context mContext, atualizaBuscaOs mAtualizaBuscaOs,
			String xmlOs, String xmlAtiv) {
		this.mContext = mContext;
		this.mAtualizaBuscaOs = mAtualizaBuscaOs;
		this.xmlOs = xmlOs;
		this.xmlAtiv = xmlAtiv;
		exibeDialog = true;

	}

	public AssyncTaskBuscaOSs(Context mContext, atualizaBuscaOs mAtualizaBuscaOs,
										String xmlOs, String xmlAtiv, boolean exibeDialog) {
		this.mContext = mContext;
		this.mAtualizaBuscaOs = mAtualizaBuscaOs;
		this.xmlOs = xmlOs;
		this.xmlAtiv = xmlAtiv;
		this.exibeDialog = exibeDialog;

	}

	/**
	 * Needs a logged-in user, since the user object is dereferenced without a check.
	 */
	@Override
	protected void onPreExecute() {
		UsuarioDAO dao = new UsuarioDAO(mContext);
		Usuario usuario;
		usuario = dao.getUsuarioLogado();
		USU_CODIGO = usuario.getUSU_CODIGO();
		DIV_CODIGO = usuario.getDIV_CODIGO();

		// Set before any dialog is built, because both dialog factories pass this theme.
		mTheme = R.style.AppTheme_FlavoredMaterialLight;
		if(exibeDialog) {
			pDialog = (ProgressDialogPro) createProgressDialog();
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setMessage(mContext.getString(R.string.msgDownloadAndamento));
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setProgress(0);
			// Placeholder maximum, replaced by the real number of orders once they are parsed.
			pDialog.setMax(10);
			pDialog.show();
		}
	}

	/**
	 * Every failure is caught and printed, and the method always returns an empty string.
	 * onPostExecute therefore runs in all cases and reads the outcome from progresso.
	 */
	protected String doInBackground(String... overridden) {
		String retorno = "";
		try {
			WebServices ws = new WebServices();
			// Verifica se o web Service está on-line.
			boolean online = ws.webServiceValido();
			if (online) {

				// Extrai a parte do Json a ser definida na criação dos objetos
				retorno = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(
						WebServiceURL.getURL(), xmlOs));
				// Cria um array de JsonOrdemServico para converter o json
				// vindo do web service
				// na lista de JsonOrdemServico.
				Gson gson = new Gson();
				// If the response cannot be turned into an array, the exception goes to the outer
				// catch and the task ends with zero orders saved.
				JsonOrdemServico[] ordemServico = gson.fromJson(retorno,
						JsonOrdemServico[].class);

				// With an empty array, progress 0 is published so the dialog still gets an update,
				// and no database work is done.
				if (ordemServico.length == 0) {
					publishProgress(progresso);
				} else {
					if(exibeDialog) {
						pDialog.setMax(ordemServico.length);
					}
					SoliManuDAO daoSoliManu = new SoliManuDAO(mContext);

					// Equipment data for all orders is written in this first pass, before any
					// order row is written in the second pass.
					for (JsonOrdemServico os : ordemServico) {
						// Inserção dos dados do Equipamento da OS
						if (os.dadosEquipamento != null)
							daoSoliManu.insertDadosEquip(os.dadosEquipamento);
					}

					SoltextoDAO dao = new SoltextoDAO(mContext);
					ArrayList<Soltexto> soltextos = new ArrayList<Soltexto>();

					SolinotaDAO solinotaDAO = new SolinotaDAO(mContext);
					ArrayList<Solinota> solinotas = new ArrayList<Solinota>();

					ComentariosSoliManuDAO comentariosSoliManuDAO = new ComentariosSoliManuDAO(
							mContext);
					ArrayList<ComentariosSoliManu> comentariosSoliManuArrayList = new ArrayList<ComentariosSoliManu>();

					ApontamentoFalhasSoliManuDAO falhasDAO = new ApontamentoFalhasSoliManuDAO(mContext);
					ArrayList<ApontamentoFalhasSoliManu> apontamentosFalha = new ArrayList<ApontamentoFalhasSoliManu>();

					// These flags mark that the current order refers to equipment or a location
					// missing from the local tables. Each is cleared right after its download
					// service starts.
					boolean existeIndice = false;
					boolean local = false;
					try {

						EquipameDAO equipamentoDao = new EquipameDAO(mContext);
						ApontamentoMaodeObraDAO daoApontaMaodeObra;

						LocalDAO localDAO = new LocalDAO(mContext);

						UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);

						Usuario usuario = usuarioDAO.getUsuarioLogado();

						// Activities for all orders come in one response and are split per order
						// later by getAtividade.
						retorno = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlAtiv));
						// extrai a partir do Json

						Gson gsonAtividade = new Gson();
						JsonOrdemServicoAtividade[] jsonAtividade = gsonAtividade.fromJson(retorno,
								JsonOrdemServicoAtividade[].class); // extrai a partir do Json

						SolProatiDAO daoAtividade = new SolProatiDAO(mContext);

						ArrayList<JsonOrdemServicoAtividade> atividades = new ArrayList<JsonOrdemServicoAtividade>();

						// Percorre o Array de ordens de manutenção vindas do
						// web service
						for (JsonOrdemServico os : ordemServico) {

							// Expense entries are marked as filled (PREENCHIDO = 1) before
							// insertion.
							if(os.retornoDespesa != null && !os.retornoDespesa.isEmpty()) {

								for (ApontamentoDespesa dsp: os.retornoDespesa) {
									ApontamentoDespesaCorretivaDAO daoDespesa = new ApontamentoDespesaCorretivaDAO(mContext);
									dsp.setPREENCHIDO(1);
									daoDespesa.insertRow(dsp, false);
								}
							}

							if(os.retornoMaoObra != null && !os.retornoMaoObra.isEmpty()) {

								for (ApontamentoMaodeObra mobra: os.retornoMaoObra) {

									daoApontaMaodeObra = new ApontamentoMaodeObraDAO(mContext);
									daoApontaMaodeObra.insertRow(mobra, true);
								}
							}

							// The order's existing material entries are deleted before the new
							// ones are inserted, so a repeated download replaces them instead of
							// adding copies.
							if(os.retornoMaterial != null && !os.retornoMaterial.isEmpty()) {

								ApontamentoMaterialCorretivaDAO applyDao = new ApontamentoMaterialCorretivaDAO(mContext);
								applyDao.delete(os.getSOL_CODIGO(), false);
								for (ApontamentoMaterial apont: os.retornoMaterial) {

									applyDao.insertRow(apont, false);
								}
							}

							if(os.retornoValidacaoAssinatura != null) {

								ApontamentoValidacaoAssiDAO dcisionDao = new ApontamentoValidacaoAssiDAO(mContext);
								// The signature validation is stored under the logged-in user's
								// division, not the division in the response.
								os.retornoValidacaoAssinatura.setDIV_CODIGO(usuario.getDIV_CODIGO());
								dcisionDao.updateBD(os.retornoValidacaoAssinatura);

							}

							if(os.retornoValidacaoFoto != null) {
								// The photo validation is written only when the response carries a
								// positive division code, and that code is then replaced by the
								// user's division.
								if(os.retornoValidacaoFoto.getDIV_CODIGO() > 0){
									ApontamentoValidacaoFotoDAO apontDAO = new ApontamentoValidacaoFotoDAO(mContext);
									os.retornoValidacaoFoto.setDIV_CODIGO(usuario.getDIV_CODIGO());
									apontDAO.updateBD(os.retornoValidacaoFoto);
								}
							}

							atividades = getAtividade(jsonAtividade, os.getSOL_CODIGO());
							if (atividades.size() > 0) {

								daoAtividade.updateBD(atividades);
								atividades.clear();
							}

							// Text, note, comment and failure lists each get one item and are
							// flushed and cleared right away, so every updateBD call here writes a
							// single record for this order.
							Soltexto soltexto = new Soltexto();
							soltexto.setSOL_CODIGO(os.getSOL_CODIGO());
							soltexto.setSOL_TEXTO(os.getSOL_TEXTO());
							soltextos.add(soltexto);

							if (soltextos.size() > 0) {
								dao.updateBD(soltextos);
								soltextos.clear();
							}

							Solinota solinota = new Solinota();
							solinota.setSOL_CODIGO(os.getSOL_CODIGO());
							solinota.setSON_NOTA(os.getSON_NOTA());
							solinotas.add(solinota);

							if (solinotas.size() > 0) {
								solinotaDAO.updateBD(solinotas);
								solinotas.clear();
							}

							ComentariosSoliManu comentariosSoliManu = new ComentariosSoliManu();
							comentariosSoliManu.setSOL_CODIGO(os.getSOL_CODIGO());
							comentariosSoliManu.setCOM_COMENTARIO(os.getACO_TEXTO());
							comentariosSoliManuArrayList.add(comentariosSoliManu);

							if (comentariosSoliManuArrayList.size() > 0) {
								comentariosSoliManuDAO.updateBD(comentariosSoliManuArrayList);
								comentariosSoliManuArrayList.clear();
							}

							ApontamentoFalhasSoliManu apontSoliManu = new ApontamentoFalhasSoliManu();
							apontSoliManu.setSOL_CODIGO(os.getSOL_CODIGO());
							apontSoliManu.setCAU_CODIGO(os.getCAU_CODIGO());
							apontSoliManu.setCMP_CODIGO(os.getCMP_CODIGO());
							apontSoliManu.setINT_CODIGO(os.getINT_CODIGO());
							apontSoliManu.setSNT_CODIGO(os.getSNT_CODIGO());
							apontSoliManu.setCodigoSistema(os.getCodigoSistema());
							apontamentosFalha.add(apontSoliManu);

							if (apontamentosFalha.size() > 0) {
								falhasDAO.updateBD(apontamentosFalha);
								apontamentosFalha.clear();
							}

							// Consulta se o Equipamento já existe no banco
							if (os.getEQU_CODIGO() > 0)
								if (!equipamentoDao.existeRow(os.getEQU_CODIGO()))
									existeIndice = true;

							//Consulta se o Local já existe no banco
							if (!localDAO.existeRow(os.getLOC_CODIGO()))
								local = true;

							// Insere OS no banco
							int inseriuOS = daoSoliManu.updateBDos(os, DIV_CODIGO, USU_CODIGO);
							// Only a return value of 1 counts as saved. For example, with 3 orders
							// of which 2 return 1, progresso ends at 2 and the bar stops at 2 of
							// 3.
							if (inseriuOS == 1) {
								progresso++;
								publishProgress(progresso);
							}

							if (os.retornoApotempo != null) {
								if (os.retornoApotempo.SIN_PERDA != null) {
									SoliManuDAO soliDAO = new SoliManuDAO(mContext);
									soliDAO.updatePerda(os.retornoApotempo.SIN_PERDA, os.getSOL_CODIGO());
								}
							}

							// Rule 2 is read again for every order. A value that is not an integer
							// throws, and the inner catch then stops the loop, leaving the later
							// orders unprocessed.
							int intSincoronismo = Integer.parseInt(new ConfiguracoesDAO(mContext).getRegra(2).getREG_VALOR());
							String DIV_DataSincronizacao = new SincronizacaoDAO(mContext).getUltimoSincoronismoDivCodigo(intSincoronismo, DIV_CODIGO);

							// The service gets the division and its last sync date, and is started
							// once for each order whose equipment was missing.
							if (existeIndice) {
								// Reset, so the next OS starts the download only for its own missing equipment.
								existeIndice = false;

								Intent intentMyIntentService = new Intent(mContext, GetEquipamentos.class);
								intentMyIntentService.putExtra("codigoDivisao", "" + DIV_CODIGO);
								intentMyIntentService.putExtra("DtUltimoSincronismo", DIV_DataSincronizacao);

								mContext.startService(intentMyIntentService);

							}

							if (local) {
								local = false;

								Intent intentMyIntentService = new Intent(mContext, GetLocais.class);
								intentMyIntentService.putExtra("codigoDivisao", "" + DIV_CODIGO);
								intentMyIntentService.putExtra("DtUltimoSincronismo", DIV_DataSincronizacao);

								mContext.startService(intentMyIntentService);

							}

							// Runs synchronously on this worker thread, adding one more request
							// per order. Its own catch keeps a failure there from ending the loop.
							buscaExecutandasDaOs(String.valueOf(os.getSOL_CODIGO()));

						}
					} catch (Exception ex) {
						// Any failure inside the per-order loop ends processing of the remaining
						// orders, but the orders already saved stay saved and stay counted.
						ex.printStackTrace();
					}

				}
			} else {
				// A dialog can only be built on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showLongMessageAlertDialog(mContext.getString(R.string.title_activity_buscar_os), mContext.getString(R.string.alertSistemaOffline));
					}
				});
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// The result is not used; onPostExecute relies on progresso.
		return "";
	}

	/**
	 * Runs on the UI thread with the value passed to publishProgress, which is the running count
	 * of saved orders.
	 */
	protected void onProgressUpdate(Integer... values) {
		int atualizarProgresso = values[0];
		if(exibeDialog) {
			pDialog.setProgress(atualizarProgresso);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if(exibeDialog == true) {
			pDialog.dismiss();
		}
		String mensagem;
		// Se foi encontrada alguma requisição pendente do sistema para ser
		// sincronizadas
		if (progresso > 0) {
			// The singular string is used for exactly one order, otherwise the plural, for example
			// "2 " followed by the plural text.
			if (progresso == 1) {
				mensagem = progresso + " "
						+ mContext.getString(R.string.alertOsSincronizada);
			} else {
				mensagem = progresso + " "
						+ mContext.getString(R.string.alertOsSincronizadas);
			}
			// Show long message
			showLongMessageAlertDialog(
					mContext.getString(R.string.title_activity_buscar_os),
					mensagem);
			mAtualizaBuscaOs.depoisSincOs(mensagem);

			// Photos are only requested after at least one order was saved.
			getFotosOS();

		} else { // Informa que nenhuma OS foi sincronizada
			if(exibeDialog) {
				mensagem = mContext
						.getString(R.string.alertNenhumaOsSincronizada);
				showLongMessageAlertDialog(
						mContext.getString(R.string.title_activity_buscar_os),
						mensagem);
			}else{
				mensagem = mContext
						.getString(R.string.alertNenhumaOsSincronizada);
			}

			// The caller is told in both branches, even when no dialog was shown.
			mAtualizaBuscaOs.depoisSincOs(mensagem);

		}
		// enviar mensagem na tela os sincronizadas
		mAtualizaBuscaOs.quantOsSincronizada(progresso);

	}

	/**
	 * Linear filter by order code over the whole activity array, run once per order. For example,
	 * activities with codes 5, 7 and 5 filtered by 5 give a list of two.
	 */
	private ArrayList<JsonOrdemServicoAtividade> getAtividade(JsonOrdemServicoAtividade[] jsonOrdemServicoAtividade, int SOL_CODIGO) {
		ArrayList<JsonOrdemServicoAtividade> jsonOrdemServicoAtividades = new ArrayList<JsonOrdemServicoAtividade>();

		for (JsonOrdemServicoAtividade asc : jsonOrdemServicoAtividade) {
			if (asc.getSOL_CODIGO() == SOL_CODIGO)
				jsonOrdemServicoAtividades.add(asc);
		}
		return jsonOrdemServicoAtividades;
	}

	/**
	 * Starts a background service that fetches the photos, with no extras.
	 */
	public void getFotosOS() {
		Intent intentMyIntentService = new Intent(mContext, GetFotos.class);
		mContext.startService(intentMyIntentService);

	}

	/**
	 * Click handler for the alert's OK button; the click itself does nothing beyond the dialog
	 * closing.
	 */
	private class ButtonClickedListener implements
			DialogInterface.OnClickListener {
		private CharSequence mShowWhenClicked;

		public ButtonClickedListener(CharSequence showWhenClicked) {
			mShowWhenClicked = showWhenClicked;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}

	// Create AlertDialog.Builder instance using the current theme.
	private AlertDialog.Builder createAlertDialogBuilder() {
		return new AlertDialogPro.Builder(mContext, mTheme);
	}

	private AlertDialog createProgressDialog() {
		return new ProgressDialogPro(mContext, mTheme);
	}

	/**
	 * Must run on the UI thread, which is why the offline branch in doInBackground posts it
	 * through a main-looper Handler.
	 */
	private void showLongMessageAlertDialog(String title, String mainMessage) {
		createAlertDialogBuilder().setTitle(title).setMessage(mainMessage)
				.setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
				.show();
	}

	/**
	 * Fetches the people assigned to one order and writes them through SolprfunDAO. Any exception
	 * is swallowed here, so the order loop keeps going.
	 */
	private void buscaExecutandasDaOs(String codigoOs) {
		String xmlSoap = "";
		WebServices ws = new WebServices();
		String stringRequest = "";
		// The order code is inserted into the envelope as plain text, with no XML escaping.
		xmlSoap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
				"  <soap:Body>\n" +
				"    <RetornaExecutantesDaOS xmlns=\"http://tempuri.org/\">\n" +
				"      <codigoOs>" + codigoOs + "</codigoOs>\n" +
				"    </RetornaExecutantesDaOS>\n" +
				"  </soap:Body>\n" +
				"</soap:Envelope>";
		try
		{
			stringRequest = ws.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xmlSoap));
			Gson gson = new Gson();
			JsonSolprfun[] jsonOSExecutantes = gson.fromJson(stringRequest, JsonSolprfun[].class);
			SolprfunDAO daoSolprfun = new SolprfunDAO(mContext);
			daoSolprfun.updateBD(jsonOSExecutantes);

		}catch (Exception ex)
		{

		}
	}
}
