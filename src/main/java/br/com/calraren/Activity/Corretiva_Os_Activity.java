/*
 * Hosts the screens for one corrective maintenance work order. A bottom navigation bar swaps five
 * fragments into one container, and the options menu adds material, expense, validation, photo,
 * loss and stop/return actions. SOL_CODIGO is the shared key: it comes from the "OS" extra or from
 * the first fragment's callback, and while it is 0 the other tabs and most menu actions show a
 * warning instead. Photos come from the camera, ImagePicker or a file chooser and pass through
 * onActivityResult, which shrinks them, stores a PNG, inserts an attachment row and then asks for
 * a caption. The date and time pickers share the calendar field and the bParada flag with their
 * callbacks, so they depend on the order in which onClick opens them.
 */
package br.com.calraren.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.calraren.Constants.Const;
import br.com.calraren.Data.Dao.AnexosSoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.RegraDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.SoliManuCorretiva;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Extras.ImagePicker;
import br.com.calraren.Fragments.FragmentApontFalha;
import br.com.calraren.Fragments.FragmentDespesaCorretiva;
import br.com.calraren.Fragments.FragmentEncerrarOsCorretiva;
import br.com.calraren.Fragments.FragmentMaoObraCorretiva;
import br.com.calraren.Fragments.FragmentMaterialCorretiva;
import br.com.calraren.Fragments.FragmentSatisfacaoCorretiva;
import br.com.calraren.Fragments.FragmentoOsCorretiva;
import br.com.calraren.Interfaces.atualizaNumeroOsInterface;
import br.com.calraren.R;
import br.com.calraren.util.Utility;

import com.alertdialogpro.AlertDialogPro;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements the picker listeners and View.OnClickListener itself, so a single onClick, onDateSet
 * and onTimeSet serve every dialog; they tell their sources apart by comparing against the fields
 * below.
 */
