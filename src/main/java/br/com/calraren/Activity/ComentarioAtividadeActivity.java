/*
 * Shows a maintenance request and one of its activities, and lets the user edit and save the
 * comment attached to that activity. onCreate binds the views, reads both codes from the launching
 * Intent and calls loadOS_UI. loadOS_UI fetches the request, the activity and its existing comment
 * through three DAOs and fills the screen. salvarComentario builds a new comment record from the
 * loaded activity's code and the edited text and writes it with updateBD, so it depends on
 * loadOS_UI having set solProati first.
 */
package br.com.calraren.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.ComentariosSolProatiDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.ComentariosSolProati;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.R;

public class ComentarioAtividadeActivity extends AppCompatActivity {

    int SOL_CODIGO;
    int SPA_CODIGO;

    Toolbar toolbar;
    TextView SOL_DESCRI;
    TextView ATIVIDADE;
    EditText textoComentario;
    Button buttonSalvar;

    SoliManu soliManu;
    /**
     * Set by loadOS_UI; salvarComentario reads its SPA_CODIGO as the key of the comment being
     * saved.
     */
    SolProati solProati;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentario_atividade);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.labelComentario));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SOL_DESCRI = (TextView) findViewById(R.id.SOL_DESCRI);
        ATIVIDADE = (TextView) findViewById(R.id.ATIVIDADE);
        textoComentario = (EditText) findViewById(R.id.textoComentario);

        buttonSalvar = (Button) findViewById(R.id.buttonSalvarComentario);

        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarComentario(v);
            }
        });

        // Both codes arrive as string extras and must hold decimal integers, because
        // Integer.parseInt throws NumberFormatException on null or non-numeric text; with no
        // extras nothing is loaded.
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            String sol_codigo = arg.getString("SOL_CODIGO");
            String spa_codigo = arg.getString("SPA_CODIGO");
            this.SOL_CODIGO = Integer.parseInt(sol_codigo);
            this.SPA_CODIGO = Integer.parseInt(spa_codigo);
            loadOS_UI();
        }
    }

    void loadOS_UI() {
        SoliManuDAO solicitacoes = new SoliManuDAO(getApplicationContext());
        soliManu = solicitacoes.fetchRow(SOL_CODIGO);

        SOL_DESCRI.setText(soliManu.getSOL_CODUSU() + " - " + soliManu.getSOL_DESCRI());

        SolProatiDAO solProati = new SolProatiDAO(getApplicationContext());
        this.solProati = solProati.fetchBySPA_CODIGO(this.SPA_CODIGO);

        ComentariosSolProatiDAO comentariosSolProativaDAO = new ComentariosSolProatiDAO(getApplicationContext());
        // The comment is looked up by the SPA_CODIGO stored on the fetched activity row, not by
        // the raw Intent value.
        ComentariosSolProati comentariosSolProati = comentariosSolProativaDAO.get(this.solProati.getSPA_CODIGO());

        this.textoComentario.setText(comentariosSolProati.getCOM_COMENTARIO());

        this.ATIVIDADE.setText(this.solProati.getSPA_CODUSU() + " - " + this.solProati.getSPA_DESCRI());
        // Replaces the generic comment title set in onCreate: SOL_CODUSU 1234 gives the titleOS
        // string followed by ": 1234".
        toolbar.setTitle(getString(R.string.titleOS) + ": " + soliManu.getSOL_CODUSU());
    }

    public void salvarComentario(View view) {
        ComentariosSolProati comentariosSolProati = new ComentariosSolProati();
        // Only the activity key and the current text are put into the record handed to updateBD.
        comentariosSolProati.setSPA_CODIGO(this.solProati.getSPA_CODIGO());
        comentariosSolProati.setCOM_COMENTARIO(textoComentario.getText().toString());

        ComentariosSolProatiDAO comentariosSolProativaDAO = new ComentariosSolProatiDAO(getApplicationContext());
        comentariosSolProativaDAO.updateBD(comentariosSolProati);

        Context context = getApplicationContext();
        String text = getString(R.string.textComentarioSalvo);
        // The saved-comment toast is shown right after updateBD, on every press of the button.
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and the event is still passed to the
        // superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
