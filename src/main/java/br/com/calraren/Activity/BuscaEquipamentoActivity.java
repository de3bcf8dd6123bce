/*
 * Lets the user pick an equipment code by typing with autocomplete, choosing from a search dialog,
 * or scanning a QR code, then acts on that code according to the integer mode read from the
 * launching intent's "requestCode" extra. All three inputs end in acao, which dispatches on the
 * stored mode to request105, request106 or request107. Each of these first checks that the code
 * matches an equipment record for the logged-in user's division. Depending on the mode, the
 * activity returns a result to its caller and finishes, or opens a details screen. The equipment
 * list loaded in onCreate backs both the autocomplete adapter and the search dialog.
 */
package br.com.calraren.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.EquipameDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskGetOsPlanejadasProgramadas;
import br.com.calraren.util.QRCodeScanning;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

public class BuscaEquipamentoActivity extends AppCompatActivity {

    Button btnBuscarEqp;
    AutoCompleteTextView edittext_codigoequipamento;
    /**
     * Loaded once in autoCompleteEquipamentos and reused as the search dialog's item list, so the
     * dialog shows only the records present when the activity was created.
     */
    ArrayList<Equipame> equipamentos;

    ImageButton edEquipameSearchCorr, btCodBarraEquCorr;

    /**
     * Mode chosen by the caller; it stays 0 when no extras are passed, and acao then matches no
     * case, so every search does nothing.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_equipamento);

        btnBuscarEqp = findViewById(R.id.btBuscarEqp);

        Bundle extras = getIntent().getExtras();
        Toolbar toolbar = findViewById(R.id.app_bar);
        // Without extras the toolbar title is not set and requestCode keeps its default of 0.
        if (extras != null) {
            toolbar.setTitle(extras.getString("title"));
            requestCode = extras.getInt("requestCode");
        }
        setSupportActionBar(toolbar);
        // The action bar was just installed by setSupportActionBar, and its Up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edittext_codigoequipamento = findViewById(R.id.edEquCodusu);
        // Must run after the field lookup above, because it sets the adapter on that view, and
        // before any click can open the search dialog, which reads equipamentos.
        autoCompleteEquipamentos();


        edEquipameSearchCorr = findViewById(R.id.edEquipameSearchCorr);

        edEquipameSearchCorr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SimpleSearchDialogCompat(BuscaEquipamentoActivity.this, getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarEquipamento), null, equipamentos,
                        new SearchResultListener<Equipame>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog, Equipame item, int position) {
                                // Choosing an item only fills the text field; the lookup itself
                                // runs when the search button is pressed.
                                edittext_codigoequipamento.setText(item.getEQU_CODUSU());
                                dialog.dismiss();
                            }
                        }).show();
            }
        });


        btCodBarraEquCorr = findViewById(R.id.btCodBarraEquCorr);

        btCodBarraEquCorr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result comes back through onActivityResult, which calls acao directly
                // without a press of the search button.
                QRCodeScanning.scanningOnActivity(BuscaEquipamentoActivity.this);
            }
        });

        btnBuscarEqp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed unchanged, so a code typed with a trailing space is looked up
                // with that space.
                acao(edittext_codigoequipamento.getText().toString());
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up always starts MainActivityCorretiva instead of returning to the caller, and
            // closes this screen; the method returns false for every item, including home.
            startActivity(new Intent(getApplicationContext(), MainActivityCorretiva.class));
            finish();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Here requestCode is the parameter, which shadows the field; acao still dispatches on the
        // field that holds the mode.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            // Only a finished scan with the scanner's own request code reaches acao; a cancelled
            // scan returns another result code and is ignored.
            acao(QRCodeScanning.getDataAfterScanning(result.getContents()));
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Any mode other than 105, 106 or 107 falls through the switch with no effect.
     */
    private void acao(String valor) {
        switch (requestCode) {
            case 105:
                request105(valor);
                break;
            case 106:
                request106(valor);
                break;
            case 107:
                request107(valor);
                break;
        }
    }

