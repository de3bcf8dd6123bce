/*
 * Records labour-time entries against one corrective service order, identified by SOL_CODIGO. On
 * creation it binds the widgets and fills the user, wait-reason and entry-type choices from local
 * DAOs, then shows the order description and its existing entries. Saving goes salvarApontamento →
 * optional password dialog → adicionarLancamento (local checks) → background SOAP validation →
 * efetivarApontamento (insert or update), which reloads the list and resets the form. The methods
 * share the date/time strings, USU_CODUSU, IMP_CODIGO, AMO_TIPO and AMO_CODIGO fields; AMO_CODIGO
 * is 0 for a new entry and is set when a list row is picked, which also turns save into an update
 * and shows the delete button.
 */
package br.com.calraren.Fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import br.com.calraren.Activity.Util;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Adapter.AdapterApontamentoMO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraCorretivaDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.Impedime;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.SoliManuCorretiva;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Data.Model.UsuarioResponsavel;
import br.com.calraren.R;
import br.com.calraren.Services.WebServices;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressLint("ValidFragment")
public class FragmentMaoObraCorretiva extends Fragment {

	/**
	 * Leaves SOL_CODIGO at 0, so the order-based lookups in this class run with code 0.
	 */
	public FragmentMaoObraCorretiva() {
		super();
	}

	/**
	 * Keeps the order code only in the field, not in the arguments Bundle; every DAO query and the
	 * action bar title read it from there.
	 */
	@SuppressLint("ValidFragment")
	public FragmentMaoObraCorretiva(int SOL_CODIGO) {
		super();
		this.SOL_CODIGO = SOL_CODIGO;
	}

	Spinner spinnerEspera;
	Spinner spinnerTipoApontamento;
	AutoCompleteTextView edittext_usuario;
    AutoCompleteTextView edUsuario;
	CheckBox cbUsuEquipe;
	TextView DESCRICAO;
	TextView labelEspera;

	ListView listaPontos;

	Button buttonExcluirApontamento;
	Button buttonSalvarApontamento;

	/**
	 * Set to 0 in inicializaComponetes and not changed anywhere else in this class; it is still
	 * copied into each entry and the validation payload.
	 */
	int SPA_CODIGO;
	/**
	 * Wait-reason code; 0 means no reason, which is what position 0 of spinnerEspera maps to.
	 */
	int IMP_CODIGO;
	/**
	 * Position picked in the entry-type spinner: 0 worked, 1 displacement, 2 wait. Type 2 requires
	 * a wait reason and is the only type whose IMP_CODIGO is sent to the server.
	 */
	int AMO_TIPO;
	/**
	 * 0 while entering a new entry; holds the id of the row tapped in the list, so
	 * efetivarApontamento updates instead of inserting and deleteApontamento knows which row to
	 * remove.
	 */
	int AMO_CODIGO;
	/**
	 * Filled in the password dialog from the typed user code and then used to check the password.
	 */
	int USU_CODIGO;
	/**
	 * Team of the order, read at the end of inicializaComponetes; loadSpinnerUsuEquipe needs it
	 * set first.
	 */
	int EQP_CODIGO;
	/**
	 * Stored on every entry; deleteApontamento compares it with the titleOS string to decide
	 * whether to reload the list.
	 */
	String TIPO = "OS";
	private int SOL_CODIGO;
	ApontamentoMaodeObra apontamento;

	/**
	 * Dates are kept as dd/MM/yyyy and times as HH:mm without the leading space some buttons show,
	 * because the pickers rebuild their start values by splitting these strings.
	 */
	String data_inicial;
	String hora_inicial;
	String data_final;
	String hora_final;

	Usuario usuarioLogado;
	/**
	 * User code the entry is saved, checked and validated under; refreshed from edittext_usuario
	 * on every save.
	 */
	String USU_CODUSU;
	/**
	 * Last code picked in the team dialog; it is copied back into edittext_usuario when the team
	 * box is checked again.
	 */
	String USU_CODUSUspinner;
    String selectedUSU_CODUSU;

    Button buttonDataInicial;
	Button buttonHoraInicial;
	Button buttonDataFinal;
	Button buttonHoraFinal;

	/**
	 * True when rule 251 for the user's division equals "1"; saving for a user other than the
	 * logged one then needs that user's password.
	 */
	boolean VALIDA_USUARIO;


	private ProgressDialogPro pDialog;

	public Context mcontext;
	private int mTheme;

	SoliManuCorretiva soliManu;

