/*
 * Lets the user pick a location code by autocomplete, a search dialog or a QR scan, then acts on
 * it according to the integer mode from the launching intent's "requestCode" extra. Every input
 * path ends in acao, which dispatches on that stored mode to request105, request107 or request110.
 * Each of these first confirms the code matches a location for the logged-in user's division. The
 * location list loaded once in onCreate supplies both the autocomplete suggestions and the search
 * dialog items.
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

import br.com.calraren.Data.Dao.LocalDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.R;
import br.com.calraren.Services.AssyncTaskGetOsPlanejadasProgramadas;
import br.com.calraren.util.QRCodeScanning;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

public class BuscarLocalActivity extends AppCompatActivity{

    ImageButton btQrCodeLocal, edLocalSearch;
    Button btBuscarLoc;
    AutoCompleteTextView edLocCodusu;

    /**
     * Filled by autoCompleteLocais and shared with the search dialog, so records added later do
     * not appear until the activity is recreated.
     */
    ArrayList<Local> locais;

    /**
     * Defaults to 0 without extras, and acao has no case for 0, so no search takes effect.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses the activity_historico_local layout, so every view looked up below must
        // exist in it.
        setContentView(R.layout.activity_historico_local);

        btBuscarLoc = findViewById(R.id.btBuscarLoc);

        Bundle extras = getIntent().getExtras();
        Toolbar toolbar = findViewById(R.id.app_bar);
        if (extras != null) {
            toolbar.setTitle(extras.getString("title"));
            requestCode = extras.getInt("requestCode");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edLocCodusu = findViewById(R.id.edLocCodusu);
        // Runs after edLocCodusu is found, because it attaches the adapter to that view.
        autoCompleteLocais();

        edLocalSearch = findViewById(R.id.edLocalSearch);

        edLocalSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SimpleSearchDialogCompat(BuscarLocalActivity.this, getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarEquipamento), null, locais,
                        new SearchResultListener<Local>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog, Local item, int position) {
                                // Only fills the field; the search button still has to be pressed.
                                edLocCodusu.setText(item.getLOC_CODUSU());
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        btQrCodeLocal = findViewById(R.id.btQrCodeLocal);
        btQrCodeLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanned value returns in onActivityResult and goes straight to acao.
                QRCodeScanning.scanningOnActivity(BuscarLocalActivity.this);
            }
        });

        btBuscarLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is used as is, with no trimming or case change.
                acao(edLocCodusu.getText().toString());
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up starts MainActivityCorretiva and closes this screen; false is returned for every
            // item.
            startActivity(new Intent(getApplicationContext(), MainActivityCorretiva.class));
            finish();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The requestCode parameter here shadows the field, and the mode used by acao is the
        // field.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
            // Cancelled scans do not return RESULT_OK and are ignored.
            acao(QRCodeScanning.getDataAfterScanning(result.getContents()));
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Mode 106 has no case here, unlike the equipment screen, so it falls through silently like
     * any other unknown value.
     */
    private void acao(String valor) {
        switch (requestCode) {
            case 105:
                request105(valor);
                break;
            case 107:
                request107(valor);
                break;
            case 110:
                request110(valor);
                break;
        }
    }

    private void request105(String codQRCode) {
        Boolean localExiste;
        try {
            UsuarioDAO usuarioDAOProto2 = new UsuarioDAO(getApplicationContext());
            int divCodigo = usuarioDAOProto2.getUsuarioLogado().getDIV_CODIGO();
            Local localProto2 = new LocalDAO(getApplicationContext()).fetchLocDiv(codQRCode, divCodigo);

            // A null LOC_CODUSU on the returned object means no matching location in the user's
            // division.
            localExiste = localProto2.getLOC_CODUSU() != null ? true : false;

            if (localExiste.equals(true)){
                // The web-service check runs only when the connectivity check succeeds.
                if (Util.internetAtiva(getApplicationContext()) &&
                        Util.webServiceAtivoLogin("",getApplicationContext())) {
                    AssyncTaskGetOsPlanejadasProgramadas task2 = new AssyncTaskGetOsPlanejadasProgramadas(BuscarLocalActivity.this,codQRCode);
                    String osPlanejadasProgramadas = "";
                    try {
                        // Blocks until the task returns its string, then hands it back under
                        // "osPlanejadasProgramadas" and finishes. A failure in the task leaves the
                        // screen open with no message.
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
                Toast.makeText(getApplicationContext(), getString(R.string.msgLocalNaoEncontradoOuDesativado), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mode 110 works offline: when the location exists, its code is returned under "LOC_CODUSU"
     * and the activity finishes. Lookup exceptions are not caught here.
     */
    private void request110(String codigoQRCode) {
        Boolean localExiste = false;
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        int divCodigo = usuarioDAO.getUsuarioLogado().getDIV_CODIGO();
        Local local = new LocalDAO(getApplicationContext()).fetchLocDiv(codigoQRCode, divCodigo);
        localExiste = local.getLOC_CODUSU() != null ? true : false;

        if (localExiste.equals(true)){
            Intent extras = new Intent();
            // The entered code is returned, not a field read from the found record.
            extras.putExtra("LOC_CODUSU", codigoQRCode);
            setResult(RESULT_OK, extras);
            finish();
        }else{
            Toast.makeText(getApplicationContext(), getString(R.string.msgLocalNaoEncontradoOuDesativado), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Mode 107 opens FrmDetalhesEquipamento with the code under its "codigoEquipamentoOnline"
     * extra. This activity is kept on the back stack.
     */
    private void request107(String codigoQRCode) {
        Boolean localExiste = false;
        UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
        int divCodigo = usuarioDAO.getUsuarioLogado().getDIV_CODIGO();
        Local local = new LocalDAO(getApplicationContext()).fetchLocDiv(codigoQRCode, divCodigo);
        // A location match is required before the details screen opens, even though the screen
        // receives the code under an equipment-named key.
        localExiste = local.getLOC_CODUSU() != null ? true : false;

        if (localExiste.equals(true)){
            // Both the connectivity check and the web-service check must succeed; otherwise the
            // offline alert is shown.
            if (Util.internetAtiva(getApplicationContext()) &&
                    Util.webServiceAtivoLogin("",getApplicationContext())) {
                Intent iDetalhesEquipamento = new Intent(getApplicationContext(), FrmDetalhesEquipamento.class);
                iDetalhesEquipamento.putExtra("codigoEquipamentoOnline", codigoQRCode);
                startActivity(iDetalhesEquipamento);
            }else{
                Toast.makeText(getApplicationContext(),
                        getString(R.string.alertSistemaOffline), Toast.LENGTH_LONG).show();
            }
        } else{
            Toast.makeText(getApplicationContext(), getString(R.string.msgLocalNaoEncontradoOuDesativado), Toast.LENGTH_LONG).show();
        }
    }

    private void autoCompleteLocais() {
        locais = new LocalDAO(getApplicationContext()).fetchAll();

        // The array has one slot per location in list order; for example, four locations fill
        // indexes 0 to 3, and a null code would fill its slot with null.
        String[] resultArray = new String[locais.size()];
        int i = 0;
        for (Local obj : locais) {
            resultArray[i] = obj.getLOC_CODUSU();
            i++;
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, resultArray);
        edLocCodusu.setAdapter(adapter);
    }
}
