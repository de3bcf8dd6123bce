/*
 * Shows the photo attachments of one service order in a grid and opens the tapped photo on its own
 * screen. onCreate reads SOL_CODIGO and the KEY flag from the intent extras and titles the
 * toolbar. onResume clears and reloads the grid each time the screen becomes visible, and it
 * closes the screen when no image loads. The flag chooses which DAO supplies the attachments, and
 * it is passed on to FotoOSActivity together with the tapped attachment's AXOS_CODIGO.
 */
package br.com.calraren.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Adapter.GridViewAdapter;
import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.Model.ImageItem;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

public class GridViewFotosOSActivity extends AppCompatActivity {
    private GridView gridView;
    private GridViewAdapter customGridAdapter;
    /**
     * Service order code from the intent. Both DAOs query by it.
     */
    int SOL_CODIGO;
    String SOL_CODUSU;
    Toolbar toolbar;
    /**
     * When true, the corrective-order attachment DAO is used. The flag is also forwarded to the
     * detail screen.
     */
    Boolean OsCorretiva = false;
    /**
     * Cleared in onResume before each load, so returning from the detail screen does not duplicate
     * images.
     */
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


            // Without extras, SOL_CODIGO stays 0, the flag stays false and the title keeps the
            // generic label.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                SOL_CODIGO = extras.getInt("SOL_CODIGO");
                OsCorretiva = extras.getBoolean("KEY");
                // Corrective orders are titled by SOL_CODIGO, others by the SOL_CODUSU extra.
                if (OsCorretiva) {
                    toolbar.setTitle("OS " + SOL_CODIGO + " FOTOS");
                } else {
                    SOL_CODUSU = extras.getString("SOL_CODUSU");
                    toolbar.setTitle("OS " + SOL_CODUSU + " FOTOS");
                }
            }

        } catch (Exception ex) {
            Utility.mostraErro(GridViewFotosOSActivity.this, ex);
        }

    }

    /**
     * Builds one ImageItem per attachment whose file decodes, scaled by the screen's
     * scaledDensity, and binds the items to the grid. An attachment whose bitmap is null is left
     * out of both lists, so grid position i matches fotos index i.
     */
    void loadFotos(Boolean OsCorretiva) throws Exception {

        AnexosSoliManuDAO anexosSoliManuDAO = new AnexosSoliManuDAO(getApplicationContext());
        AnexosSoliManuCorretivaDAO anexosSoliManuCorretivaDAO = new AnexosSoliManuCorretivaDAO(getApplicationContext());
        ArrayList<AnexosSoliManu> imagens;
        if (OsCorretiva) {
            imagens = anexosSoliManuCorretivaDAO.getImagensBySOL_CODIGO(SOL_CODIGO);
        } else {
            imagens = anexosSoliManuDAO.getImagensBySOL_CODIGO(SOL_CODIGO);
        }

        final ArrayList<AnexosSoliManu> fotos = new ArrayList<>();
        for (AnexosSoliManu anexo : imagens) {
            Bitmap bmp = Utility.getBitmap(anexo.getPath());
            if (bmp != null) {
                byte[] bArray = Utility.getBytesFromBitmap(bmp);
                // The decode of the byte copy can still return null. That case is skipped below
                // and keeps the attachment out of fotos.
                Bitmap bmp2 = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
                ImageView foto = new ImageView(getApplicationContext());
                foto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                DisplayMetrics dm = new DisplayMetrics();
                this.getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(dm);

                // The same factor on both axes keeps the aspect ratio. For example, with
                // scaledDensity 2.0 a 400x300 bitmap becomes 800x600.
                float valAuxX = dm.scaledDensity;
                float valAuxY = dm.scaledDensity;
                Matrix mat = new Matrix();
                mat.postScale(valAuxX, valAuxY);

                if (bmp2 != null) {
                    if (bmp2.getHeight() < bmp2.getWidth()) {
                        Bitmap foto_scale = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), mat, true);
                        imageItems.add(new ImageItem(foto_scale));
                    } else {
                        Bitmap foto_scale = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), mat, true);
                        imageItems.add(new ImageItem(foto_scale));

                    }
                    fotos.add(anexo);
                }


            }

        }

        // A new adapter and click listener replace the previous ones on every load.
        gridView = (GridView) findViewById(R.id.gridView);
        customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
        gridView.setAdapter(customGridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fotos holds the attachments shown, in grid order (a PDF is not among them).
                AnexosSoliManu anexo = fotos.get(position);
                // Passes the attachment code and the corrective flag to the detail screen.
                Intent it = new Intent(getApplicationContext(), FotoOSActivity.class);
                it.putExtra("AXOS_CODIGO", anexo.getAXOS_CODIGO());
                it.putExtra("KEY", OsCorretiva);
                startActivity(it);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow simply finishes and returns no result.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();
    }


    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Clearing first makes each resume a full reload, which picks up photos added or
            // removed on other screens.
            imageItems.clear();
            loadFotos(OsCorretiva);
            // An order with no loadable image closes this screen at once.
            if (imageItems.size() == 0) {
                finish();
            }
        } catch (Exception ex) {
            // Any load failure is shown through Utility.mostraErro, and the screen stays open.
            Utility.mostraErro(GridViewFotosOSActivity.this, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
