/*
 * Lets a user record, edit and delete material entries for one order, identified by the SOL_CODIGO
 * string extra. onCreate reads the logged user's USU_CODIGO and DIV_CODIGO. inicializaComponentes
 * then loads the order and wires the buttons. It also caches the division's materials in
 * `material` and lists the order's existing entries. Validation hangs on the material code field:
 * its watcher matches the code against the cache and sets materialValido and MAT_CODIGO, and
 * salvarApontamento requires both; search-dialog picks and barcode scans also write into that
 * field. MOS_CODIGO is the mode flag: 0 inserts a new entry, a positive value updates or deletes
 * the entry picked from the list, and resetarForm puts it back to 0.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Adapter.AdapterApontamentoMat;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.MaterialDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.Data.Model.Material;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Fragments.DatePickerFragment;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Calendar;

public class MaterialOsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Style handed to every dialog builder in createAlertDialogBuilder; assigned in onCreate
     * before any dialog can be shown.
     */
    private int mTheme;
    /**
     * Parsed from the intent extra; stays 0 when the intent carries no extras, and every load,
     * save and delete for this screen is keyed on it.
     */
    private int SOL_CODIGO;
    /**
     * MOS_CODIGO is 0 for a new entry or the id of the listed entry being edited; MAT_CODIGO is
     * the id of the material matched for the current code, 0 when none; RGI_CODIGO, when positive,
     * switches cost lookup to the per-region query.
     */
    int MOS_CODIGO, DIV_CODIGO, MAT_CODIGO, USU_CODIGO, RGI_CODIGO;
    Toolbar toolbar;
    /**
     * Set to false on every edit of the code field and true only when the code matches a cached
     * material or the barcode lookup finds one; saving and the total calculation both refuse to
     * proceed while it is false.
     */
    Boolean materialValido = false;
    EditText edMatCodusu, descricaoMaterial, custoMaterial, unidadeSigla, custoTotalMaterial, quantidadeMaterial;
    Button buttonDataInicial, buttonExcluirApontamento, buttonSalvarApontamento;
    ListView listaMaterial;
    TextWatcher textWatcherMaterial, textWatcherMaterialQuanti;
    /**
     * Date text stored as MOS_DTHR on save; always written together with the date button label so
     * the two show the same value.
     */
    String data_inicial;
    /**
     * Loaded once per screen by loadAutoCompleteMaterial; serves both as the lookup table for
     * typed codes and as the item list of the search dialog.
     */
    ArrayList<Material> material;
    Utility utility = new Utility();

    /**
     * Used as the OK button listener by showAlertDialog.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence show) {
            mShowWhenClicked = show;
        }

        public void onClick(DialogInterface dialog, int which) {

        }
    }

    TextView DESCRICAO;
    SoliManu soliManu;
    ApontamentoMaterial apontamento;

    ImageButton btCodBarraMatCorr;
    ImageButton edMatSearch;
    TextView lbDescricaoMaterial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: DIV_CODIGO and SOL_CODIGO must be set before inicializaComponentes,
        // because the material cache is filtered by division and the order and its entries are
        // fetched by SOL_CODIGO.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.titleMaterial);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UsuarioDAO dao = new UsuarioDAO(this.getApplication());
        Usuario usuario = dao.getUsuarioLogado();
        this.USU_CODIGO = usuario.getUSU_CODIGO();
        this.DIV_CODIGO = usuario.getDIV_CODIGO();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra arrives as a string; a non-numeric value makes parseInt throw
            // NumberFormatException here.
            this.SOL_CODIGO = Integer.parseInt(bundle.getString("SOL_CODIGO"));
        }
        this.inicializaComponentes();
    }

    private void inicializaComponentes() {
        DESCRICAO = (TextView) findViewById(R.id.SOL_DESCRI);
        SoliManuDAO dao = new SoliManuDAO(getApplicationContext());
        soliManu = dao.fetchRow(this.SOL_CODIGO);
        // Read before the code watcher is attached, so the first match already uses the regional
        // cost when this is positive.
        this.RGI_CODIGO = dao.BuscaRegialLocalOs(this.SOL_CODIGO);
        toolbar.setTitle("OS: " + soliManu.getSOL_CODUSU());
        DESCRICAO.setText(soliManu.getSOL_DESCRI());
        this.MOS_CODIGO = 0;

        buttonDataInicial = (Button) findViewById(R.id.buttonDataInicial);

        buttonDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked date comes back through onDateSet, which this activity implements.
                DatePickerFragment dataFragment = new DatePickerFragment();
                dataFragment.show(getSupportFragmentManager(), "");
            }
        });
        // Button label and data_inicial start from the same value, so a save without opening the
        // picker still stores the date shown.
        buttonDataInicial.setText(Util.getData());
        this.data_inicial = Util.getData();

        edMatCodusu = (EditText) findViewById(R.id.edMatCodusu);

        btCodBarraMatCorr = (ImageButton) findViewById(R.id.btCodBarraMatCorr);

        btCodBarraMatCorr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buscaCodigoBarras(0);
            }
        });
        //Termino busca codigo de barras
        lbDescricaoMaterial = (TextView) findViewById(R.id.labelMaterialDescricao);
        descricaoMaterial = (EditText) findViewById(R.id.edMaterialDescricao);
        custoMaterial = (EditText) findViewById(R.id.edMaterialCusto);
        unidadeSigla = (EditText) findViewById(R.id.edMaterialUnidade);
        custoTotalMaterial = (EditText) findViewById(R.id.edMaterialCustoTotal);
        quantidadeMaterial = (EditText) findViewById(R.id.edMaterialQuantidade);

        buttonExcluirApontamento = (Button) findViewById(R.id.buttonExcluirApontamento);
        buttonExcluirApontamento.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                excluirApontamento();
            }

        });
        // Kept hidden until a listed entry is picked, because excluirApontamento deletes whatever
        // MOS_CODIGO currently holds.
        buttonExcluirApontamento.setVisibility(View.GONE);

        buttonSalvarApontamento = (Button) findViewById(R.id.buttonSalvarApontamento);
        buttonSalvarApontamento.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                salvarApontamento();
            }

        });

        /** Bloco material */
        listaMaterial = (ListView) findViewById(R.id.listViewMat);
        // Must run after the form fields are looked up above, since the watchers it attaches write
        // into those fields.
        loadAutoCompleteMaterial();
        loadMaterialOS();

        edMatSearch = (ImageButton) findViewById(R.id.edSearchMatCorr);
        edMatSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleSearchDialogCompat materialDialog = new SimpleSearchDialogCompat(MaterialOsActivity.this, getString(R.string.labelDialogBuscar),
                        getString(R.string.msgBuscaMaterial), null, material, new SearchResultListener<Material>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, Material item, int position) {
                        // Setting the text fires textWatcherMaterial, which validates the code and
                        // fills description, cost, unit and total.
                        edMatCodusu.setText(item.getMAT_CODUSU());
                        quantidadeMaterial.requestFocus();
                        dialog.dismiss();
                    }
                });
                materialDialog.show();
            }
        });
    }

    /**
     * Carrega materiais cadastrados na OS na listview.
     */
    private void loadMaterialOS() {
        // A new list and adapter are built on every call; the click listener closes over this same
        // list, so the clicked position indexes the entry that is shown.
        final ArrayList<ApontamentoMaterial> apontamentos = new ApontamentoMaterialCorretivaDAO(getApplicationContext()).fetchBySOL_CODIGO(SOL_CODIGO, false);
        AdapterApontamentoMat adapter = new AdapterApontamentoMat(MaterialOsActivity.this, R.layout.cell_apontamento_material, apontamentos);
        listaMaterial.setAdapter(adapter);
        listaMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking an entry switches to edit mode: a positive MOS_CODIGO makes the next
                // save update instead of insert.
                apontamento = apontamentos.get(position);
                MOS_CODIGO = apontamento.getMOS_CODIGO();
                // This fires the code watcher, which rechecks materialValido and MAT_CODIGO and
                // writes the cached cost; the lines below then overwrite description, cost and
                // quantity with the stored values.
                edMatCodusu.setText(apontamento.getMAT_CODUSU());
                descricaoMaterial.setText(apontamento.getMAT_DESCRI());
                data_inicial = apontamento.getMOS_DTHR();
                buttonDataInicial.setText(data_inicial);
                String txtValorCusto = Util.formataValor(apontamento.getMAT_CUSTO());
                custoMaterial.setText(txtValorCusto.trim());
                String txtValorTotal = Util.formataValor(apontamento.getMAT_CUSTO() * apontamento.getMOS_QUANTI());
                custoTotalMaterial.setText(txtValorTotal);
                // Setting the quantity fires the quantity watcher, which recomputes the total from
                // this quantity and the stored cost. If the stored code is not in the cache, that
                // watcher shows the invalid-material alert instead. Example: 3.5 formats as "
                // 3.50" and trims to "3.50", with the default locale's decimal mark.
                quantidadeMaterial.setText(String.format("%10.2f", apontamento.getMOS_QUANTI()).trim());
                buttonExcluirApontamento.setVisibility(View.VISIBLE);
            }
        });
    }

    private void salvarApontamento() {
        // Empty fields are rejected before the validity flag is checked, so each case gets its own
        // message.
        if (edMatCodusu.getText().toString().trim().length() == 0 || (custoMaterial.getText().toString().trim().length() == 0) || (quantidadeMaterial.getText().toString().trim().length() == 0)) {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.labelCamposPreenchidos));
        } else {
            if (!this.materialValido) {
                showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgMaterialInvalido));
            } else {
                try {
                    ApontamentoMaterial apontamento = new ApontamentoMaterial();
                    apontamento.setSOL_CODIGO(this.SOL_CODIGO);
                    apontamento.setMAT_CODIGO(this.MAT_CODIGO);
                    apontamento.setMAT_CODUSU(edMatCodusu.getText().toString().trim());
                    apontamento.setMAT_DESCRI(descricaoMaterial.getText().toString().trim());
                    apontamento.setMAT_CUSTO(utility.converteValorMoedaParaDouble(custoMaterial.getText().toString()));
                    // The comma is swapped for a dot before parsing, so "1,5" gives 1.5; text such
                    // as "1.000,5" becomes "1.000.5", throws, and lands in the catch below.
                    apontamento.setMOS_QUANTI(Double.parseDouble((quantidadeMaterial.getText().toString()).replace(",", ".")));
                    apontamento.setMOS_DTHR(data_inicial);
                    // Hidden before the database call; the catch restores it when an existing
                    // entry was being edited.
                    buttonExcluirApontamento.setVisibility(View.GONE);
                    ApontamentoMaterialCorretivaDAO dao = new ApontamentoMaterialCorretivaDAO(getApplicationContext());
                    if (this.MOS_CODIGO > 0) {
                        apontamento.setMOS_CODIGO(this.MOS_CODIGO);
                        dao.updateRow(apontamento, false);
                        showAlertDialog(getString(R.string.titleSucesso), getString(R.string.labelAptoAtualizaSucesso));
                    } else {
                        dao.insertRow(apontamento, false);
                        showAlertDialog(getString(R.string.titleSucesso), getString(R.string.labelAptoIncluidoSucesso));
                    }
                    // Reload first so the list shows the saved row; resetarForm then zeroes
                    // MOS_CODIGO so the next save inserts.
                    loadMaterialOS();
                    resetarForm();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.MOS_CODIGO > 0) {
                        buttonExcluirApontamento.setVisibility(View.VISIBLE);
                    }
                    showAlertDialog(getString(R.string.titleBoxAtencao), e.toString());
                }
            }
        }
    }

    private void excluirApontamento() {
        // Runs only from the delete button, which is visible only while a listed entry is
        // selected.
        new ApontamentoMaterialCorretivaDAO(getApplicationContext()).deleteRow(this.MOS_CODIGO, false);
        loadMaterialOS();
        resetarForm();
    }

    public void resetarForm() {
        // Clearing the code fires its watcher's empty branch, which drops materialValido and
        // MAT_CODIGO and hides the description; clearing the quantity later fires the quantity
        // watcher, which empties the total.
        edMatCodusu.setText("");
        descricaoMaterial.setText("");
        custoMaterial.setText("");
        unidadeSigla.setText("");
        custoTotalMaterial.setText("");
        quantidadeMaterial.setText("");
        this.MOS_CODIGO = 0;
        buttonDataInicial.setText(Util.getData());
        this.data_inicial = Util.getData();
        buttonExcluirApontamento.setVisibility(View.GONE);
        edMatCodusu.requestFocus();
    }

    /**
     * Carrega os materiais da divisao e configura a validacao do codigo e o calculo do custo total
     */
    void loadAutoCompleteMaterial() {

        MaterialDAO daoMaterial = new MaterialDAO(getApplicationContext());
        // The cached list holds only materials of the user's division, so codes from other
        // divisions never validate when typed.
        this.material = daoMaterial.fetchAllByDIV_CODIGO(this.DIV_CODIGO);
        textWatcherMaterial = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reset before matching, so a partly typed or changed code never keeps a previous
                // match.
                MaterialOsActivity.this.materialValido = false;
                MaterialOsActivity.this.MAT_CODIGO = 0;
                if (editable.length() == 0) {
                    lbDescricaoMaterial.setVisibility(TextView.GONE);
                    descricaoMaterial.setVisibility(EditText.GONE);
                    custoMaterial.setText("");
                    unidadeSigla.setText("");
                    custoTotalMaterial.setText("");
                } else {
                    MaterialDAO dao = new MaterialDAO(getApplicationContext());
                    for (Material material : MaterialOsActivity.this.material) {
                        // Linear, case-insensitive scan; the first match wins because of the break
                        // below, so "ab12" matches a material stored as "AB12".
                        if (material.getMAT_CODUSU().equalsIgnoreCase(edMatCodusu.getText().toString())) {
                            MaterialOsActivity.this.materialValido = true;
                            MaterialOsActivity.this.MAT_CODIGO = material.getMAT_CODIGO();
                            descricaoMaterial.setText(material.getMAT_DESCRI());
                            lbDescricaoMaterial.setVisibility(TextView.VISIBLE);
                            descricaoMaterial.setVisibility(EditText.VISIBLE);

                            if (RGI_CODIGO > 0) {
                                // The regional cost is written into the cached Material, so later
                                // matches and the search dialog see the regional value.
                                material.setMTD_CUSTO(dao.BuscaCustoRegiaoId(RGI_CODIGO, material.getMAT_CODIGO()));
                            }
                            // Example: a cost of 12.5 formats as "     12.50" and is trimmed to
                            // "12.50", with the default locale's decimal mark.
                            String txtValor = String.format("%10.2f", material.getMTD_CUSTO());
                            custoMaterial.setText(txtValor.trim());

                            // A null unit leaves the previous unit text in place, while an empty
                            // unit shows the "not registered" label.
                            if (material.getUNI_SIGLA() != null) {
                                String siglaUni = material.getUNI_SIGLA();
                                unidadeSigla.setText(siglaUni.length() == 0 ? getString(R.string.labelNaoCadastrada).toString() : material.getUNI_SIGLA());
                            }

                            // The total is only filled when a quantity is already typed; example:
                            // cost 12.5 and quantity "2,0" give 25.0 before formataValor.
                            if (quantidadeMaterial.getText().toString().trim().length() > 0) {
                                String txtValorTotal = Util.formataValor((material.getMTD_CUSTO() * Double.parseDouble(quantidadeMaterial.getText().toString().trim().replace(",", "."))));
                                custoTotalMaterial.setText(txtValorTotal);
                            }
                            break;
                        }
                    }
                    if (!MaterialOsActivity.this.materialValido) {
                        lbDescricaoMaterial.setVisibility(TextView.GONE);
                        descricaoMaterial.setVisibility(EditText.GONE);
                    }
                }
            }
        };
        edMatCodusu.addTextChangedListener(textWatcherMaterial);

        textWatcherMaterialQuanti = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable.length() == 0) {
                        // An empty quantity clears the total and skips the validity check, so
                        // clearing the field never raises the alert.
                        custoTotalMaterial.setText("");
                    } else {
                        if (!MaterialOsActivity.this.materialValido) {
                            // This alert appears on every keystroke in the quantity while the code
                            // is unmatched.
                            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgMaterialInvalido));
                        } else {
                            if (custoMaterial.getText().toString().trim().length() > 0) {
                                // Both fields are parsed with the same converter here, unlike the
                                // save path, which parses the quantity by swapping commas.
                                Double mat_quantidade = utility.converteValorMoedaParaDouble(editable.toString());
                                Double mat_custo = utility.converteValorMoedaParaDouble(custoMaterial.getText().toString());
                                String txtValorTotal = Util.formataValor((mat_quantidade * mat_custo));
                                custoTotalMaterial.setText(txtValorTotal);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A partly typed value that fails to parse is only logged, so the previous
                    // total stays on screen.
                    e.printStackTrace();
                }

            }
        };
        quantidadeMaterial.addTextChangedListener(textWatcherMaterialQuanti);

    }

    public void buscaCodigoBarras(int type) {
        // Scans any barcode format with camera 0, without a beep or a saved image; the result
        // arrives in onActivityResult.
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setPrompt("Scan");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.setBarcodeImageEnabled(false);
        scanIntegrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the scanner, so the toast
        // also shows for any other activity result.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String matCodigoUsu = scanningResult.getContents();
            // The contents are null when the scan is cancelled; in that case the form is left
            // unchanged.
            if (matCodigoUsu != null) {
                buscarMaterialPreencherCampos(matCodigoUsu);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.msgErroCodigoBarras), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Funcao para preecher descricao do produto
     */
    private void buscarMaterialPreencherCampos(String codigo_barra) {
        MaterialDAO daoMaterial = new MaterialDAO(getApplicationContext());
        // Unlike the typed-code watcher, this queries the database by code and division; a
        // MAT_CODIGO above 0 means a material was found.
        Material materialSelecionado = daoMaterial.fetchMatDiv(codigo_barra, this.DIV_CODIGO);
        if (materialSelecionado.getMAT_CODIGO() > 0) {
            // setText fires textWatcherMaterial, which resets and rechecks the code against the
            // cached list. MAT_CODIGO and materialValido are assigned only after this call, so the
            // database lookup overrides whatever the watcher decided.
            edMatCodusu.setText(codigo_barra);
            descricaoMaterial.setText(materialSelecionado.getMAT_DESCRI());
            descricaoMaterial.setVisibility(EditText.VISIBLE);
            lbDescricaoMaterial.setVisibility(TextView.VISIBLE);
            this.MAT_CODIGO = materialSelecionado.getMAT_CODIGO();
            this.materialValido = true;
            edMatCodusu.clearFocus();
        } else {
            this.MAT_CODIGO = 0;
            // The unknown code stays in the field so the user can correct it. The flags are forced
            // off after the watcher has run, so saving stays blocked until the code changes.
            edMatCodusu.setText(codigo_barra);
            descricaoMaterial.setText("");
            descricaoMaterial.setVisibility(EditText.GONE);
            lbDescricaoMaterial.setVisibility(TextView.GONE);
            this.materialValido = false;
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgCodigoMaterialNaoEncotrado));
            edMatCodusu.requestFocus();
        }
    }

    private void showAlertDialog(String title, String message) {
        // Shared by error and success messages; every dialog uses the mTheme style through
        // createAlertDialogBuilder.
        AlertDialog.Builder alertDialog = createAlertDialogBuilder().setTitle(title)
                .setMessage(message).setPositiveButton(
                        "Ok",
                        new ButtonClickedListener("Dismiss"));

        alertDialog.show();
    }




    public void onDateSet(DatePicker view, int ano, int mes, int dia) {
        // The calendar starts from the current instant and only year, month and day are replaced,
        // so the time of day is kept. The month is zero-based, as both DatePicker and
        // Calendar.MONTH use, so 0 means January.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, ano);
        c.set(Calendar.MONTH, mes);
        c.set(Calendar.DAY_OF_MONTH, dia);
        String formattedTime = Util.formataData(c.getTime());
        buttonDataInicial.setText(formattedTime);
        this.data_inicial = formattedTime;
    }


    private AlertDialog.Builder createAlertDialogBuilder() {
        // AlertDialogPro's builder is returned through the platform AlertDialog.Builder type, so
        // callers use the standard builder methods.
        return new AlertDialogPro.Builder(this, mTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the toolbar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow enabled in onCreate closes the screen; unsaved form edits are dropped.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
