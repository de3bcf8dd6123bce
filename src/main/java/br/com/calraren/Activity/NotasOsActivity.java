/*
 * Shows the stored notes of one work order as read-only text and lets the user add a new note on
 * top. onCreate reads the order code, its display code and a user code from the extras, loads the
 * notes through SolinotaDAO and reformats their separators for display. Saving builds one Solinota
 * holding the new note alone and the new note followed by the shown history, passes it to
 * updateBD, and closes the screen.
 */
package br.com.calraren.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.SolinotaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Solinota;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

public class NotasOsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the extras. It stays 0 when there are no extras, and onClick still saves under
     * that value.
     */
    int SOL_CODIGO;
    Button btSalvar;
    EditText notasOS, edtNovaNota;
    String SOL_CODUSU;
    Toolbar toolbar;
    int USU_CODIGO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notas_os);

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        btSalvar = (Button) findViewById(R.id.btSalvar);
        notasOS = (EditText) findViewById(R.id.notasDaOS);
        edtNovaNota = (EditText) findViewById(R.id.edtNovaNota);
        btSalvar.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Bundle extras = getIntent().getExtras();

        // Without extras, the title and note text stay as the layout defines them.
        if (extras != null) {
            SOL_CODIGO = extras.getInt("SOL_CODIGO");
            SOL_CODUSU = extras.getString("SOL_CODUSU");
            USU_CODIGO = extras.getInt("USU_CODIGO");

            toolbar.setTitle(getString(R.string.action_notas) + ": " + SOL_CODUSU + " - " + getString(R.string.labelDescricao));
            String notas = "";
            SolinotaDAO solDAO = new SolinotaDAO(getApplicationContext());
            Solinota resultado = solDAO.buscaNotasDaOS(SOL_CODIGO);

            // Swaps the long underscore run stored between notes for a short rule with blank
            // lines, then turns each doubled carriage return into CRLF. For example, "a\r\rb"
            // becomes "a\r\nb".
            notas = resultado.getSON_NOTA();
            notas = notas.replace("______________________________________________________________________________________________________________________________________________________", "\r\n\r\n __________________________ \r\n\r\n ");
            notas = notas.replace("\r" + "\r", "\r\n");

            notasOS.setText(notas);
            // The history cannot be edited. Its displayed, reformatted text is what gets saved
            // back under the new note.
            notasOS.setFocusableInTouchMode(false);


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the bar shows only the Up arrow, which
        // onOptionsItemSelected handles.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v == btSalvar) {
            try {
                // Only an empty string is refused; text made only of spaces counts as a note.
                if (!edtNovaNota.getText().toString().equals("")) {

                    new UsuarioDAO(this);
                    SolinotaDAO solDAO = new SolinotaDAO(getApplicationContext());
                    ArrayList<Solinota> listaDeAtualizacao = new ArrayList<Solinota>();
                    Solinota curSolicitacoes = new Solinota();


                    curSolicitacoes.setSOL_CODIGO(SOL_CODIGO);
                    // Puts the new note and a separator ahead of the history. For example, "Troca
                    // feita" becomes "Troca feita\n\n_____...\n\n", and the full SON_NOTA is that
                    // string plus the old text.
                    String notaInserida = edtNovaNota.getText().toString() + "\n" + "\n" + "_____________________________________" + "\n" + "\n";
                    curSolicitacoes.setNotaInseridaPeloUsuario(notaInserida);
                    curSolicitacoes.setSON_NOTA(notaInserida + notasOS.getText().toString());

                    listaDeAtualizacao.add(curSolicitacoes);
                    // The list always holds exactly one entry, the current order.
                    solDAO.updateBD(listaDeAtualizacao);

                    Toast.makeText(this, "Nota salva com sucesso.", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    Toast.makeText(this, "Favor adicionar text na nova nota.", Toast.LENGTH_SHORT).show();

                }


            } catch (Exception e) {
                // Any error from the save is shown through Utility.mostraErro, and the screen
                // stays open so the note is not lost.
                Utility.mostraErro(this, e);
            }
        }
    }
}
