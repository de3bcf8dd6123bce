/*
 * Background worker that downloads attachment files for locally stored maintenance requests and
 * activities from a SOAP service, writes them to device storage and records each one in a local
 * attachment table. After a service check, it collects the codes of requests, and then of
 * activities, that the DAOs return as having images. Depending on an app version check, it sends
 * them in one batched request or in one request per code. Each download path skips codes that
 * already have an attachment, empties that code's cache folder, posts the envelope, decodes the
 * Base64 payloads returned as JSON, saves each file and inserts a row. Failures are printed and
 * never reach the caller.
 */
package br.com.calraren.Services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.AnexosSolProati;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.util.RequestCertificate;
import br.com.calraren.util.Utility;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * As an IntentService it runs onHandleIntent on a worker thread, so the blocking network calls
 * below stay off the main thread and queued intents are handled one at a time.
 */
public class GetFotos extends IntentService {
	String codigoDivisao;

	/**
	 * Set once per intent and used only for the validity check; each download method builds its
	 * own WebServices instance for its request.
	 */
	WebServices webservice;

	public GetFotos() {
		super("GetFotos");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		webservice = new WebServices();

		// verifica se o ip do webservice é válido.
		if (!webservice.webServiceValido()) {
			// Returning here touches neither table nor any cache folder, so nothing is downloaded
			// while the check fails.
			return;
		}

		SoliManuDAO soliDAO = new SoliManuDAO(getApplicationContext());
		ArrayList<SoliManu> solis = soliDAO.getSoliManuWithImages();
		// When this version check passes, all codes go out in one request. Otherwise each code
		// gets its own request. Either way, codes that already have a stored attachment are skipped.
		if(Utility.versaoAtualEhMaiorQueVersaoMinima(getApplicationContext(), "04.05.62")) {
			// The size guard stops a batched request from going out when no request has images;
			// the per-code branch needs no guard because an empty list loops zero times.
			if(solis.size() > 0) {
				ArrayList<Integer> codigos = new ArrayList<Integer>();
				for(int i = 0; i < solis.size(); i++) {
					codigos.add(solis.get(i).getSOL_CODIGO());
				}
				downloadArquivos(codigos);
			}
		}else {
			for (SoliManu soli : solis) {
				int codigo = soli.getSOL_CODIGO();
				downloadArquivos(codigo);
			}
		}

		// Activities are processed only after every maintenance request call has returned, with
		// the same version split and the same threshold.
		SolProatiDAO spaDAO = new SolProatiDAO(getApplicationContext());
		ArrayList<SolProati> atividades = spaDAO.fetchWithImages();
		if(Utility.versaoAtualEhMaiorQueVersaoMinima(getApplicationContext(), "04.05.62")) {
			if(atividades.size() > 0) {
				ArrayList<Integer> codigos = new ArrayList<Integer>();
				for(int i = 0; i < atividades.size(); i++) {
					codigos.add(atividades.get(i).getSPA_CODIGO());
				}
				downloadFotoAtividade(codigos);
			}
		}else {
			for (SolProati atividade : atividades) {
				int codigo = atividade.getSPA_CODIGO();
				downloadFotoAtividade(codigo);
			}
		}

	}


	/**
	 * Builds one SOAP request listing every given code that has no stored attachment yet. Each
	 * returned attachment is stored under the SOL_CODIGO that the server sends back.
	 */
	public void downloadArquivos(ArrayList<Integer> codigosOS) {
		AnexosSoliManuDAO dao = new AnexosSoliManuDAO(getApplicationContext());

		String METHOD_NAME = "RetornaImagensDaOSs";

		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
				"  <soap:Body>\n" +
				"    <" + METHOD_NAME + " xmlns=\"http://tempuri.org/\">\n" +
				"      <codigoOSs>\n";

		// Example: for codes [5, 7, 9] where existeFoto(7) is true, the envelope lists
		// <int>5</int> and <int>9</int>, and only the cache folders for 5 and 9 are emptied.
		int i = 0;
		while (i < codigosOS.size()) {
			Integer codigoOS = codigosOS.get(i);

			// Only codes without a stored attachment are sent, and their cached files are cleared.
			if (!dao.existeFoto(codigoOS)) {
				xml += "        <int>"+codigoOS+"</int>\n";

				// The cache is emptied before the request is sent, so an old file for the code is
				// gone even if the download below fails.
				apagaImagens(codigoOS);
			}

			i ++;
		}

		// If every code was filtered out, the envelope is still closed and posted with an empty
		// codigoOSs element.
		xml += "      </codigoOSs>\n" +
					"    </" + METHOD_NAME + ">\n" +
					"  </soap:Body>\n" +
					"</soap:Envelope>";
		WebServices webservice = new WebServices();


		try {
			// parseXML reduces the SOAP response to a payload string that Gson reads as a JSON
			// array; a null or empty payload makes fromJson return null, and the length test below
			// then throws into the catch.
			String string = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml));
			Gson gson = new Gson();
			JsonArquivos[] jsonArquivos = gson.fromJson(string, JsonArquivos[].class);


