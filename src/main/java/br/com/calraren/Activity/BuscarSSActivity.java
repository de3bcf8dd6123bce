/*
 * Collects filter criteria for pending service requests and returns the fetched list to the
 * calling activity. On creation it reads the logged-in user from the local database. It loads
 * places, request types, service teams and equipment into fields, and attaches their user codes to
 * autocomplete boxes that can also be filled from search dialogs. Picking a place narrows the
 * request types, and a place plus a type narrows the teams, through server lookups that replace
 * the shared lists when the device is online. The search button maps the typed codes back to
 * numeric ids, runs the pending-request task and waits for it, then finishes with the list as the
 * "mList" extra.
 */
package br.com.calraren.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.EquipateDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.TipoSoliDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Configuracoes;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.Data.Model.Equipate;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.Data.Model.Loctiseq;
import br.com.calraren.Data.Model.TipoSoli;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Fragments.DatePickerFragment;
import br.com.calraren.Model.ListaPendencia;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskGetPendencia;
import br.com.calraren.Services.AsyncTaskFiltraLocTiSeq;
import br.com.calraren.Services.WebServices;

import com.alertdialogpro.ProgressDialogPro;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

/**
 * Implements OnDateSetListener so onDateSet can receive the date chosen in the picker. It writes
 * that date into one of the two date buttons, whose text is later sent as the date range.
 */
