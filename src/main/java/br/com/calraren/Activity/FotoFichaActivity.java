package br.com.calraren.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.FichaInspecaoRespostaItemDAO;
import br.com.calraren.Data.Model.FichaInspecaoRespostaItem;
import br.com.calraren.R;

/**
 * Shows the photo taken for one answer of an inspection sheet (int extra FRI_CODIGO), titled with
 * the item text passed as DESC_ITEM.
 */
public class FotoFichaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_ficha);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.labelFotosOS));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView image = (ImageView) findViewById(R.id.imageFotoFicha);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String descricao = extras.getString("DESC_ITEM");
            if (descricao != null) {
                toolbar.setTitle(descricao);
            }
            FichaInspecaoRespostaItem item = new FichaInspecaoRespostaItemDAO(getApplicationContext()).getByID(extras.getInt("FRI_CODIGO"));
            byte[] imagem = item.getFRI_IMAGEM();
            if (imagem != null && imagem.length > 0) {
                image.setImageBitmap(BitmapFactory.decodeByteArray(imagem, 0, imagem.length));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
