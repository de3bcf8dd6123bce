/*
 * Android screen that sets the web-service address and the sync schedule, keeping them as
 * configuration rules 1 (address), 2 (sync type) and 3 (frequency position) through
 * ConfiguracoesDAO. load fills the controls from those rules and shows the last automatic and
 * manual sync times. Saving either resolves a short code asynchronously through GetUrlFromMask,
 * whose answer comes back in onReceiveData, or stores a full address at once; both paths then
 * start the manual sync, user-access download and version check when online. The radio group
 * switches between a repeating AlarmManager alarm and the manual button, and the spinner changes
 * that alarm's interval.
 */
package br.com.calraren.Activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.SincronizacaoDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Interfaces.atualizaLabelSincronismoManual;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskSincronizacaoManual;
import br.com.calraren.Services.GetUrlFromMask;
import br.com.calraren.Services.Sincronizacao;
import br.com.calraren.Services.TaskBaixaAcessoUsuarios;
import br.com.calraren.Services.TaskVerificaVersao;
import br.com.calraren.util.AbstractActivity;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements atualizaLabelSincronismoManual so AssyncTaskSincronizacaoManual, given this instance,
 * can call depoisSincLista when it finishes.
 */
public class WebserivceActivity extends AbstractActivity implements atualizaLabelSincronismoManual{
	/**
	 * configuracoes holds rule 1 as read in load; regraSincronismo is rule 2, kept in step with
	 * the database by alteraTipoSincronismo; regraFrequencia is rule 3.
	 */
	Configuracoes configuracoes,regraSincronismo,regraFrequencia;
	int REG_CODIGO;
	EditText REG_VALOR_URL;
	Button OK,Fechar,SincronizarManual;
	TextView label1,label2,label3,label4,label21,label22,label41,label42;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webserivce_);

		REG_VALOR_URL = (EditText) findViewById(R.id.etURL);
		mTheme = R.style.AppTheme_FlavoredMaterialLight;

		spinnerPeriodicidade = (Spinner)findViewById(R.id.spinnerPeriodicidade);
		btManual = (Button) findViewById(R.id.btManual);
		label1 = (TextView) findViewById(R.id.tvSinc);
		label2 = (TextView) findViewById(R.id.tvSinc2);
		label21= (TextView) findViewById(R.id.tvSinc21);
		label22= (TextView) findViewById(R.id.tvSinc22);
		label3 = (TextView) findViewById(R.id.tvSinc3);
		label4 = (TextView) findViewById(R.id.tvSinc4);
		label41= (TextView) findViewById(R.id.tvSinc41);
		label42 = (TextView) findViewById(R.id.tvSinc42);

		// These are only the displayed values; what gets stored and passed to the alarm is the
		// position (0 to 7), e.g. picking the item shown as 30 stores "2".
		ArrayList<Integer> items = new ArrayList<>();
		items.add(3);
		items.add(10);
		items.add(30);
		items.add(60);
		items.add(120);
		items.add(180);
		items.add(240);
		items.add(300);


		ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1,
				items);
		spinnerPeriodicidade.setAdapter(adapter);
		spinnerPeriodicidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int spinnerPosition, long id) {
				// selectionCurrent is set in load right after setSelection, so the callback caused
				// by that programmatic selection sees no change and does not rewrite rule 3 or
				// reset the alarm.
				if (selectionCurrent != spinnerPosition) {
					
					Configuracoes configuracoes = new Configuracoes();
					configuracoes.setREG_CODIGO(3);

					selectionCurrent = spinnerPosition;
					
					// Each case stores the position as text and reschedules the alarm before the
					// database update below, which is why alteraAlarme takes the position directly
					// instead of reading rule 3.
					switch (spinnerPosition) {
					case 0:
						configuracoes.setREG_VALOR("0");
						alteraAlarme("0");
						break;
					case 1:
						configuracoes.setREG_VALOR("1");
						alteraAlarme("1");
						break;
					case 2:
						configuracoes.setREG_VALOR("2");
						alteraAlarme("2");
						break;
					case 3:
						configuracoes.setREG_VALOR("3");
						alteraAlarme("3");
						break;
					case 4:
						configuracoes.setREG_VALOR("4");
						alteraAlarme("4");
						break;
					case 5:
						configuracoes.setREG_VALOR("5");
						alteraAlarme("5");
						break;
					case 6:
						configuracoes.setREG_VALOR("6");
						alteraAlarme("6");
						break;
					case 7:
						configuracoes.setREG_VALOR("7");
						alteraAlarme("7");
						break;

					default:
						break;
					}

					// efetiva a alteração
					ConfiguracoesDAO dao = new ConfiguracoesDAO(getApplicationContext());
					dao.updateBD(configuracoes);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

		rbAuto = (RadioButton) findViewById(R.id.rbAutomatico);
		rbManual = (RadioButton) findViewById(R.id.rbManual);
		group = (RadioGroup) findViewById(R.id.rgSinc);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Index of the checked button among the group's children; index 0 is treated as
				// automatic, any other index as manual.
				int temp=radioGroup.indexOfChild(radioGroup.findViewById(checkedId));

				if(selectionCurrentRadioGroup!=temp){

					selectionCurrentRadioGroup=temp;

					// Controls are toggled and the alarm started or cancelled before rule 2 is
					// saved; ativaAlarme reads its interval from rule 3, not rule 2, so this order
					// is harmless.
					if (temp==0) {
						// Automatico
						HabilitaDesabilita(temp);
						ativaAlarme();
						alteraTipoSincronismo("0");
					} else {
						// manual
						HabilitaDesabilita(temp);
						cancelaAlarme();
						alteraTipoSincronismo("1");

					}
				}
			}
		});

		OK = (Button) findViewById(R.id.btOkWs);
		OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				salvar(view);
			}
		});

		Fechar = (Button) findViewById(R.id.btFecharWs);
		Fechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaving is allowed only when the PREFS_VALIDAR_WEBSERVICE preference parses to
				// true; a missing preference falls back to "false" and shows the alert instead.
				if(Boolean.parseBoolean(Utility.retornaPrefsValorString(WebserivceActivity.this, "PREFS_VALIDAR_WEBSERVICE", "false"))){
					fechar(view);
				}
				else{
					Utility.criarAlertDialog(WebserivceActivity.this, "Insira uma conexão válida antes de ir para o login");
				}
			}
		});

		SincronizarManual = (Button) findViewById(R.id.btManual);
		SincronizarManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				salvarSincronizarManual(view);
			}
		});
		load();
	}

	@Override
	public void onReceiveData(Class task, int requestCode, boolean success,
			Object... params) throws Exception {

		// Only GetUrlFromMask results are handled; params[0] carries the resolved address on
		// success or an error message on failure.
		if (task == GetUrlFromMask.class) {

			if (success) {
				String URL = params[0].toString();

				Configuracoes configuracoes = new Configuracoes();
				configuracoes.setREG_CODIGO(1);
				configuracoes.setREG_VALOR(URL);

				ConfiguracoesDAO dao = new ConfiguracoesDAO(getApplicationContext());

				// The comparison must run before updateBD, because it reads the old rule 1; a
				// different address clears the local data through Utility.deletaDadosBanco, while
				// a missing rule 1 skips the clearing.
				if(dao.getRegra(1) != null && !dao.getRegra(1).getREG_VALOR().equals(URL)){
					Utility.deletaDadosBanco(getApplicationContext());
				}

				dao.updateBD(configuracoes);

				// utiliza a url valida nas requisições de web service
				WebServiceURL.setURL(URL);

				Utility.gravaPrefsValorString(this, Const.PREFS_URL,
						URL);

				// The sync task gets this both as context and as callback, so depoisSincLista
				// refreshes the manual label when it ends; offline, the address stays saved and
				// only a message is shown.
				if(Util.internetAtiva(getApplicationContext()))
				{
					try {

						new AssyncTaskSincronizacaoManual(this,this).execute();
						new TaskBaixaAcessoUsuarios(this).execute();
						new TaskVerificaVersao(this).execute();

					} catch (Exception e) {
						Utility.mostraErro(this, e);
					}
				}
				else
				{
					showMessageAlertDialog(getString(R.string.alertMensagem), getString(R.string.textConfiguracoesSalvo) + ",  "+getString(R.string.alertModoOffline));
				}
			}
			else
			{
				if(params[0] != null){
					showMessageAlertDialog(getString(R.string.alertMensagem), params[0].toString());
				}else{
					showMessageAlertDialog(getString(R.string.alertMensagem), "Url para codigo não encontrada.");
				}
			}
		}
	}

	/**
	 * Rules 2 and 3 must exist and hold integer text, since their values go through
	 * Integer.parseInt; the address field is filled from the PREFS_URL preference, not from rule
	 * 1.
	 */
	void load(){

		ConfiguracoesDAO dao = new ConfiguracoesDAO(
				getApplicationContext());

		configuracoes= dao.getRegra(1);
		REG_VALOR_URL.setText(Utility.retornaPrefsValorString(this, Const.PREFS_URL, ""));

		int temp;
		String UltimoSincronismoAutomatico,UltimoSincronismoManual;

		regraSincronismo= dao.getRegra(2);
		regraFrequencia= dao.getRegra(3);

		// Set before setChecked so the checked-change listener finds the same index and skips
		// arming the alarm and rewriting rule 2; this holds when the stored value matches the
		// button's child index.
		selectionCurrentRadioGroup=Integer.parseInt(regraSincronismo.getREG_VALOR());

		if(regraSincronismo.getREG_VALOR().equalsIgnoreCase("0")){
			rbAuto.setChecked(true);
			temp=0;
			HabilitaDesabilita(temp);
		} else {
			rbManual.setChecked(true);
			temp=1;
			HabilitaDesabilita(temp);
		}

		temp=Integer.parseInt(regraFrequencia.getREG_VALOR());
		spinnerPeriodicidade.setSelection(temp);
		selectionCurrent=temp;

		SincronizacaoDAO daoSinc = new SincronizacaoDAO(getApplicationContext());

		UltimoSincronismoAutomatico = daoSinc.getUltimoSincoronismo(0);
		UltimoSincronismoManual = daoSinc.getUltimoSincoronismo(1);

		// Ultimo Sincronismo Automatico
		if(convertStringInDate(UltimoSincronismoAutomatico)!=null){
			label22.setText(Util.formataDataHora(convertStringInDate(UltimoSincronismoAutomatico)));
		}

		// Ultimo Sincronismo Manual
		if(convertStringInDate(UltimoSincronismoManual)!=null){
			label42.setText(Util.formataDataHora(convertStringInDate(UltimoSincronismoManual)));
		}
	}

	public void salvar(View v){

		String url = REG_VALOR_URL.getText().toString().trim();

		if(url.isEmpty()){
			Utility.criarAlertDialog(this, "Por favor insira uma conexão válida");
		}
		else if(url.contains("http:") && url.contains("servidor.example")){
			Utility.criarAlertDialog(this, getString(R.string.msgInsiraUmaConexaoHttps));
		}
		else if(!(url.contains("http"))){
			new GetUrlFromMask(this,this, url).execute();
		}
		else{

			Configuracoes configuracoes = new Configuracoes();
			configuracoes.setREG_CODIGO(1);
			configuracoes.setREG_VALOR(url);

			ConfiguracoesDAO dao = new ConfiguracoesDAO(getApplicationContext());

			if(dao.getRegra(1) != null && !dao.getRegra(1).getREG_VALOR().equals(url)){
				Utility.deletaDadosBanco(getApplicationContext());
			}

			dao.updateBD(configuracoes);

			// utiliza a url valida nas requisições de web service
			WebServiceURL.setURL(url);

			Utility.gravaPrefsValorString(this, Const.PREFS_URL,
					url);

			if(Util.internetAtiva(getApplicationContext()))
			{
				try {

					new AssyncTaskSincronizacaoManual(this,this).execute();
					new TaskBaixaAcessoUsuarios(this).execute();
					new TaskVerificaVersao(this).execute();

				} catch (Exception e) {
					Utility.mostraErro(this, e);
				}
			}
			else
			{
				showMessageAlertDialog(getString(R.string.alertMensagem), getString(R.string.textConfiguracoesSalvo) + ",  "+getString(R.string.alertModoOffline));
			}
		}
	}

	/**
	 * Rule 1 must already exist, since its value is read without a null check.
	 */
	public void salvarSincronizarManual(View v){

		// An address other than the stored one goes through salvar, which checks it, resolves a
		// code, wipes the old server's data, stores it as rule 1 and starts the sync.
		if(!REG_VALOR_URL.getText().toString().trim().equals(new ConfiguracoesDAO(getApplicationContext()).getRegra(1).getREG_VALOR())){
			salvar(v);
			return;
		}

		Configuracoes configuracoes = new Configuracoes();
		configuracoes.setREG_CODIGO(1);
		configuracoes.setREG_VALOR(REG_VALOR_URL.getText().toString());

		// utiliza a url valida nas requisições de web service
		WebServiceURL.setURL(REG_VALOR_URL.getText().toString());

		Utility.gravaPrefsValorString(this, Const.PREFS_URL,
				REG_VALOR_URL.getText().toString());

		// When the address is unchanged, only the manual sync runs here, without the user-access
		// download and version check that salvar starts.
		try {
			if(Util.internetAtiva(getApplicationContext()))
			{
				new AssyncTaskSincronizacaoManual(this,this).execute();
			}
			else
			{
				showMessageAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertNaoHaConectividade));
			}
		} catch (Exception e) {
			showMessageAlertDialog(getString(R.string.titleBoxMessageError), e.getMessage());
		}
	}

	@Override
	public void iniciaControles() throws Exception {}

	@Override
	public void carregaDados() throws Exception {}

	@Override
	public void depoisSincLista() {
		SincronizacaoDAO daoSinc = new SincronizacaoDAO(getApplicationContext());
		// Ultimo Sincronismo Manual
		String UltimoSincronismoManual = daoSinc.getUltimoSincoronismo(1);
		if(convertStringInDate(UltimoSincronismoManual)!= null){
			label42.setText(Util.formataDataHora(convertStringInDate(UltimoSincronismoManual)));
		}
	}

	/**
	 * Saves the sync type as rule 2 ("0" automatic, "1" manual) and mirrors it into
	 * regraSincronismo so the in-memory copy matches the database.
	 */
	private void alteraTipoSincronismo(String tipo){

		Configuracoes configuracoes = new Configuracoes();
		configuracoes.setREG_CODIGO(2);
		configuracoes.setREG_VALOR(tipo);
		
		// efetiva a alteração
		ConfiguracoesDAO dao = new ConfiguracoesDAO(getApplicationContext());
		dao.updateBD(configuracoes);
	
		//Atualiza Dados na memoria (variavel)
		regraSincronismo.setREG_VALOR(tipo);

	}

	/**
	 * alarmUp is true when no PendingIntent is found for the Sincronizacao intent, so cancel runs
	 * only when one exists.
	 */
	public void cancelaAlarme() {

		// PendingIntent n vai ser vazio 
		boolean alarmUp = (Utility.getServiceByPendingIntent(
				this, new Intent(getApplicationContext(),
						Sincronizacao.class)) == null);

		if (!alarmUp) {
			PendingIntent sender = Utility
					.getServiceByPendingIntent(this,
							new Intent(getApplicationContext(),
									Sincronizacao.class));
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.cancel(sender);

		}

	}

	/**
	 * Reads the frequency position from rule 3 and turns the minutes from getFrequincaMinutos into
	 * milliseconds, e.g. 10 minutes gives 600000; the first run is due immediately because the
	 * start time is now.
	 */
	public void ativaAlarme() {

		ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(
				getApplicationContext());

		Configuracoes configuracoes = configuracoesDAO.getRegra(3);
		int temp = Integer.parseInt(configuracoes.getREG_VALOR());

		// The product is an int, so values above about 35791 minutes would overflow.
		int frequincaSeg = (new br.com.calraren.Data.Model.Sincronizacao())
				.getFrequincaMinutos(temp) * 60 * 1000;

		PendingIntent sender = Utility.getServiceByPendingIntent(
				this, new Intent(getApplicationContext(),
						Sincronizacao.class));

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.RTC_WAKEUP,
				Calendar.getInstance().getTimeInMillis(), frequincaSeg,
				sender);

	}
	
	/**
	 * Same scheduling as ativaAlarme but with the spinner position passed in, because the caller
	 * saves rule 3 only afterwards.
	 */
	public void alteraAlarme(String temp) {

		int frequincaSeg = (new br.com.calraren.Data.Model.Sincronizacao())
				.getFrequincaMinutos(Integer.parseInt(temp)) * 60 * 1000;

		PendingIntent sender = Utility.getServiceByPendingIntent(
				this, new Intent(getApplicationContext(),
						Sincronizacao.class));

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		am.setRepeating(AlarmManager.RTC_WAKEUP,
				Calendar.getInstance().getTimeInMillis(), frequincaSeg,
				sender);

	}

	private AlertDialog createProgressDialog() {
		return new ProgressDialogPro(this, mTheme);
	}

	public void fechar(View v){
		finish();
	}

	/**
	 * 0 enables the automatic group (spinner and labels 1, 2, 21, 22) and disables the manual
	 * button and labels 3, 4, 41, 42; any other value does the reverse.
	 */
	private void HabilitaDesabilita(int op){
		if(op==0){

			spinnerPeriodicidade.setEnabled(true);
			label1.setEnabled(true);
			label2.setEnabled(true);
			label21.setEnabled(true);
			label22.setEnabled(true);				
			btManual.setEnabled(false);
			label3.setEnabled(false);
			label4.setEnabled(false);
			label41.setEnabled(false);
			label42.setEnabled(false);

		}else{
			spinnerPeriodicidade.setEnabled(false);
			label1.setEnabled(false);
			label2.setEnabled(false);
			label21.setEnabled(false);
			label22.setEnabled(false);	
			btManual.setEnabled(true);
			label3.setEnabled(true);
			label4.setEnabled(true);
			label41.setEnabled(true);
			label42.setEnabled(true);
		}

	}

	/**
	 * Parses with the pattern yyyy-MM-dd HH:mm:ss; a new SimpleDateFormat is made on each call.
	 */
	Date convertStringInDate (String dataHoraStr){

		Date dataHoraDate;

        dataHoraDate=new Date();
		// Se a data for nula, mantém a data atual.
		if(dataHoraStr != null){
			SimpleDateFormat formatoMascara = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				dataHoraDate = formatoMascara.parse(dataHoraStr);
			} catch (ParseException e) {
				e.printStackTrace();
                return null;
			}
		}

		return dataHoraDate;
	}

	/**
	 * Dialogs use mTheme, which onCreate sets before any dialog can be shown.
	 */
	private void showMessageAlertDialog(String title, String msg) {
		createAlertDialogBuilder().setTitle(title).setMessage(msg)
				.setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
				.show();
	}

	private AlertDialog.Builder createAlertDialogBuilder() {
		return new AlertDialogPro.Builder(this, mTheme);
	}

	/**
	 * The empty onClick adds nothing; the alert dialog closes itself when its button is pressed.
	 */
	private class ButtonClickedListener implements DialogInterface.OnClickListener {
		private CharSequence mShowWhenClicked;

		public ButtonClickedListener(CharSequence showWhenClicked) {
			mShowWhenClicked = showWhenClicked;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {

		}
	}

	RadioButton rbAuto;
	RadioButton rbManual;
	RadioGroup group;
	Spinner spinnerPeriodicidade;
	Button btManual;
	int mTheme;
	/**
	 * Last applied radio index and spinner position; the listeners compare against them to ignore
	 * repeated or programmatic selections.
	 */
	int selectionCurrentRadioGroup;
	int selectionCurrent;
}
