package br.com.calraren.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Adapter.GridViewAdapter;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Model.AnexosSolProati;
import br.com.calraren.Model.ImageItem;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

/**
 * Shows the photos of one OS activity (int extras SPA_CODIGO and SPA_CODUSU) in a grid, like
 * GridViewFotosOSActivity does for an OS. The screen closes when none load.
 */
public class GridViewFotosAtividadeActivity extends AppCompatActivity {
    private GridView gridView;
    private GridViewAdapter customGridAdapter;
    int SPA_CODIGO;
    int SPA_CODUSU;
    Toolbar toolbar;
    final ArrayList<ImageItem> imageItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.grid_view_fotos_os);

            toolbar = (Toolbar) findViewById(R.id.app_bar);
            toolbar.setTitle(getString(R.string.labelFotosOS));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                SPA_CODIGO = extras.getInt("SPA_CODIGO");
                SPA_CODUSU = extras.getInt("SPA_CODUSU");
                toolbar.setTitle(getString(R.string.labelAtividade) + " " + SPA_CODUSU + " FOTOS");
            }
        } catch (Exception ex) {
            Utility.mostraErro(GridViewFotosAtividadeActivity.this, ex);
        }
    }

    /**
     * One grid item per attachment whose file decodes; the others are skipped.
     */
    void loadFotos() {
        ArrayList<AnexosSolProati> imagens = new AnexosSolProatiDAO(getApplicationContext()).getImagensBySPA_CODIGO(SPA_CODIGO);

        for (AnexosSolProati anexo : imagens) {
            Bitmap bmp = Utility.getBitmap(anexo.getPath());
            if (bmp != null) {
                imageItems.add(new ImageItem(bmp));
            }
        }

        gridView = (GridView) findViewById(R.id.gridView);
        customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
        gridView.setAdapter(customGridAdapter);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            imageItems.clear();
            loadFotos();
            if (imageItems.size() == 0) {
                finish();
            }
        } catch (Exception ex) {
            Utility.mostraErro(GridViewFotosAtividadeActivity.this, ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