public class Corretiva_Os_Activity extends AppCompatActivity implements atualizaNumeroOsInterface, View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * SOL_CODIGO stays 0 until a work order exists. It is read from the "OS" extra in onCreate or
     * set by the callback given to the first fragment, and actions that need an order first check
     * that it is greater than 0.
     */
    int USU_CODIGO, DIV_CODIGO, SOL_CODIGO;
    /**
     * Compared with "S" in onPrepareOptionsMenu to decide whether the material menu item is
     * removed.
     */
    String DIV_ESTOQU;
    Toolbar toolbar;
    Context mContext;
    Fragment fragment;
    private int mTheme;
    AHBottomNavigation bottomNavigation;
    /**
     * Camera output target set by novoTirarFoto or novoTirarFotoAndroid9 and read back in
     * onActivityResult for request codes 1000 and 1011, so it must hold its value until the camera
     * returns.
     */
    private Uri imageUri;
    /**
     * Filled by mostraDatePickerDialog and then updated by onDateSet, so the date written to a
     * field comes from the same Calendar the dialog was opened with.
     */
    private Calendar calendar;
    private EditText edtPerda;
    private Dialog dlgPerda;
    private Button btnSalvarPerda, btnCancelarPerda;

    private Dialog dlgParadaRetorno;
    private EditText edtHoraParada;
    private EditText edtHoraRetorno;
    /**
     * Remembered so onDateSet can tell which text field a chosen date belongs to, by comparing
     * DatePicker instances.
     */
    private DatePickerDialog pickerParada;
    private DatePickerDialog pickerRetorno;
    /**
     * Set by onClick just before a time picker opens; onTimeSet reads it to decide whether the
     * time goes into the stop hour field or the return hour field.
     */
    private boolean bParada = false;
    private TimePickerDialog timePickerDialogParada, timePickerDialogRetorno;
    private EditText edtParada;
    private EditText edtRetorno;
    private Button btCancelar, btSalvar;
    ImageButton btEnviarFoto;
    private BottomSheetDialog dlgSelecao;
    /**
     * Set by createImageFile to the absolute path of the temporary file it creates.
     */
    private String currentPhotoPath;
    private LinearLayout lnlFoto, lnlArquivo;
    /**
     * These hold the caption dialog's input and the dialog itself, so the send button's listener
     * can read the text and close the dialog.
     */
    EditText edLegendaFoto;
    AlertDialog alertDialogLegenda;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corretiva_os);

        mContext = this;
        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The user row supplies the division code used for rule lookups and passed to the
        // close-order fragment. The result is dereferenced directly, so a logged-in user must
        // exist before this screen opens.
        UsuarioDAO dao = new UsuarioDAO(this);
        Usuario usuario = dao.getUsuarioLogado();

        USU_CODIGO = usuario.getUSU_CODIGO();
        DIV_CODIGO = usuario.getDIV_CODIGO();
        DIV_ESTOQU = usuario.getDIV_ESTOQU();

        // Bundle.getInt yields 0 when "OS" is absent. SOL_CODIGO then stays 0, which means the
        // screen starts on a new order with the other tabs blocked.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SOL_CODIGO = bundle.getInt("OS");
        }

        // Configured once here, so every later ImagePicker.pickImage call from tirarFoto uses
        // these minimums.
        ImagePicker.setMinQuality(600,600);

        // The bar must exist before displayView(0) so that tab 0 is the current item. The fragment
        // for tab 0 is the only one reachable while SOL_CODIGO is 0.
        iniciaNavigationBottom();
        displayView(0);

    }

    /**
     * Adds five items in the same order as the switch in displayView, so tab index i opens case i.
     * Accent and inactive colors are both white, so the selected tab is not marked by color.
     */
    public void iniciaNavigationBottom() {
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.navigation_os_corretiva);
        bottomNavigation.setAccentColor(Color.parseColor("#ffffff"));
        bottomNavigation.setInactiveColor(Color.parseColor("#ffffff"));

        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.menu_add_os, R.mipmap.ic_os_corr, R.color.textColorPrimary);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.menu_apontamento_mao_de_obra, R.mipmap.ic_worker, R.color.textColorPrimary);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.menu_apontamento_falha, R.mipmap.ic_falha, R.color.textColorPrimary);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.menu_apontamento_satisfacao, R.mipmap.ic_icon_star, R.color.textColorPrimary);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem(R.string.menu_encerrar_os, R.mipmap.ic_check_circle, R.color.textColorPrimary);

        bottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.primaryColorDark));
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Reselecting the current tab returns true without rebuilding its fragment.
                // Returning false when no order exists keeps the tab from being selected, so the
                // user stays on the order screen until the first fragment reports a code.
                if (!wasSelected) {
                    if (SOL_CODIGO > 0) {
                        displayView(position);
                    } else {
                        showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertCriarOS));
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Moves the bar to index i, which uses the same numbering as displayView.
     */
    public void selectView(int i) {
        bottomNavigation.setCurrentItem(i);
    }

    /**
     * Builds a new fragment for the given position and replaces the container with it, adding it
     * to the back stack under its tag. A position outside 0 to 4 leaves fragment null and changes
     * nothing. The fragment field keeps the current fragment so that AtualizaFotoFragmantOS can
     * check its tag.
     */
    public void displayView(int position) {
        fragment = null;

        switch (position) {
            case 0:
                // The order fragment gets its own callback rather than this activity. The callback
                // writes the new code into SOL_CODIGO, which unlocks the other tabs and menu
                // actions.
                atualizaNumeroOsInterface atualizaNumeroOsInterface = new atualizaNumeroOsInterface() {
                    @Override
                    public void atualizaOsCorretiva(int SOLI_CODIGO) {
                        SOL_CODIGO = SOLI_CODIGO;
                    }
                };
                fragment = new FragmentoOsCorretiva(SOL_CODIGO, atualizaNumeroOsInterface);
                break;
            case 1:
                fragment = new FragmentMaoObraCorretiva(SOL_CODIGO);
                break;
            case 2:
                fragment = new FragmentApontFalha(SOL_CODIGO);
                break;
            case 3:
                fragment = new FragmentSatisfacaoCorretiva(SOL_CODIGO);
                break;
            case 4:
                fragment = new FragmentEncerrarOsCorretiva(SOL_CODIGO, DIV_CODIGO);
                break;
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // Each position uses a fixed tag; "OSCORRETIVA" is the tag AtualizaFotoFragmantOS
            // checks before it refreshes.
            if (position == 0) {
                fragmentManager.beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "OSCORRETIVA").addToBackStack("OSCORRETIVA").commit();
            } else if (position == 1) {
                fragmentManager.beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "MAOOBRA").addToBackStack("MAOOBRA").commit();
            } else if (position == 2) {
                fragmentManager.beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "APOFALHA").addToBackStack("APOFALHA").commit();
            } else if (position == 3) {
                fragmentManager.beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "APOSATISFACAO").addToBackStack("APOSATISFACAO").commit();
            } else if (position == 4) {
                fragmentManager.beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "ENCERRAROS").addToBackStack("ENCERRAROS").commit();
            }
        }
    }

    /**
     * Four request codes arrive here, and all follow the same pipeline: decode, shrink, store as
     * PNG, insert an attachment row, then ask for a caption. 1000 comes from novoTirarFoto, 1011
     * from novoTirarFotoAndroid9 and REQUEST_ESCOLHER_ARQUIVO from the file chooser in onClick. For
     * PICK_IMAGE_ID the bitmap is taken from ImagePicker. Cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int resquestCode, int resultCode, Intent data) {

        // Only successful results are processed. Each block below reads its own source, and only
        // one request code can match.
        if (resultCode == RESULT_OK) {
            if (resquestCode == 1000) {
                try {
                    Uri selectedImage = imageUri;
                    // The camera wrote to imageUri, which novoTirarFoto set as a file URI and
                    // novoTirarFotoAndroid9 set as a MediaStore row. notifyChange tells observers
                    // of that URI about the new content before it is read.
                    getContentResolver().notifyChange(selectedImage, null);
                    ContentResolver cr = getContentResolver();
                    Bitmap bitmap;

                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    // Once decoded into memory, the capture is removed: a file URI is deleted on
                    // disk and any other URI through the ContentResolver, so only the PNG written
                    // below remains.
                    if (ContentResolver.SCHEME_FILE.equals(selectedImage.getScheme())) {
                        new File(selectedImage.getPath()).delete();
                    } else {
                        getContentResolver().delete(selectedImage, null, null);
                    }


                    // Both branches produce the same quarter-size image. For example, a 4000 by
                    // 3000 capture becomes 1000 by 750, and a 3000 by 4000 one becomes 750 by
                    // 1000. PNG is lossless, so the quality argument of 100 does not change the
                    // output. A square image takes the first branch.
                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newHeight = 0;
                        newHeight = (heightAtual * 800) / widthAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);

                    } else if (bitmap.getWidth() <= bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newheight = 0;
                        newheight = (widthAtual * 800) / heightAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    }

                    // bytes holds the whole PNG. It goes to Utility, which returns the stored name
                    // that is saved as the attachment path.
                    byte[] imagem = bytes.toByteArray();

                    // Grava imagem no padrao definido
                    String nameImagem = Utility.gravarImagemSoliManuCorretiva(imagem, SOL_CODIGO);

                    AnexosSoliManuCorretivaDAO tblAnexos = new AnexosSoliManuCorretivaDAO(this.getApplicationContext());
                    AnexosSoliManu anexos = new AnexosSoliManu();

                    anexos.setSOL_CODIGO(SOL_CODIGO);

                    anexos.setDEVICE(1);
                    anexos.setPath(nameImagem);

                    // The long id from insertRow is narrowed to int and passed to the caption
                    // dialog, so the caption updates this exact row.
                    int AXOS_CODIGO = (int) tblAnexos.insertRow(anexos);

                    Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                    // Rebuilds the order fragment's view, if that fragment is the current one,
                    // before the caption dialog opens.
                    AtualizaFotoFragmantOS();

                    showCustomViewDialogLegendaFoto(tblAnexos, AXOS_CODIGO);
                } catch (Exception e) {
                    // Any failure in decoding, scaling, saving or inserting lands here. The
                    // message is the request code followed by one stack frame per line, and it is
                    // shown in a dialog.
                    StringBuilder stringBuilderErro = new StringBuilder();
                    stringBuilderErro.append(resquestCode);

                    for (int i = 0; i < e.getStackTrace().length; i++) {
                        stringBuilderErro.append(e.getStackTrace()[i]);
                        stringBuilderErro.append("\n");
                    }
                    Utility.criarAlertDialog(this, stringBuilderErro.toString());
                }
            }
            // Same pipeline as request 1000, but here imageUri is always a MediaStore row, so it
            // is deleted only through the ContentResolver.
            if (resquestCode == 1011) {
                try {
                    Uri selectedImage = imageUri;
                    getContentResolver().notifyChange(selectedImage, null);
                    ContentResolver cr = getContentResolver();
                    Bitmap bitmap;

                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    getContentResolver().delete(selectedImage, null, null);

                    // A square image takes only the first if, because the second needs a strictly
                    // smaller width; exactly one branch writes to bytes.
                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newHeight = 0;
                        newHeight = (heightAtual * 800) / widthAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    }

                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newWidth = 0;
                        newWidth = (widthAtual * 800) / heightAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    }

                    byte[] imagem = bytes.toByteArray();

                    // Grava imagem no padrao definido
                    String nameImagem = Utility.gravarImagemSoliManuCorretiva(imagem, SOL_CODIGO);

                    AnexosSoliManuCorretivaDAO tblAnexos = new AnexosSoliManuCorretivaDAO(this.getApplicationContext());
                    AnexosSoliManu anexos = new AnexosSoliManu();
                    anexos.setSOL_CODIGO(SOL_CODIGO);
                    anexos.setDEVICE(1);
                    anexos.setPath(nameImagem);

                    int AXOS_CODIGO = (int) tblAnexos.insertRow(anexos);

                    Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                    AtualizaFotoFragmantOS();

                    showCustomViewDialogLegendaFoto(tblAnexos, AXOS_CODIGO);
                } catch (Exception e) {
                    StringBuilder stringBuilderErro = new StringBuilder();
                    stringBuilderErro.append(resquestCode);

                    for (int i = 0; i < e.getStackTrace().length; i++) {
                        stringBuilderErro.append(e.getStackTrace()[i]);
                        stringBuilderErro.append("\n");
                    }
                    Utility.criarAlertDialog(this, stringBuilderErro.toString());
                }
            }

            // The bitmap comes from ImagePicker's result helper rather than from a URI, so there
            // is no source item to delete afterwards; the scaling is the same quarter-size
            // reduction.
            if (resquestCode == ImagePicker.PICK_IMAGE_ID) {

                try {
                    Bitmap bitmap = ImagePicker.getImageFromResult(this, resquestCode, resultCode, data);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();


                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newHeight = 0;
                        newHeight = (heightAtual * 1280) / widthAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    }

                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newWidth = 0;
                        newWidth = (widthAtual * 1280) / heightAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    }

                    byte[] imagem = bytes.toByteArray();

                    // Grava imagem no padrao definido
                    String nameImagem = Utility.gravarImagemSoliManuCorretiva(imagem, SOL_CODIGO);

                    AnexosSoliManuCorretivaDAO tblAnexos = new AnexosSoliManuCorretivaDAO(this.getApplicationContext());
                    AnexosSoliManu anexos = new AnexosSoliManu();
                    anexos.setSOL_CODIGO(SOL_CODIGO);

                    anexos.setDEVICE(1);
                    anexos.setPath(nameImagem);

                    int AXOS_CODIGO = (int) tblAnexos.insertRow(anexos);

                    Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                    AtualizaFotoFragmantOS();

                    showCustomViewDialogLegendaFoto(tblAnexos, AXOS_CODIGO);
                } catch (Exception e) {
                    StringBuilder stringBuilderErro = new StringBuilder();
                    stringBuilderErro.append(resquestCode);

                    for (int i = 0; i < e.getStackTrace().length; i++) {
                        stringBuilderErro.append(e.getStackTrace()[i]);
                        stringBuilderErro.append("\n");
                    }
                    Utility.criarAlertDialog(this, stringBuilderErro.toString());
                }
            }
            // The chosen content URI is read from the result intent. Unlike in the camera paths,
            // the picked item is only read and never deleted. The error message here has no
            // request-code prefix.
            if (resquestCode == Const.REQUEST_ESCOLHER_ARQUIVO) {
                try {

                    Uri selectedImage = data.getData();
                    ContentResolver cr = getContentResolver();
                    Bitmap bitmap;

                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();


                    if (bitmap.getWidth() >= bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newHeight = 0;
                        newHeight = (heightAtual * 800) / widthAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    }

                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        int widthAtual = bitmap.getWidth();
                        int heightAtual = bitmap.getHeight();
                        int newWidth = 0;
                        newWidth = (widthAtual * 800) / heightAtual;
                        Bitmap.createScaledBitmap(bitmap, widthAtual / 4, heightAtual / 4, true).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    }

                    byte[] imagem = bytes.toByteArray();

                    // Grava imagem no padrao definido
                    String nameImagem = Utility.gravarImagemSoliManuCorretiva(imagem, SOL_CODIGO);

                    AnexosSoliManuCorretivaDAO tblAnexos = new AnexosSoliManuCorretivaDAO(this.getApplicationContext());
                    AnexosSoliManu anexos = new AnexosSoliManu();
                    anexos.setSOL_CODIGO(SOL_CODIGO);

                    anexos.setDEVICE(1);
                    anexos.setPath(nameImagem);

                    int AXOS_CODIGO = (int) tblAnexos.insertRow(anexos);

                    Toast.makeText(getApplicationContext(), getString(R.string.alertImagemSalva), Toast.LENGTH_LONG).show();

                    AtualizaFotoFragmantOS();

                    showCustomViewDialogLegendaFoto(tblAnexos, AXOS_CODIGO);
                } catch (Exception e) {
                    StringBuilder stringBuilderErro = new StringBuilder();
                    for (int i = 0; i < e.getStackTrace().length; i++) {
                        stringBuilderErro.append(e.getStackTrace()[i]);
                        stringBuilderErro.append("\n");
                    }
                    Utility.criarAlertDialog(this, stringBuilderErro.toString());
                }
            }

        }
    }

    /**
     * Each call inflates a new view and replaces edLegendaFoto, btEnviarFoto and
     * alertDialogLegenda, so these fields always refer to the latest dialog. Pressing send saves
     * the text, even when it is empty, against row AXOS_CODIGO; closing the dialog any other way
     * writes nothing.
     */
    private void showCustomViewDialogLegendaFoto(final AnexosSoliManuCorretivaDAO tblAnexos, final int AXOS_CODIGO) {
        View view = getLayoutInflater().inflate(R.layout.view_legenda_foto, null);
        edLegendaFoto = (EditText) view.findViewById(R.id.edLegendaFoto);
        btEnviarFoto = (ImageButton) view.findViewById(R.id.bt_enviar);


        btEnviarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tblAnexos.atualizarLegendaFoto(AXOS_CODIGO, edLegendaFoto.getText().toString());
                alertDialogLegenda.cancel();
            }
        });

        alertDialogLegenda = createAlertDialogBuilder()
                .setView(view)
                .setCancelable(true)
                .show();
    }

    /**
     * Detaching and then attaching the same fragment makes the FragmentManager destroy and rebuild
     * its view. This runs only when the current fragment carries the "OSCORRETIVA" tag, so other
     * screens are left as they are.
     */
    private void AtualizaFotoFragmantOS() {
        String tagFragment = "";
        if (fragment != null) {
            tagFragment = fragment.getTag();
        }

        if (tagFragment == "OSCORRETIVA") {
            getFragmentManager().beginTransaction()
                    .detach(fragment)
                    .attach(fragment)
                    .commit();
        }
    }

    /**
     * super is not called, so back never pops the fragments added by displayView; it always
     * reports the update flag and closes the activity.
     */
    @Override
    public void onBackPressed() {

        DevolverAtualizacao();


        finish();
    }

    /**
     * Sets result OK with "atualizarLista" true. It runs on both back and the home button, so the
     * caller gets the flag whichever way the user leaves.
     */
    public void DevolverAtualizacao() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("atualizarLista", true);
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_apontamentos_corretiva, menu);
        return true;
    }

    /**
     * Runs each time the menu is prepared, so a code set later by the first fragment is taken into
     * account the next time. The material item is removed when the stock flag is "S". The
     * stop/return item stays only when rule 367 is "1", an order exists, and it is not the case
     * that rule 352 is "1" while verificaOSEncerrada returns true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(this);
        if ((DIV_ESTOQU != null) && (DIV_ESTOQU.equals("S")))
            menu.removeItem(R.id.menuAddMatCorretiva);

        RegraDAO regraDAO = new RegraDAO(this);
        if (!regraDAO.getRegra(367, DIV_CODIGO).equals("1"))
            menu.removeItem(R.id.menu_retorno_parada);

        if (SOL_CODIGO == 0) menu.removeItem(R.id.menu_retorno_parada);

        if (regraDAO.getRegra(352, DIV_CODIGO).equals("1") && soliManuCorretivaDAO.verificaOSEncerrada(SOL_CODIGO)) {
            menu.removeItem(R.id.menu_retorno_parada);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, but execution still continues through the switch,
        // which has no matching case, and on to super.
        if (item.getItemId() == android.R.id.home) {
            DevolverAtualizacao();
            finish();
        }

        switch (item.getItemId()) {
            case R.id.menuAddFotoCorretiva:
                if (SOL_CODIGO > 0) {
                    // Verifica se as permissoes de camera e armazenamento ja foram concedidas
                    Boolean bPermit;
                    String permCamera = Manifest.permission.CAMERA;
                    String permArmazenamento;

                    // From API 33 the storage permission checked is READ_MEDIA_IMAGES, and before
                    // that WRITE_EXTERNAL_STORAGE. Both it and the camera permission must be
                    // granted before any capture starts.
                    if (Build.VERSION.SDK_INT >= 33)
                        permArmazenamento = Manifest.permission.READ_MEDIA_IMAGES;
                    else permArmazenamento = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                    Boolean permissaoCamera = ActivityCompat.checkSelfPermission(this.getApplicationContext(), permCamera) == PackageManager.PERMISSION_GRANTED;
                    Boolean permissaoArmazenamento = ActivityCompat.checkSelfPermission(this.getApplicationContext(), permArmazenamento) == PackageManager.PERMISSION_GRANTED;

                    bPermit = permissaoCamera && permissaoArmazenamento;

                    // Requisita permissoes
                    if (!bPermit) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{permCamera, permArmazenamento},
                                1);
                        return false;
                    }

                    try {
                        RegraDAO regraDAO = new RegraDAO(this);
                        String tipo = "0";

                        // Rule 351 decides how media is added. An empty rule counts as "0"; "0" or
                        // "3" offers photo or file through the bottom sheet, and any other number
                        // goes straight to the camera. A value that is not a number makes parseInt
                        // throw, and the catch reports it.
                        if (!regraDAO.getRegra(351, DIV_CODIGO).equals(""))
                            tipo = regraDAO.getRegra(351, DIV_CODIGO);

                        if (Integer.parseInt(tipo) == 0 || Integer.parseInt(tipo) == 3) {
                            criaBottomDialog();
                        } else {
                            // The capture route depends on the platform: from API 26 a MediaStore
                            // row is inserted, API 24 and 25 use ImagePicker, and older versions
                            // write to a file URI on external storage.
                            if (Build.VERSION.SDK_INT >= 26) {
                                novoTirarFotoAndroid9();
                            } else if (Build.VERSION.SDK_INT >= 24) {
                                tirarFoto();
                            } else {
                                novoTirarFoto();
                            }
                        }
                    } catch (Exception e) {
                        Utility.mostraErro(this, e);
                    }
                } else {
                    showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertCriarOS));
                }
                break;
            case R.id.menuAddMatCorretiva:
                // Material and expense screens go into the same container and back stack under
                // their own tags, but they are not bottom-bar tabs, and the bar's current item is
                // not changed.
                if (SOL_CODIGO > 0) {
                    fragment = null;
                    fragment = new FragmentMaterialCorretiva(SOL_CODIGO);

                    getFragmentManager().beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "APOMATERIAL").addToBackStack("APOMATERIAL").commit();
                } else {
                    showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertCriarOS));
                }
                break;
            case R.id.menuAddDespCorretiva:
                if (SOL_CODIGO > 0) {
                    fragment = null;
                    fragment = new FragmentDespesaCorretiva(SOL_CODIGO);

                    getFragmentManager().beginTransaction().replace(R.id.frame_container_os_corretiva, fragment, "APODESPESA").addToBackStack("APODESPESA").commit();
                } else {
                    showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertCriarOS));
                }
                break;

            case R.id.menuAddValidacoes:
                if (SOL_CODIGO > 0) {
                    // SOL_CODIGO is passed as a string extra, together with "0" for SOL_CODUSU and
                    // CORRETIVA set to true.
                    Intent in = new Intent(getApplicationContext(), ValidacoesActivity.class);
                    in.putExtra("SOL_CODIGO", "" + SOL_CODIGO);
                    in.putExtra("SOL_CODUSU", "0");
                    in.putExtra("CORRETIVA", true);

                    startActivity(in);
                } else {
                    showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertCriarOS));
                }
                break;

            case R.id.menu_perda:
                if (SOL_CODIGO > 0) {
                    criaDialogPerda();
                } else {
                    showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertCriarOS));
                }
                break;
        }

        // Handled outside the switch and without the SOL_CODIGO check; onPrepareOptionsMenu
        // removes this item while no order exists.
        if (item.getItemId() == R.id.menu_retorno_parada) {
            criaDialogDataParadaRetorno();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the current loss value to prefill the field, and saves it through updatePerda only
     * when the save button is pressed. edtPerda is registered with the activity's onClick but
     * matches none of its branches.
     */
    private void criaDialogPerda() {

        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(mContext);
        SoliManu soliManu;

        soliManu = soliManuCorretivaDAO.selectPerda(SOL_CODIGO);

        dlgPerda = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

        View viewParada = getLayoutInflater().inflate(R.layout.dlg_perda, null);


        edtPerda = ((EditText) viewParada.findViewById(R.id.edtPerda));
        btnCancelarPerda = ((Button) viewParada.findViewById(R.id.btnCancelar));
        btnSalvarPerda = ((Button) viewParada.findViewById(R.id.btnSalvar));

        edtPerda.setOnClickListener(this);

        if (soliManu.getSIN_PERDA() != null)
            edtPerda.setText(soliManu.getSIN_PERDA().toString());

        btnCancelarPerda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgPerda.dismiss();
            }
        });

        btnSalvarPerda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects empty text and any value that starts or ends with a dot. "12.5" is saved
                // as 12.5, while ".5" and "12." show the required-field message and leave the
                // dialog open.
                if (!edtPerda.getText().toString().equals("") && !edtPerda.getText().toString().endsWith(".") && !edtPerda.getText().toString().startsWith(".")) {

                    SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(mContext);
                    soliManuCorretivaDAO.updatePerda(Double.parseDouble(edtPerda.getText().toString()), SOL_CODIGO);

                    dlgPerda.dismiss();
                } else {
                    showMessage(getString(R.string.titleBoxAtencao), getString(R.string.msgObrigatorioPerda));
                }
            }
        });

        dlgPerda.setContentView(viewParada);

        dlgPerda.show();
    }


    /**
     * Stored stop and return values are "date time" strings split on spaces. Index 0 fills the
     * date field and index 1 the hour field, so a stored value must contain a space.
     */
    private void criaDialogDataParadaRetorno() {


        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(this);
        SoliManuCorretiva soliManuCorretiva = soliManuCorretivaDAO.selectDataParadaRetorno(SOL_CODIGO);

        dlgParadaRetorno = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

        View viewParada = getLayoutInflater().inflate(R.layout.dlg_parada_retorno, null);


        edtParada = ((EditText) viewParada.findViewById(R.id.edtDataParada));
        edtRetorno = ((EditText) viewParada.findViewById(R.id.edtDataRetorno));
        edtHoraRetorno = ((EditText) viewParada.findViewById(R.id.edtHoraRetorno));
        edtHoraParada = ((EditText) viewParada.findViewById(R.id.edtHoraParada));
        btCancelar = ((Button) viewParada.findViewById(R.id.btCancelar));
        btSalvar = ((Button) viewParada.findViewById(R.id.btSalvar));

        // All six views route to the activity's onClick, which compares the clicked view with
        // these fields.
        edtParada.setOnClickListener(this);
        edtRetorno.setOnClickListener(this);
        edtHoraParada.setOnClickListener(this);
        edtHoraRetorno.setOnClickListener(this);
        btCancelar.setOnClickListener(this);
        btSalvar.setOnClickListener(this);


        if (soliManuCorretiva.getATE_DTHRRP() != null) {
            edtRetorno.setText(soliManuCorretiva.getATE_DTHRRP().split(" ")[0]);
            edtHoraRetorno.setText(soliManuCorretiva.getATE_DTHRRP().split(" ")[1]);
        }

        if (soliManuCorretiva.getATE_DTHRPA() != null) {
            edtParada.setText(soliManuCorretiva.getATE_DTHRPA().split(" ")[0]);
            edtHoraParada.setText(soliManuCorretiva.getATE_DTHRPA().split(" ")[1]);
        }

        dlgParadaRetorno.setContentView(viewParada);

        dlgParadaRetorno.show();
    }

    /**
     * Both options of the sheet are handled in onClick: lnlFoto starts the camera route, and
     * lnlArquivo opens the chooser and closes the sheet.
     */
    private void criaBottomDialog() throws Exception {
        dlgSelecao = new BottomSheetDialog(this);

        View viewSelecao = getLayoutInflater().inflate(R.layout.dlg_selecao_midia, null);

        lnlFoto = (LinearLayout) viewSelecao.findViewById(R.id.lnlFoto);
        lnlArquivo = (LinearLayout) viewSelecao.findViewById(R.id.lnlArquivo);

        lnlFoto.setOnClickListener(this);
        lnlArquivo.setOnClickListener(this);

        dlgSelecao.setContentView(viewSelecao);

        dlgSelecao.show();
    }

    /**
     * Code 1 comes from the photo menu item. An empty grant array returns without doing anything.
     * With code 1, each denied entry appends "CAMERA, " or "ARMAZENAMENTO, "; any other code
     * leaves permissoesConcedidas true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean permissoesConcedidas = true;
        String negadas = "";
        String permArmazenamento;


        if (Build.VERSION.SDK_INT >= 33)
            permArmazenamento = Manifest.permission.READ_MEDIA_IMAGES;
        else permArmazenamento = Manifest.permission.WRITE_EXTERNAL_STORAGE;


        if (requestCode == 1) {
            if (grantResults.length == 0) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissoesConcedidas = false;
                    negadas = negadas + (permissions[i].contains("CAMERA") ? "CAMERA, " :
                            permissions[i].contains(permArmazenamento) ? "ARMAZENAMENTO, " : "");
                }
            }
        }

        // After a full grant, the same rule-351 and SDK choice as in the menu item runs, so the
        // capture starts without a second tap.
        if (permissoesConcedidas) {
            try {
                RegraDAO regraDAO = new RegraDAO(this);
                String tipo = "0";

                if (!regraDAO.getRegra(351, DIV_CODIGO).equals(""))
                    tipo = regraDAO.getRegra(351, DIV_CODIGO);

                if (Integer.parseInt(tipo) == 0 || Integer.parseInt(tipo) == 3) {
                    criaBottomDialog();
                } else {
                    if (Build.VERSION.SDK_INT >= 26) {
                        novoTirarFotoAndroid9();
                    } else if (Build.VERSION.SDK_INT >= 24) {
                        tirarFoto();
                    } else {
                        novoTirarFoto();
                    }
                }
            } catch (Exception e) {
                Utility.mostraErro(this, e);
            }

        } else {
            // The trailing ", " is cut off, so when both are denied the alertPermissoes text is
            // followed by "CAMERA, ARMAZENAMENTO".
            String permissoesNegadas = negadas.substring(0, negadas.length() - 2);
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertPermissoes) + permissoesNegadas);
        }
    }

    /**
     * Uses a fixed "Pic.jpg" file at the external storage root, so each capture overwrites the
     * previous one. The same Uri is stored in imageUri for request 1000.
     */
    private void novoTirarFoto() throws Exception {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(Environment.getExternalStorageDirectory(),
                    "Pic.jpg");

            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);
            startActivityForResult(cameraIntent, 1000);
        } catch (Exception e) {
            Utility.mostraErro(this, e);
        }

    }

    /**
     * Inserts an empty MediaStore row titled "Foto" with a PNG MIME type and gives its Uri to the
     * camera as the output; request 1011 later reads and deletes that row.
     */
    private void novoTirarFotoAndroid9() throws Exception {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "Foto");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(cameraIntent, 1011);
        } catch (Exception e) {
            Utility.mostraErro(this, e);
        }
    }

    /**
     * Creates a uniquely named temporary ".png" file in the app-specific DCIM directory with a
     * timestamp prefix, and records its absolute path in currentPhotoPath before returning it.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens ImagePicker's chooser with the prompt text; the result arrives as request
     * ImagePicker.PICK_IMAGE_ID.
     */
    public void tirarFoto() throws Exception {
        try {
            ImagePicker.pickImage(this, getString(R.string.SelecioneDataPonto) + ":");
        } catch (Exception e) {
            Utility.mostraErro(this, e);
        }
    }


    /**
     * Shows the "create the order first" and permission warnings. Unlike showMessage, this dialog
     * can be cancelled.
     */
    private void showAlertDialog(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Every dialog in this screen is built here, using mTheme, which onCreate sets.
     */
    private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
    }

    /**
     * Dispatches on view identity against fields set by criaBottomDialog and
     * criaDialogDataParadaRetorno; the fields of a dialog not yet created are null and never
     * match. Any exception, including a date parse failure, is reported by Utility.mostraErro.
     */
    @Override
    public void onClick(View view) {
        try {

            if (view == lnlArquivo) {
                Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
                picker.setType("image/*");
                startActivityForResult(Intent.createChooser(picker, "Selecione um arquivo"), Const.REQUEST_ESCOLHER_ARQUIVO);

                // The chooser result comes back as request REQUEST_ESCOLHER_ARQUIVO.
                dlgSelecao.dismiss();
            } else if (view == lnlFoto) {

                try {
                    if (Build.VERSION.SDK_INT >= 26) {
                        novoTirarFotoAndroid9();
                    } else if (Build.VERSION.SDK_INT >= 24) {
                        tirarFoto();
                    } else {
                        novoTirarFoto();
                    }
                } catch (Exception e) {
                    Utility.mostraErro(this, e);
                }

            } else if (view == edtParada) {

                // The returned dialog is kept so that onDateSet can tell which field to fill.
                pickerParada = mostraDatePickerDialog(edtParada.getText().toString());

            } else if (view == edtRetorno) {

                pickerRetorno = mostraDatePickerDialog(edtRetorno.getText().toString());

            } else if (view == edtHoraParada) {
                // bParada is set before the dialog opens because onTimeSet has no other way to
                // tell the two hour fields apart.
                bParada = true;
                // An empty field gives an empty array, which makes mostraTimePicker start at the
                // current time.
                String[] arrayHora = new String[]{};
                if (!edtHoraParada.getText().toString().equals("")) {
                    arrayHora = edtHoraParada.getText().toString().split(":");
                }

                timePickerDialogParada = mostraTimePicker(arrayHora);
                timePickerDialogParada.show();
            } else if (view == edtHoraRetorno) {
                bParada = false;
                String[] arrayHora = new String[]{};
                if (!edtHoraRetorno.getText().toString().equals("")) {
                    arrayHora = edtHoraRetorno.getText().toString().split(":");
                }
                timePickerDialogParada = mostraTimePicker(arrayHora);
                timePickerDialogParada.show();

            } else if (view == btCancelar) {
                dlgParadaRetorno.dismiss();
            } else if (view == btSalvar) {

                // Checks run in order and stop at the first problem: all four fields empty, a stop
                // date without an hour or the reverse, the same for return, and a return without a
                // stop. Reaching the final else therefore means the stop date and hour are both
                // filled, and the return date and hour are either both filled or both empty.
                if (edtParada.getText().toString().isEmpty() && edtHoraParada.getText().toString().isEmpty() && edtRetorno.getText().toString().isEmpty() && edtHoraRetorno.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, R.string.msgFavorPreencherDataHorarioParadaRetorno, Toast.LENGTH_SHORT).show();
                } else {
                    if (!edtParada.getText().toString().isEmpty() && edtHoraParada.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, R.string.msgFavorPreencherHorarioParada, Toast.LENGTH_SHORT).show();
                    } else if (edtParada.getText().toString().isEmpty() && !edtHoraParada.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, R.string.msgFavorPreencherDataParada, Toast.LENGTH_SHORT).show();
                    } else if (!edtRetorno.getText().toString().isEmpty() && edtHoraRetorno.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, R.string.msgFavorPreencherHorarioRetorno, Toast.LENGTH_SHORT).show();
                    } else if (edtRetorno.getText().toString().isEmpty() && !edtHoraRetorno.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, R.string.msgFavorPreencherDataRetorno, Toast.LENGTH_SHORT).show();
                    } else if (edtParada.getText().toString().isEmpty() && !edtRetorno.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, R.string.msgPreencherDataRetornoDevePreencherDataParada, Toast.LENGTH_SHORT).show();
                    } else {
                        RegraDAO regraDAO = new RegraDAO(this);
                        String regraRetorno = regraDAO.getRegra(358, DIV_CODIGO);
                        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(this);
                        String dataParada = "";
                        String dataRetorno = "";
                        // Stop and return are parsed as day/month/year plus a 24-hour time. A stop
                        // later than now is refused before anything is saved.
                        SimpleDateFormat simpleDateFormatParada = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                        Date dataMenor = simpleDateFormatParada.parse(edtParada.getText().toString() + " " + edtHoraParada.getText().toString());
                        if (dataMenor.after(Calendar.getInstance().getTime())) {
                            Toast.makeText(mContext, R.string.msgDataParadaNaoPodeSerMaiorDataAtual, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // With no return, only the stop is saved. Otherwise the return must also
                        // not be in the future and not be earlier than the stop, and then both are
                        // saved together.
                        if (edtRetorno.getText().toString().isEmpty()) {
                            dataParada = edtParada.getText().toString() + " " + edtHoraParada.getText().toString();
                            soliManuCorretivaDAO.updateDataParada(SOL_CODIGO, dataParada);
                        } else {

                            if (regraRetorno.equals("1")) {
                                SimpleDateFormat formatData = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat formatoBR = new SimpleDateFormat("dd/MM/yyyy");

                                Date dataRetornoReal = formatoBR.parse(edtRetorno.getText().toString());
                                Calendar calendarRetorno = Calendar.getInstance();
                                calendarRetorno.setTime(dataRetornoReal);

                                calendarRetorno.set(Calendar.HOUR_OF_DAY, Integer.valueOf(edtHoraRetorno.getText().toString().split(":")[0]));
                                calendarRetorno.set(Calendar.MINUTE, Integer.valueOf(edtHoraRetorno.getText().toString().split(":")[1]));

                                dataRetornoReal = calendarRetorno.getTime();
                            }
                            Date dataMaior = simpleDateFormatParada.parse(edtRetorno.getText().toString() + " " + edtHoraRetorno.getText().toString());
                            if (dataMaior.after(Calendar.getInstance().getTime())) {
                                Toast.makeText(mContext, R.string.msgDataRetornoNaoPodeSerMaiorDataAtual, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Equal stop and return times pass, because after is a strict
                            // comparison.
                            if (dataMenor.after(dataMaior)) {
                                Toast.makeText(mContext, R.string.msgDataParadaNaoPodeSerMaiorDataRetorno, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                dataParada = edtParada.getText().toString() + " " + edtHoraParada.getText().toString();
                                dataRetorno = edtRetorno.getText().toString() + " " + edtHoraRetorno.getText().toString();
                                soliManuCorretivaDAO.updateDataParadaRetorno(SOL_CODIGO, dataParada, dataRetorno);
                            }
                        }
                        // The dialog closes only after a successful save; each refusal returns
                        // early and leaves it open.
                        dlgParadaRetorno.dismiss();
                        Toast.makeText(mContext, "Salvo com sucesso!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } catch (Exception e) {
            Utility.mostraErro(this, e);
        }
    }

    /**
     * With a non-empty array, the first two parts are the hour and the minute, so "14:05" opens at
     * 14 and 5; otherwise the current time is used. The dialog uses a 24-hour clock, and its
     * callback is this activity's onTimeSet.
     */
    private TimePickerDialog mostraTimePicker(String[] array) throws Exception {

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        if (array.length > 0) {
            hour = Integer.parseInt(array[0]);
            minute = Integer.parseInt(array[1]);
        }

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(this, this, hour, minute, true);
    }

    /**
     * Resets the shared calendar to now in Utility's default locale, then to the parsed field
     * value when there is one, and shows the dialog on that day. Its result reaches onDateSet,
     * which writes into the same calendar.
     */
    private DatePickerDialog mostraDatePickerDialog(String data) throws Exception {

        calendar = Calendar.getInstance(Utility.getLocalePadrao());
        if(!data.isEmpty()){
            Date dataSelecionada = Utility.retornaDateFormatPadrao().parse(data);
            calendar.setTime(dataSelecionada);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

        return datePickerDialog;
    }


    /**
     * i1 is the zero-based month from the picker, which matches Calendar.MONTH, so it is stored
     * without adjustment. The text is formatted with the same Utility format that
     * mostraDatePickerDialog uses to parse it.
     */
    @Override
    public void onDateSet(DatePicker getDatePicker, int year, int i1, int i2) {
        try {

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, i1);
            calendar.set(Calendar.DAY_OF_MONTH, i2);

            SimpleDateFormat formatOne = Utility.retornaDateFormatPadrao();

            // Compares this DatePicker instance with the one inside each remembered dialog to pick
            // the field; if neither matches, nothing is written.
            if (pickerParada != null && pickerParada.getDatePicker() == getDatePicker) {

                edtParada.setText(formatOne.format(calendar.getTime()));

            } else if (pickerRetorno != null && pickerRetorno.getDatePicker() == getDatePicker) {

                edtRetorno.setText(formatOne.format(calendar.getTime()));

            }
        } catch (Exception e) {
            Utility.mostraErro(this, e);
        }

    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute_x) {
        // Both fields get two-digit values, so 9 and 5 become "09:05", which fits the split on ":"
        // in onClick and in the btSalvar branch.
        if (bParada) {
            String min = "", hour = "";
            min = String.format("%02d", minute_x);
            hour = String.format("%02d", hourOfDay);
            edtHoraParada.setText(hour + ":" + min);

        } else {
            String min = "", hour = "";
            min = String.format("%02d", minute_x);
            hour = String.format("%02d", hourOfDay);
            edtHoraRetorno.setText(hour + ":" + min);
        }
    }

    /**
     * The order fragment gets an anonymous callback from displayView, so this method does nothing
     * and SOL_CODIGO is not changed here.
     */
    @Override
    public void atualizaOsCorretiva(int SOLI_CODIGO) {

    }


    /**
     * Works like showAlertDialog but cannot be cancelled, so the user must press OK; it shows the
     * loss validation message.
     */
    public void showMessage(String title, String message) {
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new ButtonClickedListener("Dismiss"))
                .show();
    }

    /**
     * Passed as the positive-button handler of both message dialogs. It keeps the given text in
     * mShowWhenClicked, and its onClick does no work of its own.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            this.mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