    private void request105(String codQRCode) {
        Boolean equipExistente;
        try {
            UsuarioDAO usuarioDAOProto2 = new UsuarioDAO(getApplicationContext());
            int divCodigo = usuarioDAOProto2.getUsuarioLogado().getDIV_CODIGO();
            Equipame equipameProto2 = new EquipameDAO(getApplicationContext()).fetchEquDiv(codQRCode, divCodigo);
            // Existence is judged by a non-null code on the returned object, so a DAO returning
            // null here would throw and land in the outer catch.
            equipExistente = equipameProto2.getEQU_CODUSU() != null ? true : false;

            if (equipExistente.equals(true)){
                // Both checks must pass, and the web-service check is only made when the
                // connectivity check returns true.
                if (Util.internetAtiva(getApplicationContext()) &&
                        Util.webServiceAtivoLogin("",getApplicationContext())) {
                    AssyncTaskGetOsPlanejadasProgramadas task2 = new AssyncTaskGetOsPlanejadasProgramadas(BuscaEquipamentoActivity.this,codQRCode);
                    String osPlanejadasProgramadas = "";
                    try {
                        // get() waits on the calling thread for the task's string before the
                        // result intent is built. If the task throws or the wait is interrupted,
                        // no result is set and the activity stays open.
                        osPlanejadasProgramadas = task2.execute().get();
                        Intent extras = new Intent();
                        extras.putExtra("osPlanejadasProgramadas", osPlanejadasProgramadas);
                        setResult(RESULT_OK, extras);
                        finish();
                    } catch (Exception e) {
                    }
                }else{
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.alertSistemaOffline), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.msgCodEquipamentoNaoEncontrado), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike mode 105, this mode needs no connectivity. It has no try/catch, so an exception from
     * a lookup propagates out of the click handler.
     */
    private void request106(String codigoQRCode) {
        Boolean equipExistenteNaAplicacao = false;
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        int divCodigo = usuarioDAO.getUsuarioLogado().getDIV_CODIGO();
        Equipame equipame = new EquipameDAO(getApplicationContext()).fetchEquDiv(codigoQRCode, divCodigo);
        equipExistenteNaAplicacao = equipame.getEQU_CODUSU() != null ? true : false;

        if (equipExistenteNaAplicacao.equals(true)){
            Intent extras = new Intent();
            // Returns the code as entered, which matched a record, rather than a value read from
            // that record.
            extras.putExtra("EQU_CODUSU", codigoQRCode);
            setResult(RESULT_OK, extras);
            finish();
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.msgCodEquipamentoNaoEncontrado), Toast.LENGTH_LONG).show();
        }
    }

    private void request107(String codigoQRCode) {
        Boolean equipExistenteNaAplicacao;
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        int divCodigo = usuarioDAO.getUsuarioLogado().getDIV_CODIGO();
        Equipame equipame = new EquipameDAO(getApplicationContext()).fetchEquDiv(codigoQRCode, divCodigo);
        equipExistenteNaAplicacao = equipame.getEQU_CODUSU() != null ? true : false;

        if (equipExistenteNaAplicacao.equals(true)){
            if (Util.internetAtiva(getApplicationContext()) &&
                    Util.webServiceAtivoLogin("",getApplicationContext())) {
                // The activity is not finished, so Back from the details screen returns here.
                Intent iDetalhesEquipamento = new Intent(getApplicationContext(), FrmDetalhesEquipamento.class);
                iDetalhesEquipamento.putExtra("codigoEquipamentoOnline", codigoQRCode);
                startActivity(iDetalhesEquipamento);
            }else{
                Toast.makeText(getApplicationContext(),
                        getString(R.string.alertSistemaOffline), Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(getApplicationContext(), getString(R.string.msgCodEquipamentoNaoEncontrado), Toast.LENGTH_LONG).show();
        }
    }

    private void autoCompleteEquipamentos() {
        equipamentos = new EquipameDAO(getApplicationContext()).fetchAll();

        // One slot per record in list order; for example, three records give indexes 0 to 2, and a
        // record with a null code puts null in its slot.
        String[] resultArray = new String[equipamentos.size()];
        int i = 0;
        for (Equipame obj : equipamentos) {
            resultArray[i] = obj.getEQU_CODUSU();
            i++;
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, resultArray);
        edittext_codigoequipamento.setAdapter(adapter);
    }
}
