/*
 * Turns a pending request, received as the "OS" parcelable extra, into a work order. onCreate
 * copies the request into a ListaGerarOs, inicializaComponentes fills the spinners and equipment
 * field from the local DAOs, and preencheTela preselects them from the request. Each widget's
 * listener writes its chosen code into that shared ListaGerarOs. Save runs
 * AssyncTaskGerarOsOnLine, which serializes the object to JSON, posts it in a SOAP envelope and
 * reads a ";"-separated reply. A successful save sets atualizarListaAoVoltar, which back or home
 * navigation returns to the caller as a result.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.ConfiguracoesDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.EquipateDAO;
import br.com.calraren.Data.Dao.ImpedimeDAO;
import br.com.calraren.Data.Dao.NaturezaDAO;
import br.com.calraren.Data.Dao.ServiLocaDAO;
import br.com.calraren.Data.Dao.ServiTsoDAO;
import br.com.calraren.Data.Dao.TipoServDAO;
import br.com.calraren.Data.Dao.TipoSoliDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Dao.UsuequipDAO;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.Data.Model.Equipate;
import br.com.calraren.Data.Model.Executante;
import br.com.calraren.Data.Model.Impedime;
import br.com.calraren.Data.Model.Natureza;
import br.com.calraren.Data.Model.ServiTso;
import br.com.calraren.Data.Model.TipoServ;
import br.com.calraren.Data.Model.TipoSoli;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Interfaces.IThreadAsync;
import br.com.calraren.Model.ListaGerarOs;
import br.com.calraren.Model.ListaPendencia;
import br.com.calraren.R;
import br.com.calraren.Services.AsyncTaskRetornaNomesAnexosSS;
import br.com.calraren.Services.WebServices;
import br.com.calraren.util.QRCodeScanning;

import com.alertdialogpro.AlertDialogPro;
import com.alertdialogpro.ProgressDialogPro;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Gerar_Os_Activity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Codes of the current selections, where 0 means nothing chosen. Most are copied into
     * listaGerarOs by the spinner listeners. EQU_CODIGO is copied only in SalvarOs.
     */
    int EQU_CODIGO;
    int EQP_CODIGO;
    int SER_CODIGO;
    int TSO_CODIGO;
    int USU_CODIGO;
    int DIV_CODIGO;
    int NAT_CODIGO;
    AutoCompleteTextView edEquCodusu;
    ImageButton edEquipameSearch;
    ImageButton btCodBarraEqu;
    EditText edLocCodusu;
    EditText ed_equipame_descri;
    TextView tv_equipame_descri;
    Spinner spinnerTipoDeSolicitacao;
    Spinner spinnerTipoDeServico;
    Spinner spinnerEquipeAtendimento;
    Spinner spinnerExecutante;
    Spinner spinnerImpedimento;
    Spinner spinnerServico;
    EditText edDesOs;
    Button btnSalvar;
    Context mContext;
    /**
     * Validity flags updated by the widget listeners. ValidaSalvar reads only
     * tipoSolicitacaoValido.
     */
    boolean equipamentoValido = true;
    boolean tipoServicoValido = true;
    boolean tipoSolicitacaoValido = true;
    boolean servicoValido = true;
    String USU_CODUSU;
    TextWatcher textWatcherEquipamento;
    ArrayList<Equipame> equipame;
    ArrayList<TipoSoli> listaTipoDeSolicitacao;
    ArrayList<ServiTso> listaServicos;
    ArrayList<Equipate> listaEquipes;
    boolean impedimentoValido;
    /**
     * Theme passed to both the AlertDialogPro builder and the ProgressDialogPro so all dialogs on
     * this screen share one style.
     */
    private int mTheme;
    /**
     * pendencia is the request as received. listaGerarOs is the mutable payload that the listeners
     * fill and that AssyncTaskGerarOsOnLine sends.
     */
    ListaPendencia pendencia;
    ListaGerarOs listaGerarOs;
    /**
     * Becomes true only after the server confirms the order. DevolverAtualizacao then reports it
     * to the calling screen.
     */
    boolean atualizarListaAoVoltar = false;
    List<Natureza> arrNatureza;
    Spinner spinnerNatureza;
    Button btnAnexos;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_os);
        mContext = this;
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        toolbar = findViewById(R.id.app_bar);
        btnAnexos = findViewById(R.id.btnAnexos);

        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        Usuario user = usuarioDAO.getUsuarioLogado();

        // Code, login and division of the logged user. USU_CODIGO and DIV_CODIGO go into the SOAP
        // call, and DIV_CODIGO scopes every DAO query on this screen.
        USU_CODIGO = user.getUSU_CODIGO();
        USU_CODUSU = user.getUSU_CODUSU();
        DIV_CODIGO = user.getDIV_CODIGO();

        // Recebe parametro
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pendencia = extras.getParcelable("OS");

            // listaGerarOs must exist before inicializaComponentes runs, because
            // loadSpinnerTipoDeSolicitacao reads its LOC_CODIGO and every spinner listener writes
            // into it.
            listaGerarOs = new ListaGerarOs();
            listaGerarOs.setDSB_CODIGO(pendencia.getDSB_CODIGO());
            listaGerarOs.setWAC_CODIGO(pendencia.getWAC_CODIGO());
            listaGerarOs.setWFL_CODUSU(pendencia.getWFL_CODUSU());
            listaGerarOs.setSOM_CODIGO(pendencia.getSOM_CODIGO());
            listaGerarOs.setLOC_CODIGO(pendencia.getLOC_CODIGO());
            listaGerarOs.setTSO_CODIGO(pendencia.getTSO_CODIGO());
            listaGerarOs.setSER_CODIGO(pendencia.getSER_CODIGO());
            listaGerarOs.setSOL_DESCRI(pendencia.getSOM_DESCRI());
            listaGerarOs.setUSU_CODSOL(pendencia.getUSU_CODIGO_SOL());
            listaGerarOs.setEQU_CODIGO(pendencia.getEQU_CODIGO());
            // Type of service, impediment, team and executor start at 0. They are filled only when
            // the user, or the team suggestion, picks a non-placeholder item.
            listaGerarOs.setTIS_CODIGO(0);
            listaGerarOs.setIMP_CODIGO(0);
            listaGerarOs.setEQP_CODIGO(0);
            listaGerarOs.setSOL_CODRES(0);
            // The division comes from the logged user, not from the request.
            listaGerarOs.setDIV_CODIGO(DIV_CODIGO);
            listaGerarOs.setNAT_CODIGO(pendencia.getNAT_CODIGO());
            listaGerarOs.setPRI_CODIGO(pendencia.getPRI_CODIGO());
            // The attachments button is offered only when the request reports attachments.
            if(pendencia.getTemAnexo()) {
                btnAnexos.setVisibility(View.VISIBLE);
            } else {
                btnAnexos.setVisibility(View.GONE);
            }
        }

        // Builds the attachment-names request for this SOM_CODIGO and runs
        // AsyncTaskRetornaNomesAnexosSS. When that task calls finaliza, the listener opens
        // AnexosSSActivity with the same SOM_CODIGO.
        btnAnexos.setOnClickListener(new View.OnClickListener() {
            WebServices webservice = new WebServices();
            @Override
            public void onClick(View v) {
                final IThreadAsync listener = new IThreadAsync() {
                    public void finaliza() {
                        Intent activity = new Intent(getApplicationContext(), AnexosSSActivity.class);
                        activity.putExtra("SOM_CODIGO", listaGerarOs.getSOM_CODIGO());
                        startActivity(activity);
                    }
                };

                String xmlSolicitacaoAnexos = webservice.xmlRetornaNomesAnexosSS(String.valueOf(listaGerarOs.getSOM_CODIGO()));
                Integer SOM_CODIGO = listaGerarOs.getSOM_CODIGO();
                AsyncTaskRetornaNomesAnexosSS task = new AsyncTaskRetornaNomesAnexosSS(Gerar_Os_Activity.this, xmlSolicitacaoAnexos, SOM_CODIGO, listener);
                task.execute();
            }
        });

        // pendencia is dereferenced unconditionally from here on, so this screen requires the "OS"
        // extra.
        toolbar.setTitle(getString(R.string.labelGerarOS) + " " + pendencia.getSOM_CODUSU());
        // Set the action bar toolbar
        setSupportActionBar(toolbar);

        // Display the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Widgets and adapters must be created before preencheTela, which selects items inside
        // those adapters and writes into the views.
        inicializaComponentes();

        preencheTela();
    }

    /**
     * Copies the request into the screen: location text, tipo de solicitação, serviço, natureza,
     * filtered description and equipment.
     */
    private void preencheTela() {
        edLocCodusu.setText(pendencia.getLOC_CODUSU() + " - " + pendencia.getLOC_DESCRI());

        // TSO_CODIGO is set before the spinner selection. When the spinner listener later reports
        // this position, tipoAlterado is false, so the service list loaded here, and the service
        // selected below, is not replaced.
        TSO_CODIGO = pendencia.getTSO_CODIGO();
        int position = 0;
        for(TipoSoli tipoSoli : listaTipoDeSolicitacao) {
            if(tipoSoli.getTSO_CODIGO() == TSO_CODIGO) {
                spinnerTipoDeSolicitacao.setSelection(position);

                // Carrega Serviço e sugere Equipe de atendimento
                loadSpinnerServico(TSO_CODIGO);
                // The team is suggested from the tipo de solicitação together with the request's
                // location.
                sugerirEquipeDeAtendimento(TSO_CODIGO);
                break;
            }
            position++;
        }

        // Preenche Servico de acordo com o Tipo de Solicitação
        if(pendencia.getSER_CODIGO() > 0) {
            SER_CODIGO = pendencia.getSER_CODIGO();
            position = 0;
            for(ServiTso serv : listaServicos) {
                if(serv.getSER_CODIGO() == SER_CODIGO) {
                    spinnerServico.setSelection(position);
                    break;
                }
                position++;
            }
        }

        preencheSpinnerNatureza();

        StringBuilder descricaoQRCode = new StringBuilder();

        // Mantém apenas os caracteres permitidos na descrição
        for(int i=0; i < pendencia.getSOM_DESCRI().length(); i++) {
            String teste = String.valueOf(pendencia.getSOM_DESCRI().charAt(i));
            if( ("abcdefghijklmnopqrstuvwxyz "
                    + "ABCDEFGHIJKLMNOPQRSTUVWXYZ "
                    + "1234567890 "
                    + ":;'!@#$%*().,"
                    + " À È Ì Ò Ù á é í ó ú ý Á É Í Ó Ú Ý"
                    + " â ê î ô û Â Ê Î Ô Û"
                    + " ã ñ õ Ã Ñ Õ "
                    + " ç Ç "
                    + " \n").contains(teste)) {
                descricaoQRCode.append(teste);
            }
        }
        edDesOs.setText(descricaoQRCode.toString());

        // Calling setText fires textWatcherEquipamento, which recomputes EQU_CODIGO from the
        // division's equipment list. The next lines then show the request's equipment description
        // in either case.
        if(pendencia.getEQU_CODIGO() > 0 ) {
            EQU_CODIGO = pendencia.getEQU_CODIGO();
            edEquCodusu.setText(pendencia.getEQU_CODUSU());
            ed_equipame_descri.setText(pendencia.getEQU_DESCRI());
            ed_equipame_descri.setVisibility(View.VISIBLE);
            tv_equipame_descri.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up each widget, attaches its listener and loads its data. The description filter and
     * the equipment watcher are installed before preencheTela writes into those fields.
     */
    private void inicializaComponentes() {
        edDesOs = findViewById(R.id.ed_OsDescricao);
        edDesOs.requestFocus();

        // Rebuilds each inserted chunk from letters, digits (Character.isLetterOrDigit also
        // accepts accented letters) and a short list of punctuation, and returns it in place of
        // the input. For example, typing or pasting "a-b/c" yields "abc".
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String checkAll = "";
                String checkString;
                for (int i = start; i < end; i++) {
                    checkString = "" + source.charAt(i);
                    if (Character.isLetterOrDigit(source.charAt(i)) ||
                            checkString.equals(" ") ||
                            checkString.equals(",") ||
                            checkString.equals(".") ||
                            checkString.equals("?") ||
                            checkString.equals("!") ||
                            checkString.equals(":") ||
                            checkString.equals(";") ||
                            checkString.equals("@") ||
                            checkString.equals("#")||
                            checkString.equals("#")||
                            checkString.equals("$" )||
                            checkString.equals("%")||
                            checkString.equals("*")||
                            checkString.equals("(")||
                            checkString.equals(")")) {
                        checkAll += source.charAt(i);
                    }
                }
                return checkAll;
            }
        };

        edDesOs.setFilters(new InputFilter[] {filter});

        // Equipamento
        edEquCodusu = (AutoCompleteTextView) findViewById(R.id.edEquCodusu);

        btCodBarraEqu = (ImageButton) findViewById(R.id.btCodBarraEqu);
        btCodBarraEqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code argument has no effect on the scan. The result returns through
                // onActivityResult.
                buscaCodigoBarras(0);
            }
        });

        tv_equipame_descri = findViewById(R.id.tv_equipame_descri);
        ed_equipame_descri = findViewById(R.id.ed_equipame_descri);

        edLocCodusu = findViewById(R.id.edLocCodusu);

        loadAutoCompleteEquipamento();

        edEquipameSearch = findViewById(R.id.edEquipameSearchOSxSS);
        edEquipameSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches the same equipame list that feeds the autocomplete. The chosen item's
                // code is written into edEquCodusu, and its watcher then resolves EQU_CODIGO and
                // the description.
                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat(Gerar_Os_Activity.this,
                        getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarEquipamento), null, equipame,
                        new SearchResultListener<Equipame>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                   Equipame equipame, int i) {
                                edEquCodusu.setText(equipame.getEQU_CODUSU());
                                edEquCodusu.requestFocus();
                                baseSearchDialogCompat.dismiss();
                            }
                        });
                dialog.show();
            }
        });

        // Tipo de Solicitação
        spinnerTipoDeSolicitacao = findViewById(R.id.spinnerTipoDeSolicitacao);
        // The tipo de solicitação list is scoped to the request's location through
        // listaGerarOs.getLOC_CODIGO.
        loadSpinnerTipoDeSolicitacao();

        // Tipo de Serviço
        spinnerTipoDeServico = findViewById(R.id.spinnerTipoDeServico);
        loadSpinnerTipoDeServico();

        // Equipe de Atendimento
        spinnerEquipeAtendimento = findViewById(R.id.spinnerEquipate);
        loadSpinnerEquipeAtendimento();

        // Impedimento
        spinnerImpedimento = findViewById(R.id.spinnerImpedime);
        loadSpinnerImpedimento();

        btnSalvar = findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SalvarOs runs only when validation passes. Otherwise ValidaSalvar has already
                // shown the reason.
                if(ValidaSalvar()) {
                    SalvarOs();
                }
            }
        });
    }

    /**
     * Copies the free-text description and the resolved equipment code into the payload, which the
     * spinners do not cover, and then sends it.
     */
    private void SalvarOs() {
        listaGerarOs.setSOL_DESCRI(edDesOs.getText().toString());
        listaGerarOs.setEQU_CODIGO(EQU_CODIGO);

            // The upload starts only when Util.internetAtiva reports a connection. There is no
            // else branch, so without a connection the tap does nothing visible. The thread-pool
            // executor lets this task run alongside other AsyncTasks.
            if (Util.internetAtiva(mContext)) {
                try {
                    AssyncTaskGerarOsOnLine task = new AssyncTaskGerarOsOnLine();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }


    /**
     * Loads the division's equipment once into the equipame field. The autocomplete adapter, the
     * search dialog and the text watcher all share this list.
     */
    void loadAutoCompleteEquipamento() {
        equipame = new EquipameDAO(mContext).fetchAllDivCodigo(DIV_CODIGO);

        ArrayAdapter<Equipame> adapter = new ArrayAdapter<Equipame>(mContext, android.R.layout.simple_list_item_1, equipame);
        edEquCodusu.setAdapter(adapter);



        edEquCodusu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion hides the soft keyboard.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        // Resolves the typed code to an equipment on every edit. Empty text counts as valid,
        // because equipment is optional. Otherwise EQU_CODIGO is reset to 0 and the list is
        // scanned with a case-insensitive match, so "bomba1" matches "BOMBA1" and shows its
        // description. With duplicate codes, the last match wins.
        textWatcherEquipamento = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String equCodusu;

                if(s.length() == 0) {
                    equipamentoValido = true;
                    tv_equipame_descri.setVisibility(View.GONE);
                    ed_equipame_descri.setVisibility(View.GONE);
                } else {
                    equipamentoValido = false;
                    EQU_CODIGO = 0;

                    for (Equipame tempEquipamento : equipame) {
                        equCodusu = tempEquipamento.getEQU_CODUSU();

                        if (equCodusu.equalsIgnoreCase(edEquCodusu.getText().toString())) {
                            equipamentoValido = true;
                            EQU_CODIGO = tempEquipamento.getEQU_CODIGO();
                            ed_equipame_descri.setText(tempEquipamento.getEQU_DESCRI());
                            tv_equipame_descri.setVisibility(View.VISIBLE);
                            ed_equipame_descri.setVisibility(View.VISIBLE);
                        }
                    }

                    if(!equipamentoValido) {
                        tv_equipame_descri.setVisibility(View.GONE);
                        ed_equipame_descri.setVisibility(View.GONE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        };
        edEquCodusu.addTextChangedListener(textWatcherEquipamento);
    }

    /**
     * Position 0 of every spinner on this screen is treated as the placeholder meaning "none", and
     * its listener writes code 0.
     */
    void loadSpinnerTipoDeServico() {
        //Carrega combo box Tipo de Serviço
        final ArrayList<TipoServ> tipoServs;
        // Only non-systematic service types of the user's division are offered.
        tipoServs = new TipoServDAO(mContext).fetchAllNaoSistematico(DIV_CODIGO);

        ArrayAdapter<TipoServ> adapter = new ArrayAdapter<TipoServ>(mContext, android.R.layout.simple_list_item_1, tipoServs);
        spinnerTipoDeServico.setAdapter(adapter);

        spinnerTipoDeServico.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    TipoServ tipoServ = tipoServs.get(position);
                    listaGerarOs.setTIS_CODIGO(tipoServ.getTIS_CODIGO());
                    tipoServicoValido = true;
                } else {
                    listaGerarOs.setTIS_CODIGO(0);
                    tipoServicoValido = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Position 0 counts as no choice: it marks the form invalid, clears TSO_CODIGO and loads the
     * empty service list.
     */
    void loadSpinnerTipoDeSolicitacao() {
        //Carrega combo box Tipo de Solicitação
        listaTipoDeSolicitacao = new TipoSoliDAO(mContext).fetchAllSpinner(listaGerarOs.getLOC_CODIGO());

        ArrayAdapter<TipoSoli> adapter = new ArrayAdapter<TipoSoli>(mContext, android.R.layout.simple_list_item_1, listaTipoDeSolicitacao);
        spinnerTipoDeSolicitacao.setAdapter(adapter);
        spinnerTipoDeSolicitacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a tipo de solicitação other than the current one reloads the services;
                // any choice rebuilds the natureza spinner and suggests a team. Position 0 clears
                // TSO_CODIGO and leaves an empty service list.
                if(position > 0) {
                    // Carrega Serviço
                    TipoSoli tipoSolicitacao = listaTipoDeSolicitacao.get(position);
                    // Compares against the previous TSO_CODIGO so a repeat report of the same
                    // choice does not rebuild the service list and lose its selection.
                    boolean tipoAlterado = tipoSolicitacao.getTSO_CODIGO() != TSO_CODIGO;
                    TSO_CODIGO = tipoSolicitacao.getTSO_CODIGO();
                    tipoSolicitacaoValido = true;
                    if(tipoAlterado) {
                        loadSpinnerServico(TSO_CODIGO);
                    }
                    // Natureza is rebuilt on every tipo choice and reselects whatever NAT_CODIGO
                    // the payload already holds.
                    preencheSpinnerNatureza();

                    listaGerarOs.setTSO_CODIGO(TSO_CODIGO);

                    // Sugere equipe de atendimento
                    sugerirEquipeDeAtendimento(TSO_CODIGO);

                } else {
                    TSO_CODIGO = 0;
                    tipoSolicitacaoValido = false;
                    loadSpinnerServico(0);
                    listaGerarOs.setTSO_CODIGO(TSO_CODIGO);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Asks ServiLocaDAO which team serves this tipo at the request's location and, when one is
     * found, selects it in the team spinner. The executor spinner is reset to its empty list at
     * that point. The team spinner's listener reloads executors for the team and copies EQP_CODIGO
     * into the payload when it reports the selection.
     */
    private void sugerirEquipeDeAtendimento(int TSO_CODIGO) {
        ServiLocaDAO serviLocaDAO = new ServiLocaDAO(mContext);
        // Sugere equipe de atendimento
        EQP_CODIGO = serviLocaDAO.getEquipeDoTipoDeSolicitacao(TSO_CODIGO, pendencia.getLOC_CODIGO());

        // A result of 0 or less, or a team absent from listaEquipes, leaves the team spinner
        // unchanged.
        if(EQP_CODIGO > 0) {
            int position = 0;
            for(Equipate eq : listaEquipes) {
                if(eq.getEQP_CODIGO() == EQP_CODIGO) {
                    spinnerEquipeAtendimento.setSelection(position);
                    loadSpinnerExecutante(0);
                    break;
                }
                position++;
            }
        }
    }


    /**
     * Builds the natureza list from the division's records, with a local placeholder (code 0)
     * inserted at position 0. The list returned by the DAO must therefore allow insertion.
     */
    void preencheSpinnerNatureza() {
        NaturezaDAO naturezaDAO = new NaturezaDAO(mContext);
        arrNatureza =  new ArrayList<Natureza>();

        Natureza natureza = new Natureza();
        natureza.setDIV_CODIGO(0);
        natureza.setNAT_CODIGO(0);
        natureza.setNAT_CODUSU("");
        natureza.setNAT_DESCRI("Selecione a Natureza do Serviço");

        arrNatureza = naturezaDAO.fetchAllByDIV_CODIGO(DIV_CODIGO);
        arrNatureza.add(0, natureza);

        ArrayAdapter<Natureza> natArrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, arrNatureza);

        spinnerNatureza = (Spinner) findViewById(R.id.spinnerNatureza);

        spinnerNatureza.setAdapter(natArrayAdapter);

        // Selects the entry whose code equals the payload's NAT_CODIGO. A payload code of 0
        // selects the placeholder, and without a break the last equal code wins.
        for(int i = 0; i < arrNatureza.size(); i++) {
            if(listaGerarOs.getNAT_CODIGO() == arrNatureza.get(i).getNAT_CODIGO()) {
                spinnerNatureza.setSelection(i);
            }
        }



        spinnerNatureza.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    Natureza nat = arrNatureza.get(position);
                    NAT_CODIGO = nat.getNAT_CODIGO();
                    listaGerarOs.setNAT_CODIGO(NAT_CODIGO);
                } else {
                    NAT_CODIGO = 0;
                    listaGerarOs.setNAT_CODIGO(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With only the placeholder present, the spinner is disabled.
        if(arrNatureza.size() > 1) {
            spinnerNatureza.setEnabled(true);
        } else {
            spinnerNatureza.setEnabled(false);
        }

    }

    /**
     * TSO_CODIGO here is the parameter, not the field. A value of 0 or less loads the DAO's empty
     * list. Each call replaces the adapter and listener on the same spinner view.
     */
    void loadSpinnerServico(int TSO_CODIGO) {
        ServiTsoDAO servicoDAO = new ServiTsoDAO(mContext);

        if(TSO_CODIGO > 0) {
            listaServicos = servicoDAO.fetchAllSpinner(TSO_CODIGO);
        } else {
            listaServicos = servicoDAO.finchSpinnerVazio();
        }

        ArrayAdapter<ServiTso> servArrayAdapter = new ArrayAdapter(mContext,
                android.R.layout.simple_list_item_1, listaServicos);

        spinnerServico = (Spinner) findViewById(R.id.spinnerServico);
        spinnerServico.setAdapter(servArrayAdapter);

        spinnerServico.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    ServiTso servico = listaServicos.get(position);
                    SER_CODIGO = servico.getSER_CODIGO();
                    listaGerarOs.setSER_CODIGO(SER_CODIGO);
                    servicoValido = true;
                } else {
                    SER_CODIGO = 0;
                    listaGerarOs.setSER_CODIGO(0);
                    servicoValido = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Enabled only when the list holds something beyond its first entry.
        if(listaServicos.size() > 1) {
            spinnerServico.setEnabled(true);
        } else {
            spinnerServico.setEnabled(false);
        }
    }

    /**
     * Choosing a team reloads the executor spinner for that team. The placeholder loads the empty
     * executor list and clears EQP_CODIGO in the payload.
     */
    private void loadSpinnerEquipeAtendimento() {
        EquipateDAO equipateDAO = new EquipateDAO(mContext);
        listaEquipes = equipateDAO.fetchAll(DIV_CODIGO);

        ArrayAdapter<Equipate> adapter = new ArrayAdapter<Equipate>(mContext, android.R.layout.simple_list_item_1, listaEquipes);
        spinnerEquipeAtendimento.setAdapter(adapter);

        spinnerEquipeAtendimento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    Equipate equipe = listaEquipes.get(position);
                    EQP_CODIGO = equipe.getEQP_CODIGO();
                    listaGerarOs.setEQP_CODIGO(EQP_CODIGO);
                    loadSpinnerExecutante(EQP_CODIGO);
                } else {
                    EQP_CODIGO = 0;
                    listaGerarOs.setEQP_CODIGO(0);
                    loadSpinnerExecutante(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * EQP_CODIGO here is the parameter. 0 or less loads the DAO's empty list, so the executor
     * depends on a team being chosen first.
     */
    private void loadSpinnerExecutante(int EQP_CODIGO) {
        UsuequipDAO usuequipDAO = new UsuequipDAO(mContext);
        final ArrayList<Executante> lista;
        if(EQP_CODIGO > 0) {
            lista = usuequipDAO.fetchAll(EQP_CODIGO, DIV_CODIGO);
        } else {
            lista = usuequipDAO.fetchAllVazio();
        }
        ArrayAdapter<Executante> adapter = new ArrayAdapter<Executante>(mContext, android.R.layout.simple_list_item_1, lista);
        spinnerExecutante = (Spinner) findViewById(R.id.spinnerExecutante);
        spinnerExecutante.setAdapter(adapter);
        spinnerExecutante.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    Executante executante = lista.get(position);
                    // The chosen executor's user code is stored as the order's responsible,
                    // SOL_CODRES.
                    listaGerarOs.setSOL_CODRES(executante.getUSU_CODIGO());
                } else {
                    listaGerarOs.setSOL_CODRES(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if(lista.size() > 1) {
            spinnerExecutante.setEnabled(true);
        } else {
            spinnerExecutante.setEnabled(false);
        }
    }

    private void loadSpinnerImpedimento() {
        // Only active impediments of the division are listed. The choice goes into the payload as
        // IMP_CODIGO, and 0 means none.
        final ArrayList<Impedime> impedimentos = new ImpedimeDAO(mContext).fetchAllActives(DIV_CODIGO);

        ArrayAdapter<Impedime> adapter = new ArrayAdapter<Impedime>(mContext, android.R.layout.simple_list_item_1, impedimentos);
        spinnerImpedimento.setAdapter(adapter);

        spinnerImpedimento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    Impedime impedime = impedimentos.get(position);
                    listaGerarOs.setIMP_CODIGO(impedime.getIMP_CODIGO());
                    impedimentoValido = true;
                } else {
                    listaGerarOs.setIMP_CODIGO(0);
                    impedimentoValido = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Scan Using Zxing Library
    public void buscaCodigoBarras(int requestCode) {
        // Starts the ZXing scanner for every code format, with camera 0, no beep and no saved
        // barcode image.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner, and that
        // case shows the error toast. A scan result is converted by
        // QRCodeScanning.getDataAfterScanning and looked up only when resultCode is RESULT_OK.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String contents = QRCodeScanning.getDataAfterScanning(scanningResult.getContents());
            if (resultCode == RESULT_OK) {
                buscarEquipamentoPreencherCampos(contents);
            }
        } else {
            Toast.makeText(mContext, getString(R.string.msgErroCodigoBarras), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * fetchEquDiv marks "not found" with an EQU_CODIGO of 0 or less. The scanned code is written
     * into the field in both branches. That setText also fires textWatcherEquipamento, which
     * rescans the loaded list and may change EQU_CODIGO again.
     */
    private void buscarEquipamentoPreencherCampos(String equCodusu) {
        Equipame equipame = new EquipameDAO(mContext).fetchEquDiv(equCodusu, DIV_CODIGO);

        if (equipame.getEQU_CODIGO() > 0) {
            EQU_CODIGO = equipame.getEQU_CODIGO();
            edEquCodusu.setText(equCodusu);
            ed_equipame_descri.setText(equipame.getEQU_DESCRI());
            ed_equipame_descri.setVisibility(View.VISIBLE);
            tv_equipame_descri.setVisibility(View.VISIBLE);
            equipamentoValido = true;
            edEquCodusu.clearFocus();
        } else {
            EQU_CODIGO = 0;
            edEquCodusu.setText(equCodusu);
            ed_equipame_descri.setText("");
            ed_equipame_descri.setVisibility(View.GONE);
            tv_equipame_descri.setVisibility(View.GONE);
            equipamentoValido = false;
            // The not-found message stays open until OK, and focus returns to the code field so it
            // can be corrected.
            showAlertDialog("", getString(R.string.msgCodEquipamentoNaoEncontrado),false);
            edEquCodusu.requestFocus();
        }
    }

    /**
     * Shows a non-cancelable message with one OK button. With fecharActivity true, OK goes through
     * onBackPressed, so the update flag is returned before the screen closes.
     */
    private void showAlertDialog(String title, String msg, final boolean fecharActivity) {

        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        new ButtonClickedListener("Dismiss");

                        if(fecharActivity) {
                            onBackPressed();
                        }
                    }
                })
                .show();
    }

    /**
     * Saving is blocked only while the tipo de solicitação spinner is on its placeholder. The flag
     * starts true and is kept current by that spinner's listener.
     */
    private boolean ValidaSalvar() {

        if(!tipoSolicitacaoValido) {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.labelTipoSolicitacaoObrigatório), false);
            return false;
        }

        return true;
    }

    // Converte as chaves de string retornadas pelo servidor nos textos dos recursos
    private String traduzMensagem(String s) {
        final StringBuilder sb1 = new StringBuilder();

        final String[] phones = s.split("\\*");

        if(s.contains("label")) {
            for (int i = 1; i < phones.length; i++) {
                final String phone = phones[i].replace("\n", "").replace(" ", "");
                final int resId = mContext.getResources().getIdentifier(phone , "string", mContext.getPackageName());
                sb1.append("* " + (resId != 0 ? mContext.getString(resId) : phone));
                sb1.append("\n");
            }
        }

        return sb1.toString();
    }



    /**
     * Wraps the JSON in a GeraOsOnLine SOAP envelope with the user and division codes, posts it
     * and returns the reply extracted by WebServices.parseXML. Any exception, including a timeout,
     * returns "-1".
     */
    private String chamaWebService(String dados) {

        String retorno = "";

        //XML
        final StringBuilder sb1 = new StringBuilder();
        sb1.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb1.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        sb1.append("<soap:Body>");
        sb1.append("<GeraOsOnLine xmlns=\"http://tempuri.org/\">");
        sb1.append("<codigoUsuario>" + USU_CODIGO + "</codigoUsuario>");
        sb1.append("<codigoDivisao>" + DIV_CODIGO + "</codigoDivisao>");
        sb1.append("<JsonOs>" + dados + "</JsonOs>");
        sb1.append("</GeraOsOnLine>");
        sb1.append("</soap:Body>");
        sb1.append("</soap:Envelope>");

        HttpPost httpPost = new HttpPost(WebServiceURL.getURL() + "?op=" + "RetornarString");
        DefaultHttpClient httpClient = null;

        try {
            StringEntity params = new StringEntity(sb1.toString(), "UTF-8");
            params.setContentType("text/xml;charset=UTF-8");
            params.setContentEncoding("UTF-8");
            httpPost.setEntity(params);

            // Applied as the socket read timeout of 10000 ms.
            int timeoutConnection = 10000;

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
            httpClient = new DefaultHttpClient(httpParameters);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String advertisement = EntityUtils.toString(httpEntity, "UTF-8");
            WebServices webServices = new WebServices();
            retorno = webServices.parseXML(advertisement);

        } catch (Exception e) {
            retorno = "-1";
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, including failures, once the
            // client was created.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return retorno;
    }

    /**
     * Runs the upload off the UI thread behind a non-cancelable progress dialog, then reports the
     * result on the UI thread.
     */
    public class AssyncTaskGerarOsOnLine extends AsyncTask<String, String, String[]> {
        public ProgressDialogPro  pDialog;

        protected void onPreExecute() {
            pDialog =  (ProgressDialogPro) createProgressDialog();
            pDialog.setMessage(getString(R.string.labelVerificandoServidor));
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        public String[] doInBackground(String... arg0) {
            String[] results = null;
            String retorno = "";

            try {
                WebServices webServices = new WebServices();
                ConfiguracoesDAO configuracoesDAO = new ConfiguracoesDAO(mContext);

                configuracoesDAO.getRegra(1);

                // The payload is serialized at this point, so it reflects the spinner and field
                // values as of the tap on save.
                String dados = webServices.montaJsonGerarOsOnline(listaGerarOs);
                retorno = chamaWebService(dados);
                // The reply is split on ";". The first field is the order number, or "-1" or "0"
                // for failure, and the second field carries the error text.
                results = retorno.split(";");

            } catch(Exception ex) {
                // An exception here produces a two-field failure with the exception message as its
                // text.
                results = new String[2];
                results[0] = "-1";
                results[1] = ex.getMessage();
            }

            return results;
        }
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);

            pDialog.dismiss();

            // A "-1" from chamaWebService arrives as a single field, so msgErro is "" and the
            // dialog shows an empty message. A reply such as "0;*labelX" shows the translated key
            // instead. Any other first field, for example "1234", is shown as the new order
            // number, and OK closes the screen.
            if ((s[0].toString().equalsIgnoreCase("-1")) || (s[0].toString().equalsIgnoreCase("0"))) {
                String msgErro = s.length > 1 ? s[1] : "";
                String msgTraduzida = traduzMensagem(msgErro);
                if(msgTraduzida.isEmpty()) {
                    msgTraduzida = msgErro;
                }
                showAlertDialog(getString(R.string.msgErroGerarOS), msgTraduzida, false);
            } else {
                // Set before the dialog so that the onBackPressed triggered by its OK button
                // returns the refresh flag.
                atualizarListaAoVoltar = true;
                showAlertDialog(getString(R.string.titleSucesso), getString(R.string.titleOS) + ": " + s[0] + getString(R.string.msgSucesso), true);
            }
        }

        private AlertDialog createProgressDialog() {
            return new ProgressDialogPro(mContext, mTheme);
        }
    }


    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;
        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

    /**
     * Handles back without calling super, so the result set by DevolverAtualizacao is in place
     * before finish.
     */
    @Override
    public void onBackPressed() {
        DevolverAtualizacao();
        finish();
    }

    /**
     * After a successful save, returns RESULT_OK with "atualizarPendencia" set to true. Otherwise
     * no result is set, and the caller receives the default RESULT_CANCELED.
     */
    public void DevolverAtualizacao() {
        if(atualizarListaAoVoltar) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("atualizarPendencia", true);
            setResult(RESULT_OK, returnIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen the same way as back, returning the same
        // result.
        if (itemId == android.R.id.home) {
            DevolverAtualizacao();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning true keeps the options menu displayable. No items are added or changed here.
        return true;
    }

    /**
     * Every alert on this screen is built here, with the theme chosen in onCreate.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }
}
