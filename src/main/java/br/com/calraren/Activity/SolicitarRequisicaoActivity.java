/*
 * Collects the header of a material requisition for a service order and opens the item-entry
 * screen with it. onCreate reads the order code from the intent extras and loads the logged-in
 * user's division before wiring any views. The cost-centre field is prefilled from the order's
 * location, or else from its equipment. It can also be filled by autocomplete or by a sorted
 * search dialog, both drawing on the division's cost centres. The fields AGR_CODIGO, dataDesejada
 * and horaDesejada are changed by these listeners and read when the register-items button builds
 * the intent.
 */
package br.com.calraren.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.AgrueconDAO;
import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Agruecon;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.R;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class SolicitarRequisicaoActivity extends AppCompatActivity {
    ImageButton btCentroDeCustoSearch;
    Context mContext;
    Toolbar toolbar;
    AutoCompleteTextView edAgrCodusu;
    ArrayList<Agruecon> agruecon;
    EditText textoComentario;
    Button btnCadastrarItens,buttonDataDesejadaDia,buttonDataDesejadaHora;
    Usuario usuarioLogado;
    /**
     * Comes from the logged-in user; it filters the cost-centre list and is sent on as "divisao".
     */
    int DIV_CODIGO;
    /**
     * Kept in dd/MM/yyyy form, because selecionarDataInicial splits it on "/" to seed the date
     * picker.
     */
    String dataDesejada;
    /**
     * Kept in HH:mm form, because selecionarHorarioInicial splits it on ":" to seed the time
     * picker.
     */
    String horaDesejada;
    /**
     * Cost-centre code sent to the next screen; it stays 0 if no cost centre was found or picked.
     */
    private int AGR_CODIGO;
    /**
     * Stays 0 when the intent carries no extras.
     */
    private int codigoOs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitar_requisicao);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.solicitarRequisicao);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // Integer.parseInt throws NumberFormatException if the extra is absent (null) or not
            // numeric.
            codigoOs = Integer.parseInt(extras.getString("codigoOS"));
        }
        // Must run before inicializaComponentes, since armazenaCentroDeCusto filters by
        // DIV_CODIGO.
        mapeiaDivisaoUsuario();
        inicializaComponentes();
    }

    private void inicializaComponentes() {
        inicializaBotaoCadastrarItens();
        // Runs before inicializaBotaoSearchCentroDeCusto, which sets an adapter on edAgrCodusu and
        // so needs the field already found.
        inicializaCentroDeCusto();
        inicializaComentario();
        inicializaDataEHora();
        inicializaBotaoSearchCentroDeCusto();
    }

    private void inicializaBotaoCadastrarItens(){
        btnCadastrarItens = (Button) findViewById(R.id.btnCadastrarItens);
        btnCadastrarItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exact, case-sensitive match on AGR_CODUSU overwrites AGR_CODIGO;
                // otherwise the value from the prefill or the dialog is kept.
                String textoCentroDeCusto = edAgrCodusu.getText().toString();
                for (Agruecon item : agruecon) {
                    if (textoCentroDeCusto.equals(item.getAGR_CODUSU())) {
                        AGR_CODIGO = item.getAGR_CODIGO();
                        break;
                    }
                }
                Intent intent = new Intent(mContext,SolicitarRequisicaoItensActivity.class);
                // Every extra is sent as a string, so code 12 travels as "12".
                intent.putExtra("codigoCentroDeCusto", AGR_CODIGO + "");
                intent.putExtra("comentario", textoComentario.getText() + "");
                // The two parts are joined with a space into one "dd/MM/yyyy HH:mm" value.
                intent.putExtra("dataDesejada", dataDesejada + " " + horaDesejada);
                intent.putExtra("divisao", DIV_CODIGO + "");
                intent.putExtra("codigoOS", codigoOs + "");
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closing the screen on the toolbar's up arrow returns to the previous activity.
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void inicializaCentroDeCusto(){
        edAgrCodusu =(AutoCompleteTextView) findViewById(R.id.edAgr_codusu);
        buscaCentroDeCusto();
    }
    // Usa o centro de custo do local da OS; se não houver, o do equipamento da OS.
    private void buscaCentroDeCusto() {
        SoliManuDAO soliManuDAO = new SoliManuDAO(mContext);
        LocalDAO localDAO = new LocalDAO(mContext);
        EquipameDAO equipameDAO = new EquipameDAO(mContext);
        AgrueconDAO agrueconDAO = new AgrueconDAO(mContext);
        // A result of 0 from these lookups means nothing was found.
        int codigoLocal = soliManuDAO.BuscaLocalDaOs(codigoOs);
        int codigoEquipamento = soliManuDAO.buscaEquipamentoDaOs(codigoOs);
        int codigoCentroDeCusto = localDAO.BuscaCentroDeCustoLocal(codigoLocal);
        // The equipment is consulted only when the location has no cost centre. For example,
        // location 0 and equipment 7 gives AGR_CODIGO 7 and returns early.
        if(codigoCentroDeCusto ==  0){
            codigoCentroDeCusto = equipameDAO.BuscaCentroDeCustoEquipamento(codigoEquipamento);
            if (codigoCentroDeCusto != 0){
                String descricao = agrueconDAO.Name(codigoCentroDeCusto);
                this.AGR_CODIGO = codigoCentroDeCusto;
                edAgrCodusu.setText(descricao);
                return;
            }
        }
        // Reached when the location gave a nonzero code or when both lookups gave 0. In the second
        // case the field stays empty and AGR_CODIGO is unchanged.
        if(codigoCentroDeCusto != 0){
            String descricao = agrueconDAO.Name(codigoCentroDeCusto);
            this.AGR_CODIGO = codigoCentroDeCusto;
            edAgrCodusu.setText(descricao);
        }
    }

    private void armazenaCentroDeCusto() {
        AgrueconDAO agrueconDAO = new AgrueconDAO(getApplicationContext());
        // This one list backs the autocomplete, the search dialog and the button's text lookup.
        agruecon = agrueconDAO.fetchAllByDIV_CODIGO(DIV_CODIGO);
        // The descriptions are copied in list order at this moment. Later sorts in the dialog
        // reorder the list but not this array.
        String[] descricoesAgruecon = new String[agruecon.size()];
        Iterator<Agruecon> iterador = agruecon.iterator();
        int i = 0;
        while(iterador.hasNext()){
            descricoesAgruecon[i] = (iterador.next()).getAGR_CODUSU();
            i++;
        }
        // Autocomplete suggestions come from the AGR_CODUSU strings only, so picking one fills in
        // the text but not the code.
        ArrayAdapter adapter   = new ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                descricoesAgruecon);
        edAgrCodusu.setAdapter(adapter);
    }
    private void inicializaBotaoSearchCentroDeCusto() {
        armazenaCentroDeCusto();
        btCentroDeCustoSearch = (ImageButton) findViewById(R.id.edSearchCentroDeCusto);
        btCentroDeCustoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sorts the shared list in place, case-insensitively, each time the button is
                // tapped.
                Collections.sort(agruecon, new Comparator<Agruecon>() {
                    @Override
                    public int compare(Agruecon agruecon, Agruecon t1) {
                        return agruecon.getAGR_CODUSU().compareToIgnoreCase(t1.getAGR_CODUSU());
                    }
                });
                // The sorted list is handed to the dialog, and the chosen item arrives in
                // onSelected.
                new SimpleSearchDialogCompat(SolicitarRequisicaoActivity.this, getString(R.string.labelDialogBuscar), "Buscar centro de custo",
                        null, agruecon
                        ,new SearchResultListener<Agruecon>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, Agruecon agruecon, int i) {
                        edAgrCodusu.setText(agruecon.getAGR_CODUSU());
                        edAgrCodusu.requestFocus();
                        // AGR_CODIGO is set here, in buscaCentroDeCusto, and from the text of
                        // edAgrCodusu when the register-items button is tapped.
                        AGR_CODIGO = agruecon.getAGR_CODIGO();
                        // Closes the dialog once the text and code have been updated.
                        baseSearchDialogCompat.dismiss();
                    }
                })
                .show();
            }
        });
    }
    private void mapeiaDivisaoUsuario() {
        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
        usuarioLogado = usuarioDAO.getUsuarioLogado();
        // Reads the division from the logged-in user returned by UsuarioDAO.
        DIV_CODIGO = usuarioLogado.getDIV_CODIGO();
    }

    private void inicializaComentario() {
        textoComentario = (EditText)findViewById(R.id.textoComentario);
    }
    private void inicializaDataEHora() {
        buttonDataDesejadaDia = (Button) findViewById(R.id.buttonDataDesejadaDia);
        buttonDataDesejadaHora = (Button) findViewById(R.id.buttonDataDesejadaHora);
        // Date and time are both taken from the same Calendar instant, so the defaults are the
        // current moment.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dataFormater = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat horaFormater = new SimpleDateFormat("HH:mm");

        dataDesejada = dataFormater.format(c.getTime());
        buttonDataDesejadaDia.setText(dataDesejada);

        horaDesejada = horaFormater.format(c.getTime());
        buttonDataDesejadaHora.setText(horaDesejada);

        buttonDataDesejadaDia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarDataInicial(view);
            }
        });

        buttonDataDesejadaHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarHorarioInicial(view);
            }
        });
    }

    private void selecionarDataInicial(View view){
        String partesData[] = dataDesejada.split("/");
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so day 5 with monthOfYear 2 gives "05/03/" plus
                // the year.
                dataDesejada = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year;
                buttonDataDesejadaDia.setText(dataDesejada);
            }
        }, Integer.parseInt(partesData[2]), Integer.parseInt(partesData[1]) - 1, Integer.parseInt(partesData[0]));
        datePickerDialog.show();
    }
    /**
     * Opens a time picker seeded from horaDesejada.
     */
    private void selecionarHorarioInicial(View view){
        String hora [] = horaDesejada.split(":");
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Pads both parts to two digits, so hour 9 and minute 5 become "09:05".
                horaDesejada = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
                buttonDataDesejadaHora.setText(horaDesejada);
            }
        }, Integer.parseInt(hora[0]), Integer.parseInt(hora[1]), true);
        timePickerDialog.show();
    }
}
