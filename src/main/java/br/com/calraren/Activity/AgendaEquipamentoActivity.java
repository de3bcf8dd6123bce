/*
 * Lets the user pick an equipment code by typing with autocomplete, choosing from a search dialog,
 * or scanning it with the camera, then fetches that equipment's planned and programmed work orders
 * and hands them back to the activity that opened this one. The equipamentos list is loaded once
 * in onCreate and feeds both the autocomplete adapter and the search dialog. Typed and scanned
 * codes both go through chamaFragmentParaOSs. That method checks the code against the logged-in
 * user's division, then checks connectivity, before ObterOsPlanejadasProgramadas runs the
 * background task, sets RESULT_OK with its result and finishes.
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
import br.com.calraren.util.Utility;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

public class AgendaEquipamentoActivity extends AppCompatActivity {
    Button btnBuscarEqp;
    AutoCompleteTextView edittext_codigoequipamento;
    ImageButton edEquipameSearchCorr;//Botão de seleção de equipamentos
    ImageButton btCodBarraEquCorr;
    /**
     * Filled in onCreate before any click listener is attached, so the list is already loaded when
     * the search dialog opens.
     */
    ArrayList<Equipame> equipamentos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_equipamento);
        btnBuscarEqp = (Button) findViewById(R.id.btBuscarEqp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.desc_agenda_equipamento));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edittext_codigoequipamento = (AutoCompleteTextView) findViewById(R.id.edEquCodusu);
        // Must run after edittext_codigoequipamento is found, because it attaches the suggestion
        // adapter to that field.
        autoCompleteEquipamentos();
        edEquipameSearchCorr = (ImageButton) findViewById(R.id.edEquipameSearchCorr);
        edEquipameSearchCorr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SimpleSearchDialogCompat<>(AgendaEquipamentoActivity.this, getString(R.string.labelDialogBuscar),
                        getString(R.string.labelDialogBuscarEquipamento), null, equipamentos,
                        new SearchResultListener<Equipame>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   Equipame item, int position) {
                                // Selecting an item only fills the text field; the lookup runs
                                // when the search button is pressed.
                                edittext_codigoequipamento.setText(item.getEQU_CODUSU());
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        btCodBarraEquCorr = (ImageButton) findViewById(R.id.btCodBarraEquCorr);
        btCodBarraEquCorr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility utility = new Utility();
                // The scan result comes back through onActivityResult.
                utility.chamaCameraLeituraQRCode(AgendaEquipamentoActivity.this);
            }
        });

        btnBuscarEqp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chamaFragmentParaOSs(edittext_codigoequipamento.getText().toString());
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow opens MainActivityCorretiva and closes this screen; every item, handled
            // or not, returns false.
            case android.R.id.home:
                startActivity(new Intent(getApplicationContext(), MainActivityCorretiva.class));
                finish();
        }

        return false;
    }

    void autoCompleteEquipamentos() {
        EquipameDAO equipameDAO = new EquipameDAO(getApplicationContext());
        equipamentos = equipameDAO.fetchAll();
        // One slot per equipment, filled in list order; an empty table gives an empty array and so
        // no suggestions.
        String codEquipamentos[] = new String[equipamentos.size()];
        int count = 0;
        for (Equipame equi : equipamentos) {
            codEquipamentos[count] = equi.getEQU_CODUSU();
            count++;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, codEquipamentos);
        edittext_codigoequipamento.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // Only the scanner's request code with RESULT_OK goes on; a cancelled scan or any other
        // request is ignored.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                chamaFragmentParaOSs(result.getContents());
            }
        }
    }

    /**
     * Looks up codUsu only within the logged-in user's division, so a code that exists only in
     * another division gives the not-found toast. If it is found, both the network check and the
     * web-service check must pass, otherwise the offline toast shows. Any exception, such as from
     * the DAOs, is only printed.
     */
    public void chamaFragmentParaOSs(String codUsu) {
        try {
            UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
            int osDivCod = usuarioDAO.getUsuarioLogado().getDIV_CODIGO();

            EquipameDAO equipameDAO = new EquipameDAO(getApplicationContext());

            // Presence is judged by a non-null code on the returned Equipame.
            Boolean registroPresente = equipameDAO.fetchEquDiv(codUsu, osDivCod).getEQU_CODUSU() != null;

            if (registroPresente) {
                if (!Util.internetAtiva(getApplicationContext()) || !Util.webServiceAtivoLogin("", getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.alertSistemaOffline), Toast.LENGTH_LONG).show();
                } else {
                    ObterOsPlanejadasProgramadas(codUsu);
                }


            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.msgCodEquipamentoNaoEncontrado), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get() waits for the background task's string, which goes into the result intent under
     * osPlanejadasProgramadas before the activity finishes. If the task or the wait throws, no
     * result is set, the activity stays open and null is returned.
     */
    public String ObterOsPlanejadasProgramadas(String codUsuEquipamento) {
        String retorno = null;

        AssyncTaskGetOsPlanejadasProgramadas assyncTaskGetOsPlanejadasProgramadas = new AssyncTaskGetOsPlanejadasProgramadas(AgendaEquipamentoActivity.this, codUsuEquipamento);
        try {

            String result = assyncTaskGetOsPlanejadasProgramadas.execute().get();
            retorno = result;
            Intent intent = new Intent();
            intent.putExtra("osPlanejadasProgramadas", result);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {

        }
        return retorno;
    }


}