	/**
	 * Call order matters: inicializaComponetes sets EQP_CODIGO and loads the order;
	 * loadSpinnerUsuario must run before the team and reason lists and the rule read, because all
	 * of them use usuarioLogado.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewFragment = inflater.inflate(
				R.layout.fragment_mao_obra_corretiva, container, false);
		// The view's context is reused by every DAO, dialog builder and the progress dialog below.
		mcontext = viewFragment.getContext();
		mTheme = R.style.AppTheme_FlavoredMaterialLight;

		inicializaComponetes(viewFragment);

        // loadSpinnerUsuario sets usuarioLogado, which loadSpinnerUsuEquipe and
        // loadSpinnerImpedimentos read for the user and division codes.
        loadSpinnerUsuario();
        loadSpinnerUsuEquipe();
		loadSpinnerImpedimentos();

		// Needed because the team box is checked before its listener is attached, so the listener
		// never ran for the initial state.
		carregaControles();

		RegraDAO regraDAO = new RegraDAO(mcontext);
		String valorRegra = regraDAO.getRegra(251, usuarioLogado.getDIV_CODIGO());
		// equalsIgnoreCase means any value other than "1" leaves the password confirmation off.
		VALIDA_USUARIO = valorRegra.equalsIgnoreCase("1");

		return viewFragment;
	}

	private void inicializaComponetes(View view_from_inflater) {

		DESCRICAO= (TextView) view_from_inflater.findViewById(R.id.DESCRICAO);
		edittext_usuario = (AutoCompleteTextView) view_from_inflater
				.findViewById(R.id.edittext_usuario);
		labelEspera = (TextView) view_from_inflater
				.findViewById(R.id.labelEspera);

		spinnerTipoApontamento = (Spinner) view_from_inflater
				.findViewById(R.id.spTipoApontamento);
		spinnerEspera = (Spinner) view_from_inflater
				.findViewById(R.id.spinnerEspera);
		edUsuario = (AutoCompleteTextView) view_from_inflater
				.findViewById(R.id.edUsuario);

		listaPontos = (ListView) view_from_inflater
				.findViewById(R.id.listaPontos); 
		
		cbUsuEquipe = (CheckBox) view_from_inflater
				.findViewById(R.id.cbUsuEquip);
		// Checked by default, so the team picker is shown first; this happens before
		// setOnCheckedChangeListener, so the listener is not called for it.
		cbUsuEquipe.setChecked(true);
		cbUsuEquipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// edittext_usuario is always the field that save reads, so each branch writes the
				// code that save should use: the last team pick when checked, or the logged user's
				// code when unchecked.
				if (isChecked) {
					edUsuario.setVisibility(View.VISIBLE);
					edittext_usuario.setVisibility(View.GONE);
					edittext_usuario.setText(USU_CODUSUspinner);
				} else {
					edUsuario.setVisibility(View.GONE);
					edittext_usuario.setVisibility(View.VISIBLE);
					edittext_usuario.setText(usuarioLogado.getUSU_CODUSU());
				}
			}
		});	

		//BOTÂO DATA INICIAL MO
		buttonDataInicial = (Button) view_from_inflater
				.findViewById(R.id.buttonDataInicial);
		buttonDataInicial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selecionarDataInicial(v);
			}

		});
		//BOTÂO DATA FINAL MO
        buttonDataFinal = (Button) view_from_inflater
				.findViewById(R.id.buttonDataFinal);
		buttonDataFinal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selecionarDataFinal(v);
			}
		});
		 //BOTÂO HORA Inicial MO
		buttonHoraInicial = (Button) view_from_inflater
				.findViewById(R.id.buttonHoraInicialMO);
		buttonHoraInicial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selecionarHorarioInicial(v);
			}
		});
		//BOTÂO HORA FINAL MO
		buttonHoraFinal = (Button) view_from_inflater
				.findViewById(R.id.buttonHoraFinalMO);
		buttonHoraFinal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selecionarHorarioFinal(v);
			}
		});
		//BOTÂO EXCLUIR APONTAMENTO MO
		buttonExcluirApontamento = (Button) view_from_inflater
				.findViewById(R.id.buttonExcluirApontamentoMO);
		buttonExcluirApontamento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				excluirApontamento(v);
			}
		});
		buttonExcluirApontamento.setVisibility(View.GONE);
		//BOTÂO SALVAR APONTAMENTO MO
		buttonSalvarApontamento = (Button) view_from_inflater
				.findViewById(R.id.buttonSalvarApontamentoMO);
		buttonSalvarApontamento.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvarApontamento(v);
			}
		});

		// All three codes start at 0, so the form opens as a new entry with no wait reason.
		SPA_CODIGO = 0;
		IMP_CODIGO = 0;
		AMO_CODIGO = 0;

		// Defaults: both dates are today, the start time is 08:00 and the end time is the current
		// time, e.g. opened at 14:37 the end shows 14:37.
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm");

		// The button text gets a leading space but data_inicial does not, so selecionarDataInicial
		// can still split it into three numbers.
		buttonDataInicial.setText(" " + df.format(c.getTime()) );
		data_inicial = df.format(c.getTime());
		
		
		buttonDataFinal.setText(" " + df.format(c.getTime()) );
		data_final = df.format(c.getTime());
		
		hora_inicial = "08:00";
		buttonHoraInicial.setText("08:00");
		
		hora_final = tf.format(c.getTime());
		buttonHoraFinal.setText(hora_final);
		
		// Sets up the entry-type spinner; its listener controls AMO_TIPO and whether the
		// wait-reason widgets are visible.
		loadSpinnerTipoApontamento();

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.titleOS)+": "+ Integer.toString(SOL_CODIGO));

		loadOs(); //DESCRICAO DA OS
		
		loadPontosOS();

		SoliManuCorretivaDAO soliManutCorretivaDAO = new SoliManuCorretivaDAO(	mcontext);
		// Must run before loadSpinnerUsuEquipe in onCreateView, which queries the team users by
		// EQP_CODIGO.
		EQP_CODIGO = soliManutCorretivaDAO.buscaEquipeDaOs(SOL_CODIGO);
	}

    /**
     * Fills the free-text field's suggestions with all users, stores the logged user in
     * usuarioLogado, and makes that user the default in every user-code field.
     */
    void loadSpinnerUsuario(){

        UsuarioDAO usuarioDAO = new UsuarioDAO(mcontext);
        ArrayList dados = usuarioDAO.fetchAll();
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, dados);
        edittext_usuario.setAdapter(arrayAdapter);
        usuarioLogado = usuarioDAO.getUsuarioLogado();
        // Shown first so that a save without changes is recorded for the logged user.
        edittext_usuario.setText(usuarioLogado.getUSU_CODUSU());
        // The selected code, the code used for saving and the team box's code all start as the
        // logged user.
        selectedUSU_CODUSU = usuarioLogado.getUSU_CODUSU();
        USU_CODUSU = usuarioLogado.getUSU_CODUSU();
        USU_CODUSUspinner = usuarioLogado.getUSU_CODUSU();
    }
    /**
     * Offers the responsible users of the order's team for the user's division in a search dialog
     * opened by tapping edUsuario; a pick is written both to edUsuario and to edittext_usuario,
     * which is what save reads.
     */
    void loadSpinnerUsuEquipe(){

        UsuarioDAO usuarioDAO = new UsuarioDAO(mcontext);
        final ArrayList<UsuarioResponsavel> usuarios = usuarioDAO.buscaUsuarioEquipeResponsavel(EQP_CODIGO, usuarioLogado.getDIV_CODIGO());

        edUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleSearchDialogCompat sdc = new SimpleSearchDialogCompat(getActivity(), getString(R.string.labelUsuario),
                        getString(R.string.labelDialogBuscar), null, usuarios,
                        new SearchResultListener<UsuarioResponsavel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   UsuarioResponsavel item, int position) {
                                // A non-negative position copies the picked code into the text
                                // field and the selection state; otherwise the text field and
                                // USU_CODUSUspinner are cleared.
                                if (position > -1) {
                                    edUsuario.setText(item.getUSU_CODUSU());
                                    edittext_usuario.setText(item.getUSU_CODUSU());
                                    selectedUSU_CODUSU = item.getUSU_CODUSU();
                                    USU_CODUSUspinner = item.getUSU_CODUSU();
                                } else {
                                    edUsuario.setText(item.getUSU_CODUSU());
                                    edittext_usuario.setText("");
                                    USU_CODUSUspinner = "";
                                }
                                dialog.dismiss();
                            }
                        });
                sdc.show();
            }
        });

        // Preselects the logged user in the team field when the user is in the team list; if more
        // than one element matches, the last one wins.
        for (UsuarioResponsavel dados : usuarios) {
            if(dados.getUSU_CODIGO() == usuarioLogado.getUSU_CODIGO()){
                edUsuario.setText(dados.getUSU_CODUSU());
            }
        }
    }
	
	/**
	 * Applies the checkbox's initial state to the two user fields: checked shows the team picker,
	 * unchecked shows the free-text field.
	 */
	private void carregaControles() {
		if (cbUsuEquipe.isChecked()) {
			edUsuario.setVisibility(View.VISIBLE);
			edittext_usuario.setVisibility(View.GONE);
		} else {
			edUsuario.setVisibility(View.GONE);
			edittext_usuario.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call reads the order's entries again and attaches a new adapter and a new click
	 * listener, so the list shows newly saved or deleted rows.
	 */
	public void loadPontosOS() {
		final ArrayList<ApontamentoMaodeObra> lancamentos = new ApontamentoMaodeObraCorretivaDAO(
				mcontext).fetchBySOL_CODIGO(SOL_CODIGO);

		final AdapterApontamentoMO adapter = new AdapterApontamentoMO(
				getActivity(), R.layout.cell_apontamento, lancamentos);

		final ListView listApontamento = listaPontos;
		listApontamento.setAdapter(adapter);

		// Tapping a row loads that entry into the form and sets AMO_CODIGO, so the next save
		// updates the row instead of inserting a new one.
		listApontamento.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Uses the list captured when the adapter was built, so the position matches the
				// rows on screen.
				ArrayList<ApontamentoMaodeObra> lacs = lancamentos;
				apontamento = lacs.get(position);

				AMO_CODIGO = apontamento.getAMO_CODIGO();
				// Only the text field and selectedUSU_CODUSU change here; USU_CODUSU is refreshed
				// from the text field when saving.
				edittext_usuario.setText(apontamento.getUSU_CODUSU());
				selectedUSU_CODUSU = apontamento.getUSU_CODUSU();

				IMP_CODIGO = apontamento.getIMP_CODIGO();
				// Rebuilding the wait-reason spinner reselects the entry's IMP_CODIGO through the
				// matching loop at the end of that method.
				loadSpinnerImpedimentos();

				AMO_TIPO = apontamento.getAMO_TIPO();
				// Works because AMO_TIPO is stored as the spinner position.
				spinnerTipoApontamento.setSelection(AMO_TIPO);

				data_inicial = apontamento.getDATA_INICIAL();
				data_final = apontamento.getDATA_FINAL();
				buttonDataInicial.setText(data_inicial);
				buttonDataFinal.setText(data_final);

				hora_inicial = apontamento.getHORA_INICIAL();
				hora_final = apontamento.getHORA_FINAL();
				buttonHoraInicial.setText(hora_inicial);
				buttonHoraFinal.setText(hora_final);

				// The delete button is shown only after a row is picked, so deleteApontamento
				// always has the picked row's AMO_CODIGO.
				buttonExcluirApontamento
						.setVisibility(View.VISIBLE);

			}
		});
	}
	
	//VERIFICA A DESCRICAO DA OS
	private void loadOs() {
		// Puts the order description, looked up by SOL_CODIGO, in the header text.
		SoliManuCorretivaDAO corretivaDAO = new SoliManuCorretivaDAO(mcontext);
		String desc = corretivaDAO.findOsDescricao(SOL_CODIGO);
		DESCRICAO.setText(desc);
		

	}
	
	//CAIXAS DE SELECAO DATA E HORA INICIAL
	public void selecionarDataInicial(View view) {

		// DatePickerDialog months start at 0, so a stored month of 03 is passed as 2 and a picked
		// monthOfYear of 2 is written back as 03.
		String[] parts = data_inicial.split("/");
		int dd = Integer.parseInt(parts[0]);
		int MM = Integer.parseInt(parts[1]);
		int yyyy = Integer.parseInt(parts[2]);

		DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Zero-padding keeps the dd/MM/yyyy layout, e.g. day 7 becomes "07", so the date
				// parses the same way next time and matches the strings loaded from saved entries.
				String dia = String.format("%02d", dayOfMonth);
				String mes = String.format("%02d", (monthOfYear + 1));
				String ano = String.valueOf(year);

				data_inicial = dia + "/" + mes + "/" + ano;
				buttonDataInicial.setText(" "+data_inicial);
			}
		}, yyyy, (MM - 1), dd);
		mDatePicker.show();

	}
	//CAIXAS SELECAO DATA E HORA FINAL
	public void selecionarDataFinal(View view) {

		// Same parsing and 0-based month handling as selecionarDataInicial, but on data_final and
		// its button.
		String[] parts = data_final.split("/");
		int dd = Integer.parseInt(parts[0]);
		int MM = Integer.parseInt(parts[1]);
		int yyyy = Integer.parseInt(parts[2]);

		DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				String dia = String.format("%02d", dayOfMonth);
				String mes = String.format("%02d", (monthOfYear + 1));
				String ano = String.valueOf(year);

				data_final = dia + "/" + mes + "/" + ano;
				buttonDataFinal.setText(" "+data_final);
			}
		}, yyyy, (MM - 1), dd);
		mDatePicker.show();
	}

    public void selecionarHorarioInicial(View view) {

        // Splits HH:mm into hour and minute to open the picker at the current start time.
        String[] parts = hora_inicial.split(":");
        int hh = Integer.parseInt(parts[0]);
        int mm = Integer.parseInt(parts[1]);

        TimePickerDialog mTimePicker;
        // The final true opens a 24-hour picker, matching the HH:mm strings.
        mTimePicker = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker,
                                          int selectedHour, int selectedMinute) {
                        // Padding turns 9 and 5 into "09:05".
                        String hora = String.format("%02d", selectedHour);
                        String min = String.format("%02d", selectedMinute);

                        hora_inicial = hora + ":" + min;
                        buttonHoraInicial.setText(hora_inicial);
                    }
                }, hh, mm, true);
        mTimePicker.show();
    }

	public void selecionarHorarioFinal(View view) {

		// Same as selecionarHorarioInicial, but reads and writes hora_final.
		String[] parts = hora_final.split(":");
		int hh = Integer.parseInt(parts[0]);
		int mm = Integer.parseInt(parts[1]);

		TimePickerDialog mTimePicker;
		mTimePicker = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker,
					int selectedHour, int selectedMinute) {
				String hora = String.format("%02d", selectedHour);
				String min = String.format("%02d", selectedMinute);

				hora_final = hora + ":" + min;
				buttonHoraFinal.setText(hora_final);
			}
		}, hh, mm, true);
		mTimePicker.show();
	}


	//ACAO BOTAO SALVAR APONTAMENTO
	public void salvarApontamento(View view) {
		// The text field is the only source of the user code: team picks, free typing and list
		// taps all end up there.
		USU_CODUSU = edittext_usuario.getText().toString();
		selectedUSU_CODUSU = USU_CODUSU;

		//INICIA O PROCESSAMENTO
		UsuarioDAO usuDAO = new UsuarioDAO(mcontext);

		boolean adicionaLancamento = true;

		// The existence check uses selectedUSU_CODUSU, which is set to the text read from
		// edittext_usuario above, the same code the record is saved under.
		if (!usuDAO.existeUSU_CODUSU(selectedUSU_CODUSU)) {
			// An unknown code stops the save with an error before any other check.
			showAlertDialog(getString(R.string.titleBoxMessageError),
					getString(R.string.msgUsuarioNaoEncontrado));
		} else {

			// Saving for the logged user, or with the rule off, goes straight to
			// adicionarLancamento.
			if (!usuarioLogado.getUSU_CODUSU().equals(selectedUSU_CODUSU)) {
				// The password dialog does not block, so adicionaLancamento is cleared here and
				// only the dialog's Ok handler calls adicionarLancamento.
				if(VALIDA_USUARIO) {
					adicionaLancamento = false;
					confirmarSenhaUsuario();
				}

			}

			if (adicionaLancamento) {
				adicionarLancamento();
			}
		}
	}
	
	/**
	 * Asks for the password of the user typed in the field, masking the input; only a login that
	 * passes validaLogin continues to adicionarLancamento.
	 */
	public void confirmarSenhaUsuario(){

		// Pedir senha ao usuario digitado
		USU_CODUSU = edittext_usuario.getText().toString();
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(getString(R.string.labelConfirmacao));
		alert.setMessage(getString(R.string.msgDigiteUsuario)+" "+USU_CODUSU+" "+ getString(R.string.msgRegistrarAptoMO));

		// Set an EditText view to get user input
		final EditText input = new EditText(getActivity());
		input.setHint(getString(R.string.msgDigiteUsuario));
		input.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String SENHA = input.getText().toString();
				UsuarioDAO usuarioDAO = new UsuarioDAO(mcontext);
				// The typed code is turned into the numeric user id that validaLogin checks the
				// password against.
				USU_CODIGO = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(USU_CODUSU);
				
				if (usuarioDAO.validaLogin(USU_CODIGO, SENHA)) {
					adicionarLancamento();
				} else {
					
					showAlertDialog(getString(R.string.titleBoxMessageError),
							getString(R.string.msgUsuarioInvalido));
					
					UsuarioDAO user = new UsuarioDAO(mcontext);
					user.fetchAll();
				}
			}
		});

		// Cancel only closes the dialog, so nothing is saved.
		alert.setNegativeButton(R.string.alertCancelar,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alert.show();
	}

	//INCLUI LANCAMENTO NO APONTAMENTO MO
	void adicionarLancamento(){

		// Builds a new entry from the current form fields each time; the background task reads
		// this same field when it sends the entry.
		apontamento = new ApontamentoMaodeObra();
		
		apontamento.setDATA_INICIAL(data_inicial);
		apontamento.setHORA_INICIAL(hora_inicial);
		apontamento.setDATA_FINAL(data_final);
		apontamento.setHORA_FINAL(hora_final);
		apontamento.setIMP_CODIGO(IMP_CODIGO);
		apontamento.setSOL_CODIGO(SOL_CODIGO);
		apontamento.setSPA_CODIGO(SPA_CODIGO);
		apontamento.setTIPO(TIPO);
		apontamento.setUSU_CODUSU(USU_CODUSU);
		apontamento.setAMO_TIPO(AMO_TIPO);

		//VALIDACOES

		if ((AMO_TIPO == 2) && (spinnerEspera.getSelectedItemPosition() == 0)){
			// A wait entry (type 2) needs a reason; position 0 of spinnerEspera counts as none,
			// matching the listener that maps it to IMP_CODIGO 0.
			showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgHoraEsperaObrigatorio));
			return;
		}

		ApontamentoMaodeObraCorretivaDAO apontamentoMaoDeObraDAO = new ApontamentoMaodeObraCorretivaDAO(
				mcontext);

		SoliManuCorretivaDAO soliManCorretivaDAO = new SoliManuCorretivaDAO(
				mcontext);

		// Valida se o usuario ja esta trabalhando em outra OS
		String usuEmUsoOS = apontamentoMaoDeObraDAO.RetornaOsUsuarioTrabalhando(USU_CODUSU);
		// An empty string from either lookup means the user has no open entry; otherwise it names
		// the order the user is still working on and the save stops.
		String usuEmUsoObraCorretiva = apontamentoMaoDeObraDAO.RetornaOsUsuarioTrabalhandoCorretiva(USU_CODUSU);

		if (!usuEmUsoOS.equals("")) {
			showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.login_usuario)+": "+USU_CODUSU + getString(R.string.msgTrabalhandoOS)+" "+
					usuEmUsoOS + ".\n\n"+getString(R.string.msgNecessarioFinalizarApto));
			return;
		}

		else if (!usuEmUsoObraCorretiva.equals("")) {
			showAlertDialog(getString(R.string.titleBoxAtencao),getString(R.string.login_usuario)+": "+USU_CODUSU + getString(R.string.msgTrabalhandoOSCorretiva)+" "+
					usuEmUsoObraCorretiva + ".\n\n"+getString(R.string.msgNecessarioFinalizarApto));
			return;
		}

		// Loads the user's saved entries, which are compared one by one with the new entry further
		// down.
		ArrayList<ApontamentoMaodeObra> apontamentosDoUsuarioOBJ = apontamentoMaoDeObraDAO
				.retornaApontamentosOS(USU_CODUSU);

		String osEncerrada = soliManCorretivaDAO.getOsEncerrada(SOL_CODIGO);

		// Util checks the dates and times against the order's closing data and returns a message,
		// which is empty when they are valid.
		String erroDataHora = Util.dataApontamentoInvalida(apontamento,osEncerrada, mcontext);

		if (erroDataHora.length() > 0) {
			showAlertDialog(getString(R.string.titleBoxAtencao), erroDataHora);
			return;
		} else {

			for (ApontamentoMaodeObra apontamentos : apontamentosDoUsuarioOBJ) {
				String erro = "";
				// AMO_CODIGO is passed so the entry being edited can be told apart from the
				// others; a non-empty result is parsed as an integer and appended to the message.
				erro = Util.existeApontamento(apontamentos,apontamento, AMO_CODIGO);
				if (erro.length() > 0) {
					showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgUsuarioPossuiApto)+" "+Integer.parseInt(erro));
					return;
				}
			}

			// The progress dialog stays up, and cannot be dismissed, until the task reports back
			// through onProgressUpdate.
			try {
				pDialog = (ProgressDialogPro) createProgressDialog();
				pDialog.setMessage(getString(R.string.msgValidandoAptoOnline));
				pDialog.setCancelable(false);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.show();
				// The result does not come back here: the task's onProgressUpdate either calls
				// efetivarApontamento or shows the server's message.
				new AssyncTaskValidaApomobraCorr().execute();

			} catch (Exception e) {
				// If the dialog or task cannot be started, the entry is saved locally without
				// online validation.
				if (pDialog.isShowing()) {
					pDialog.cancel();
				}
				efetivarApontamento();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Final step of every save path: writes the entry built in adicionarLancamento, then reloads
	 * the list and clears the form.
	 */
	void efetivarApontamento(){
		// Coming from onProgressUpdate the dialog is already hidden, so this only acts on the
		// fallback path.
		if (pDialog.isShowing()) {
			pDialog.cancel();
		}
		ApontamentoMaodeObraCorretivaDAO apontamentoMaoDeObraDAO = new ApontamentoMaodeObraCorretivaDAO(
				mcontext);

		buttonExcluirApontamento.setVisibility(View.GONE);

		// A positive AMO_CODIGO means a row was picked from the list, so that row is updated; 0
		// inserts a new one.
		if (AMO_CODIGO > 0) {
			apontamento.setAMO_CODIGO(AMO_CODIGO);
			apontamentoMaoDeObraDAO.updateRow(apontamento);

			showAlertDialog(getString(R.string.titleSucesso),
					getString(R.string.labelAptoAtualizaSucesso));
		} else {
			apontamentoMaoDeObraDAO.insertRow(apontamento);
			showAlertDialog(getString(R.string.titleSucesso),
					getString(R.string.labelAptoIncluidoSucesso));
		}
		loadPontosOS();
		resetarForm();
	}

	/**
	 * Returns the form to new-entry mode, but keeps the text field's user so the next entry
	 * defaults to the same user.
	 */
	public void resetarForm() {
		USU_CODUSU = edittext_usuario.getText().toString();
		
		// Setting this back to 0 makes the next save insert again and stops delete from pointing
		// at the old row.
		AMO_CODIGO = 0;
		
		// Position 0 is the no-reason slot in the wait spinner's listener.
		spinnerEspera.setSelection(0);

		hora_inicial = "08:00";
        buttonHoraInicial.setText("08:00");
		final Calendar c = Calendar.getInstance();
		SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
		hora_final = tf.format(c.getTime());
        buttonHoraFinal.setText(hora_final);

		// Unlike inicializaComponetes, the date buttons get no leading space here.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		buttonDataInicial.setText(df.format(c.getTime()));
        buttonDataFinal.setText(df.format(c.getTime()));

        data_inicial = df.format(c.getTime());
        data_final = df.format(c.getTime());

		
		buttonExcluirApontamento
				.setVisibility(View.GONE);
	}

	/**
	 * The delete button calls this only after a list row was picked.
	 */
	public void excluirApontamento(View view) {
		deleteApontamento();
	}

	public void deleteApontamento() {
		
		ApontamentoMaodeObraCorretivaDAO apontamentoMaoDeObraDAO = new ApontamentoMaodeObraCorretivaDAO(
				mcontext);

		// Removes the row picked in the list; AMO_CODIGO is then reset by resetarForm.
		apontamentoMaoDeObraDAO.deleteRow(AMO_CODIGO);

		// The list is reloaded only when TIPO equals the titleOS string resource.
		if (TIPO.equals(getString(R.string.titleOS))) {
			loadPontosOS();
		}
		resetarForm();
	}

	//TIPOS DE APONTAMENTOS
	void loadSpinnerTipoApontamento() {
		// The order of these three items defines the AMO_TIPO values 0, 1 and 2 used for saving
		// and for the wait check.
		ArrayList<CharSequence> dados = new ArrayList<CharSequence>();
		dados.add(getString(R.string.horasTrabalhadas));
		dados.add(getString(R.string.horasDeslocamento));
		dados.add(getString(R.string.horasEspera));

		ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
				getActivity(), android.R.layout.simple_spinner_dropdown_item,
				dados);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTipoApontamento.setAdapter(arrayAdapter);

		spinnerTipoApontamento
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position is stored directly as the entry type; only position 2 (wait)
						// shows the wait-reason spinner and its label.
						AMO_TIPO = position;
						if (position == 2) {
							spinnerEspera.setVisibility(View.VISIBLE);
							labelEspera.setVisibility(View.VISIBLE);
						} else {
							spinnerEspera.setVisibility(View.GONE);
							labelEspera.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	//SPINNER IMPEDIMENTOS
	void loadSpinnerImpedimentos() {
		
		// Lists the active wait reasons of the logged user's division, shown as "code -
		// description"; list index and spinner position are the same.
		ImpedimeDAO impedimentosDAO = new ImpedimeDAO(
				mcontext);

		final ArrayList<Impedime> impedimentos = impedimentosDAO.fetchAllActives(usuarioLogado.getDIV_CODIGO());
		
		ArrayList<CharSequence> dados = new ArrayList<CharSequence>();
		
		for (Impedime impedimento : impedimentos) {
			dados.add(impedimento.getIMP_CODUSU()+" - "+impedimento.getIMP_DESCRI());
		}

		ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(
				getActivity(), android.R.layout.simple_list_item_1, dados);
		spinnerEspera.setAdapter(arrayAdapter);
		

		spinnerEspera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Position 0 always maps to IMP_CODIGO 0, so the first reason is treated as "none"
				// and the wait check in adicionarLancamento rejects it.
				if (position > 0) {
					Impedime impedimentoSelecionada = impedimentos
							.get(position);
					IMP_CODIGO = impedimentoSelecionada.getIMP_CODIGO();
				} else {
					IMP_CODIGO = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Selects the reason whose code equals the current IMP_CODIGO, which is how a tapped list
		// row restores its reason; with no match the selection is left where it was.
		int indice = 0;
		for (Impedime impedi : impedimentos) {
			if (impedi.getIMP_CODIGO() == (IMP_CODIGO)) {
				spinnerEspera.setSelection(indice);
			}
			indice++;
		}
	}

	/**
	 * Every message in this class goes through here, using the AlertDialogPro builder with the
	 * fragment's theme; Ok only closes the dialog.
	 */
	private void showAlertDialog(String titulo, String mensagem) {
		AlertDialog alertDialog;

		alertDialog = createAlertDialogBuilder()

				.setTitle(titulo)

				.setMessage(mensagem)

				.setPositiveButton("Ok",
						new ButtonClickedListener("Dismiss")).show();
	}

	/**
	 * Returns the progress dialog typed as AlertDialog; adicionarLancamento casts it back to
	 * ProgressDialogPro.
	 */
	private AlertDialog createProgressDialog() {
		return new ProgressDialogPro(mcontext, mTheme);
	}

	private AlertDialog.Builder createAlertDialogBuilder() {
		return new AlertDialogPro.Builder(mcontext, mTheme);
	}

	private class ButtonClickedListener implements
			DialogInterface.OnClickListener {
		private CharSequence mShowWhenClicked;

		public ButtonClickedListener(CharSequence showWhenClicked) {
			mShowWhenClicked = showWhenClicked;
		}

		/**
		 * No case does any work, so Ok only closes the dialog as it would by default.
		 */
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:

				break;
			}
		}
	}

	/**
	 * Validates the pending entry with the server off the UI thread. The verdict goes through
	 * publishProgress, so onProgressUpdate acts on it on the UI thread; an empty verdict means
	 * save.
	 */
	private class AssyncTaskValidaApomobraCorr extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// If the service check fails, the entry is saved locally without being validated
			// online.
			if (webServiceValido()) {

				String retornoMaoObra = "";

				try {

					// The list always holds one element, the entry built in adicionarLancamento.
					ArrayList<ApontamentoMaodeObra> apontamentosPendentesEnvio = new ArrayList<ApontamentoMaodeObra>();
					apontamentosPendentesEnvio.add(apontamento);

					final Calendar c = Calendar.getInstance();
					SimpleDateFormat tf = new SimpleDateFormat(
							"dd/MM/yyyy HH:mm");
					// The send time, formatted as dd/MM/yyyy HH:mm, goes out as AMO_DTHR.
					String dataHoraApontamento = tf.format(c.getTime());


					if (apontamentosPendentesEnvio.size() > 0) {
						UsuarioDAO usuarioDAO = new UsuarioDAO(
								mcontext);

						for (ApontamentoMaodeObra apLanItem : apontamentosPendentesEnvio) {
							int USU_CODIGO = usuarioDAO
									.getUSU_CODIGOByUSU_CODUSU(apLanItem
											.getUSU_CODUSU());

							// The reason code is sent only for wait entries (type 2); other types
							// always send 0.
							int IMP_CODIGO = 0;

							if (apLanItem.getAMO_TIPO() == 2) {
								IMP_CODIGO = apLanItem.getIMP_CODIGO();
							}

							// Builds the JSON object by string concatenation; each start and end
							// value is date + space + time + ":00", e.g. "08:00" is sent with
							// seconds as "08:00:00".
							retornoMaoObra += "{";
							retornoMaoObra += "\"SOL_CODIGO\":"
									+ apLanItem.getSOL_CODIGO() + ", ";
							retornoMaoObra += "\"SPA_CODIGO\":"
									+ apLanItem.getSPA_CODIGO() + ", ";
							retornoMaoObra += "\"USU_CODIGO\":" + USU_CODIGO
									+ ", ";
							retornoMaoObra += "\"AMO_DTHRIN\":\""
									+ apLanItem.getDATA_INICIAL()
									+ " "
									+ apLanItem.getHORA_INICIAL()
									+ ":00\", ";
							retornoMaoObra += "\"AMO_DTHRTE\":\""
									+ apLanItem.getDATA_FINAL() + " "
									+ apLanItem.getHORA_FINAL() + ":00\", ";
							retornoMaoObra += "\"IMP_CODIGO\":" + IMP_CODIGO
									+ ", ";
							retornoMaoObra += "\"AMO_TIPO\":"
									+ apLanItem.getAMO_TIPO() + ", ";
							retornoMaoObra += "\"AMO_DTHR\":\"" + dataHoraApontamento
									+ "\", ";
							// The same user id is sent both as the worker and as USU_CODAPO.
							retornoMaoObra += "\"USU_CODAPO\":" + USU_CODIGO;

							// Each object ends with a comma, and the substring below removes the
							// last one, so one entry becomes a bare "{...}" with no array
							// brackets.
							retornoMaoObra += "},";

						}

						// Remove a ultima virgula
						retornoMaoObra = retornoMaoObra.substring(0,
								retornoMaoObra.length() - 1);
					}

					String soapRequest = "";

					// The JSON goes inside RetornoMaoObra, next to the logged user's division
					// code.
					soapRequest += "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
							+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
							+ "<soap:Body>"
							+ "<ValidaApontamentoMaoDeObra xmlns=\"http://tempuri.org/\">"
							+ "<codigoDivisao>"+usuarioLogado.getDIV_CODIGO()+"</codigoDivisao>"
							+ "<RetornoMaoObra>"
							+ retornoMaoObra
							+ "</RetornoMaoObra>"
							+ "</ValidaApontamentoMaoDeObra>"
							+ "</soap:Body>"
							+ "</soap:Envelope>";

					StringEntity entity = new StringEntity(soapRequest, "UTF-8");
					entity.setContentType("text/xml");

					ConfiguracoesDAO regraDAO = new ConfiguracoesDAO(
							mcontext);

					// Configuration rule 1 holds the endpoint URL used for both SOAP calls.
					Configuracoes regra = regraDAO.getRegra(1);

					WebServices webServico = new WebServices();

					HttpPost postRequest;
					postRequest = new HttpPost(regra.getREG_VALOR());
					postRequest.setEntity(entity);

					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(postRequest);

					String soap = EntityUtils.toString(response.getEntity(),
							"UTF-8");

					// WebServices.parseXML extracts the payload from the SOAP reply; Gson reads it
					// as an array and only the first element is used.
					soap = webServico.parseXML(soap);
					
					// An empty WFvalido means the entry was accepted; any other text is shown to
					// the user and the entry is not saved.
					JasonWebServiceValido[] jason= new Gson().fromJson(soap, JasonWebServiceValido[].class);
					if(jason[0].getWFvalido().equalsIgnoreCase("")){
						publishProgress("");
					}
					else{
						publishProgress(jason[0].getWFvalido());
					}
				} catch (Exception e) {
					// A network or parsing failure is treated the same as acceptance, so the entry
					// is saved locally.
					publishProgress("");
				}

			} else {
				publishProgress("");
			}

			// The returned value is not used; the result has already been sent through
			// publishProgress.
			return "";
		}// Fim doInBackground
		
		/**
		 * Runs on the UI thread once doInBackground publishes its verdict: it hides the progress
		 * dialog, then either saves or shows the server's message.
		 */
		@Override
		protected void onProgressUpdate(String... valor) {
			super.onProgressUpdate(valor);
			
			String resultado = valor[0];
			pDialog.hide();
			if (resultado.equalsIgnoreCase("")) {
				efetivarApontamento();
			} else {
				showAlertDialog(getString(R.string.titleBoxAtencao), resultado);
			}
		}

		/**
		 * Posts an empty WebServiceValido request to the URL from configuration rule 1 with a 7000
		 * ms connection timeout. It returns true only when the first reply element's WFvalido is
		 * "valido" (any case), and in that case stores the URL in WebServiceURL.
		 */
		protected boolean webServiceValido() {
			try{

				ConfiguracoesDAO regraDAO = new ConfiguracoesDAO(mcontext);
				Configuracoes regra = regraDAO.getRegra(1);

				WebServices webServico = new WebServices();

				String soapRequest = "";
				soapRequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<soap:Body>"
						+ "<WebServiceValido xmlns=\"http://tempuri.org/\">"
						+ "</WebServiceValido>" + "</soap:Body>"
						+ "</soap:Envelope>";

				HttpPost postRequest;
				postRequest = new HttpPost(regra.getREG_VALOR());

				StringEntity entity = new StringEntity(soapRequest, "UTF-8");
				entity.setContentType("text/xml");
				postRequest.setEntity(entity);
				HttpClient httpClient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(
						httpClient.getParams(), 7000);
				HttpResponse response = httpClient.execute(postRequest);

				final String soap = EntityUtils.toString(response.getEntity(),
						"UTF-8");

				final String soapCamp = webServico.parseXML(soap);

				Gson gson = new Gson();

				JasonWebServiceValido jason[] = gson.fromJson(soapCamp,JasonWebServiceValido[].class);

				if (jason[0].getWFvalido().equalsIgnoreCase("valido")){
					WebServiceURL.setURL(regra.getREG_VALOR());
					return true;
				}

			} catch (Exception e) {

			}

			// Any exception, or any other reply, ends here as false.
			return false;
		}

	}
}
