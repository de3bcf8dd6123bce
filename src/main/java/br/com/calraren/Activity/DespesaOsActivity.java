/*
 * Lets the user record, edit and delete expense entries for one service order, chosen by the
 * SOL_CODIGO extra. onCreate reads that code, and inicializaComponetes then wires the buttons,
 * loads the order header and fills the list through loadDespesaOS. Tapping a list row copies that
 * entry into the form and sets ADE_CODIGO, which switches salvarApontamento from insert to update
 * and shows the delete button. After a save or delete the list is reloaded and resetarForm sets
 * ADE_CODIGO back to zero. The entry date is held in data_inicial as dd/MM/yyyy, set to today or
 * through onDateSet.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Adapter.AdapterApontamentoDesp;
import br.com.calraren.Data.Dao.ApontamentoDespesaCorretivaDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.ApontamentoDespesa;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Fragments.DatePickerFragment;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DespesaOsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    Toolbar toolbar;
    Button buttonDataInicial;
    Button buttonSalvarApontamento;
    Button buttonExcluirApontamento;
    /**
     * Code of the entry loaded from the list; zero means the form holds a new entry, and the save
     * handler branches on it.
     */
    int ADE_CODIGO;
    /**
     * Date text saved with the entry, kept as dd/MM/yyyy, while the button may show a different
     * text.
     */
    String data_inicial;
    private int SOL_CODIGO;
    SoliManu soliManu;
    ListView listaDespesa;
    EditText descricaoDespesa;
    EditText valorDespesa;
    EditText quantidadeDespesa;
    ApontamentoDespesa apontamento;
    TextView DESCRICAO;
    private int mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesa);
        // Set here so that createAlertDialogBuilder has a theme before any dialog can be shown.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        toolbar.setTitle(getString(R.string.labelDespesa));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Bundle extras = getIntent().getExtras();
        // With no extras SOL_CODIGO stays 0. The extra must be a String holding an integer, or
        // parseInt throws.
        if(extras != null) {
           SOL_CODIGO = Integer.parseInt(extras.getString("SOL_CODIGO"));
        }

        // Must run after SOL_CODIGO is read, because it fetches the order and its entries with
        // that code.
        inicializaComponetes();
    }

    private void inicializaComponetes() {

        DESCRICAO = (TextView)findViewById(R.id.DESCRICAO);

        buttonDataInicial = (Button)findViewById(R.id.buttonDataInicial);
        buttonDataInicial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DatePickerFragment().show(getSupportFragmentManager(), "");
            }
        });

        ADE_CODIGO = 0;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatoDataOriginalListagem = new SimpleDateFormat("dd/MM/yyyy");
        // The button label comes from Util.getData, while the stored value is formatted here as
        // dd/MM/yyyy from the same moment.
        buttonDataInicial.setText(Util.getData());
        data_inicial = formatoDataOriginalListagem.format(calendar.getTime());


        descricaoDespesa =  (EditText) findViewById(R.id.edDespesaDescricao);
        valorDespesa =  (EditText) findViewById(R.id.edDespesaCusto);
        quantidadeDespesa =  (EditText) findViewById(R.id.edDespesaQuantidade);

        buttonExcluirApontamento = (Button)findViewById(R.id.buttonExcluirApontamento);
        buttonExcluirApontamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                excluirApontamento();
            }
        });

        buttonExcluirApontamento.setVisibility(View.GONE);


        buttonSalvarApontamento = (Button)findViewById(R.id.buttonSalvarApontamento);
        buttonSalvarApontamento.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                salvarApontamento();
            }
        });


        listaDespesa = (ListView) findViewById(R.id.listViewDesp);
        SoliManuDAO soliManuDAO = new SoliManuDAO(getApplicationContext());
        // The result is used directly for the title and description, so a row must exist for
        // SOL_CODIGO.
        soliManu = soliManuDAO.fetchRow(SOL_CODIGO);
        toolbar.setTitle(getString(R.string.titleOS)+": "+soliManu.getSOL_CODUSU());
        DESCRICAO.setText(soliManu.getSOL_DESCRI());
        loadDespesaOS();
    }


    /**
     * The date picked in DatePickerFragment, kept as dd/MM/yyyy like the initial one.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months start at zero, hence the +1. For example, day 5 and month index 0 give
        // "05/01/" followed by the year.
        data_inicial = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", month + 1) + "/" + year;
        buttonDataInicial.setText(data_inicial);
    }

    private void excluirApontamento(){
        ApontamentoDespesaCorretivaDAO apontamentoDAO = new ApontamentoDespesaCorretivaDAO(getApplication());
        // Deletes by ADE_CODIGO. The delete button is only made visible after a row click has set
        // it.
        apontamentoDAO.deleteRow(ADE_CODIGO, false);
        loadDespesaOS();
        resetarForm();
    }

    private void salvarApontamento(){
        // Trimming makes fields that hold only whitespace count as empty, so they get the warning
        // dialog instead of being saved.
        if ((descricaoDespesa.getText().toString().trim().length() == 0) || (valorDespesa.getText().toString().trim().length() == 0) || (quantidadeDespesa.getText().toString().trim().length() == 0) ){
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.labelCamposPreenchidos));
        }else{
            ApontamentoDespesa apontamentoDespesa = new ApontamentoDespesa();
            apontamentoDespesa.setSOL_CODIGO(SOL_CODIGO);
            apontamentoDespesa.setADE_DESCRI(descricaoDespesa.getText().toString().trim());
            apontamentoDespesa.setADE_DTHR(data_inicial);
            // Commas become dots and the R$ prefix is removed, so "R$ 12,50" parses as 12.5. Any
            // other text makes parseDouble throw.
            apontamentoDespesa.setADE_CUSTO(Double.parseDouble(valorDespesa.getText().toString().replace(",", ".").replace("R$", "")));
            // The quantity is not trimmed and must be a plain integer for parseInt.
            apontamentoDespesa.setADE_QTDDES(Integer.parseInt(quantidadeDespesa.getText().toString()));

            buttonExcluirApontamento.setVisibility(View.GONE);
            ApontamentoDespesaCorretivaDAO apontamentoDAO = new ApontamentoDespesaCorretivaDAO(this.getApplication());
            // an existing code means the selected entry is being edited
            if(ADE_CODIGO > 0){
                apontamentoDespesa.setADE_CODIGO(ADE_CODIGO);
                // The entry keeps its ADE_CODIGO so the DAO updates that row instead of adding
                // another.
                apontamentoDAO.updateRow(apontamentoDespesa, false);
                showAlertDialog(getString(R.string.titleSucesso), getString(R.string.labelAptoAtualizaSucesso));
            }else {
                apontamentoDAO.insertRow(apontamentoDespesa, false);
                showAlertDialog(getString(R.string.titleSucesso), getString(R.string.labelAptoIncluidoSucesso));
            }

            // The list is reloaded before the reset so it shows the saved row. The reset then
            // zeroes ADE_CODIGO so the next save inserts.
            loadDespesaOS();
            resetarForm();

        }
    }

    public void resetarForm(){
        descricaoDespesa.setText("");
        valorDespesa.setText("");
        quantidadeDespesa.setText("");
        // Zero puts the form back into insert mode.
        ADE_CODIGO = 0;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatoDataOriginalListagem = new SimpleDateFormat("dd/MM/yyyy");
        buttonDataInicial.setText(Util.getData());
        data_inicial = formatoDataOriginalListagem.format(calendar.getTime());

        buttonExcluirApontamento.setVisibility(View.GONE);

    }

    private void loadDespesaOS() {
        ApontamentoDespesaCorretivaDAO apontamentoDAO = new ApontamentoDespesaCorretivaDAO(getApplication());
        // The listener captures this list, so a clicked index maps into the same data the adapter
        // shows. Each reload replaces both the adapter and the listener.
        final ArrayList<ApontamentoDespesa> apontamentos = apontamentoDAO.fetchBySOL_CODIGO(SOL_CODIGO, false);
        final AdapterApontamentoDesp adapter = new AdapterApontamentoDesp(this, R.layout.cell_apontamento_despesa, apontamentos);
        listaDespesa.setAdapter(adapter);

        listaDespesa.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                apontamento = apontamentos.get(index);
                ADE_CODIGO = apontamento.getADE_CODIGO();
                descricaoDespesa.setText(apontamento.getADE_DESCRI());
                // The stored date is converted back to display form and becomes the value saved on
                // the next update.
                data_inicial = Util.convertStringDateInString(apontamento.getADE_DTHR());
                buttonDataInicial.setText(data_inicial);
                // salvarApontamento later parses this text again after stripping R$ and replacing
                // the comma.
                String valorFormatado = Util.formataValor(apontamento.getADE_CUSTO());
                valorDespesa.setText(valorFormatado.trim());
                quantidadeDespesa.setText(apontamento.getADE_QTDDES()+"");
                buttonExcluirApontamento.setVisibility(View.VISIBLE);
            }
        });
    }
    private void showAlertDialog(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok",
                        new ButtonClickedListener("Dismiss"))
                .show();
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * The dialog's positive button uses this listener, and its onClick has no effect beyond the
     * dialog closing after the click.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        // The home arrow enabled in onCreate closes the activity.
        if (idItem == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows no menu items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
