/*
 * Takes a photo with the device camera app and shows a downsized copy. The button first checks the
 * camera permission and a storage or media permission. tirarFoto asks the camera to write into a
 * fixed temp file. onActivityResult reads that file back at a reduced sample size and rotates it.
 * It then scales the longer side to 640, keeps the PNG bytes in bArrayImage, and shows them in the
 * ImageView. If permissions are refused, onRequestPermissionsResult lists the missing ones in an
 * alert. If they are granted, it starts the capture.
 */
package br.com.calraren.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.calraren.Extras.ImageRotator;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RegistradorActivity extends AppCompatActivity {

    Button btBuscarLeitura;
    ImageView image;
    Context mContext;
    /**
     * Holds the PNG bytes of the latest capture. Each successful capture replaces it.
     */
    byte[] bArrayImage;
    /**
     * Minimum decoded width and height. getImageResized stops at the first sample size that
     * reaches both.
     */
    private static int minWidthQuality = 400;
    private static int minHeightQuality = 400;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    TextView tvLeituraRegistro;
    Toolbar toolbar;
    private int mTheme;
    /**
     * A result with this request code and RESULT_OK closes the activity.
     */
    public static final int FLAG_ACTIVITY_CLEAR = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrador2);

        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        toolbar = (Toolbar) findViewById(R.id.app_bar);

        toolbar.setTitle(R.string.titleAptoRegistrador);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;
        image = (ImageView) findViewById(R.id.imageFoto);
        tvLeituraRegistro = (TextView) findViewById(R.id.tvLeitura);
        btBuscarLeitura = (Button) findViewById(R.id.btBuscaLeitura);


        btBuscarLeitura.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // On API 33 and above, media images are requested; below that, the write-storage
                // permission is requested.
                String permissaoLeituraOuEscritaArquivos = (Build.VERSION.SDK_INT >= 33) ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.WRITE_EXTERNAL_STORAGE;


                boolean apto = (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), permissaoLeituraOuEscritaArquivos) == PackageManager.PERMISSION_GRANTED);

                if (!apto) {
                    // Request code 1 is the one onRequestPermissionsResult handles, and it starts
                    // the capture itself if everything is granted.
                    ActivityCompat.requestPermissions(RegistradorActivity.this, new String[]{Manifest.permission.CAMERA, permissaoLeituraOuEscritaArquivos}, 1);

                } else {
                    tirarFoto();
                }

            }

        });


    }

    private void tirarFoto()

    {


        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // Above API 23, the temp file is shared as a FileProvider content URI; otherwise a plain
        // file URI is used. The camera writes the full image there, and the returned data intent
        // is never read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(mContext, "br.com.simmais.provider", getTempFile(getApplicationContext())) : Uri.fromFile(getTempFile(getApplicationContext())));
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

    }

private File getTempFile(Context context)

        {
        File imageFile;

        // The folder is named after the package and sits at the external storage root. It is
        // created if missing. The file name is fixed, so each capture overwrites the one before.
        File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!path.exists()) {
        path.mkdir();
        }


        imageFile = new File(path, "image.tmp");
        return imageFile;
        }

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

        // A cancelled capture leaves the earlier image and bytes unchanged.
        if (resultCode == RESULT_OK) {

        File file = getTempFile(this);
        try {

        Uri fileUri = Uri.fromFile(file);

        Bitmap resized = getImageResized(this, fileUri);
        // If the file cannot be decoded, the method returns quietly and the previous image stays.
        if (resized == null) {
        return;
        }
        // Rotation is applied before scaling, so the landscape-or-portrait test below sees the
        // final orientation.
        Bitmap bitmap = ImageRotator.rotate(resized, ImageRotator.getRotation(this, fileUri, true));
        ByteArrayOutputStream outputStreamImgOS = new ByteArrayOutputStream();

        // The longer side is scaled to 640 and the other kept in proportion, e.g. 4000x3000
        // becomes 640x480. PNG is lossless, so the quality value 50 has no effect. A square image
        // takes the first branch.
        if (bitmap.getWidth() >= bitmap.getHeight()) {

            int largura = 640;
            int altura = (largura * bitmap.getHeight()) / bitmap.getWidth();


            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, largura, altura, true);
            bitmap2.compress(Bitmap.CompressFormat.PNG, 50, outputStreamImgOS);

        }

        // Portrait images fix the height at 640. A 3000x4000 photo becomes 480x640; because of
        // integer division, 3001x4000 gives (640*3001)/4000 = 480.16, truncated to 480.
        if (bitmap.getWidth() < bitmap.getHeight()) {

            int altura = 640;
            int largura = (altura * bitmap.getWidth()) / bitmap.getHeight();


            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, largura, altura, true);
            bitmap2.compress(Bitmap.CompressFormat.PNG, 50, outputStreamImgOS);

        }

        bArrayImage = outputStreamImgOS.toByteArray();
        outputStreamImgOS.flush();
        outputStreamImgOS.close();


        // Decodes the stored PNG bytes back to a bitmap, so the view shows exactly what
        // bArrayImage holds.
        Bitmap bitmap3 = BitmapFactory.decodeByteArray(bArrayImage, 0, bArrayImage.length);

        image.setImageBitmap(bitmap3);


        } catch (FileNotFoundException e) {

        e.printStackTrace();
        } catch (IOException e) {
        e.printStackTrace();
        }
        }
        } else if (requestCode == FLAG_ACTIVITY_CLEAR){
        if (resultCode == RESULT_OK)
        {
        finish();
        }
        }

        }

