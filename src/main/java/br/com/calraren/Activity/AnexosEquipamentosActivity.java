/*
 * Lists the attachments stored for one equipment record and opens the one the user taps. onCreate
 * reads the EQU_CODIGO extra, loads the items through EquAnexoDAO and binds them to the list, and
 * each tap records the chosen item in anexoDownloadAtual. If that item already holds its content,
 * downloadAnexo hands the bytes to FileHandler.openFile at once. Otherwise AsyncTaskRetornaAnexo
 * fetches them and calls back depoisSincAnexo, which stores them on the same item before calling
 * downloadAnexo. anexoDownloadAtual is the state shared across that round trip, so it must still
 * point at the tapped item when the callback arrives.
 */
package br.com.calraren.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.EquAnexoDAO;
import br.com.calraren.Data.Model.EquAnexo;
import br.com.calraren.Interfaces.DownlodAnexoEquipamento;
import br.com.calraren.R;
import br.com.calraren.Services.AsyncTaskRetornaAnexo;
import br.com.calraren.util.FileHandler;
import br.com.calraren.util.Utility;

import java.io.File;
import java.util.ArrayList;

public class AnexosEquipamentosActivity extends AppCompatActivity implements DownlodAnexoEquipamento {
    private static final int PERMISSION_STORAGE_CODE = 1000;
    private Integer EQU_CODIGO;
    /**
     * Set on every tap before any fetch starts, then read again by depoisSincAnexo and
     * downloadAnexo.
     */
    private EquAnexo anexoDownloadAtual = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anexos_equipamentos);
        final EquAnexoDAO EquAnexoDAO = new EquAnexoDAO(this);
        Toolbar toolbarHome = (Toolbar) findViewById(R.id.app_bar);
        toolbarHome.setTitle(getString(R.string.AnexosEquipamento));
        setSupportActionBar(toolbarHome);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The caller must pass EQU_CODIGO as an int extra; getInt returns 0 when the key is
        // absent, and 0 is then used as the equipment code for the query.
        this.EQU_CODIGO = getIntent().getExtras().getInt("EQU_CODIGO");
        ListView lstAnexos = (ListView) findViewById(R.id.lstAnexos);
        // Kept final so the click listener can index it by the tapped position; the adapter shows
        // each item through its toString.
        final ArrayList<EquAnexo> equAnexos = EquAnexoDAO.getAnexos(this.EQU_CODIGO);
        ArrayAdapter<EquAnexo> arrayAdapter = new ArrayAdapter<>(this, 17367043, equAnexos);
        lstAnexos.setAdapter(arrayAdapter);
        lstAnexos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AnexosEquipamentosActivity.this.anexoDownloadAtual = equAnexos.get(position);
                // Attachment content not yet on the device: fetch it from the server first
                if (AnexosEquipamentosActivity.this.anexoDownloadAtual.getEQX_ANEXO() == null) {
                    // Without a connection no fetch starts and an alert is shown instead; the item
                    // keeps no content, so a later tap checks again.
                    if (Util.internetAtiva(AnexosEquipamentosActivity.this)) {
                        // The task gets both codes as strings and this activity as the callback
                        // target; the return keeps downloadAnexo from running before the bytes
                        // arrive.
                        new AsyncTaskRetornaAnexo(AnexosEquipamentosActivity.this, String.valueOf(AnexosEquipamentosActivity.this.EQU_CODIGO), String.valueOf(AnexosEquipamentosActivity.this.anexoDownloadAtual.getEQX_CODIGO()), AnexosEquipamentosActivity.this).execute(new String[0]);
                        return;
                    }
                    AnexosEquipamentosActivity anexosEquipamentosActivity = AnexosEquipamentosActivity.this;
                    Utility.criarAlertDialog(anexosEquipamentosActivity, anexosEquipamentosActivity.getString(R.string.OAparelhoNaoEstaConexaoAInternetNaoEPossivelBuscarOsAnexos));
                    return;
                }
                // The content is already held on the item, so it opens with no network call.
                AnexosEquipamentosActivity.this.downloadAnexo();
            }
        });
    }

    private void downloadAnexo() {
        EquAnexo equAnexo = this.anexoDownloadAtual;
        if (equAnexo != null) {
            try {
                // The app-specific external directory is the parent of the target file and is also
                // passed to FileHandler on its own; the attachment description serves as the file
                // name.
                File pastaPublica = getExternalFilesDir(null);
                File arquivo = new File(pastaPublica, equAnexo.getEQX_DESCRI());
                FileHandler.openFile(arquivo, this, pastaPublica, this.anexoDownloadAtual.getEQX_DESCRI(), this.anexoDownloadAtual.getEQX_ANEXO());
            } catch (Exception e) {
                // A message naming no Activity able to handle the Intent means no app on the
                // device opens this file type, which gets the unsupported-extension alert; every
                // other failure gets the generic download error.
                if (e.getMessage() != null && e.getMessage().contains("No Activity found to handle Intent")) {
                    Utility.criarAlertDialog(this, getString(R.string.extensao_nao_suportada));
                    return;
                }
                Utility.criarAlertDialog(this, getString(R.string.ErroNaoEsperadoAoFazerODownloadFavorContatarOSuporte));
            }
        } else {
            // No attachment is selected, so there is nothing to write or open.
            Utility.criarAlertDialog(this, getString(R.string.ErroNaoEsperadoArquivoDeDownloadNaoEncontradoFavorContatarOSuporte));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matching this item id finishes the activity; the superclass call still runs for every
        // item.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void depoisSincAnexo(byte[] pdf) {
        this.anexoDownloadAtual.setEQX_ANEXO(pdf);
        downloadAnexo();
    }
}
