/*
 * Shows one photo attached to a maintenance request and lets the user edit its caption or delete
 * it. onCreate reads the record code and a corrective-or-not flag from the intent extras, and
 * loadFoto uses them to fetch the record from one of two DAOs. The send button, the delete menu
 * item and the delete dialog all rely on that shared state (AXOS_CODIGO, OsCorretiva, foto), and
 * on the same DAO choice. Editing and deleting are allowed only when the loaded record's
 * getDEVICE() returns 1; any other value shows a warning dialog instead. Tapping the image toggles
 * a full view that hides the toolbar, caption field and send button.
 */
package br.com.calraren.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;

public class FotoOSActivity extends AppCompatActivity {
    ImageView image;
    EditText edLegendaFoto;
    ImageButton btEnviarFoto;
    Toolbar toolbar;
    /**
     * Record code taken from the "AXOS_CODIGO" extra; every DAO read, update and delete in this
     * activity uses it.
     */
    int AXOS_CODIGO;
    /**
     * True picks AnexosSoliManuCorretivaDAO, false picks AnexosSoliManuDAO; it is set from the
     * "KEY" extra and defaults to false when there are no extras.
     */
    Boolean OsCorretiva = false;

    AnexosSoliManu foto;

    private int mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_os);

        // Theme passed to every dialog built by createAlertDialogBuilder.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.labelFotosOS));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        image = (ImageView) findViewById(R.id.image);
        edLegendaFoto = (EditText) findViewById(R.id.edLegendaFoto);
        btEnviarFoto = (ImageButton) findViewById(R.id.bt_enviar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            AXOS_CODIGO = bundle.getInt("AXOS_CODIGO");

            OsCorretiva = bundle.getBoolean("KEY");

            // loadFoto runs only when extras exist, and it is what fills foto, which both click
            // handlers and the menu handler read later.
            loadFoto(OsCorretiva);

        }

        btEnviarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the caption is allowed only when getDEVICE() returns 1; for example, a
                // value of 0 shows the "cannot edit caption" warning and leaves the database
                // unchanged.
                if(foto.getDEVICE() == 1) {
                    AnexosSoliManuDAO dao = new AnexosSoliManuDAO(getApplicationContext());
                    AnexosSoliManuCorretivaDAO daoCorretiva = new AnexosSoliManuCorretivaDAO(getApplicationContext());

                    if (OsCorretiva) {
                        daoCorretiva.atualizarLegendaFoto(AXOS_CODIGO, edLegendaFoto.getText().toString());
                    } else {
                        dao.atualizarLegendaFoto(AXOS_CODIGO, edLegendaFoto.getText().toString());
                    }
                    // Closes the screen right after the update, so the caller sees the new caption
                    // when it resumes.
                    finish();
                }else{
                    showMessage(getString(R.string.titleBoxAtencao), getString(R.string.msgNaoEPossivelEditarLegenda));
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts out false, so the first tap hides the toolbar, caption field and send
                // button, and the next tap shows them again.
                if(isImageFitToScreen) {
                    isImageFitToScreen=false;
                    toolbar.setVisibility(View.VISIBLE);
                    edLegendaFoto.setVisibility(View.VISIBLE);
                    btEnviarFoto.setVisibility(View.VISIBLE);


                } else {
                    isImageFitToScreen=true;
                    toolbar.setVisibility(View.GONE);
                    edLegendaFoto.setVisibility(View.GONE);
                    btEnviarFoto.setVisibility(View.GONE);

                }
            }
        });
    }
    boolean isImageFitToScreen;
    void loadFoto(Boolean OSCorretiva){

        AnexosSoliManuDAO dao = new AnexosSoliManuDAO(getApplicationContext());
        AnexosSoliManuCorretivaDAO daoCorretiva = new AnexosSoliManuCorretivaDAO(getApplicationContext());

        if (OSCorretiva) {
            foto = daoCorretiva.getByID(AXOS_CODIGO);
        } else {
            foto = dao.getByID(AXOS_CODIGO);
        }

        // The caption field is filled before the image is decoded, so the user can edit the text
        // even if the bitmap fails to load.
        edLegendaFoto.setText(foto.getLegenda());

            Bitmap bitmap = BitmapFactory.decodeFile(foto.getPath());
            image.setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_foto, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if(item.getItemId() == R.id.menu_excluir_foto){
            // Deleting follows the same getDEVICE() == 1 rule as editing the caption.
            if(foto.getDEVICE() == 1){
                showMessageConfirmaExlusao();
            }else {
                showMessage(getString(R.string.titleBoxAtencao), getString(R.string.msgNaoEPossivelExcluirImagens));
            }
        }


        // Falls through to super even after finish() for the home button.
        return super.onOptionsItemSelected(item);
    }

    public void showMessageConfirmaExlusao() {
        createAlertDialogBuilder()
                .setTitle(R.string.titleExcluirfoto)
                .setMessage(R.string.msgConfirmaExclusaoFoto)
                .setCancelable(true)
                .setNegativeButton(R.string.labelNao, new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelSIM, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AnexosSoliManuDAO dao = new AnexosSoliManuDAO(getApplicationContext());
                        AnexosSoliManuCorretivaDAO daoCorretiva = new AnexosSoliManuCorretivaDAO(getApplicationContext());

                        if (OsCorretiva) {
                            // The record is read again to get its file path, and the file is
                            // deleted before the row, because the path would no longer be readable
                            // after the row is gone.
                            AnexosSoliManu foto = daoCorretiva.getByID(AXOS_CODIGO);
                            Utility.deleteImageFromPath(foto.getPath());
                            daoCorretiva.deleteFoto(AXOS_CODIGO);
                        } else {
                            AnexosSoliManu foto = dao.getByID(AXOS_CODIGO);
                            Utility.deleteImageFromPath(foto.getPath());
                            dao.delete(AXOS_CODIGO);
                        }

                        finish();
                    }
                })
                .show();
    }
    public void showMessage(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok", new ButtonClickedListener("Dismiss"))
                .show();
    }

    private AlertDialog.Builder createAlertDialogBuilder()
    {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * Dialog button listener whose onClick does nothing; the stored text is never read in the code
     * here.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener
    {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence title)
        {
            mShowWhenClicked = title;
        }

        public void onClick(DialogInterface dialog, int which)
        {

        }
    }
}