			if (jsonArquivos.length > 0) {
				// Rows are inserted one by one, so an exception partway through, for example from
				// a malformed Base64 string, keeps the rows already inserted and drops the
				// remaining entries.
				for (JsonArquivos arquivo : jsonArquivos) {

					String extensao = arquivo.getSOX_EXTENSAO();
					byte[] imagemByte = Base64.decode(arquivo.getSOX_ANEXO(), Base64.DEFAULT);

					String path = "";
					// The version is tested first, so on older versions the extension is never
					// read. On newer versions only the exact lowercase ".pdf" goes to gravarPdf,
					// and ".PDF" or any other value is written as an image.
					if(Utility.versaoAtualEhMaiorQueVersaoMinima(getApplicationContext(), "04.06.03") &&
							extensao.equals(".pdf")) {
						path = Utility.gravarPdf(this, imagemByte, arquivo.getSOL_CODIGO());
					}else {
						path = Utility.gravarImagemSoliManu(this, imagemByte, arquivo.getSOL_CODIGO());
					}

					AnexosSoliManu anexosSoliManu = new AnexosSoliManu();
					anexosSoliManu.setSOL_CODIGO(arquivo.getSOL_CODIGO());
					anexosSoliManu.setLegenda(arquivo.getSOX_LEGEND());
					// This path keeps the decoded bytes on the row as well as the file path; the
					// per-code variant below stores only the path.
					anexosSoliManu.setFILE(imagemByte);
					anexosSoliManu.setDEVICE(0);
					anexosSoliManu.setPath(path);

					dao.insertRow(anexosSoliManu);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Per-code path used when the version check fails: it returns at once if the code already has
	 * an attachment. Otherwise it clears the cache, sends RetornaImagensDaOS with a single
	 * codigoOS and stores every returned file under the given code, with no extension check.
	 */
	public void downloadArquivos(int codigoOS) {
		AnexosSoliManuDAO dao = new AnexosSoliManuDAO(getApplicationContext());
		if (!dao.existeFoto(codigoOS)) {
			String METHOD_NAME = "RetornaImagensDaOS";

			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
			xml += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
			xml += "<soap:Body>";
			xml += "<" + METHOD_NAME + " xmlns=\"http://tempuri.org/\">";
			xml += "<codigoOS>" + codigoOS + "</codigoOS>";
			xml += "</" + METHOD_NAME + ">";
			xml += "</soap:Body>";
			xml += "</soap:Envelope>";


			apagaImagens(codigoOS);

			WebServices webservice = new WebServices();
			try {


				String string = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml));
				Gson gson = new Gson();

				JsonArquivos[] jsonArquivos = gson.fromJson(string, JsonArquivos[].class);


				if (jsonArquivos.length > 0) {

					// Each entry becomes its own row, so three files returned for one request give
					// three rows with the same SOL_CODIGO.
					for (JsonArquivos arquivo : jsonArquivos) {

						byte[] imagemByte = Base64.decode(arquivo.getSOX_ANEXO(), Base64.DEFAULT);
						String path = Utility.gravarImagemSoliManu(this, imagemByte, codigoOS);
						AnexosSoliManu anexosSoliManu = new AnexosSoliManu();
						anexosSoliManu.setSOL_CODIGO(codigoOS);
						anexosSoliManu.setLegenda(arquivo.getSOX_LEGEND());
						anexosSoliManu.setDEVICE(0);
						anexosSoliManu.setPath(path);

						dao.insertRow(anexosSoliManu);

					}

				}
			} catch (Exception ex) {
				// The exception is only printed and the method returns normally, so the caller's
				// loop goes on to the next code.
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Batched variant for activities, following the same filter, clear and post steps as the
	 * batched request download. It checks the activity attachment DAO, lists codes under
	 * codigosAtividades, has no PDF branch and stores each file under the SPA_CODIGO of its
	 * response entry.
	 */
	public void downloadFotoAtividade(ArrayList<Integer> codigosAtividades) {
		AnexosSolProatiDAO dao = new AnexosSolProatiDAO(getApplicationContext());
		String METHOD_NAME =  "RetornaImagensDasAtividades";

		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n" +
				"  <soap:Body>\n" +
				"    <" + METHOD_NAME + " xmlns=\"http://tempuri.org/\">\n" +
				"      <codigosAtividades>\n";

		int i = 0;
		while (i < codigosAtividades.size()) {
			Integer codigoAtividade = codigosAtividades.get(i);

			if(!dao.existeFoto(codigoAtividade)) {
				xml += "        <int>"+codigoAtividade+"</int>\n";

				apagaImagensAtividades(codigoAtividade);
			}

			i ++;
		}

		xml += "      </codigosAtividades>\n" +
				"    </" + METHOD_NAME + ">\n" +
				"  </soap:Body>\n" +
				"</soap:Envelope>";
		WebServices webservice = new WebServices();


		try {

			String string = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml));

			Gson gson = new Gson();
			JsonFotosAtividades[] jsonFotosAtividades = gson.fromJson(string, JsonFotosAtividades[].class);

			if (jsonFotosAtividades.length > 0) {
				for (JsonFotosAtividades fotoAtividade : jsonFotosAtividades) {

					byte[] imagemByte = Base64.decode(fotoAtividade.getSOX_ANEXO(), Base64.DEFAULT);
					String path = Utility.gravarImagemAtividade(imagemByte, fotoAtividade.getSPA_CODIGO());

					// A new DAO is built for each insert while the filter above used dao; both are
					// created from the application context.
					AnexosSolProatiDAO adao = new AnexosSolProatiDAO(getApplicationContext());
					AnexosSolProati anexosSolProati = new AnexosSolProati();
					anexosSolProati.setSPA_CODIGO(fotoAtividade.getSPA_CODIGO());
					anexosSolProati.setLegenda(fotoAtividade.getSOX_LEGEND());
					anexosSolProati.setDEVICE(0);
					anexosSolProati.setPath(path);

					adao.insertRow(anexosSolProati);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	/**
	 * Per-code activity variant used when the version check fails; it sends no request when
	 * existeFoto already reports an attachment, and otherwise stores every returned file under
	 * codigoAtividade rather than any code in the response.
	 */
	public void downloadFotoAtividade(int codigoAtividade) {
		AnexosSolProatiDAO dao = new AnexosSolProatiDAO(getApplicationContext());
		if(!dao.existeFoto(codigoAtividade)) {
            String METHOD_NAME =  "RetornaImagensDaAtividade";

            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
            xml += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
            xml += "<soap:Body>";
            xml += "<" + METHOD_NAME + " xmlns=\"http://tempuri.org/\">";
            xml += "<codigoAtividade>" + codigoAtividade + "</codigoAtividade>";
            xml += "</" + METHOD_NAME + ">";
            xml += "</soap:Body>";
            xml += "</soap:Envelope>";

            // As in the other paths, the cache folder is emptied before the network call, so a
            // failed download leaves it empty.
            apagaImagensAtividades(codigoAtividade);

            WebServices webservice = new WebServices();


            try {

                String string = webservice.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml));


                Gson gson = new Gson();
                JsonFotosAtividades[] jsonFotosAtividades = gson.fromJson(string, JsonFotosAtividades[].class);

                if (jsonFotosAtividades.length > 0) {
                    for (JsonFotosAtividades fotoAtividade : jsonFotosAtividades) {

                        byte[] imagemByte = Base64.decode(fotoAtividade.getSOX_ANEXO(), Base64.DEFAULT);
                        String path = Utility.gravarImagemAtividade(imagemByte, codigoAtividade);

                        AnexosSolProatiDAO adao = new AnexosSolProatiDAO(getApplicationContext());
                        AnexosSolProati anexosSolProati = new AnexosSolProati();
                        anexosSolProati.setSPA_CODIGO(codigoAtividade);
                        anexosSolProati.setLegenda(fotoAtividade.getSOX_LEGEND());
                        anexosSolProati.setDEVICE(0);
                        anexosSolProati.setPath(path);

                        adao.insertRow(anexosSolProati);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
	}


	/**
	 * Deletes the files directly inside the folder named after the code, under a fixed path below
	 * the device data directory. The folder itself stays, and a non-empty subfolder is left
	 * because File.delete fails on it. A missing folder or any error is ignored, so callers always
	 * go on to the download.
	 */
	private void apagaImagens(int codigoOS) {
		try {
			File fotos = new File(Environment.getDataDirectory() + "//data//br.com.simmais//cache_imagens_solimanu//" + codigoOS);
			if (fotos.isDirectory()) {
				String[] children = fotos.list();
				if(children != null) {
					for (String child : children) {
						new File(fotos, child).delete();
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Same steps as apagaImagens, applied to the activity cache folder of the given code.
	 */
	private void apagaImagensAtividades(int codigoAtividade) {
		try {
			File fotos = new File(Environment.getDataDirectory() + "//data//br.com.simmais//cache_imagens_atividades//" + codigoAtividade);
			if (fotos.isDirectory()) {
				String[] children = fotos.list();
				if(children != null) {
					for (String child : children) {
						new File(fotos, child).delete();
					}
				}
			}
		} catch (Exception e) {
		}

	}


	/**
	 * Gson fills these fields by matching JSON keys to the field names exactly, so renaming a
	 * field stops that key from being read; SOX_ANEXO carries the file content as Base64, decoded
	 * before saving.
	 */
	private class JsonArquivos {
		int SOL_CODIGO;
		String SOX_ANEXO;
		String SOX_EXTENSAO;
		String SOX_LEGEND;
		
		public int getSOL_CODIGO() {
			return SOL_CODIGO;
		}
		
		public void setSOL_CODIGO(int sOL_CODIGO) {
			SOL_CODIGO = sOL_CODIGO;
		}
		
		public String getSOX_ANEXO() {
			return SOX_ANEXO;
		}
		
		public void setSOX_ANEXO(String sOX_ANEXO) {
			SOX_ANEXO = sOX_ANEXO;
		}
		
		public String getSOX_EXTENSAO() {
			return SOX_EXTENSAO;
		}
		
		public void setSOX_EXTENSAO(String sOX_EXTENSAO) {
			SOX_EXTENSAO = sOX_EXTENSAO;
		}
		
		public String getSOX_LEGEND() {
			return SOX_LEGEND;
		}
		
		public void setSOX_LEGEND(String sOX_LEGEND) {
			SOX_LEGEND = sOX_LEGEND;
		}
		
		
		
		
	}

	/**
	 * Entry of the activity images response, mapped by field name like JsonArquivos; in the
	 * batched path SPA_CODIGO decides which activity a file is saved and stored under.
	 */
	private class JsonFotosAtividades {
		int SOL_CODIGO;
		int SPA_CODIGO;
		String SOX_ANEXO;
		String SOX_LEGEND;

		public int getSOL_CODIGO() {
			return SOL_CODIGO;
		}
		
		public void setSOL_CODIGO(int sOL_CODIGO) {
			SOL_CODIGO = sOL_CODIGO;
		}
		
		public int getSPA_CODIGO() {
			return SPA_CODIGO;
		}
		
		public void setSPA_CODIGO(int sPA_CODIGO) {
			SPA_CODIGO = sPA_CODIGO;
		}
		
		public String getSOX_ANEXO() {
			return SOX_ANEXO;
		}
		
		public void setSOX_ANEXO(String sOX_ANEXO) {
			SOX_ANEXO = sOX_ANEXO;
		}
		
		public String getSOX_LEGEND() {
			return SOX_LEGEND;
		}
		
		public void setSOX_LEGEND(String sOX_LEGEND) {
			SOX_LEGEND = sOX_LEGEND;
		}
		
		
	}
}
