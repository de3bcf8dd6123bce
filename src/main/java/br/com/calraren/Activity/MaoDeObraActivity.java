/*
 * Records labour time entries for a maintenance order, or for one activity of that order, chosen
 * by the intent extras. It also lists the stored entries, and tapping one loads it into the form
 * so it can be updated or deleted. Button, spinner, dialog and list listeners write the form state
 * into fields such as dates, times, codes and AMO_CODIGO, and adicionarLancamento reads those
 * fields when saving. A save runs salvarApontamento, then an optional password check through
 * AssyncTaskLogin, then the local checks in adicionarLancamento, then the server check in
 * AssyncTaskValidaApomobra when online, and finally efetivarApontamento, which inserts or updates
 * through the DAO. onCreate must call loadSpinnerUsuario before the loaders and rule lookup that
 * read usuarioLogado.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Adapter.AdapterApontamentoMO;
import br.com.calraren.Data.Dao.ApontamentoMaodeObraDAO;
import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoMaodeObra;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.Impedime;
import br.com.calraren.Data.Model.JasonWebServiceValido;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Data.Model.UsuarioResponsavel;
import br.com.calraren.Fragments.DatePickerFragment;
import br.com.calraren.Model.JsonRetornoLogin;
import br.com.calraren.Model.JsonRetornoLoginErroLog;
import br.com.calraren.R;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.RequestCertificate;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.gson.Gson;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Activity utilizada para inserir apontamento de mão de obra
 */