/**
 * Tries sample sizes 5, 3, 2, 1 from the most reduced up. It stops at the first bitmap at least
 * 400x400, after the last size, or on a null decode. For example, a 4000x3000 photo decoded at
 * size 5 is already well over 400 on both sides, so that first try is kept.
 */
private static Bitmap getImageResized(Context context, Uri selectedImage) {
        Bitmap bitmap = null;
        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int i = 0;

        do {

        bitmap = decodeBitmap(context, selectedImage, sampleSizes[i]);

        i++;
        } while (bitmap != null && (bitmap.getWidth() < minWidthQuality || bitmap.getHeight() < minHeightQuality) && i < sampleSizes.length);

        Log.i("TAG", "Final bitmap width = " + (bitmap != null ? bitmap.getWidth() : "No final bitmap"));

        return bitmap;
        }

/**
 * Opens the URI read-only and decodes with the given inSampleSize. A missing file or an I/O error
 * is printed, and null is returned.
 */
private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize) {
        Bitmap actuallyUsableBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        AssetFileDescriptor fileDescriptor = null;
        try {
        fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r");

        actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
        if (actuallyUsableBitmap != null) {
        Log.i("TAG", "Trying sample size " + options.inSampleSize + "\t\tBitmap width: " + actuallyUsableBitmap.getWidth() + "\theight: " + actuallyUsableBitmap.getHeight());
        }

        fileDescriptor.close();
        } catch (FileNotFoundException e) {
        e.printStackTrace();
        } catch (IOException e) {
        e.printStackTrace();
        }
        return actuallyUsableBitmap;
        }

@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Collects the labels of refused permissions, each followed by ", ".
        String STR_PermissoesNegadas = "";
        Boolean TodasPermissoesSolicitadasForamAceitas = true;

        switch (requestCode) {
case 1: {

        // An empty result array returns without taking a photo or showing any message.
        if (grantResults.length == 0) {
        return;
        }

        for (int i = 0; i < permissions.length; i++) {

        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { // permissão negada: acumula o nome para o alerta
        TodasPermissoesSolicitadasForamAceitas = false;

        // A refused permission whose name has neither marker adds nothing to the list.
        STR_PermissoesNegadas += permissions[i].contains("CAMERA") ? "CAMERA, " : (permissions[i].contains("WRITE_EXTERNAL_STORAGE") || permissions[i].contains("READ_MEDIA_IMAGES")) ? "ARMAZENAMENTO, " : "";

        }
        }
        }

        }
        // When all permissions were granted, the capture starts at once, so the user does not tap
        // the button again.
        if (TodasPermissoesSolicitadasForamAceitas) {

        tirarFoto();
        } else {

        // Cuts off the trailing ", ". For example, "CAMERA, ARMAZENAMENTO, " becomes "CAMERA,
        // ARMAZENAMENTO".
        STR_PermissoesNegadas = STR_PermissoesNegadas.substring(0, STR_PermissoesNegadas.length() - 2);
        showMessage(getString(R.string.titleBoxAtencao), getString(R.string.alertPermissoes) + " " + STR_PermissoesNegadas);

        }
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

        return super.onOptionsItemSelected(item);
        }

/**
 * Asks the user to confirm deleting the photo. The dialog can be cancelled, and its No button uses
 * ButtonClickedListener.
 */
public void showMessageConfirmaExlusao() {

        createAlertDialogBuilder()
        .setTitle(R.string.titleExcluirfoto)
        .setMessage(R.string.msgConfirmaExclusaoFoto)
        .setCancelable(true)
        .setNegativeButton(R.string.labelNao, new ButtonClickedListener("Dismiss"))
        .setPositiveButton(R.string.labelSIM, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int x) {


        }
        })
        .show();
        }

/**
 * A cancellable alert. Unlike the alert in ModulosActivity, its OK button does not close the
 * activity.
 */
public void showMessage(String title, String messageText) {
        createAlertDialogBuilder()
        .setTitle(title)
        .setMessage(messageText)
        .setCancelable(true)
        .setPositiveButton("Ok", new ButtonClickedListener("Dismiss"))
        .show();
        }

private AlertDialog.Builder createAlertDialogBuilder() {
        return new AlertDialogPro.Builder(this, mTheme);
        }

/**
 * Its onClick does nothing, so pressing the button never finishes this activity.
 */
private class ButtonClickedListener implements android.content.DialogInterface.OnClickListener {
    private CharSequence mShowWhenClicked;

    public ButtonClickedListener(CharSequence s){
        mShowWhenClicked = s;
        }

    @Override
    public void onClick(DialogInterface dialog, int which) {  }
}
}
