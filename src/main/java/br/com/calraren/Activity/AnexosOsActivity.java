/*
 * Shows the attachments of one SOL_CODIGO record and opens the tapped one from bytes already held
 * locally, with no network fetch. onCreate reads the SOL_CODIGO extra, loads the items with
 * AnexosSoliManuDAO.retornarPdfOs and binds them to the list. Each tap stores the item in anexo
 * and calls openPDFFile, which hands the item's bytes to FileHandler.openFile.
 */
package br.com.calraren.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.R;
import br.com.calraren.util.FileHandler;

import java.io.File;
import java.util.ArrayList;

public class AnexosOsActivity extends AppCompatActivity {
    private static final int PERMISSION_STORAGE_CODE = 1000;
    private Integer SOL_CODIGO;
    private AnexosSoliManu anexo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the equipment attachments layout, so that layout must keep providing the app_bar
        // and lstAnexos ids used below.
        setContentView(R.layout.activity_anexos_equipamentos);
        final AnexosSoliManuDAO AnexosSoliManuDAO = new AnexosSoliManuDAO(this);
        Toolbar toolbarHome = (Toolbar) findViewById(R.id.app_bar);
        toolbarHome.setTitle(getString(R.string.btnAnexos));
        setSupportActionBar(toolbarHome);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // An absent extra yields 0 from getInt, and 0 is then passed to the DAO as the record
        // code.
        Integer valueOf = Integer.valueOf(getIntent().getExtras().getInt("SOL_CODIGO"));
        this.SOL_CODIGO = valueOf;
        ListView lstAnexos = (ListView) findViewById(R.id.lstAnexos);
        final ArrayList<AnexosSoliManu> anexosSoliManus = AnexosSoliManuDAO.retornarPdfOs(valueOf);
        ArrayAdapter<AnexosSoliManu> arrayAdapter = new ArrayAdapter<>(this, 17367043, anexosSoliManus);
        lstAnexos.setAdapter(arrayAdapter);
        lstAnexos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AnexosOsActivity.this.anexo = anexosSoliManus.get(position);
                AnexosOsActivity.this.openPDFFile();
            }
        });
    }

    private void openPDFFile() {
        // With no item selected the method does nothing and shows no message.
        if (this.anexo != null) {
            try {
                File pastaPublica = getExternalFilesDir(null);
                // File name is the last segment of the stored path
                String[] partesPath = this.anexo.getPath().split("/");
                // For a stored path such as docs/os/laudo.pdf this picks laudo.pdf; a path with no
                // slash is used whole.
                String nomeArquivoComExtensao = partesPath[partesPath.length - 1];
                File arquivo = new File(pastaPublica, nomeArquivoComExtensao);
                // The name keeps the extension from the stored path, and FileHandler receives it
                // together with the target file and the bytes from getFILE.
                FileHandler.openFile(arquivo, this, pastaPublica, nomeArquivoComExtensao, this.anexo.getFILE());
            } catch (Exception e) {
                // Any failure, including no app able to open the file, ends in this one toast
                // rather than the separate alerts the other attachment screens show.
                Toast.makeText(this, "Não foi possível abrir o anexo", Toast.LENGTH_LONG).show();
            }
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
}