public class MaoDeObraActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Loaded by loadOs from SOL_CODIGO; adicionarLancamento passes its SOL_CODIGO to the online
     * validation task.
     */
    SoliManu soliManu;
    /**
     * Entry being saved or the one last tapped in the list; adicionarLancamento replaces it with a
     * fresh object, and the validation task and efetivarApontamento both read that object.
     */
    ApontamentoMaodeObra apontamento;

    Toolbar toolbar;

    // Contem qual tipo de apontamento sera feito, por OS ou por Atividade.
    String TIPO;

    // Controles da View Apontamento de Horas.
    TextView labelEspera;
    TextView DESCRICAO;

    //Spinners da tela.
    Spinner spinnerTipoApontamento;
    Spinner spinnerEspera;

    ListView listaPontos;

    CheckBox cbUsuEquipe;
    /**
     * Set by the two date buttons just before the picker opens, so that onDateSet knows whether
     * the chosen date fills the start or the end field.
     */
    boolean datePickerInicio;

    //Atributos auxiliares

    int SOL_CODIGO;
    /**
     * Stays 0 when the screen is opened for an OS rather than an activity.
     */
    int SPA_CODIGO;
    int USU_CODIGO;
    int IMP_CODIGO;
    /**
     * Position chosen in the type spinner, in the order the three strings are added (0, 1, 2); the
     * value 2 is the one that shows the impediment spinner and requires an impediment.
     */
    int AMO_TIPO;
    /**
     * User code the entry is saved for; salvarApontamento, resetarForm and confirmarSenhaUsuario
     * each refresh it from edittext_usuario.
     */
    String USU_CODUSU;
    /**
     * 0 means a new entry; a positive value is the code of the tapped list entry, which makes
     * efetivarApontamento update instead of insert and is passed to the overlap check.
     */
    int AMO_CODIGO;
    /**
     * Team member code picked in the search dialog; the checkbox listener copies it into
     * edittext_usuario when the team mode is switched on.
     */
    String USU_CODUSUspinner;

    // Buttons
    Button buttonDataInicial;
    Button buttonDataFinal;
    Button buttonHoraInicial;
    Button buttonHoraFinal;
    Button buttonExcluirApontamento;
    Button buttonSalvarApontamento;

    /**
     * Its text is what every save reads as the user; in team mode it is hidden but still filled
     * from the team picker.
     */
    AutoCompleteTextView edittext_usuario;
    /**
     * Display field for the team picker: tapping it opens the search dialog instead of accepting
     * typed text.
     */
    AutoCompleteTextView edUsuario;

    /**
     * Date fields are kept separately from the button labels, which come from Util helpers, so a
     * label and its field may be formatted differently.
     */
    String data_inicial;
    String data_final;
    String hora_inicial;
    String hora_final;

    /**
     * Set in loadSpinnerUsuario and read afterwards for the division code and for comparisons with
     * the chosen user.
     */
    Usuario usuarioLogado;
    /**
     * Created in adicionarLancamento; efetivarApontamento and the validation task callbacks close
     * it.
     */
    private ProgressDialogPro pDialog;
    int EQP_CODIGO;

    /**
     * When true, saving for a user other than the logged one first requires that user's password
     * to pass a server login.
     */
    boolean VALIDA_USUARIO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mao_obra);

        // Must be set before any dialog is built, because both dialog factories at the end pass
        // mTheme.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.labelAptoMO));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the soft keyboard closed on entry, since most fields are filled through pickers
        // and dialogs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Controles da View Apontamento de Horas.
        DESCRICAO = (TextView) findViewById(R.id.DESCRICAO);
        edittext_usuario = (AutoCompleteTextView) findViewById(R.id.edittext_usuario);
        edUsuario = (AutoCompleteTextView) findViewById(R.id.edUsuario);

        labelEspera = (TextView) findViewById(R.id.labelEspera);
        spinnerTipoApontamento = (Spinner) findViewById(R.id.spTipoApontamento);
        spinnerEspera = (Spinner) findViewById(R.id.spinnerEspera);
        listaPontos = (ListView) findViewById(R.id.listaPontos);

        cbUsuEquipe = (CheckBox) findViewById(R.id.cbUsuEquip);
        // Starts in team mode, so carregaControles later shows the team picker and hides the free
        // text field.
        cbUsuEquipe.setChecked(true);
        cbUsuEquipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching modes also swaps the text: team mode restores the last team pick, and
                // free mode goes back to the logged user's code.
                if (isChecked == true) {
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

        // Inicia o Button Data Inicial.
        buttonDataInicial = (Button) findViewById(R.id.buttonDataInicial);
        buttonDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDateSet reads this flag when the picker returns.
                datePickerInicio = true;
                DatePickerFragment date = new DatePickerFragment();
                date.show(getSupportFragmentManager(), "");
            }
        });

        // Inicia o Button Data Final.
        buttonDataFinal = (Button) findViewById(R.id.buttonDataFinal);
        buttonDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerInicio = false;
                DatePickerFragment date = new DatePickerFragment();
                date.show(getSupportFragmentManager(), "");
            }
        });

        // Inicia o Button Data Inicial Hora.
        buttonHoraInicial = (Button) findViewById(R.id.buttonHoraInicialMO);
        buttonHoraInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarHorarioInicial(v);
            }
        });

        // Inicia o Button Data Final Hora.
        buttonHoraFinal = (Button) findViewById(R.id.buttonHoraFinalMO);
        buttonHoraFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarHorarioFinal(v);
            }
        });

        // Inicia o Button Excluir Apontamento.
        buttonExcluirApontamento = (Button) findViewById(R.id.buttonExcluirApontamentoMO);
        buttonExcluirApontamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excluirApontamento(v);
            }
        });
        // Delete stays hidden until an entry is tapped in the list, because it acts on AMO_CODIGO.
        buttonExcluirApontamento.setVisibility(View.GONE);

        // Inicia o Button Salvar Apontamento.
        buttonSalvarApontamento = (Button) findViewById(R.id.buttonSalvarApontamentoMO);
        buttonSalvarApontamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarApontamento(v);
            }
        });

        // Reseta atributos auxiliares.
        SOL_CODIGO = 0;
        SPA_CODIGO = 0;
        IMP_CODIGO = 0;
        AMO_CODIGO = 0;

        // Cria atributos que será setados nos Buttons.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatDate2 = new SimpleDateFormat("HH:mm");

        // Formata as datas dos Buttons e seta 08:00 na Hora Inicial do Apontamento.
        buttonDataInicial.setText(Util.getData());
        data_inicial = formatDate.format(c.getTime());
        buttonDataFinal.setText(Util.getData());
        data_final = formatDate.format(c.getTime());
        hora_inicial = "08:00";
        buttonHoraInicial.setText(hora_inicial);
        hora_final = formatDate2.format(c.getTime());
        buttonHoraFinal.setText(hora_final);

        // Popula o Spinner de Tipo Apontamento.
        loadSpinnerTipoApontamento();

        // Without extras TIPO stays null and SOL_CODIGO 0; KEY and SOL_CODIGO arrive as strings
        // and must be numeric, or parseInt throws.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            TIPO = extras.getString("TIPO");
            String KEY = extras.getString("KEY");
            String KEYUSU = extras.getString("KEYUSU");

            // The OS case matches the resource text exactly, while the activity case compares both
            // sides in upper case; for an activity KEY is the SPA code and the order comes from a
            // separate extra.
            if (TIPO.equals(getString(R.string.titleOS))) {
                toolbar.setTitle(getString(R.string.titleOS) + " " + KEYUSU);
                SOL_CODIGO = Integer.parseInt(KEY);

                loadOs();
                loadPontosOS();
            }

            if (TIPO.toUpperCase().equals(getString(R.string.labelAtividade).toUpperCase())) {
                toolbar.setTitle(getString(R.string.labelAtividade) + " " + KEYUSU + " - " + extras.getString("KEYDESC"));
                SPA_CODIGO = Integer.parseInt(KEY);
                SOL_CODIGO = Integer.parseInt(extras.getString("SOL_CODIGO"));

                loadOs();
                loadPontosAtividade();
            }
        }

        // The team lookup needs SOL_CODIGO, so it follows the extras; the user loader must run
        // before the team and impediment loaders because they read usuarioLogado.
        EQP_CODIGO = new SoliManuDAO(getApplicationContext()).buscaEquipeDaOs(SOL_CODIGO);
        //Carrega o Spinner de Usuario.
        loadSpinnerUsuario();
        loadSpinnerUsuEquipe();
        //Carrega o Spinner de Impedimentos.
        loadSpinnerImpedimentos();
        //inicia atributos dos componentes
        carregaControles();

        RegraDAO regraDAO = new RegraDAO(getApplicationContext());
        // Reads rule 251 for the logged user's division; only the value "1", in any case, turns
        // the password check on.
        VALIDA_USUARIO = (regraDAO.getRegra(251, usuarioLogado.getDIV_CODIGO()).equalsIgnoreCase("1"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar offers only the home arrow.
        return true;
    }

    /**
     * Applies the same visibility swap as the checkbox listener, without touching the text, to
     * match the initial checked state.
     */
    private void carregaControles() {
        if (cbUsuEquipe.isChecked() == true) {
            edUsuario.setVisibility(View.VISIBLE);
            edittext_usuario.setVisibility(View.GONE);
        } else {
            edUsuario.setVisibility(View.GONE);
            edittext_usuario.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Metodo que carrega a OS
     */
    void loadOs() {
        // Fetches the order by SOL_CODIGO and shows its description; the fetched object is kept
        // for the validation task.
        SoliManuDAO df = new SoliManuDAO(getApplicationContext());
        soliManu = df.fetchRow(SOL_CODIGO);
        DESCRICAO.setText(soliManu.getSOL_DESCRI());
    }

    /**
     * Metodo que carrega o Autocomplete de Usuário.
     */
    void loadSpinnerUsuario() {
        // Offers every local user as autocomplete suggestions, then prefills the field and
        // USU_CODUSU with the logged user.
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        ArrayList<Usuario> usuarios = usuarioDAO.fetchAll();

        ArrayAdapter<Usuario> adapter = new ArrayAdapter<Usuario>(this, android.R.layout.simple_list_item_1, usuarios);
        edittext_usuario.setAdapter(adapter);
        usuarioLogado = usuarioDAO.getUsuarioLogado();
        edittext_usuario.setText(usuarioLogado.getUSU_CODUSU());
        USU_CODUSU = usuarioLogado.getUSU_CODUSU();
    }

    void loadSpinnerUsuEquipe() {
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        // Team members for the order's team and the logged user's division; the list is captured
        // once and reused by every search dialog opened later.
        final ArrayList<UsuarioResponsavel> usuarios_equipe = usuarioDAO.buscaUsuarioEquipeResponsavel(EQP_CODIGO, usuarioLogado.getDIV_CODIGO());

        edUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new search dialog over the same captured list.
                new SimpleSearchDialogCompat(MaoDeObraActivity.this, getString(R.string.labelUsuario),
                        getString(R.string.labelDialogBuscar), null, usuarios_equipe,
                        new SearchResultListener<UsuarioResponsavel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat basesearchdialogcompact, UsuarioResponsavel item, int position) {
                                // A position of -1 or below clears both the free text field and
                                // the stored team pick.
                                if (position > -1) {
                                    edittext_usuario.setText(item.getUSU_CODUSU());
                                    edUsuario.setText(item.getUSU_CODUSU());
                                    USU_CODUSUspinner = item.getUSU_CODUSU();
                                } else {
                                    edittext_usuario.setText("");
                                    USU_CODUSUspinner = "";
                                }
                                basesearchdialogcompact.dismiss();
                            }
                        }).show();
            }
        });

        // Preselects the logged user when they belong to the team; the loop does not stop at a
        // match, so the last matching entry wins.
        for (UsuarioResponsavel usuarioResponsavel : usuarios_equipe) {
            if (usuarioResponsavel.getUSU_CODIGO() == usuarioLogado.getUSU_CODIGO()) {
                USU_CODUSUspinner = usuarioResponsavel.getUSU_CODUSU();
                edUsuario.setText(usuarioResponsavel.getUSU_CODUSU());
            }
        }
    }

    /**
     * Método que carrega o Spinner de TipoApontamento.
     */
    void loadSpinnerTipoApontamento() {
        // Cria um array de Strings para add os valores do Tipo Apontamento.
        final ArrayList<String> arrayTipoApontamento = new ArrayList<String>();
        // Insertion order fixes the AMO_TIPO values: the first string is 0, the second 1 and the
        // third 2.
        arrayTipoApontamento.add(getString(R.string.horasTrabalhadas));
        arrayTipoApontamento.add(getString(R.string.horasDeslocamento));
        arrayTipoApontamento.add(getString(R.string.horasEspera));

        // Cria um ArrayAdapter através do array de Strings
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrayTipoApontamento);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipoApontamento.setAdapter(adapter);
        spinnerTipoApontamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The type is stored as the raw position, and only position 2 reveals the
                // impediment label and spinner.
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

    /**
     * Metodo que popula o spinner de impedimentos.
     */
    void loadSpinnerImpedimentos() {
        // Labels are built as "code - description" in the same order as impedimentos, so a spinner
        // position indexes straight into that list.
        final ArrayList<Impedime> impedimentos = new ImpedimeDAO(getApplicationContext()).fetchAllActives(usuarioLogado.getDIV_CODIGO());

        // create array descricao do impedimento
        ArrayList<String> arrayDescricaoImpedimentos = new ArrayList<String>();

        for (Impedime impedime : impedimentos) {
            arrayDescricaoImpedimentos.add(impedime.getIMP_CODUSU() + " - " + impedime.getIMP_DESCRI());
        }

        // Creating adapter for spinner
        ArrayAdapter<String> adapterImpedimento = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, arrayDescricaoImpedimentos);

        spinnerEspera.setAdapter(adapterImpedimento);
        spinnerEspera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to IMP_CODIGO 0, so the first impediment acts as "none";
                // adicionarLancamento rejects type 2 while position 0 is selected.
                if (position > 0) {
                    Impedime impedimento = impedimentos.get(position);
                    IMP_CODIGO = impedimento.getIMP_CODIGO();
                } else
                    IMP_CODIGO = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Reselects the impediment whose code equals IMP_CODIGO, which the list tap sets before
        // calling this method; when nothing matches, the selection is left as the adapter set it.
        int j = 0;
        for (Impedime impedime : impedimentos) {
            if (impedime.getIMP_CODIGO() == IMP_CODIGO) {
                spinnerEspera.setSelection(j);
            }
            j++;
        }
    }

    /**
     * Metodo que popula a hora inicial do apontamento.
     *
     * @param v
     */
    public void selecionarHorarioInicial(View v) {
        // Presets the picker from the current "HH:mm" value, which must split into two numeric
        // parts; the picker runs in 24-hour mode.
        String semana[] = hora_inicial.split(":");

        int hora = Integer.parseInt(semana[0]);
        int min = Integer.parseInt(semana[1]);

        TimePickerDialog mTimePicker = new TimePickerDialog(MaoDeObraActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Pads both parts to two digits, so 7 hours and 5 minutes become "07:05", keeping
                // the format that the next parse expects.
                hora_inicial = String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);
                buttonHoraInicial.setText(hora_inicial);
            }
        }, hora, min, true);

        mTimePicker.show();
    }

    /**
     * Metodo que popula a hora final do apontamento.
     *
     * @param v
     */
    public void selecionarHorarioFinal(View v) {
        // Same steps as the start time, applied to hora_final and its button.
        String semana[] = hora_final.split(":");

        int hora = Integer.parseInt(semana[0]);
        int min = Integer.parseInt(semana[1]);

        TimePickerDialog mTimePicker = new TimePickerDialog(MaoDeObraActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                hora_final = String.format("%02d", selectedHour) + ":" + String.format("%02d", selectedMinute);
                buttonHoraFinal.setText(hora_final);
            }
        }, hora, min, true);

        mTimePicker.show();
    }

    /**
     * Metodo que salva o apontamento de mão de obra.
     *
     * @param v
     */
    public void salvarApontamento(View v) {
        // Reads the user from the text field; the code must exist in the local user table before
        // anything else runs.
        USU_CODUSU = edittext_usuario.getText().toString();

        // Caso usuário existe prossiga o apontamento.
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        if (!usuarioDAO.existeUSU_CODUSU(edittext_usuario.getText().toString())) {
            showMessage(getString(R.string.titleBoxMessageError), getString(R.string.msgUsuarioNaoEncontrado));
            return;
        }

        boolean prosseguir_apto = true;
        // Exact, case-sensitive comparison; when the user differs and the rule is on, saving
        // continues only from AssyncTaskLogin after a successful login.
        if (!usuarioLogado.getUSU_CODUSU().equals(USU_CODUSU)) {
            if (VALIDA_USUARIO) {
                confirmarSenhaUsuario();
                prosseguir_apto = false;
            }
        }

        if (prosseguir_apto) this.adicionarLancamento();
    }

    /**
     * Metodo que esclui o apontamento de mão de obra.
     *
     * @param v
     */
    public void excluirApontamento(View v) {
        deleteApontamento();
    }

    /**
     * Metodo que deleta o apontamento de mão de obra.
     */
    public void deleteApontamento() {
        // Deletes the row with the current AMO_CODIGO, reloads the list whose TIPO matches the
        // literal, and resets the form, which sets AMO_CODIGO back to 0.
        ApontamentoMaodeObraDAO amoDAO = new ApontamentoMaodeObraDAO(getApplicationContext());
        amoDAO.deleteRow(AMO_CODIGO);

        if (TIPO.equals("OS")) loadPontosOS();
        if (TIPO.equals("ATIVIDADE")) loadPontosAtividade();
        resetarForm();
    }

    /**
     * Metodo que reseta o formulário do apontamento de mão de obra.
     */
    public void resetarForm() {
        // Keeps the chosen user but sets AMO_CODIGO to 0, so the next save inserts; the type
        // spinner keeps its selection while the impediment spinner returns to position 0.
        USU_CODUSU = edittext_usuario.getText().toString();
        AMO_CODIGO = 0;
        spinnerEspera.setSelection(0);

        hora_inicial = "08:00";
        buttonHoraInicial.setText(hora_inicial);

        // Times and dates go back to the defaults used in onCreate: 08:00 to the current time,
        // both on today's date.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatDate2 = new SimpleDateFormat("HH:mm");
        hora_final = formatDate2.format(c.getTime());
        buttonHoraFinal.setText(hora_final);

        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
        buttonDataInicial.setText(Util.getData());
        buttonDataFinal.setText(Util.getData());
        data_inicial = formatDate.format(c.getTime());
        data_final = formatDate.format(c.getTime());

        buttonExcluirApontamento.setVisibility(View.GONE);
    }

    /**
     * Tela de confirmação da senha do usuário.
     */
    public void confirmarSenhaUsuario() {
        // Asks for the chosen user's password in a masked field; OK looks up that user's numeric
        // code and logs in only when online, while Cancel saves nothing.
        USU_CODUSU = edittext_usuario.getText().toString();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.labelConfirmacao);
        alert.setMessage(getResources().getString(R.string.msgDigiteUsuario) + " " + USU_CODUSU + " " + getResources().getString(R.string.msgRegistrarAptoMO));

        final EditText input = new EditText(this);
        input.setHint(R.string.msgDigiteUsuario);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());

        alert.setView(input);

        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String senha = input.getText().toString();

                        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
                        USU_CODIGO = usuarioDAO.getUSU_CODIGOByUSU_CODUSU(USU_CODUSU);

                        if (Util.internetAtiva(MaoDeObraActivity.this)) {
                            // The login result arrives later in AssyncTaskLogin.onPostExecute,
                            // which is where saving continues.
                            wsLoginUsuario(USU_CODUSU, senha);
                            Toast.makeText(MaoDeObraActivity.this, "Carregando...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MaoDeObraActivity.this, "Necessário conexão com internet.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        alert.setNegativeButton(getString(R.string.alertCancelar), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,
                                final int whichButton) {
            }
        });
        alert.show();
    }

    /**
     * Metodo que faz as validações dos campos de mão de obra.
     */
    void adicionarLancamento() {
        // A new object is built on every call, so a tapped list entry is never changed in place;
        // its code is added only in efetivarApontamento when updating.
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

        // A waiting entry (type 2) must have an impediment other than position 0.
        if (AMO_TIPO == 2 && spinnerEspera.getSelectedItemPosition() == 0) {
            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.msgHoraEsperaObrigatorio));
            return;
        }

        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(getApplicationContext());
        SoliManuDAO soliManuDAO = new SoliManuDAO(getApplicationContext());

        // Se ja existir uma OS trabalhando exibe msg.
        String os_trabalhando = apontamentoMaodeObraDAO.RetornaOsUsuarioTrabalhando(USU_CODUSU);
        String os_trabalhando_corretiva = apontamentoMaodeObraDAO.RetornaOsUsuarioTrabalhandoCorretiva(USU_CODUSU);
        if (!os_trabalhando.equals("")) {
            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.login_usuario) + ": " +
                    USU_CODUSU + " " + getString(R.string.msgTrabalhandoOS) + os_trabalhando + ".\n\n" +
                    getString(R.string.msgNecessarioFinalizarApto));
            return;
        }

        // Se ja existir uma OS corretiva trabalhando exibe msg.
        if (!os_trabalhando_corretiva.equals("")) {
            showMessage(getString(R.string.titleBoxAtencao), getString(R.string.login_usuario) + ": " +
                    USU_CODUSU + getString(R.string.msgTrabalhandoOSCorretiva) + os_trabalhando_corretiva + ".\n\n" +
                    getString(R.string.msgNecessarioFinalizarApto));
            return;
        }

        // Valida as datas do apontamento.
        ArrayList<ApontamentoMaodeObra> apontamentosOS;
        // Every entry of this user is fetched for the overlap check further down.
        apontamentosOS = apontamentoMaodeObraDAO.retornaApontamentosOS(USU_CODUSU);

        String os_encerrada = soliManuDAO.getOsEncerrada(SOL_CODIGO);
        // An empty message means the dates pass Util's check against the order's closing
        // information; any text is shown and stops the save.
        String msg_erro = Util.dataApontamentoInvalida(this.apontamento, os_encerrada, getApplicationContext());
        if (msg_erro.length() > 0) {
            showMessage(getString(R.string.titleBoxAtencao), msg_erro);
            return;
        }

        // Caso aponto já exista exibe mensagem.
        for (ApontamentoMaodeObra tempApontamento : apontamentosOS) {
            // Each stored entry is compared with the new one, and the current AMO_CODIGO is passed
            // too; a non-empty result is parsed as an order code and shown as that order's user
            // code, and the first conflict stops the loop.
            String wf_solcodigo = Util.existeApontamento(tempApontamento, this.apontamento, AMO_CODIGO);

            if (wf_solcodigo.length() > 0) {
                int SOL_CODUSU = soliManuDAO.getSOL_CODUSU(Integer.parseInt(wf_solcodigo), usuarioLogado.getDIV_CODIGO());
                showMessage(getString(R.string.titleBoxAtencao), getString(R.string.msgUsuarioPossuiApto) + SOL_CODUSU);
                return;
            }
        }

        // Opens a non-cancellable progress dialog; online saving waits for the server check,
        // offline saving goes straight to efetivarApontamento.
        try {
            pDialog = (ProgressDialogPro) createProgressDialog();
            pDialog.setMessage(getString(R.string.msgValidandoAptoOnline));
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

            if (Util.internetAtiva(getApplicationContext()))
                new AssyncTaskValidaApomobra().execute(Integer.toString(soliManu.getSOL_CODIGO()));
            else
                efetivarApontamento();
        } catch (Exception e) {
            // Any exception while starting the check still closes the dialog and saves locally.
            if (pDialog.isShowing()) pDialog.cancel();
            efetivarApontamento();
            e.printStackTrace();
        }
    }

    /**
     * Metodo que efetiva o apontamento de mão de obra.
     */
    void efetivarApontamento() {
        // Closes the progress dialog left open by the server check or the offline path.
        if (pDialog.isShowing()) pDialog.cancel();

        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(getApplicationContext());

        buttonExcluirApontamento.setVisibility(View.GONE);
        // A positive AMO_CODIGO updates the tapped entry; otherwise a new row is inserted.
        if (AMO_CODIGO > 0) {
            apontamento.setAMO_CODIGO(AMO_CODIGO);
            apontamentoMaodeObraDAO.updateRow(apontamento);
            showMessage(getString(R.string.titleSucesso), getString(R.string.labelAptoAtualizaSucesso));
        } else {
            apontamentoMaodeObraDAO.insertRow(apontamento, false);
            showMessage(getString(R.string.titleSucesso), getString(R.string.labelAptoIncluidoSucesso));
        }
        // Reloads the list whose TIPO matches the literal, then resets the form for the next
        // entry.
        if (TIPO.equals("OS")) loadPontosOS();
        if (TIPO.equals("ATIVIDADE")) loadPontosAtividade();
        resetarForm();
    }

    /**
     * Metodo utilizado para setar data no Button.
     *
     * @param view
     * @param year
     * @param month
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker month is zero-based, so the field adds one: day 5, month 2 and a year y give
        // "05/03/y", while the button shows the Util-formatted date.
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String data = Util.formataData(c.getTime());

        if (datePickerInicio) {
            data_inicial = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", month + 1) + "/" + year;
            buttonDataInicial.setText(data);
        } else {
            data_final = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", month + 1) + "/" + year;
            buttonDataFinal.setText(data);
        }
    }

    /**
     * Metodo utilizado para carregar os apontamentos de mão de obra de OS.
     */
    public void loadPontosOS() {
        // Lists the order's entries by SOL_CODIGO; the click listener captures this exact list, so
        // positions stay valid until the next reload.
        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(getApplicationContext());

        final ArrayList<ApontamentoMaodeObra> apontamentos = apontamentoMaodeObraDAO.fetchBySOL_CODIGO(SOL_CODIGO);
        AdapterApontamentoMO adapter = new AdapterApontamentoMO(this, R.layout.cell_apontamento, apontamentos);

        listaPontos.setAdapter(adapter);
        listaPontos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                apontamento = apontamentos.get(i);
                // Keeping the entry's code makes the next save an update and gives the delete
                // button its target.
                AMO_CODIGO = apontamento.getAMO_CODIGO();

                edittext_usuario.setText(apontamento.getUSU_CODUSU());
                // IMP_CODIGO must be set before the spinner reload, because the reload reselects
                // the matching impediment.
                IMP_CODIGO = apontamento.getIMP_CODIGO();
                loadSpinnerImpedimentos();

                AMO_TIPO = apontamento.getAMO_TIPO();
                // Selecting the stored position fires the type listener, which shows or hides the
                // impediment controls.
                spinnerTipoApontamento.setSelection(AMO_TIPO);

                // Fields get the stored strings unchanged, while the buttons show them converted
                // by Util.
                data_inicial = apontamento.getDATA_INICIAL();
                data_final = apontamento.getDATA_FINAL();
                buttonDataInicial.setText(Util.convertStringDateInString(apontamento.getDATA_INICIAL()));
                buttonDataFinal.setText(Util.convertStringDateInString(apontamento.getDATA_FINAL()));

                hora_inicial = apontamento.getHORA_INICIAL();
                hora_final = apontamento.getHORA_FINAL();

                buttonHoraInicial.setText(hora_inicial);
                buttonHoraFinal.setText(hora_final);

                buttonExcluirApontamento.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Metodo utilizado para carregar os apontamentos de mão de obra de Atividade.
     */
    public void loadPontosAtividade() {
        // Same as loadPontosOS, but the list is fetched by SPA_CODIGO for an activity.
        ApontamentoMaodeObraDAO apontamentoMaodeObraDAO = new ApontamentoMaodeObraDAO(getApplicationContext());

        final ArrayList<ApontamentoMaodeObra> apontamentos = apontamentoMaodeObraDAO.fetchBySPA_CODIGO(SPA_CODIGO);
        AdapterApontamentoMO adapter = new AdapterApontamentoMO(this, R.layout.cell_apontamento, apontamentos);

        listaPontos.setAdapter(adapter);
        listaPontos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                apontamento = apontamentos.get(i);
                AMO_CODIGO = apontamento.getAMO_CODIGO();

                edittext_usuario.setText(apontamento.getUSU_CODUSU());
                IMP_CODIGO = apontamento.getIMP_CODIGO();
                loadSpinnerImpedimentos();

                AMO_TIPO = apontamento.getAMO_TIPO();
                spinnerTipoApontamento.setSelection(AMO_TIPO);

                data_inicial = apontamento.getDATA_INICIAL();
                data_final = apontamento.getDATA_FINAL();
                buttonDataInicial.setText(Util.convertStringDateInString(apontamento.getDATA_INICIAL()));
                buttonDataFinal.setText(Util.convertStringDateInString(apontamento.getDATA_FINAL()));

                hora_inicial = apontamento.getHORA_INICIAL();
                hora_final = apontamento.getHORA_FINAL();

                buttonHoraInicial.setText(hora_inicial);
                buttonHoraFinal.setText(hora_final);

                buttonExcluirApontamento.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Metodo que chama o AssyncTask de login do usuario
     *
     * @param USU_CODUSU
     * @param USU_SENHA
     */
    void wsLoginUsuario(String USU_CODUSU, String USU_SENHA) {
        // Runs the login in the background with the user code and the typed password.
        new AssyncTaskLogin().execute(USU_CODUSU, USU_SENHA);
    }

    /**
     * Click no Button Voltar.
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    private class AssyncTaskLogin extends AsyncTask<String, String, Boolean> {
        /**
         * Starts false and stays false when the endpoint check fails or any step throws.
         */
        boolean bRetorno = false;

        /**
         * Metodo que valida a acesso do login, caso usuário esteja ok retorna sucesso
         *
         * @param params
         * @return
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // Sends the login only after the endpoint answers; the SOAP request goes to the URL
            // stored in configuration rule 1.
            if (webServiceValido()) {
                String USU_CODUSU = params[0];
                String USU_SENHA = params[1];

                StringEntity entity = null;

                try {
                    // Valores escapados para não quebrar o XML do envelope SOAP.
                    String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                            "<soap:Body>" +
                            "<LoginUsuario xmlns=\"http://tempuri.org/\">" +
                            "<codigoUsuario>" + TextUtils.htmlEncode(USU_CODUSU) + "</codigoUsuario>";
                    xml += "<senhaUsuario>" + TextUtils.htmlEncode(USU_SENHA) + "</senhaUsuario>" +
                            "</LoginUsuario>";

                    xml += "</soap:Body>";
                    xml += "</soap:Envelope>";

                    entity = new StringEntity(xml, HTTP.UTF_8);
                    entity.setContentType("text/xml");

                    WebServices webServices = new WebServices();

                    ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(getApplicationContext());
                    Configuracoes configuracoes = configuracoesDAO.getRegra(1);

                    HttpPost httpPost = new HttpPost(configuracoes.getREG_VALOR());
                    httpPost.setEntity(entity);

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    String xmlResponse = EntityUtils.toString(httpEntity, HTTP.UTF_8);
                    // The connection manager is shut down after the body has been read into a
                    // string.
                    httpClient.getConnectionManager().shutdown();
                    String responseXML = webServices.parseXML(xmlResponse);

                    Gson gson = new Gson();
                    // Success means the error code in the parsed reply equals 0; a non-numeric
                    // code throws, is caught, and leaves the result false.
                    JsonRetornoLoginErroLog value = gson.fromJson(responseXML, JsonRetornoLogin.class).getErroLog();
                    if (Integer.parseInt(value.getCodigo()) != 0)
                        this.bRetorno = false;
                    else {
                        this.bRetorno = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return this.bRetorno;
        }

        /**
         * Metodo que faz o login do usuário quando ele retornar.
         *
         * @param s
         */
        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // A successful login re-runs the full local checks and the online validation; a
            // failure shows an error and saves nothing.
            if (s)
                adicionarLancamento();
            else {
                showMessage(getString(R.string.titleBoxMessageError), getString(R.string.msgUsuarioInvalido));
                UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
                ArrayList<Usuario> usuarios = usuarioDAO.fetchAll();
            }
        }

        /**
         * Posts an empty WebServiceValido request with a connection timeout of 7000 ms; it returns
         * true only when the first reply item reads "valido" in any case.
         */
        protected boolean webServiceValido() {
            try {
                ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(getApplicationContext());
                Configuracoes configuracoes = configuracoesDAO.getRegra(1);

                WebServices service = new WebServices();

                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<soap:Body>" +
                        "<WebServiceValido xmlns=\"http://tempuri.org/\">" + "</WebServiceValido>";
                xml += "</soap:Body>";
                xml += "</soap:Envelope>";

                HttpPost httpPost = new HttpPost(configuracoes.getREG_VALOR());
                StringEntity entity = new StringEntity(xml, HTTP.UTF_8);
                entity.setContentType("text/xml");
                httpPost.setEntity(entity);

                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 7000);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();
                String xmlResponse = EntityUtils.toString(responseEntity, HTTP.UTF_8);
                httpClient.getConnectionManager().shutdown();
                String responseXML = service.parseXML(xmlResponse);

                Gson gson = new Gson();
                JasonWebServiceValido[] validos = gson.fromJson(responseXML, JasonWebServiceValido[].class);
                if (validos[0].getWFvalido().equalsIgnoreCase("valido")) {
                    // Stores the working URL so that AssyncTaskValidaApomobra can post to it
                    // later.
                    WebServiceURL.setURL(configuracoes.getREG_VALOR());
                    return true;
                }
            } catch (Exception ex) {

            }
            // Any exception, including an empty reply array, ends up here as false.
            return false;
        }
    }

    /**
     * Asks the server to validate the pending entry before it is stored; the answer reaches the UI
     * thread through publishProgress, and an empty message means "save".
     */
    private class AssyncTaskValidaApomobra extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            if (webServiceValido()) {
                try {
                    //Cria um array de apontamento.
                    ArrayList<ApontamentoMaodeObra> apontamentos = new ArrayList<ApontamentoMaodeObra>();
                    //Adiciona o apontamento que será lançado no array.
                    apontamentos.add(apontamento);

                    // One timestamp from Util is used as the record time AMO_DTHR of the entry.
                    String dataHoraAtual = Util.getDataHora2();
                    String jsonApontamentoMO = "";
                    int USU_CODIGO_APO = 0;

                    if (apontamentos.size() > 0) {
                        UsuarioDAO uDAO = new UsuarioDAO(getApplicationContext());
                        for (ApontamentoMaodeObra col_apontamentos : apontamentos) {
                            // The numeric user code is looked up from the entry's user code and is
                            // sent both as the worker and as USU_CODAPO.
                            USU_CODIGO_APO = uDAO.getUSU_CODIGOByUSU_CODUSU(col_apontamentos.getUSU_CODUSU());
                            String IMP_CODIGO_APO = "0";
                            // The impediment is sent only for waiting entries (type 2); every
                            // other type sends 0.
                            if (col_apontamentos.getAMO_TIPO() == 2) {
                                IMP_CODIGO_APO = String.valueOf(col_apontamentos.getIMP_CODIGO());
                            }
                            jsonApontamentoMO += "{";
                            jsonApontamentoMO += "\"SOL_CODIGO\":" + col_apontamentos.getSOL_CODIGO() + ", ";
                            jsonApontamentoMO += "\"SPA_CODIGO\":" + col_apontamentos.getSPA_CODIGO() + ", ";
                            jsonApontamentoMO += "\"USU_CODIGO\":" + USU_CODIGO_APO + ", ";
                            //data inicio
                            jsonApontamentoMO += "\"AMO_DTHRIN\":\"" + col_apontamentos.getDATA_INICIAL() + " " + col_apontamentos.getHORA_INICIAL() + ":00" + "\", ";
                            //data fim
                            jsonApontamentoMO += "\"AMO_DTHRTE\":\"" + col_apontamentos.getDATA_FINAL() + " " + col_apontamentos.getHORA_FINAL() + ":00" + "\", ";
                            //codigo impedimento
                            jsonApontamentoMO += "\"IMP_CODIGO\":" + IMP_CODIGO_APO + ", ";
                            //tipo apontamento
                            jsonApontamentoMO += "\"AMO_TIPO\":" + col_apontamentos.getAMO_TIPO() + ", ";
                            jsonApontamentoMO += "\"AMO_DTHR\":\"" + dataHoraAtual + "\", ";
                            jsonApontamentoMO += "\"USU_CODAPO\":" + USU_CODIGO_APO;
                            jsonApontamentoMO += "},";
                        }
                        // Drops the trailing comma, so the single entry is sent as one JSON object
                        // with no array brackets.
                        if (jsonApontamentoMO.length() > 0) {
                            jsonApontamentoMO = jsonApontamentoMO.substring(0, jsonApontamentoMO.length() - 1);
                        }
                    }

                    //Monta o XML do post.
                    String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                            "<soap:Body>" +
                            "<ValidaApontamentoMaoDeObra xmlns=\"http://tempuri.org/\">" +
                            "<codigoDivisao>" + usuarioLogado.getDIV_CODIGO() + "</codigoDivisao>" +
                            "<RetornoMaoObra>" + jsonApontamentoMO + "</RetornoMaoObra>" +
                            "</ValidaApontamentoMaoDeObra>";
                    xml += "</soap:Body>";
                    xml += "</soap:Envelope>";

                    WebServices service = new WebServices();
                    //Envia o XML ao web service.

                    String responseXML = service.parseXML(RequestCertificate.PostSOAPRequestAsync(WebServiceURL.getURL(), xml));

                    Gson gson = new Gson();
                    JasonWebServiceValido[] validos = gson.fromJson(responseXML, JasonWebServiceValido[].class);
                    // An empty WFvalido lets the save go ahead; any other text is translated
                    // through Util and shown instead.
                    if (validos[0].getWFvalido().equalsIgnoreCase("")) {
                        publishProgress("");
                    } else {
                        publishProgress(Util.traducao(getApplicationContext(), validos[0].getWFvalido()));
                    }
                } catch (Exception ex) {
                    // An exception, like a failed endpoint check, also publishes an empty message,
                    // so the entry is still saved locally.
                    publishProgress("");
                }
            } else
                publishProgress("");
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread: it hides the dialog, then shows the server's message or saves
            // when the message is empty.
            String erro = values[0];
            pDialog.hide();
            if (!erro.equalsIgnoreCase(""))
                showMessage(getString(R.string.titleBoxAtencao), erro);
            else
                efetivarApontamento();
        }

        @Override
        protected void onPostExecute(String result) {
            // After hide the dialog is no longer showing, so this branch dismisses it for good
            // once the task ends.
            if (!pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        /**
         * Same endpoint check as in AssyncTaskLogin: true only for a "valido" reply, and the
         * working URL is stored on success.
         */
        protected boolean webServiceValido() {
            try {
                ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(getApplicationContext());
                Configuracoes configuracoes = configuracoesDAO.getRegra(1);

                WebServices service = new WebServices();

                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                        "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                        "<soap:Body>" +
                        "<WebServiceValido xmlns=\"http://tempuri.org/\">" + "</WebServiceValido>";
                xml += "</soap:Body>";
                xml += "</soap:Envelope>";

                HttpPost httpPost = new HttpPost(configuracoes.getREG_VALOR());
                StringEntity entity = new StringEntity(xml, HTTP.UTF_8);
                entity.setContentType("text/xml");
                httpPost.setEntity(entity);

                HttpClient httpClient = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 7000);

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();
                String xmlResponse = EntityUtils.toString(responseEntity, HTTP.UTF_8);
                httpClient.getConnectionManager().shutdown();
                String responseXML = service.parseXML(xmlResponse);

                Gson gson = new Gson();
                JasonWebServiceValido[] validos = gson.fromJson(responseXML, JasonWebServiceValido[].class);
                if (validos[0].getWFvalido().equalsIgnoreCase("valido")) {
                    WebServiceURL.setURL(configuracoes.getREG_VALOR());
                    return true;
                }
            } catch (Exception ex) {

            }
            return false;
        }
    }

    /**
     * Builds a themed dialog that cannot be cancelled by back or outside touch, so it closes only
     * through OK.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = createAlertDialogBuilder();
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * OK handler for showMessage: it keeps the text passed in, and its onClick adds nothing to the
     * button's own handling.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {

        }
    }

    /**
     * Set in onCreate and passed by both dialog factories below.
     */
    private int mTheme;

    /**
     * Built as a ProgressDialogPro, so adicionarLancamento can cast the result back to that type.
     */
    private AlertDialog createProgressDialog() {
        return new ProgressDialogPro(this, mTheme);
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }
}