public class BuscarSSActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    Toolbar toolbar;
    Button btnDataInicial, btnDataFinal;

    Context mcontext;

    /**
     * Copied from the logged-in user in onCreate; DIV_CODIGO limits the places and service teams
     * that are loaded.
     */
    private int USU_CODIGO;
    private int DIV_CODIGO;
    private String USU_CODUSU;

    /**
     * Backing lists for the four filters. Each is read by its search dialog and by the id lookup
     * in the search button. The type and team lists may be swapped for filtered ones, so lookups
     * only match codes present in the current list.
     */
    ArrayList<Local> locais;
    ArrayList<Equipame> equipamentos;
    ArrayList<TipoSoli> tipoSolicitacoes;
    ArrayList<Equipate> equipeAtendimentos;

    AutoCompleteTextView tvCodLocal, tvCodEquipame, tvCodTiposoli, tvCodEquipate;
    ImageButton ibLocalSearch, ibEquipamentoSearch, ibTiposolicitacaoSearch, ibEquipeAtendimentoSearch;
    CheckBox cbLocaisFilhos, cbEquipamentosFilhos;

    /**
     * Loads the places of the user's division and feeds their LOC_CODUSU codes to the place
     * autocomplete. The string array is filled in list order with a running index, so suggestion i
     * corresponds to locais.get(i). An empty result gives an empty adapter.
     */
    private void armazenaLocais() {
        locais = new LocalDAO(getApplicationContext()).fetchAllByDIV_CODIGO(DIV_CODIGO);
        int numeroLocais = 0;
        String[] LocaisArray = new String[locais.size()];

        for (Local l : locais) {
            LocaisArray[numeroLocais] = l.getLOC_CODUSU();
            numeroLocais += 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.simple_list_item_1, LocaisArray);
        tvCodLocal.setAdapter(adapter);
    }

    /**
     * Same pattern as armazenaLocais for equipment, but fetchAll takes no division, so every
     * stored equipment code is offered.
     */
    private void armazenaEquipamentos() {
        equipamentos = new EquipameDAO(getApplicationContext()).fetchAll();
        String[] myArray = new String[equipamentos.size()];
        int x = 0;
        for (Equipame equip : equipamentos) {
            myArray[x] = (equip.getEQU_CODUSU());
            x += 1;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.simple_list_item_1, myArray);
        tvCodEquipame.setAdapter(adapter);
    }

    /**
     * Loads every request type and sets their codes as suggestions. It is also the fallback when
     * the place filter cannot be applied, restoring the full list after a filtered one.
     */
    private void armazenaTipoSolicitacao() {
        tipoSolicitacoes = new TipoSoliDAO(getApplicationContext()).fetchAll();
        String[] solicitacoesArray = new String[tipoSolicitacoes.size()];
        int x = 0;

        for (TipoSoli solicitacao : tipoSolicitacoes) {
            solicitacoesArray[x] = (solicitacao.getTSO_CODUSU());
            x += 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>
                (this, android.R.layout.simple_list_item_1, solicitacoesArray);
        tvCodTiposoli.setAdapter(adapter);
    }

    /**
     * Loads the service teams of the user's division. It is also used to undo a team filter when
     * the place or type is not matched or the device is offline.
     */
    private void armazenaEquipeDeAtendimento() {
        EquipateDAO EqpDAO = new EquipateDAO(getApplicationContext());
        equipeAtendimentos = EqpDAO.fetchAll(DIV_CODIGO);
        String[] solicitacoesArray = new String[equipeAtendimentos.size()];
        int x = 0;

        for (Equipate equipate : equipeAtendimentos) {
            solicitacoesArray[x] = (equipate.getEQP_CODUSU());
            x += 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, solicitacoesArray);
        tvCodEquipate.setAdapter(adapter);
    }

    int mTheme;
    Fragment fragment;
    FragmentManager fragmentManager2;

    /**
     * Shared between the two date buttons and onDateSet. Each button sets it before opening the
     * picker, so this flag, not the picker, decides which button receives the chosen date.
     */
    boolean dataInicioEscolhido = false;
    Button btnBuscarSs;
    ProgressDialogPro pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_ss_pendentes);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.buscar_sss_pendencias));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mcontext = this;

        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        // Requires a logged-in user, because the result of getUsuarioLogado is dereferenced
        // immediately. DIV_CODIGO must be set here before the armazena calls below use it.
        Usuario logado = new UsuarioDAO(getApplicationContext()).getUsuarioLogado();
        this.USU_CODIGO = logado.getUSU_CODIGO();
        this.DIV_CODIGO = logado.getDIV_CODIGO();
        this.USU_CODUSU = logado.getUSU_CODUSU();

        btnDataInicial = (Button) findViewById(R.id.btnDtInicial_BuscaSS);
        btnDataFinal = (Button) findViewById(R.id.btnDtFinal_BuscaSS);
        tvCodLocal = (AutoCompleteTextView) findViewById(R.id.tvCodLocal_BuscaSs);
        tvCodEquipame = (AutoCompleteTextView) findViewById(R.id.tvCodEquipame_BuscaSs);
        tvCodTiposoli = (AutoCompleteTextView) findViewById(R.id.edCodTipoSoli_BuscaSs);
        tvCodEquipate = (AutoCompleteTextView) findViewById(R.id.edCodEquipate_BuscaSs);
        ibLocalSearch = (ImageButton) findViewById(R.id.ibLocalSearch);
        ibEquipamentoSearch = (ImageButton) findViewById(R.id.ibEquipameSearch);
        ibTiposolicitacaoSearch = (ImageButton) findViewById(R.id.edTiposoliSearch);
        ibEquipeAtendimentoSearch = (ImageButton) findViewById(R.id.edEquipateSearch);
        cbLocaisFilhos = (CheckBox) findViewById(R.id.cb_buscaFilhosLocal);
        cbEquipamentosFilhos = (CheckBox) findViewById(R.id.cb_buscaFilhosEquipamento);

        btnBuscarSs = (Button) findViewById(R.id.btBuscarSs);

        // Default range: the start button gets Util.addDiasData(-15) and the end button gets
        // Util.getData(). The button text itself is the value later sent to the task, so onDateSet
        // must write dates in the same format.
        btnDataInicial.setText(Util.addDiasData(-15));
        btnDataInicial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dataInicioEscolhido = true;
                // Both buttons open the same picker through the support fragment manager; only the
                // flag set just before decides the target.
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "");
            }
        });

        btnDataFinal.setText(Util.getData());
        btnDataFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dataInicioEscolhido = false;
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "");
            }
        });

        // Loaded before the listeners that read locais, since the place search dialog and both
        // filter checks iterate over this field.
        armazenaLocais();

        tvCodLocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // c is '\1' when the field has text and '\0' when it is empty, so the children
                // checkbox shows only while a place code is typed. Clearing the field also
                // unchecks the box, so a hidden box never sends true.
                char c = s.length() > 0 ? '\1' : '\0';

                if (c == '\001') {
                    cbLocaisFilhos.setVisibility(View.VISIBLE);
                } else {
                    cbLocaisFilhos.setVisibility(View.GONE);
                    cbLocaisFilhos.setChecked(false);
                }
            }
        });

        ibLocalSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a searchable dialog over locais. Picking an item writes its code into the
                // field, which fires the watcher above, and moves focus there before closing.
                new SimpleSearchDialogCompat(BuscarSSActivity.this, getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarLocal), null, locais,
                        new SearchResultListener<Local>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   Local item, int position) {
                                tvCodLocal.setText(item.getLOC_CODUSU());
                                tvCodLocal.requestFocus();
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        armazenaTipoSolicitacao();

        // Gaining focus refreshes the type list from the currently typed place, so the suggestions
        // match the place entered before this field.
        tvCodTiposoli.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    verificaFiltroTipoSolicitacaoPorLocal();
            }
        });

        ibTiposolicitacaoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before the dialog is built so the dialog receives the refreshed
                // tipoSolicitacoes rather than the previous list.
                verificaFiltroTipoSolicitacaoPorLocal();
                new SimpleSearchDialogCompat(BuscarSSActivity.this,
                        getString(R.string.labelDialogBuscar), getString(R.string.labelDialogBuscarTipoSolicitacao)
                        , null, tipoSolicitacoes, new SearchResultListener<TipoSoli>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, TipoSoli item, int position) {
                        tvCodTiposoli.setText(item.getTSO_CODUSU());
                        tvCodTiposoli.requestFocus();
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        armazenaEquipeDeAtendimento();

        // Same refresh pattern: gaining focus recalculates the teams from the typed place and
        // request type.
        tvCodEquipate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    verificaFiltroEquipeAtendimentoPorTipoSolicitacao();
            }
        });


        ibEquipeAtendimentoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes equipeAtendimentos first so the dialog lists teams for the current
                // place and type.
                verificaFiltroEquipeAtendimentoPorTipoSolicitacao();
                new SimpleSearchDialogCompat(BuscarSSActivity.this,
                        getString(R.string.labelDialogBuscar), getString(R.string.labelDialogBuscarEquipeAtendimento)
                        , null, equipeAtendimentos, new SearchResultListener<Equipate>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, Equipate item, int position) {
                        tvCodEquipate.setText(item.getEQP_CODUSU());
                        tvCodEquipate.requestFocus();
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        // Equipment has no dependency on the other fields, so its list is loaded once and never
        // refiltered.
        armazenaEquipamentos();

        tvCodEquipame.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the place watcher, applied to the equipment-children checkbox.
                char c = s.length() > 0 ? '\1' : '\0';

                if (c == '\001') {
                    cbEquipamentosFilhos.setVisibility(View.VISIBLE);
                } else {
                    cbEquipamentosFilhos.setVisibility(View.GONE);
                    cbEquipamentosFilhos.setChecked(false);

                }
            }
        });

        ibEquipamentoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SimpleSearchDialogCompat(BuscarSSActivity.this,
                        getString(R.string.labelDialogBuscar), getString(R.string.labelDialogBuscarEquipamento)
                        , null, equipamentos, new SearchResultListener<Equipame>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, Equipame item, int position) {
                        tvCodEquipame.setText(item.getEQU_CODUSU());
                        tvCodEquipame.requestFocus();
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        btnBuscarSs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    WebServices webServices = new WebServices();
                    // Both the connectivity check and the web service check must pass. Otherwise
                    // only the offline toast is shown and the activity stays open.
                    if (Util.internetAtiva(getApplicationContext()) && Util.webServiceAtivoLogin("", getApplicationContext())) {
                        // Each of the four loops maps a typed code to its numeric id, defaulting
                        // to 0. An empty field breaks on the first pass, and a code not in the
                        // list runs to the end unmatched; both cases leave 0. For example, a place
                        // code matching an entry with LOC_CODIGO 42 sends "42", while a typo sends
                        // "0".
                        Integer LocCodigo = 0;
                        for (Local local : locais) {
                            if (tvCodLocal.getText().toString().equals(""))
                                break;
                            else if (local.getLOC_CODUSU().equals(tvCodLocal.getText().toString())) {
                                LocCodigo = local.getLOC_CODIGO();
                                break;
                            }
                        }

                        Integer codTipoSoli = 0;
                        for (TipoSoli tipoSoli : tipoSolicitacoes) {

                            if (tvCodTiposoli.getText().toString().equals(""))
                                break;
                            else if (tipoSoli.getTSO_CODUSU().equals(tvCodTiposoli.getText().toString())) {
                                codTipoSoli = tipoSoli.getTSO_CODIGO();
                                break;
                            }
                        }

                        Integer codEquipate = 0;
                        for (Equipate equipate : equipeAtendimentos) {
                            if (tvCodEquipate.getText().toString().equals(""))
                                break;
                            else if (equipate.getEQP_CODUSU().equals(tvCodEquipate.getText().toString())) {
                                codEquipate = equipate.getEQP_CODIGO();
                                break;
                            }
                        }

                        Integer codEquipame = 0;
                        for (Equipame equipame : equipamentos) {
                            if (tvCodEquipame.getText().toString().equals(""))
                                break;
                            else if (equipame.getEQU_CODUSU().equals(tvCodEquipame.getText().toString())) {
                                codEquipame = equipame.getEQU_CODIGO();
                                break;
                            }
                        }

                        // Dates are sent as the button texts, the four ids as strings, and the two
                        // children checkbox states as booleans.
                        AssyncTaskGetPendencia buscarPendencias = new AssyncTaskGetPendencia(BuscarSSActivity.this,
                                btnDataInicial.getText().toString(), btnDataFinal.getText().toString(), LocCodigo.toString(), codTipoSoli.toString(),
                                codEquipate.toString(), codEquipame.toString(), cbLocaisFilhos.isChecked(), cbEquipamentosFilhos.isChecked());
                        // REG_VALOR of configuration rule 1 becomes the execute argument of the
                        // pending-request task.
                        Configuracoes configuracoes = new ConfiguracoesDAO(mcontext).getRegra(1);
                        Toast.makeText(getApplicationContext(), getString(R.string.buscando_sss_pendencias), Toast.LENGTH_SHORT).show();
                        // get() blocks this click handler until the task returns its list. The
                        // list is then put in the result intent with RESULT_OK and the activity
                        // closes.
                        ArrayList<ListaPendencia> mList = buscarPendencias.execute(configuracoes.getREG_VALOR()).get();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("mList", mList);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.alertSistemaOffline), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    // Any exception from the checks, the lookups, the configuration read or the
                    // task, including one thrown by get(), ends here with a generic toast and
                    // leaves the screen open.
                    Toast.makeText(getApplicationContext(), getString(R.string.msgErroNaoEsperadoFavorContatarOSuporte), Toast.LENGTH_LONG).show();
                }


            }
        });


    }

    /**
     * The up arrow also reports RESULT_OK but with an empty "mList", so the caller receives an
     * empty list rather than a cancelled result.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent returnIntent = new Intent();
                ArrayList<ListaPendencia> mList = new ArrayList<>();
                returnIntent.putExtra("mList", mList);
                setResult(Activity.RESULT_OK, returnIntent);
                // After finish, the case falls through to default and break, and the superclass
                // handler still runs.
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // Starts from the current instant and overwrites only the year, month and day. The month
        // is passed unchanged because DatePicker and Calendar both count months from 0, so 0 is
        // January in both.
        Calendar calendario = Calendar.getInstance();
        calendario.set(Calendar.YEAR, year);
        calendario.set(Calendar.MONTH, month);
        calendario.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String dataComPTBR = Util.formataData(calendario.getTime());

        if (dataInicioEscolhido) {
            btnDataInicial.setText(dataComPTBR);
        } else {
            btnDataFinal.setText(dataComPTBR);
        }
    }

    /**
     * Finds the place whose code equals the typed text exactly. With a match and internet
     * available, the type list is replaced by the server filter for that place. Otherwise the full
     * list is reloaded, so an unknown place or an offline device yields every type.
     */
    private void verificaFiltroTipoSolicitacaoPorLocal() {
        Local LocalEscolhido = null;
        for (Local local : locais) {
            if (tvCodLocal.getText().toString().equals(local.getLOC_CODUSU())) {
                LocalEscolhido = local;
                break;
            }
        }

        if (LocalEscolhido != null && Util.internetAtiva(getApplicationContext())) {
            armazenaTipoSolicitacaoPorLocal(LocalEscolhido.getLOC_CODIGO());
        } else {
            armazenaTipoSolicitacao();
        }
    }

    /**
     * Filtering the teams needs an exact place match, an exact type match and internet; any miss
     * reloads the division's full team list. Because tipoSolicitacoes may already be filtered by
     * place, the typed type must appear in that filtered list to match.
     */
    private void verificaFiltroEquipeAtendimentoPorTipoSolicitacao() {
        Local LocalEscolhido = null;
        for (Local local : locais) {
            if (tvCodLocal.getText().toString().equals(local.getLOC_CODUSU())) {
                LocalEscolhido = local;
                break;
            }
        }

        TipoSoli TipoSoliSelecionado = null;
        for (TipoSoli tpSoli : tipoSolicitacoes) {
            if (tvCodTiposoli.getText().toString().equals(tpSoli.getTSO_CODUSU())) {
                TipoSoliSelecionado = tpSoli;
                break;
            }
        }

        if (LocalEscolhido != null && TipoSoliSelecionado != null && Util.internetAtiva(getApplicationContext())) {
            armazenaEquipeDeAtendimentoPorTipoDeSolicitacao(LocalEscolhido.getLOC_CODIGO(), TipoSoliSelecionado.getTSO_CODIGO());
        } else {
            armazenaEquipeDeAtendimento();
        }
    }

    /**
     * Asks the server for the place/type/team links of idLocal, with 0 as the type argument. It
     * then resolves those links to request types through the local DAO and replaces
     * tipoSolicitacoes and the autocomplete suggestions.
     */
    private void armazenaTipoSolicitacaoPorLocal(Integer idLocal) {

        Toast.makeText(getApplicationContext(), getString(R.string.filtrandoTipoSoli), Toast.LENGTH_SHORT).show();
        TipoSoliDAO tsoliDAO = new TipoSoliDAO(getApplicationContext());

        try {
            AsyncTaskFiltraLocTiSeq mTarefa = new AsyncTaskFiltraLocTiSeq(idLocal, 0, getApplicationContext());
            // execute().get() waits on the calling thread, here the UI handler that triggered the
            // filter, for the task's array.
            Loctiseq[] loctiseqs = mTarefa.execute().get();
            tipoSolicitacoes = tsoliDAO.RetornaTiposDeSolicitacoesPorCodigo(loctiseqs);
            String[] solicitacoesArray = new String[tipoSolicitacoes.size()];
            int x = 0;

            for (TipoSoli tipoSoli : tipoSolicitacoes) {
                solicitacoesArray[x] = (tipoSoli.getTSO_CODUSU());
                x += 1;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, solicitacoesArray);
            tvCodTiposoli.setAdapter(adapter);

        } catch (ExecutionException e) {
            // Checked failures from waiting on the task are rethrown unchecked and propagate to
            // the focus or click handler that started the filter.
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same flow as armazenaTipoSolicitacaoPorLocal, but the task gets both the place id and the
     * type id. The resulting links are resolved to service teams, replacing equipeAtendimentos and
     * the team suggestions.
     */
    private void armazenaEquipeDeAtendimentoPorTipoDeSolicitacao(Integer idLocal, Integer idTipoSoli) {

        Toast.makeText(getApplicationContext(), getString(R.string.filtrandoEquipeAtendimento), Toast.LENGTH_SHORT).show();
        EquipateDAO equipeAtendimentoDAO = new EquipateDAO(getApplicationContext());
        try {
            AsyncTaskFiltraLocTiSeq mTarefa = new AsyncTaskFiltraLocTiSeq(idLocal, idTipoSoli, getApplicationContext());
            Loctiseq[] loctiseqs = mTarefa.execute().get();
            // The search dialog and the id lookup in the search button both read this replaced
            // list afterwards.
            equipeAtendimentos = equipeAtendimentoDAO.RetornaEquipesDeAtendimentoPorCodigo(loctiseqs);
            String[] equipesArray = new String[equipeAtendimentos.size()];
            int x = 0;

            for (Equipate equipate : equipeAtendimentos) {
                equipesArray[x] = (equipate.getEQP_CODUSU());
                x += 1;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, equipesArray);
            tvCodEquipate.setAdapter(adapter);
        } catch (ExecutionException e) {
            // Wrapped unchecked exactly as in armazenaTipoSolicitacaoPorLocal, so a failed filter
            // surfaces in the caller.
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

}
