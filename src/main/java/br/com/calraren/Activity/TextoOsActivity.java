/*
 * Displays the stored text of one OS, read through SoltextoDAO using the SOL_CODIGO extra, with
 * SOL_CODUSU shown in the toolbar title. The text box is filled once and cannot take focus by
 * touch, so the screen only displays.
 */
package br.com.calraren.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.SoltextoDAO;
import br.com.calraren.R;

public class TextoOsActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText textoOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto_os);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textoOS = (EditText) findViewById(R.id.textoDaOS);

        /*
        Recuperando informações da OS
         */
        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // getInt returns 0 when the key is missing.
            int SOL_CODIGO = bundle.getInt("SOL_CODIGO");
            String SOL_CODUSU = bundle.getString("SOL_CODUSU");

            toolbar.setTitle(getString(R.string.titleOS)+": "+SOL_CODUSU+" - "+ getString(R.string.labelTexto));

            SoltextoDAO soltextoDAO = new SoltextoDAO(getApplicationContext());

            String textoDaOs = soltextoDAO.buscaTextoDaOS(SOL_CODIGO).getSOL_TEXTO();

            textoOS.setText(textoDaOs);
            // Without touch focus the box cannot be tapped into for editing, so the loaded text
            // stays as shown.
            textoOS.setFocusableInTouchMode(false);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up arrow.
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
