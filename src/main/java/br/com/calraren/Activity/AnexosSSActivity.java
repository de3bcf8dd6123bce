/*
 * Lists the attachments of one SOM_CODIGO record and opens the tapped one, fetching its content
 * first when the device lacks it. onCreate reads the SOM_CODIGO extra, loads the items with
 * SomAnexoDAO and binds them to the list, and a tap stores the item in anexoDownloadAtual. Items
 * whose SOX_ANEXO is already set go straight to downloadAnexo. The rest are requested through
 * AsyncTaskRetornaAnexoSS, whose depoisSincAnexo callback writes the bytes onto the same item and
 * then calls downloadAnexo, so the field must not change while a request is pending.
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

import br.com.calraren.Data.Dao.SomAnexoDAO;
import br.com.calraren.Data.Model.SomAnexo;
import br.com.calraren.Interfaces.DownlodAnexoEquipamento;
import br.com.calraren.R;
import br.com.calraren.Services.AsyncTaskRetornaAnexoSS;
import br.com.calraren.util.FileHandler;
import br.com.calraren.util.Utility;

import java.io.File;
import java.util.ArrayList;

public class AnexosSSActivity extends AppCompatActivity implements DownlodAnexoEquipamento {
    private Integer SOM_CODIGO;
    /**
     * The selection shared between the click handler, the fetch callback and downloadAnexo.
     */
    private SomAnexo anexoDownloadAtual = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anexos_ss);
        final SomAnexoDAO SomAnexoDAO = new SomAnexoDAO(this);
        Toolbar toolbarHome = (Toolbar) findViewById(R.id.app_bar);
        toolbarHome.setTitle(getString(R.string.AnexosSS));
        setSupportActionBar(toolbarHome);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getInt returns 0 when SOM_CODIGO is missing, and that 0 is then used to query the
        // attachments.
        this.SOM_CODIGO = getIntent().getExtras().getInt("SOM_CODIGO");
        ListView lstAnexos = (ListView) findViewById(R.id.lstAnexos);
        // Final so the listener can look the tapped item up by its position; the list shows each
        // item through its toString.
        final ArrayList<SomAnexo> somAnexos = SomAnexoDAO.getAnexos(this.SOM_CODIGO);
        ArrayAdapter<SomAnexo> arrayAdapter = new ArrayAdapter<>(this, 17367043, somAnexos);
        lstAnexos.setAdapter(arrayAdapter);
        lstAnexos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AnexosSSActivity.this.anexoDownloadAtual = somAnexos.get(position);
                // Attachment content not yet on the device: fetch it from the server first
                if (AnexosSSActivity.this.anexoDownloadAtual.getSOX_ANEXO() == null) {
                    // Offline taps only raise an alert; the item keeps no content, so tapping
                    // again later retries.
                    if (Util.internetAtiva(AnexosSSActivity.this)) {
                        // Both codes go to the task as strings and this activity receives the
                        // callback; returning here prevents an open attempt before the bytes
                        // exist.
                        new AsyncTaskRetornaAnexoSS(AnexosSSActivity.this, String.valueOf(AnexosSSActivity.this.SOM_CODIGO), String.valueOf(AnexosSSActivity.this.anexoDownloadAtual.getSOX_CODIGO()), AnexosSSActivity.this).execute(new String[0]);
                        return;
                    }
                    AnexosSSActivity anexosEquipamentosActivity = AnexosSSActivity.this;
                    Utility.criarAlertDialog(anexosEquipamentosActivity, anexosEquipamentosActivity.getString(R.string.OAparelhoNaoEstaConexaoAInternetNaoEPossivelBuscarOsAnexos));
                    return;
                }
                // The bytes are already on the item, so the file opens with no request.
                AnexosSSActivity.this.downloadAnexo();
            }
        });
    }

    private void downloadAnexo() {
        SomAnexo somAnexo = this.anexoDownloadAtual;
        if (somAnexo != null) {
            try {
                File pastaPublica = getExternalFilesDir(null);
                // The description is used as the file name inside the app-specific external
                // directory, which FileHandler also receives as a separate argument.
                File arquivo = new File(pastaPublica, somAnexo.getSOX_DESCRI());
                FileHandler.openFile(arquivo, this, pastaPublica, this.anexoDownloadAtual.getSOX_DESCRI(), this.anexoDownloadAtual.getSOX_ANEXO());
            } catch (Exception e) {
                // An exception message saying no Activity handles the Intent is treated as an
                // unsupported file type; any other exception gets the generic download alert.
                if (e.getMessage() != null && e.getMessage().contains("No Activity found to handle Intent")) {
                    Utility.criarAlertDialog(this, getString(R.string.extensao_nao_suportada));
                    return;
                }
                Utility.criarAlertDialog(this, getString(R.string.ErroNaoEsperadoAoFazerODownloadFavorContatarOSuporte));
            }
        } else {
            // Nothing was selected, so the user is told the download file was not found.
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
        this.anexoDownloadAtual.setSOX_ANEXO(pdf);
        downloadAnexo();
    }
}
