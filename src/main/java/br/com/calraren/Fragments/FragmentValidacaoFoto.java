/*
 * Shows a maintenance order's description and lets the user attach one photo plus a device
 * location to it, stored as a validation record through ApontamentoValidacaoFotoDAO. Tapping the
 * capture button does two things at once: it starts a Google Play services location client and
 * launches the camera, which writes the full image to a fixed temporary file. When the camera
 * returns, the image is decoded with downsampling, rotated, scaled so its long side is 640 pixels,
 * PNG-encoded into bArrayImage and previewed. Location callbacks write latitude, longitude and a
 * timestamp into text views, and those views are the shared state that saving reads. A save
 * happens on the save button or automatically when the photo arrives after a location is already
 * shown. An existing record, loaded when the view is created, pre-fills the photo and coordinates.
 */
package br.com.calraren.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Model.ApontamentoValidacaoFoto;
import br.com.calraren.Extras.ImageRotator;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment passes itself as the connection, failure and location listener, so all location
 * results arrive in the callbacks below on this instance.
 */
public class FragmentValidacaoFoto extends Fragment
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Matched in onActivityResult to recognise the camera's result.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * getImageResized keeps decoding at smaller sample sizes until both sides of the bitmap reach
     * these minimums.
     */
    private static int minWidthQuality = 400;
    private static int minHeightQuality = 400;
    public Context mcontext;
    TextView DESCRICAO;
    Button botaoBuscarLocalizacao;
    Button botaoSalvarFoto;
    ImageView imagem;
    /**
     * Bytes of the photo from an already saved record; used on save only when no new photo was
     * taken.
     */
    byte[] fotoCode;
    /**
     * PNG bytes of the photo captured in this session; when set they take precedence over fotoCode
     * on save.
     */
    byte[] bArrayImage;
    private int SOL_CODIGO;
    private int SOL_CODUSU;
    ApontamentoValidacaoFoto apontamento;
    TextView tvLatitude;
    TextView tvLongitude;
    TextView tvDataLocalizacao;
    com.github.rahatarmanahmed.cpv.CircularProgressView progressView;
    TextView tvBuscandoLocalizacao;
    /**
     * Held as 1 or 0, compared with 1 to pick the DAO and passed as a flag to the record and its
     * lookup.
     */
    private int OsCorretiva;
    private int USU_CODIGO;
    private int DIV_CODIGO;

    //TEMA DA VIEW
    private int mTheme;

    //==============================GPS INICIO ===========================
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;
    //=============================GPS FIM =============================

    public FragmentValidacaoFoto(int SOL_CODIGO, int SOL_CODUSU, Boolean osCorretiva, int DIV_CODIGO) {
        this.SOL_CODIGO = SOL_CODIGO;
        this.SOL_CODUSU = SOL_CODUSU;
        // osCorretiva must be non-null, because unboxing it for the conditional throws on null.
        this.OsCorretiva = osCorretiva ? 1 : 0;
        this.DIV_CODIGO = DIV_CODIGO;
    }


    /**
     * With this constructor every code stays 0 and OsCorretiva is 0, so the lookups in
     * carragaDados run for code 0 in the non-corrective branch.
     */
    public FragmentValidacaoFoto() {
    }


    /**
     * Binds the views, wires both buttons, asks for fine location with request code 200 when it is
     * missing, then loads the stored data. mcontext is taken from the inflated view and is the
     * context every DAO and the temporary file URI use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_validacao_foto, container, false);
        mcontext = rootView.getContext();

        mTheme = R.style.AppTheme_FlavoredMaterialLight;

        DESCRICAO = (TextView) rootView.findViewById(R.id.DESCRICAO);

        botaoBuscarLocalizacao = (Button) rootView.findViewById(R.id.btBuscaLocalizacao);
        botaoBuscarLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts both the location search and the camera, so one tap supplies
                // both halves of the record.
                tirarFoto();
            }
        });

        botaoSalvarFoto = (Button) rootView.findViewById(R.id.btSalvarFoto);
        botaoSalvarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvarFotoLocalizacao();
            }
        });

        imagem = (ImageView) rootView.findViewById(R.id.imageFoto);
        tvLatitude = (TextView) rootView.findViewById(R.id.tvlatitude);
        tvLongitude = (TextView) rootView.findViewById(R.id.tvlongitude);
        tvDataLocalizacao = (TextView) rootView.findViewById(R.id.tvDataLocalizacao);
        progressView = (com.github.rahatarmanahmed.cpv.CircularProgressView) rootView.findViewById(R.id.progress_view);
        tvBuscandoLocalizacao = (TextView) rootView.findViewById(R.id.tvBuscandoLocalizacao);

        // The permission request is asynchronous and does not block; the location code later
        // rechecks permission itself before using the API.
        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (!(permissionCheck == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }

        // Must run after the views are bound, since it writes into them and enables the save
        // button.
        carragaDados();

        return rootView;
    }

    /**
     * Picks the DAO by the corrective flag: a corrective order is described by the corrective DAO
     * and titled with SOL_CODIGO, any other by SoliManuDAO and titled with SOL_CODUSU. It then
     * looks up the validation record for this order, division and flag.
     */
    private void carragaDados() {

        SoliManuDAO soliManuDAO = new SoliManuDAO(mcontext);
        SoliManuCorretivaDAO soliManuCorretivaDAO = new SoliManuCorretivaDAO(mcontext);

        if (OsCorretiva == 1) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("2131690886: " + Integer.toString(SOL_CODIGO));
            String descricaoCorretiva = soliManuCorretivaDAO.findOsDescricao(SOL_CODIGO);
            DESCRICAO.setText(descricaoCorretiva);
        }else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("2131690886: " + SOL_CODUSU);
            String descricaoCorretiva = soliManuDAO.findOsDescricao(SOL_CODIGO);
            DESCRICAO.setText(descricaoCorretiva);
        }

        ApontamentoValidacaoFotoDAO dao = new ApontamentoValidacaoFotoDAO(mcontext);
        // The result is used without a null check, so the DAO must return an object; a VF_ID above
        // 0 marks a record that already exists.
        apontamento = dao.get(SOL_CODIGO, DIV_CODIGO, OsCorretiva == 1);
        if (apontamento.getVF_ID() > 0) {
            fotoCode = apontamento.getFILE();
            // Restores the stored photo and location into the views so the user can save again
            // without retaking them.
            Bitmap bmp = BitmapFactory.decodeByteArray(fotoCode, 0, fotoCode.length);
            imagem.setImageBitmap(bmp);
            tvLatitude.setText(apontamento.getLATITUDE());
            tvLongitude.setText(apontamento.getLONGITUDE());
            tvDataLocalizacao.setText(apontamento.getDATA_LOCALIZACAO());

            botaoSalvarFoto.setEnabled(true);
            botaoSalvarFoto.setBackgroundColor(getResources().getColor(R.color.laranja));
        }
    }

    /**
     * Saves only when an image is shown and both coordinate views are non-empty, showing a
     * different alert for each missing piece. It builds a fresh record rather than reusing the
     * loaded one and hands it to updateBD.
     */
    private void salvarFotoLocalizacao() {

        if (imagem != null && imagem.getDrawable() != null) {
            if (tvLatitude.getText().length() > 0 && tvLongitude.getText().length() > 0) {
                ApontamentoValidacaoFotoDAO dao = new ApontamentoValidacaoFotoDAO(mcontext);
                apontamento = new ApontamentoValidacaoFoto();
                // A photo captured in this session wins; otherwise the bytes of the loaded record
                // are saved again.
                if (bArrayImage != null) { // CARREGANDO A FOTO TIRADA AGORA
                    apontamento.setFILE(bArrayImage);
                } else { // CARREGANDO A FOTO JA SALVA
                    apontamento.setFILE(fotoCode);
                }
                apontamento.setSOL_CODIGO(SOL_CODIGO);
                // Coordinates come from the text views, so the values saved are whatever the last
                // location callback or the loaded record wrote there.
                apontamento.setLATITUDE(tvLatitude.getText().toString());
                apontamento.setLONGITUDE(tvLongitude.getText().toString());
                apontamento.setMELHOR_LOCALIZACAO(tvLongitude.getText().toString());
                apontamento.setDATA_LOCALIZACAO(tvDataLocalizacao.getText().toString());
                apontamento.setDIV_CODIGO(DIV_CODIGO);
                apontamento.setOSCORRETIVA(OsCorretiva);
                dao.updateBD(apontamento);
                showAlertDialog(getString(R.string.titleSucesso), getString(R.string.alertAptoSalvoSucesso));
            } else {
                showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertDadosLocalizacao));
            }
        } else {
            showAlertDialog(getString(R.string.titleBoxAtencao), getString(R.string.alertFotoNaoCarregada));
        }
    }

    /**
     * Shows the progress indicator, starts a new location client, then opens the camera with
     * EXTRA_OUTPUT pointing at the temporary file. The camera writes the full-size image there
     * instead of returning a thumbnail in the result intent.
     */
    private void tirarFoto() {

        progressView.startAnimation();
        progressView.setVisibility(View.VISIBLE);
        tvBuscandoLocalizacao.setVisibility(View.VISIBLE);

        buscarLocalizacaoAtual();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        if (Build.VERSION.SDK_INT > 23) {
            fileUri = FileProvider.getUriForFile(mcontext, "br.com.simmais.provider", getTempFile(mcontext));
        } else
            fileUri = Uri.fromFile(getTempFile(mcontext));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Always returns the same image.tmp path, so onActivityResult finds what the camera wrote and
     * each capture overwrites the previous one. mkdir creates only the last directory level.
     */
    private File getTempFile(Context context) {
        //it will return <external storage>/<package name>/image.tmp
        final File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!path.exists()) {
            path.mkdir();
        }
        return new File(path, "image.tmp");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera's request code with RESULT_OK is handled; a cancelled capture leaves the
        // current image and bytes untouched.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                final File file = getTempFile(getActivity());

                try {
                    Uri yourUri = Uri.fromFile(file);
                    // The file is decoded with downsampling first, then turned by the angle
                    // ImageRotator reports for the same file.
                    Bitmap bmp = getImageResized(mcontext, yourUri);
                    int rotation = ImageRotator.getRotation(mcontext, yourUri, true);
                    bmp = ImageRotator.rotate(bmp, rotation);

                    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                    Bitmap bitmap;

                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;
                    int width = metrics.widthPixels;

                    // The two conditions cover every shape, so exactly one branch scales the long
                    // side to 640 and keeps the aspect ratio with integer division. For example,
                    // 2000x1500 gives 640x480, 1500x2000 gives 480x640 and a square gives 640x640.
                    if (bmp.getWidth() > bmp.getHeight()) {
                        bitmap = Bitmap.createScaledBitmap(bmp, 640, (( 640 * bmp.getHeight()) / bmp.getWidth()), true);
                        // PNG is lossless, so the quality argument of 50 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayBitmapStream);
                    }

                    if (bmp.getWidth() <= bmp.getHeight()) {
                        bitmap = Bitmap.createScaledBitmap(bmp, (( 640 * bmp.getWidth()) / bmp.getHeight()), 640, true);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayBitmapStream);
                    }

                    bArrayImage = byteArrayBitmapStream.toByteArray();
                    byteArrayBitmapStream.flush();
                    byteArrayBitmapStream.close();

                    // The preview is decoded from the stored bytes, so it shows exactly what will
                    // be saved.
                    Bitmap fotoBitmap = BitmapFactory.decodeByteArray(bArrayImage, 0, bArrayImage.length);
                    imagem.setImageBitmap(fotoBitmap);

                    //Salva automaticamente quando a localizacao ja foi obtida
                    if (!tvLatitude.getText().toString().isEmpty() && !tvLongitude.getText().toString().isEmpty()) {
                        // When a location arrived before the camera returned, the record is saved
                        // without pressing the save button.
                        salvarFotoLocalizacao();
                    }
                } catch (Exception ex) {
                    // Any failure, such as a missing file or a null bitmap, is only printed; the
                    // image and bArrayImage keep their previous values.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries sample sizes 5, 3, 2 and 1 in that order, coarsest first. It stops at the first bitmap
     * whose sides are both at least 400, at a null decode, or after size 1. BitmapFactory rounds a
     * sample size down to a power of two, so for a 1600x1200 file size 5 acts as 4 and gives
     * 400x300. That is too short, so size 3 acts as 2 and gives 800x600, which is returned.
     */
    private static Bitmap getImageResized(Context context, Uri selectedImage) {
        Bitmap imageResized = null;
        int values[] = new int[]{5,3,2, 1};
        int i = 0;
        do {
            imageResized = decodeBitmap(context, selectedImage, values[i]);
            i++;
        }while ((imageResized!=null && (imageResized.getWidth()<minWidthQuality|| imageResized.getHeight()<minHeightQuality)) && i<values.length);
        Log.i("TAG", "Final bitmap width = " + ((imageResized!=null)? imageResized.getWidth():"No final bitmap"));

        return imageResized;
    }

    public static void setMinQuality(int widthValue, int heightValue) {
    }

    /**
     * Opens the URI read-only through the content resolver and decodes it with the given sample
     * size. It returns null when the file cannot be opened or decoded.
     */
    private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        Bitmap actuallyUsableBitmap = null;
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r");
            actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            if (actuallyUsableBitmap != null) {
                Log.i("TAG", "Trying sample size " + options.inSampleSize + "\t\tBitmap width: "
                        + actuallyUsableBitmap.getWidth() + "\theight: " + actuallyUsableBitmap.getHeight());
            }

            fileDescriptor.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return actuallyUsableBitmap;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Disconnecting here ends pending location callbacks so they do not touch views after the
        // fragment is destroyed.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

//=================================GPS INICIO===========================================================================

    /**
     * Starts receiving location updates.
     */
    private void startLocationUpdate() {
        // Builds the request, then subscribes this fragment only if fine or coarse location is
        // granted. Without either it returns silently and the progress indicator stays visible.
        initLocationRequest();
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }

    /**
     * Stops receiving location updates.
     */
    private void stopLocationUpdate() {
        // Called from onLocationChanged, which makes the updates one-shot: the first fix ends the
        // subscription.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API
     * plus a listener that is called when the GoogleApiClient is connected.
     */
    private synchronized void buscarLocalizacaoAtual() {
        // Any earlier client is disconnected, so each tap starts a fresh connection. Connecting is
        // asynchronous, and the result arrives in onConnected or onConnectionFailed.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API).build();

        mGoogleApiClient.connect();
    }

    /**
     * Sets up the location request with a 5 second interval, a 2 second fastest interval
     * and high accuracy priority.
     */
    private void initLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Set the desired interval for active location updates, in milliseconds.
        mLocationRequest.setInterval(5000);
        // Set the fastest update interval to 2 seconds. An app will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(2000);
        // Sets the desired accuracy and providers to determine where location updates are coming from.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Callback that fires when the location changes.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Null locations are ignored and updates continue. The timestamp shown is the device's
        // current time when the callback runs, not the time of the fix.
        if (location != null) {
            tvLatitude.setText(location.getLatitude() + "");
            tvLongitude.setText(location.getLongitude() + "");
            Date dataAtual = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            tvDataLocalizacao.setText(sdf.format(dataAtual));

            // Save is enabled only once both a photo and a location are present; whichever of them
            // arrives last turns the button on.
            if (imagem != null && imagem.getDrawable() != null) {
                botaoSalvarFoto.setEnabled(true);
                botaoSalvarFoto.setBackgroundColor(getResources().getColor(R.color.laranja));
            }
            progressView.stopAnimation();
            progressView.setVisibility(View.GONE);
            tvBuscandoLocalizacao.setVisibility(View.GONE);

            if (mGoogleApiClient != null) {
                stopLocationUpdate();
            }
        }
    }

    /**
     * Uses the last known location when one exists. When it is null, it falls back to continuous
     * updates handled by onLocationChanged. If neither location permission is granted, it returns
     * without updating the views.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Provides a simple way of getting a device's location and is well suited for
        // applications that do not require a fine-grained location and that do not need location
        // updates. Gets the best and most recent location currently available, which may be null
        // in rare cases when a location is not available.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation != null) {
            tvLatitude.setText(mLastLocation.getLatitude() + "");
            tvLongitude.setText(mLastLocation.getLongitude() + "");
            Date dataAtual = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            tvDataLocalizacao.setText(sdf.format(dataAtual));

            if (imagem != null && imagem.getDrawable() != null) {
                botaoSalvarFoto.setEnabled(true);
                botaoSalvarFoto.setBackgroundColor(getResources().getColor(R.color.laranja));
            }
            progressView.stopAnimation();
            progressView.setVisibility(View.GONE);
            tvBuscandoLocalizacao.setVisibility(View.GONE);
        } else {
            startLocationUpdate();
        }
    }

    /**
     * Callback that fires when the connection is suspended or has failed
     */
    @Override
    public void onConnectionSuspended(int i) {
        // Suspension and failure show the same error alert; the progress indicator is left
        // visible.
        showAlertDialog(getString(R.string.titleBoxMessageError), getString(R.string.alertNaoFoiPossivelEncontrarLocalizacao));
    }

    /**
     * Callback that fires when the connection is suspended or has failed
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        showAlertDialog(getString(R.string.titleBoxMessageError), getString(R.string.alertNaoFoiPossivelEncontrarLocalizacao));
    }


    //=================================GPS FIM==========================================================================

    //region ALERTDIALOG

    private void showAlertDialog(String title, String msg) {
        // Every message is shown through AlertDialogPro with the theme set in onCreateView.
        AlertDialog.Builder builder = createAlertDialogBuilder();

        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Ok", new ButtonClickedListener("Dismiss"))
                .show();
    }

    private AlertDialog.Builder createAlertDialogBuilder() {
        AlertDialog.Builder builder;
        builder = new AlertDialogPro.Builder(getActivity(), mTheme);
        return builder;
    }

    /**
     * onClick does nothing; the dialog closes by itself when its positive button is pressed.
     */
    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence showWhenClicked) {
            mShowWhenClicked = showWhenClicked;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    //endregion
}
