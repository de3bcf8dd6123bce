/*
 * Loads a maintenance request and its existing comment so the user can edit the comment and save
 * it. onCreate binds the views and reads the request code from the Intent. loadOS_UI fetches the
 * request with SoliManuDAO and the comment with ComentariosSoliManuDAO, then fills the title, the
 * description and the text box. salvarComentario writes a new comment record keyed by the loaded
 * request's code with updateBD, so it relies on soliManu having been set by loadOS_UI.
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

import br.com.calraren.Data.Dao.ComentariosSoliManuDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.ComentariosSoliManu;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.R;

public class ComentarioOSActivity extends AppCompatActivity {

    int SOL_CODIGO;

    Toolbar toolbar;
    TextView SOL_DESCRI;
    EditText textoComentario;
    Button buttonSalvar;

    SoliManu soliManu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentario_os);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.labelComentario));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SOL_DESCRI = (TextView) findViewById(R.id.SOL_DESCRI);
        textoComentario = (EditText) findViewById(R.id.textoComentario);

        buttonSalvar = (Button) findViewById(R.id.buttonSalvarComentario);

        buttonSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarComentario(v);
            }
        });

        // The code travels as a string extra and must be a decimal integer, since Integer.parseInt
        // throws NumberFormatException otherwise; without extras soliManu is never loaded.
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            String os = arg.getString("SOL_CODIGO");
            this.SOL_CODIGO = Integer.parseInt(os);
            loadOS_UI();
        }
    }

    void loadOS_UI() {
        SoliManuDAO solicitacoes = new SoliManuDAO(getApplicationContext());
        soliManu = solicitacoes.fetchRow(SOL_CODIGO);

        // Overrides the generic comment title from onCreate with the titleOS string, ": " and
        // SOL_CODUSU.
        toolbar.setTitle(getString(R.string.titleOS) + ": " + soliManu.getSOL_CODUSU());

        SOL_DESCRI.setText(soliManu.getSOL_DESCRI());

        ComentariosSoliManuDAO comentariosSoliManuDAO = new ComentariosSoliManuDAO(getApplicationContext());
        // The comment is fetched by the SOL_CODIGO stored on the fetched row.
        ComentariosSoliManu comentariosSoliManu = comentariosSoliManuDAO.get(soliManu.getSOL_CODIGO());

        textoComentario.setText(comentariosSoliManu.getCOM_COMENTARIO());
    }

    public void salvarComentario(View view) {
        ComentariosSoliManu comentariosSoliManu = new ComentariosSoliManu();
        // Only the request key and the current text go into the record passed to updateBD.
        comentariosSoliManu.setSOL_CODIGO(soliManu.getSOL_CODIGO());
        comentariosSoliManu.setCOM_COMENTARIO(textoComentario.getText().toString());

        ComentariosSoliManuDAO comentariosSoliManuDAO = new ComentariosSoliManuDAO(getApplicationContext());
        comentariosSoliManuDAO.updateBD(comentariosSoliManu);

        Context context = getApplicationContext();
        String text = getString(R.string.textComentarioSalvo);
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items added to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and the event is still handed to the superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
