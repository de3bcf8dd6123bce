/*
 * Records, edits and deletes the materials used on one corrective maintenance order, identified by
 * SOL_CODIGO, and keeps the form, the saved list and the cost figures in step. onCreateView reads
 * the logged-in user's division first, then inicializaComponentes binds the views, loads that
 * division's material catalog, attaches the text watchers and fills the list of saved entries.
 * Typing, choosing from the search dialog, picking a list row or scanning all set the code field,
 * whose watcher checks the code against the catalog and fills description, unit and cost; the
 * quantity watcher then derives the total. MOS_CODIGO, MAT_CODIGO and materialValido carry state
 * between these handlers and decide whether saving updates or inserts.
 */
package br.com.calraren.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calraren.Activity.Util;
import br.com.calraren.Adapter.AdapterApontamentoMat;
import br.com.calraren.Data.Dao.ApontamentoMaterialCorretivaDAO;
import br.com.calraren.Data.Dao.MaterialDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoMaterial;
import br.com.calraren.Data.Model.Material;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FragmentMaterialCorretiva extends Fragment {
    public Context mcontext;
    /**
     * The saved entry last picked from the list; it is replaced on each row click and is not
     * cleared by resetarForm.
     */
    ApontamentoMaterial apontamento;
    /**
     * Order whose entries are shown and written; it stays 0 unless the one-argument constructor is
     * used.
     */
    int SOL_CODIGO;
    /**
     * Id of the entry being edited: 0 means the form holds a new entry, and above 0 makes
     * salvarApontamento update and excluirApontamento delete that row.
     */
    int MOS_CODIGO;
    int DIV_CODIGO;
    int USU_CODIGO;
    /**
     * Region of the order; when above 0, the code watcher replaces catalog costs with the region's
     * cost.
     */
    int RGI_CODIGO;

    private int mTheme ;

    ListView listaMaterial;
    TextView DESCRICAO;
    Button buttonDataInicial;
    Button buttonExcluirApontamento;
    Button buttonSalvarApontamento;

    ImageButton btCodBarraMatCorr;

    EditText quantidadeMaterial;
    EditText unidadeSigla;
    EditText edMatCodusu;
    EditText custoMaterial;
    EditText custoTotalMaterial;
    /**
     * Chosen date as "dd/MM/yyyy"; selecionarDataInicial splits it on "/" and needs three numeric
     * parts.
     */
    String data_inicial;

    TextWatcher textWatcherMaterial;
    TextWatcher textWatcherMaterialQuanti;
    ImageButton edMatSearch;

    TextView lbDescricaoMaterial;
    EditText descricaoMaterial;
    /**
     * Catalog id of the material matched to the typed code, or 0 while no match is known.
     */
    int MAT_CODIGO;
    /**
     * Division catalog kept in memory, so each keystroke scans this list instead of querying the
     * database; the search dialog also lists it.
     */
    ArrayList<Material> material;
    /**
     * Set only when the current code matched a catalog material; saving and the quantity watcher
     * refuse to go on while it is false.
     */
    Boolean materialValido=false;


    public FragmentMaterialCorretiva() {
    }

    /**
     * Builds the screen for one order; the no-argument constructor leaves SOL_CODIGO at 0.
     */
    public FragmentMaterialCorretiva(int os_codigo) {
        this.SOL_CODIGO=os_codigo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_material_corretiva,container,false);
        mcontext = rootView.getContext();
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        Usuario usuario;
        // localiza usuario logado
        UsuarioDAO usuariodao = new UsuarioDAO(mcontext);
        usuario = usuariodao.getUsuarioLogado();
        // DIV_CODIGO must be set before inicializaComponentes, since loadAutoCompleteMaterial
        // loads the catalog by this division.
        this.USU_CODIGO = usuario.getUSU_CODIGO();
        this.DIV_CODIGO = usuario.getDIV_CODIGO();

        inicializaComponentes(rootView);

        return rootView;
    }

    private void inicializaComponentes(View view)
    {
        DESCRICAO = (TextView) view.findViewById(R.id.SOL_DESCRI);

        SoliManuCorretivaDAO sol_dao = new SoliManuCorretivaDAO(mcontext);
        DESCRICAO.setText(sol_dao.findOsDescricao(SOL_CODIGO));

        // Region lookup is done once here; the watcher reuses it for every cost lookup.
        RGI_CODIGO= sol_dao.BuscaRegialLocalOs(SOL_CODIGO);
        MOS_CODIGO = 0;

        buttonDataInicial = (Button)  view.findViewById(R.id.buttonDataInicial);
        buttonDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarDataInicial(view);
            }
        });

        // Both the button label and data_inicial start at today in "dd/MM/yyyy", the form
        // selecionarDataInicial parses.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        buttonDataInicial.setText(df.format(c.getTime()));
        data_inicial=df.format(c.getTime());

        edMatCodusu = (EditText) view.findViewById(R.id.edMatCodusu);

        btCodBarraMatCorr = (ImageButton) view.findViewById(R.id.btCodBarraMatCorr);
        btCodBarraMatCorr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buscaCodigoBarras(0);
            }
        });

        lbDescricaoMaterial = (TextView) view.findViewById(R.id.labelMaterialDescricao);
        descricaoMaterial = (EditText) view.findViewById(R.id.edMaterialDescricao);
        custoMaterial = (EditText) view.findViewById(R.id.edMaterialCusto);
        unidadeSigla = (EditText) view.findViewById(R.id.edMaterialUnidade);
        custoTotalMaterial = (EditText) view.findViewById(R.id.edMaterialCustoTotal);

        quantidadeMaterial = (EditText) view.findViewById(R.id.edMaterialQuantidade);

        buttonExcluirApontamento = (Button)view.findViewById(R.id.buttonExcluirApontamento);
        buttonExcluirApontamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                excluirApontamento();
            }
        });
        buttonExcluirApontamento.setVisibility(View.GONE);


        buttonSalvarApontamento = (Button)view.findViewById(R.id.buttonSalvarApontamento);
        buttonSalvarApontamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                salvarApontamento();
            }
        });

        listaMaterial = (ListView) view.findViewById(R.id.listViewMat);

        // Must run after all fields above are bound, because its watchers read and write them; the
        // catalog it loads also feeds the search dialog below.
        loadAutoCompleteMaterial();
        loadMaterialOS();

        edMatSearch = (ImageButton) view.findViewById(R.id.edSearchMatCorr);


        edMatSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SimpleSearchDialogCompat<>(getActivity(), getString(R.string.labelDialogBuscar),
                        getString(R.string.msgBuscaMaterial), null, material,
                        new SearchResultListener<Material>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                   Material item, int position) {
                                // Setting the code fires the code watcher, which validates it and
                                // fills description, unit and cost; focus then moves to quantity.
                                edMatCodusu.setText(item.getMAT_CODUSU());
                                quantidadeMaterial.requestFocus();
                                baseSearchDialogCompat.dismiss();
                            }
                        }).show();
            }
        });
    }


    /**
     * Reloads the saved entries of this order into a fresh adapter; each click handler captures
     * this list, so a reload is needed after every write.
     */
    private void loadMaterialOS() {
        final ArrayList<ApontamentoMaterial> apontamentos = new ApontamentoMaterialCorretivaDAO(mcontext).fetchBySOL_CODIGO(SOL_CODIGO,true);
        AdapterApontamentoMat adapter = new AdapterApontamentoMat(getActivity(), R.layout.cell_apontamento_material, apontamentos);

        listaMaterial.setAdapter(adapter);
        listaMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Clicking a row turns the form into edit mode for that entry by setting
                // MOS_CODIGO.
                apontamento = apontamentos.get(position);

                MOS_CODIGO = apontamento.getMOS_CODIGO();

                // This setText fires the code watcher right away, which sets MAT_CODIGO and
                // materialValido from the catalog; the cost set below then overwrites the catalog
                // cost with the saved one.
                edMatCodusu.setText(apontamento.getMAT_CODUSU());
                descricaoMaterial.setText(apontamento.getMAT_DESCRI());

                data_inicial = apontamento.getMOS_DTHR();
                buttonDataInicial.setText(data_inicial);

                // "%10.2f" pads to width 10, so trim removes the leading spaces; the decimal sign
                // follows the default locale.
                String custo = String.format("%10.2f", apontamento.getMAT_CUSTO());
                custoMaterial.setText(custo.trim());

                String custoTotal = String.format("%10.2f", apontamento.getMAT_CUSTO()* apontamento.getMOS_QUANTI());
                custoTotalMaterial.setText(custoTotal);

                String quant = String.format("%10.2f", apontamento.getMOS_QUANTI());
                // Commas become dots so the field reads as a plain number; setting it fires the
                // quantity watcher, which recomputes the total from the cost field.
                quantidadeMaterial.setText(quant.trim().replace(",","."));



                // Deleting is offered only while a saved entry is loaded.
                buttonExcluirApontamento.setVisibility(View.VISIBLE);
            }
        });
    }


    public void selecionarDataInicial(View view) {

        String txtData = data_inicial;

        // With "07/03/yyyy", the parts are day 7, month 3 and the year; the picker receives month
        // 2 because its months count from 0.
        String[] vetTrab = txtData.split("/");

        DatePickerDialog.OnDateSetListener oDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear counts from 0, so +1 gives the calendar month; day 5 and month index
                // 0 become "05/01/" plus the year.
                data_inicial = String.format("%02d",dayOfMonth) + "/" + String.format("%02d",monthOfYear+1) + "/" + year;
                // The label gets a "de " prefix, while data_inicial keeps the bare date that the
                // next call parses.
                buttonDataInicial.setText("de "+data_inicial);

            }
        };

        DatePickerDialog oDatePickerDialog = new DatePickerDialog(getActivity(), oDateSetListener,
                Integer.parseInt(vetTrab[2]), Integer.parseInt(vetTrab[1])-1, Integer.parseInt(vetTrab[0]));

        oDatePickerDialog.show();

    }

    /**
     * Checks the form, builds an entry from the fields and the shared state, writes it, then
     * reloads the list and clears the form.
     */
    private void salvarApontamento()
    {
        // An empty code, cost or quantity stops saving; the dialog does not block, so the return
        // is what ends the call.
        if (edMatCodusu.getText().toString().trim().length() == 0
                || (custoMaterial.getText().toString().trim().length() == 0)
                || quantidadeMaterial.getText().toString().trim().length() == 0) {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.labelCamposPreenchidos));
            return;
        }

        // A filled but unmatched code is refused here, so MAT_CODIGO is never saved as 0.
        if (!materialValido) {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgMaterialInvalido));
            return;
        }

        ApontamentoMaterial apontamentoMaterial= new ApontamentoMaterial();

        apontamentoMaterial.setSOL_CODIGO(SOL_CODIGO);
        apontamentoMaterial.setMAT_CODIGO(MAT_CODIGO);
        apontamentoMaterial.setMAT_CODUSU(edMatCodusu.getText().toString().trim());
        apontamentoMaterial.setMAT_DESCRI(descricaoMaterial.getText().toString().trim());
        try {
            // Commas are turned into dots so a locale-formatted cost such as "12,50" parses as
            // 12.5.
            apontamentoMaterial.setMAT_CUSTO(Double.parseDouble(custoMaterial.getText().toString().replace(",",".")));
            apontamentoMaterial.setMOS_QUANTI(Double.parseDouble(quantidadeMaterial.getText().toString().replace(",",".")));
        } catch (NumberFormatException e) {
            // A quantity such as "," alone is not a number yet.
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.labelCamposPreenchidos));
            return;
        }
        // The date is stored as the text shown, without parsing.
        apontamentoMaterial.setMOS_DTHR(data_inicial);

        buttonExcluirApontamento.setVisibility(View.GONE);

        ApontamentoMaterialCorretivaDAO ac_dao = new ApontamentoMaterialCorretivaDAO(mcontext);

        // A row picked from the list has MOS_CODIGO above 0 and is updated; otherwise a new row is
        // inserted.
        if (MOS_CODIGO > 0) {
            apontamentoMaterial.setMOS_CODIGO(MOS_CODIGO);
            ac_dao.updateRow(apontamentoMaterial,true);
            showAlertDialog(getString(R.string.titleSucesso),getString(R.string.labelAptoAtualizaSucesso));

        } else {
            ac_dao.insertRow(apontamentoMaterial,true);
            showAlertDialog(getString(R.string.titleSucesso),getString(R.string.labelAptoIncluidoSucesso));
        }
        // Reloading before the reset rebuilds the list with the new data; the reset then fires the
        // watchers that clear the derived fields.
        loadMaterialOS();
        resetarForm();


    }


    /**
     * Deletes the loaded entry; the button is visible only after a row click, which set
     * MOS_CODIGO.
     */
    private void excluirApontamento()
    {
        ApontamentoMaterialCorretivaDAO ac_dao = new ApontamentoMaterialCorretivaDAO(mcontext);
        ac_dao.deleteRow(MOS_CODIGO,true);

        loadMaterialOS();
        resetarForm();
    }

    /**
     * Clearing the code fires its watcher, which sets materialValido false and hides description
     * and unit; clearing the quantity fires its watcher, which only empties the total.
     */
    public void resetarForm() {
        edMatCodusu.setText("");
        descricaoMaterial.setText("");
        custoMaterial.setText("");
        custoTotalMaterial.setText("");
        quantidadeMaterial.setText("");
        MOS_CODIGO = 0;

        // Date and label come back from Util.getData without the "de " prefix.
        buttonDataInicial.setText(Util.getData());
        data_inicial = Util.getData();

        buttonExcluirApontamento.setVisibility(View.GONE);

        edMatCodusu.requestFocus();

    }


    ///// Material
    /*Parte utilizada para otimizar a busca do material por ser um array local*/
    void loadAutoCompleteMaterial() {

        //  busca os materiais da divisão no BD
        MaterialDAO materialdao = new MaterialDAO(mcontext);
        material = materialdao.fetchAllByDIV_CODIGO(this.DIV_CODIGO);


        //  procura Material por CODIGO
        textWatcherMaterial = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validity and id are dropped on every edit, so a match found for earlier text
                // never survives a change.
                materialValido = false;
                MAT_CODIGO = 0;
                // An empty code hides the material details and clears both costs.
                if (s.length() == 0) {
                    lbDescricaoMaterial.setVisibility(View.GONE);
                    descricaoMaterial.setVisibility(View.GONE);
                    unidadeSigla.setVisibility(View.GONE);
                    custoMaterial.setText("");
                    custoTotalMaterial.setText("");

                } else {

                    MaterialDAO materialdao = new MaterialDAO(mcontext);

                    // Linear scan ignoring case; the first match wins and the break stops the
                    // scan.
                    for (Material mat : material) {
                        if (mat.getMAT_CODUSU().equalsIgnoreCase(edMatCodusu.getText().toString())) {
                            materialValido = true;
                            MAT_CODIGO = mat.getMAT_CODIGO();
                            descricaoMaterial.setText(mat.getMAT_DESCRI());

                            lbDescricaoMaterial.setVisibility(View.VISIBLE);
                            unidadeSigla.setVisibility(View.VISIBLE);
                            descricaoMaterial.setVisibility(View.VISIBLE);

                            //busca o custo do material pela região da OS, quando houver região
                            if (RGI_CODIGO > 0) {
                                // The region cost is written into the cached Material, so later
                                // matches of the same material show it without repeating the
                                // query.
                                mat.setMTD_CUSTO(materialdao.BuscaCustoRegiaoId(RGI_CODIGO, mat.getMAT_CODIGO()));
                            }

                            String custo = String.format("%10.2f", mat.getMTD_CUSTO());
                            custoMaterial.setText(custo.trim());

                            // A null unit leaves the field as it was; an empty one shows the "not
                            // registered" label.
                            if (mat.getUNI_SIGLA() != null) {
                                unidadeSigla.setText(mat.getUNI_SIGLA().length() == 0 ? getString(R.string.labelNaoCadastrada).toString() : mat.getUNI_SIGLA());
                            }

                            // Cost 12.50 and quantity "3" give "     37.50"; a quantity that does
                            // not parse leaves the total empty.
                            if (quantidadeMaterial.getText().toString().trim().length() > 0) {
                                try {
                                    String custototal = String.format("%10.2f", mat.getMTD_CUSTO()
                                            * Double.parseDouble(quantidadeMaterial.getText().toString().trim().replace(",", ".")));
                                    custoTotalMaterial.setText(custototal);
                                } catch (NumberFormatException e) {
                                    custoTotalMaterial.setText("");
                                }
                            }

                            break;
                        }
                    }

                    // No match hides the details but leaves cost and total as they were.
                    if (!materialValido) {
                        lbDescricaoMaterial.setVisibility(View.GONE);
                        unidadeSigla.setVisibility(View.GONE);
                        descricaoMaterial.setVisibility(View.GONE);
                    }
                }
            }
        };

        edMatCodusu.addTextChangedListener(textWatcherMaterial);


        textWatcherMaterialQuanti = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a quantity before a valid code shows the invalid-material dialog on each
                // change, as long as the text is not empty.
                if (s.length() == 0) {
                    custoTotalMaterial.setText("");
                } else {
                    if (materialValido) {
                        if (custoMaterial.getText().toString().trim().length() > 0) {
                            // Quantity times unit cost, formatted at width 10. For example, 2,5 ×
                            // 10.00 gives "     25.00", or "25,00" spacing aside under a comma
                            // locale. A quantity still being typed, such as "," alone, leaves the
                            // total empty.
                            try {
                                String custototal = String.format("%10.2f", Double.parseDouble(s.toString().replace(",", "."))
                                        * Double.parseDouble(custoMaterial.getText().toString().trim().replace(",", ".")));
                                custoTotalMaterial.setText(custototal);
                            } catch (NumberFormatException e) {
                                custoTotalMaterial.setText("");
                            }
                        }
                    } else {
                        showAlertDialog(getString(R.string.titleBoxAtencao),
                                getString(R.string.msgMaterialInvalido));
                    }
                }
            }
        };

        quantidadeMaterial.addTextChangedListener(textWatcherMaterialQuanti);
    }

    ///// FIM Material

    public void buscaCodigoBarras(int resultCode) {

        // forFragment makes the scan result come back to this fragment's onActivityResult; camera
        // 0 is used, with no beep and no saved image.
        IntentIntegrator integrator = IntentIntegrator.forFragment(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(false);

        integrator.initiateScan();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not belong to a scan, and that case
        // shows the error toast; a cancelled scan gives null contents and does nothing.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                buscarMaterialPreencherCampos(scanResult.getContents());
            }
        }else{
            Toast.makeText(mcontext,getString(R.string.msgErroCodigoBarras),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up a scanned code by division through the DAO, not through the in-memory catalog.
     */
    private void buscarMaterialPreencherCampos(String codigo ) {

        MaterialDAO rddao = new MaterialDAO(mcontext);
        Material mat = rddao.fetchMatDiv(codigo,this.DIV_CODIGO);

        if (mat.getMAT_CODIGO() > 0) {
            // This setText fires the code watcher, which fills cost and unit from the cached
            // catalog; the lines after it then set description, MAT_CODIGO and materialValido from
            // the DAO result.
            edMatCodusu.setText(codigo);
            descricaoMaterial.setText(mat.getMAT_DESCRI());
            descricaoMaterial.setVisibility(View.VISIBLE);
            lbDescricaoMaterial.setVisibility(View.VISIBLE);
            unidadeSigla.setVisibility(View.VISIBLE);
            MAT_CODIGO = mat.getMAT_CODIGO();
            materialValido = true;
            edMatCodusu.clearFocus();

        } else {
            // An unknown code stays in the field so the user can correct it, but the entry is
            // marked invalid.
            MAT_CODIGO = 0;
            edMatCodusu.setText(codigo);
            descricaoMaterial.setText("");
            descricaoMaterial.setVisibility(View.GONE);
            lbDescricaoMaterial.setVisibility(View.GONE);
            unidadeSigla.setVisibility(View.GONE);
            materialValido = false;
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.msgCodigoMaterialNaoEncotrado));
            edMatCodusu.requestFocus();
        }
    }


    /**
     * Offers to open a store search through an ACTION_VIEW intent with a market URI; Cancel only
     * closes the dialog.
     */
    private void showMessageAlertDownloadBar() {

        createAlertDialogBuilder()
                .setTitle(getString(R.string.titleBoxAtencao))
                .setMessage(R.string.msgNaoHaLeitorCodigoBarra)
                .setNegativeButton(R.string.alertCancelar,
                        new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelInstalar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=pname:com.google.zxing.client.android"));
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Shows a one-button dialog and returns at once; callers that must stop have to return
     * themselves.
     */
    private void showAlertDialog(final String titulo, final String mensagem) {
        createAlertDialogBuilder()
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("Ok",
                        new ButtonClickedListener("Dismiss"))
                .show();
    }


    /**
     * Themed with mTheme, which is set in onCreateView, so dialogs are built only after the view
     * exists.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        AlertDialogPro.Builder b = new AlertDialogPro.Builder(mcontext, mTheme);
        return b;
    }

    /**
     * The dialog closes itself when a button is pressed; this listener adds no action of its own,
     * and the text it keeps is not read.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {

        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            this.mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

}
