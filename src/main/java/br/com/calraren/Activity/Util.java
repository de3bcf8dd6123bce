/*
 * Static helpers shared by the activities: connectivity and web service checks, conversions
 * between fixed and locale-derived date patterns, overlap and range checks on ApontamentoMaodeObra
 * intervals, string resource lookup by name, currency formatting and geocoding. webServiceAtivo
 * probes the configured URL and, on success, stores it in WebServiceURL, where getDataHoraServidor
 * later reads it, so the probe must succeed first. The parsers fall back to the current time on
 * null or unparseable input. The locale-based formatters widen the short pattern's two-digit year
 * to four digits.
 */
package br.com.calraren.Activity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskGetDataHoraServido;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class Util {

	public static boolean internetAtiva(Context cont) {
		ConnectivityManager connectivityManager = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// Null when the device has no active network, so that case also returns false.
		return activeNetwork != null && activeNetwork.isConnected();
	}
	public static boolean webServiceAtivoLogin(String url, Context cont) {
		ConfiguracoesDAO sdao = new ConfiguracoesDAO(cont);
		Configuracoes reg = sdao.getRegra(1);
		return true;
	}
	public static boolean webServiceAtivo(Context cont) {
		ConfiguracoesDAO sdao = new ConfiguracoesDAO(cont);
		Configuracoes reg = sdao.getRegra(1);
		//verifica se existe conexao com o web service
		try {
			// The URL is the REG_VALOR of configuration rule 1. A malformed value or a failed
			// connect returns false and leaves WebServiceURL unchanged.
			URL myUrl = new URL(reg.getREG_VALOR());
			URLConnection connection = myUrl.openConnection();
			try {
				connection.connect();
			} finally {
				if (connection instanceof HttpURLConnection)
					((HttpURLConnection) connection).disconnect();
			}
			// Stored only after a successful connect. Other code then reads it through
			// WebServiceURL.getURL.
			WebServiceURL.setURL(reg.getREG_VALOR());
			return true;
		} catch (MalformedURLException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public static String getDataHoraAtualDDMMYYYHHMMSS(){
		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat dateFormatDDMMYYYHHMMSS = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String printDDMMYYYHHMMSS = dateFormatDDMMYYYHHMMSS.format(currentTime);
		return printDDMMYYYHHMMSS;
	}

	public static String getDataHoraServidor(Context cont) throws InterruptedException, ExecutionException {
		//busca data no servidor
		AssyncTaskGetDataHoraServido getData = new AssyncTaskGetDataHoraServido();
		getData.execute(WebServiceURL.getURL());
		// get() blocks the calling thread until the task returns its result, and rethrows its
		// failure as ExecutionException.
		return getData.get();
	}

	public static Date convertStringInDate(final String dateStr){
		Date data = new Date();
		if(dateStr != null){
			// Starts from the default locale's short date-time pattern, then widens the year so
			// four-digit input parses, e.g. dd/MM/yy HH:mm becomes dd/MM/yyyy HH:mm.
			SimpleDateFormat dateformat = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
			String datePatter = dateformat.toPattern();
			//more complete than short
			datePatter = datePatter.replaceAll("yy", "yyyy");
			SimpleDateFormat format = new SimpleDateFormat(datePatter,Locale.getDefault());
			try {
				data = format.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Returns the current time when dateStr is null or fails to parse, so callers cannot tell
		// a failure from "now".
		return data;
	}

	public static String convertStringDateInString(final String dateStr){
		Date data = new Date();
		if(dateStr != null){
			//pattern for database date
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				data = dateformat.parse(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return formataDataHora(data);
	}

	public static Date convertStringInDateDDMMYYYHHMM(final String dateStr){
		Date data = new Date();
		if(dateStr != null){
			// Dashes become slashes, so both dd-MM-yyyy and dd/MM/yyyy input parse with the one
			// pattern.
			String datePatter = dateStr.replace("-","/");
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			try {
				data = format.parse(datePatter);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	private static Date convertStringInDateDDMMYYYHHMMSS(final String dateStr){
		Date data = new Date();
		if(dateStr != null){
			String datePatter = dateStr.replace("-","/");
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			try {
				data = format.parse(datePatter);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static String convertStringToStringDDMMYYHHMM(final String dateStr) {
		String vDateTime = "";
		SimpleDateFormat formatoDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");
		Date dateTmp;
		try {
			// Input must be dd/MM/yyyy HH:mm:ss and the output uses a two-digit year with dashes.
			// A null or unparseable input is caught and returns an empty string.
			dateTmp = formatoDate.parse(dateStr);
			vDateTime = sdf.format(dateTmp);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return vDateTime;
	}

	public static String existeApontamento(ApontamentoMaodeObra apo, ApontamentoMaodeObra apontamentoMaodeObraBanco, int amoCodigo) {
		// Each side joins its date and time fields and parses them as dd/MM/yyyy HH:mm.
		// Unparseable parts become the current time.
		Date dataIni = convertStringInDateDDMMYYYHHMM(apo.getDATA_INICIAL()+" "+apo.getHORA_INICIAL());
		Date dataFim = convertStringInDateDDMMYYYHHMM(apo.getDATA_FINAL()+" "+apo.getHORA_FINAL());
		Date dataIniSqlLite = convertStringInDateDDMMYYYHHMM(apontamentoMaodeObraBanco.getDATA_INICIAL()+" "+apontamentoMaodeObraBanco.getHORA_INICIAL());
		Date dataFimSqlLite = convertStringInDateDDMMYYYHHMM(apontamentoMaodeObraBanco.getDATA_FINAL()+" "+apontamentoMaodeObraBanco.getHORA_FINAL());
		long dataIniLong = dataIni.getTime();
		long dataFimLong = dataFim.getTime();
		long dataIniSqlliteLong = dataIniSqlLite.getTime();
		long dataFimSqlliteLong = dataFimSqlLite.getTime();
		// Overlap test on half-open intervals [start, end). For 08:00-10:00 against a stored
		// 09:00-11:00 the first test holds. For 08:00-10:00 against 10:00-11:00 all four are
		// false, so touching intervals do not clash.
		if (((dataIniSqlliteLong >= dataIniLong) && (dataIniSqlliteLong < dataFimLong)) //inicio sql lite maior que inicio e menor que fim
				||
				((dataFimSqlliteLong > dataIniLong) && (dataFimSqlliteLong <= dataFimLong)) //fim sql lite maior que o inicio e menor que fim
				||
				((dataIniLong >= dataIniSqlliteLong) && (dataIniLong < dataFimSqlliteLong)) //inicio maior que inicio sql e menor que fim sql
				||
				((dataFimLong > dataIniSqlliteLong) && (dataFimLong <= dataFimSqlliteLong))//fim maior que inicio sql e menor que fim sql
				){
			//trata mensagem
			if(apo.getAMO_CODIGO() != amoCodigo)
					return ""+apo.getSOL_CODIGO();
		}
		return "";
	}
	public static String dataApontamentoInvalida(ApontamentoMaodeObra apo, String dataEncerrar, Context cont){
		Date dataIni = convertStringInDateDDMMYYYHHMM(apo.getDATA_INICIAL()+" "+apo.getHORA_INICIAL());
		Date dataFim = convertStringInDateDDMMYYYHHMM(apo.getDATA_FINAL()+" "+apo.getHORA_FINAL());
		long dataIniLong = dataIni.getTime();
		long dataFimLong = dataFim.getTime();
		// The checks run in order and the first failure's message is returned; an empty string
		// means the interval is valid.
		long dataAtual = System.currentTimeMillis();
		//verifica se a hora de termino maior que a hora atual
		if(dataFimLong > dataAtual)
			return cont.getResources().getString(R.string.msgHoraTerminoMaiorHora);

		//verifica se a hora de termino e menor ou igual a hora de inicio
		if(dataFimLong <= dataIniLong)
			return cont.getResources().getString(R.string.msgHoraInicioTermino);

		//verifica se a data de apontamento está maior que a data de encerramento
		if(!dataEncerrar.equals("0000-00-00 00:00:00")){
			// Parsed as dd/MM/yyyy HH:mm:ss after dashes become slashes. The appointment's end may
			// equal the closing time but not pass it.
			Date dataEncerrar2 = convertStringInDateDDMMYYYHHMMSS(dataEncerrar);
			long dataEncerrarLong = dataEncerrar2.getTime();
			if(dataEncerrarLong < dataFimLong)
				return cont.getResources().getString(R.string.msgAptoMaiorDataEncerramento);
		}
		return "";
	}
	public static String getDataHora(){
		Date currentTime = new Date();
		SimpleDateFormat datePatter = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
		String pattern = datePatter.toPattern();
		pattern = pattern.replaceAll("yy", "yyyy");
		// Swaps the 12-hour h for the 24-hour HH in the locale pattern.
		pattern = pattern.replace("h", "HH");
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		String print = dateFormat.format(currentTime);
		return print;
	}
	public static String getDataHora2(){
		Date currentTime = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String print = dateFormat.format(currentTime);
		return print;
	}
	public static String traducao(Context cont, String str) {
		try {
			// Looks up a generated R.string field whose name equals str. The field is static, so
			// the argument to getInt is ignored.
			Field field_names = R.string.class.getDeclaredField(str);
			int val = field_names.getInt(field_names);
			if(val > 0)
				return cont.getResources().getString(val);
		}catch (Exception e){

		}
		// Reached when no such field exists or the lookup fails, the exception being swallowed, so
		// the key itself is returned, e.g. an unknown name comes back unchanged.
		return str;
	}
	public static String formataData(Date data){
		SimpleDateFormat dateformat = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String datePatter = dateformat.toPattern();
		//more complete than short
		datePatter = datePatter.replaceAll("yy", "yyyy");
		datePatter = datePatter.replace("h", "HH");
		SimpleDateFormat dateFormat = new SimpleDateFormat(datePatter, Locale.getDefault());
		String print = dateFormat.format(data);
		return print;
	}
	public static String formataDataApontamento(Date data){
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		String print = dateFormat.format(data);
		return print;
	}
	public static String formataHora(Date hora){
		// Long time style in the default locale, unlike the fixed HH:mm of formataHoraApontamento.
		DateFormat sdf = SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG);
		return sdf.format(hora);
	}
	public static String formataHoraApontamento(Date hora){
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		String print = dateFormat.format(hora);
		return print;
	}
	public static String formataDataHora(Date dataHora){
		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			String print = dateFormat.format(dataHora);
			return print;
		}catch (Exception e){
			// Reached for instance when dataHora is null, giving an empty string instead of an
			// exception.
			return "";
		}

	}
	public static String getData(){
		Date currentTime = new Date();
		SimpleDateFormat datePatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String pattern = datePatter.toPattern();
		pattern = pattern.replaceAll("yy", "yyyy");
		pattern = pattern.replace("h", "HH");
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		String print = dateFormat.format(currentTime);
		return print;
	}
	public static String getDataApontamento(){
		Date currentTime = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		String print = dateFormat.format(currentTime);
		return print;
	}
	public static String addDiasData(int dias){
		Calendar tmp = Calendar.getInstance(Locale.getDefault());
		// Calendar.add rolls over month and year bounds, and a negative count moves back, e.g. -1
		// gives yesterday in the locale's short pattern with a four-digit year.
		tmp.add(Calendar.DAY_OF_MONTH, dias);
		SimpleDateFormat datePatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String pattern = datePatter.toPattern();
		pattern = pattern.replaceAll("yy", "yyyy");
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		String print = dateFormat.format(tmp.getTime());
		return print;
	}
	public static String addMesData(int meses){
		Calendar tmp = Calendar.getInstance(Locale.getDefault());
		// Month arithmetic through Calendar clamps the day to the target month's length.
		tmp.add(Calendar.MONTH, meses);
		SimpleDateFormat datePatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String pattern = datePatter.toPattern();
		pattern = pattern.replaceAll("yy", "yyyy");
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		String print = dateFormat.format(tmp.getTime());
		return print;
	}
	public static String addAnoData(int anos){
		Calendar tmp = Calendar.getInstance(Locale.getDefault());
		tmp.add(Calendar.YEAR, anos);
		SimpleDateFormat datePatter = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String pattern = datePatter.toPattern();
		pattern = pattern.replaceAll("yy", "yyyy");
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		String print = dateFormat.format(tmp.getTime());
		return print;
	}
	/**
	 * Returns the current time as HH:mm, e.g. "14:30".
	 */
	public static String getHora(){
		Date currentTime = new Date();
		DateFormat sd = new SimpleDateFormat("HH:mm");
		String hora = sd.format(currentTime);
		return hora;
	}
	public static String getHoraApontamento(){
		Date currentTime = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		// Same output as getHora.
		String print = dateFormat.format(currentTime);
		return print;
	}
	public static String formataValor(Double f) {
		// Formats as currency in the device's default locale, symbol included.
		DecimalFormat DecimalFormat2 = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.getDefault());
		return DecimalFormat2.format(f);
	}

	public static Address getLocationFromAddress(Context context,String strAddress) {
		Geocoder coder = new Geocoder(context);
		List<Address> address;
		Address location = null;

		try {

			// Asks for up to five matches but keeps only the first. Returns null when there are
			// none or when the lookup throws IOException.
			address = coder.getFromLocationName(strAddress, 5);
			if (address == null || address.isEmpty()) {
				return null;
			}
			location = address.get(0);


		} catch (IOException e) {
			e.printStackTrace();
		}

		return location;
	}
}
