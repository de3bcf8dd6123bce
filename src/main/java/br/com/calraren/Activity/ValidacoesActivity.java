/*
 * Captures a photo tagged with the device's position and street address for one service order,
 * stores it through ApontamentoValidacaoFotoDAO, and then opens AssinaturaActivity. Pressing the
 * button checks three permissions, shows a progress spinner and connects a GoogleApiClient. A
 * position comes from the last known fix, or from the first live update if there is none, and an
 * AsyncTask then turns it into an address. Only after that does the camera open, writing to a
 * fixed temp file, and onActivityResult scales that file to PNG bytes, shows them and saves the
 * record. The text views double as the record's state: latitude, longitude, date and address are
 * read back from them when saving and when saving instance state.
 */
package br.com.calraren.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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

import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.ApontamentoValidacaoFoto;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Extras.ImageRotator;
import br.com.calraren.R;

import com.alertdialogpro.AlertDialogPro;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ValidacoesActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener {
    /**
     * Request code for the camera intent; onActivityResult reads the temp file only for this code.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * Also used as the request code for the combined location, camera and storage request made by
     * the capture button.
     */
    public static final int PERMISSIONS_GPS = 1; // Permissão de acesso ao GPS
    public static final int PERMISSIONS_CAMERA = 2; // Permissão de acesso à câmera
    public static final int PERMISSIONS_CARD = 3; // Permissão de acesso ao armazenamento
    /**
     * Request code for AssinaturaActivity; when that screen returns RESULT_OK this activity
     * finishes too, so both close together.
     */
    public static final int FLAG_ACTIVITY_CLEAR = 10;
    private int SOL_CODIGO;
    /**
     * Stays 0 for corrective orders, because onCreate reads it from the extras only when CORRETIVA
     * is false.
     */
    private int SOL_CODUSU = 0;
    private int DIV_CODIGO;
    private int USU_CODIGO;
    /**
     * Kept as 1 or 0 rather than a boolean because it is stored as an int in the record and the
     * bundle; it is turned back into a boolean when passed on.
     */
    private int OsCorretiva;

    /**
     * getImageResized keeps trying smaller sample sizes until both sides reach these minimums.
     */
    private static int minWidthQuality = 400;   //You can specify requirement width
    private static int minHeightQuality = 400;  //You can specify requirement height

    /**
     * Theme for every dialog built by createAlertDialogBuilder, so dialogs can only be built after
     * onCreate has set it.
     */
    private int mTheme;
    Context mContext;

    Toolbar toolbar;
    Button botaoBuscarLocalizacao;
    ImageView imagem;
    /**
     * Photo bytes loaded from the database for an existing record; a newly captured photo in
     * bArrayImage takes precedence over it wherever both are present.
     */
    byte[] fotoCode;
    /**
     * PNG bytes of the photo taken in this session, produced by onActivityResult.
     */
    byte[] bArrayImage;
    /**
     * Written on the main thread by the location callbacks before each AssyncTaskLocalizacao
     * starts, and read by that task in the background to geocode.
     */
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    CircularProgressView progressView;
    FloatingActionButton fab;
    ApontamentoValidacaoFoto apontamento;
    TextView tvDataLocalizacao;
    TextView tvLatitude;
    TextView tvLongitude;
    TextView tvMelhorLocal;
    TextView tvBuscandoLocalizacao;

    static final String STATE_SOL_CODIGO = "SOL_CODIGO";
    static final String STATE_SOL_CODUSU = "SOL_CODUSU";
    static final String STATE_DIV_CODIGO = "DIV_CODIGO";
    static final String STATE_StatusBotao = "StatusBotao";
    static final String STATE_imagem = "imagem";
    static final String STATE_tvLongitude = "tvLongitude";
    static final String STATE_tvLatitude = "tvLatitude";
    static final String STATE_tvDataLocalizacao = "tvDataLocalizacao";
    static final String STATE_tvMelhorLocal = "tvMelhorLocal";
    static final String STATE_bArrayImage = "bArrayImage";
    static final String STATE_OsCorretiva = "OsCorretiva";
    static final String STATE_fotoCode = "fotoCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validacoes);
        // Set before any dialog can be shown, since createAlertDialogBuilder reads it.
        mTheme = R.style.AppTheme_FlavoredMaterialLight;
        mContext = this;
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getString(R.string.labelFotoComLocalizacao));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras carry the codes as strings, so they are parsed here; a missing extra
            // makes parseInt throw.
            this.SOL_CODIGO = Integer.parseInt(bundle.getString("SOL_CODIGO"));
            this.OsCorretiva = bundle.getBoolean("CORRETIVA") ? 1 : 0;
            if (this.OsCorretiva == 0) {
                this.SOL_CODUSU = Integer.parseInt(bundle.getString("SOL_CODUSU"));
            }
        }
        // The division code always comes from the logged-in user, not from the extras, and it is
        // used with SOL_CODIGO as the lookup key in carragaDados.
        Usuario usuario = new UsuarioDAO(this).getUsuarioLogado();
        this.USU_CODIGO = usuario.getUSU_CODIGO();
        this.DIV_CODIGO = usuario.getDIV_CODIGO();
        botaoBuscarLocalizacao = (Button) findViewById(R.id.btBuscaLocalizacao);
        botaoBuscarLocalizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 13 storage access is granted through READ_MEDIA_IMAGES, so that
                // permission is checked and requested there instead of WRITE_EXTERNAL_STORAGE.
                String PERMISSION_STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // All three must be granted before capture starts; otherwise they are requested
                // together and onRequestPermissionsResult resumes the flow.
                boolean permissions = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getApplicationContext(), PERMISSION_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!permissions) {
                    ActivityCompat.requestPermissions(ValidacoesActivity.this,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.CAMERA,
                                    PERMISSION_STORAGE},
                            PERMISSIONS_GPS);
                } else {
                    tirarFoto();
                }
            }
        });
        imagem = (ImageView) findViewById(R.id.imageFoto);
        // The photo view is sized from the screen: 40% of the height and 50% of the width, so
        // 1080x1920 pixels gives a 540 wide by 768 tall view.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int alturaDoDispositivo = metrics.heightPixels;
        int larguraDoDispositivo = metrics.widthPixels;
        double mAlturaImagem = (double) alturaDoDispositivo * 0.40;
        double mLarguraImagem = (double) larguraDoDispositivo * 0.50;
        imagem.getLayoutParams().height = (int) mAlturaImagem;
        imagem.getLayoutParams().width = (int) mLarguraImagem;

        tvLatitude = (TextView) findViewById(R.id.tvlatitude);
        tvLongitude = (TextView) findViewById(R.id.tvlongitude);
        tvDataLocalizacao = (TextView) findViewById(R.id.tvDataLocalizacao);
        tvMelhorLocal = (TextView) findViewById(R.id.tvMelhorLocal);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        tvBuscandoLocalizacao = (TextView) findViewById(R.id.tvBuscandoLocalizacao);
        fab = (FloatingActionButton) findViewById(R.id.fab_proximoAssinatura);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The codes are passed on as strings, matching how this activity reads its own
                // extras.
                Intent intent = new Intent(getApplicationContext(), AssinaturaActivity.class);
                intent.putExtra("SOL_CODIGO", "" + SOL_CODIGO);
                intent.putExtra("SOL_CODUSU", "" + SOL_CODUSU);
                intent.putExtra("CORRETIVA", (OsCorretiva == 1));
                startActivityForResult(intent, FLAG_ACTIVITY_CLEAR);
            }
        });
        // On re-creation the saved state overrides the values just read from the extras, and the
        // database is not read again, so a photo not yet saved survives rotation.
        if (savedInstanceState != null) {
            SOL_CODIGO = savedInstanceState.getInt(STATE_SOL_CODIGO);
            SOL_CODUSU = savedInstanceState.getInt(STATE_SOL_CODUSU);
            DIV_CODIGO = savedInstanceState.getInt(STATE_DIV_CODIGO);
            bArrayImage = savedInstanceState.getByteArray(STATE_bArrayImage);
            fotoCode = savedInstanceState.getByteArray(STATE_fotoCode);
            tvLongitude.setText(savedInstanceState.getString(STATE_tvLongitude));
            tvLatitude.setText(savedInstanceState.getString(STATE_tvLatitude));
            tvDataLocalizacao.setText(savedInstanceState.getString(STATE_tvDataLocalizacao));
            tvMelhorLocal.setText(savedInstanceState.getString(STATE_tvMelhorLocal));
            OsCorretiva = savedInstanceState.getInt(STATE_OsCorretiva);
            byte[] fotoExibida = bArrayImage != null ? bArrayImage : fotoCode;
            if (fotoExibida != null) {
                // Foto tirada (bArrayImage) ou carregada do banco de dados (fotoCode)
                Bitmap imageBitmap = BitmapFactory.decodeByteArray(fotoExibida, 0, fotoExibida.length);
                imagem.setImageBitmap(imageBitmap);
            }
        } else {
            // The record is loaded from the database only on a fresh start.
            carragaDados();
        }
    }

    private void carragaDados() {
        String textoToolbar;
        // Corrective orders show SOL_CODIGO in the title; the others show SOL_CODUSU.
        if (OsCorretiva == 1) {
            textoToolbar = getString(R.string.titleOS) + ": " + SOL_CODIGO;
            toolbar.setTitle(textoToolbar);
        } else {
            textoToolbar = getString(R.string.titleOS) + ": " + SOL_CODUSU;
            toolbar.setTitle(textoToolbar);
        }
        ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(getApplicationContext());
        // The DAO is expected to return an object even when nothing is stored, with VF_ID not
        // above zero marking no record.
        apontamento = apontamentoValidacaoFotoDAO.get(SOL_CODIGO, DIV_CODIGO, (OsCorretiva == 1));
        if (apontamento.getVF_ID() > 0) {
            // buscar os registro do banco de dados
            fotoCode = apontamento.getFILE();
            // The stored bytes are decoded straight away, so a record with VF_ID above zero must
            // hold a FILE array.
            Bitmap imageBitmap = BitmapFactory.decodeByteArray(fotoCode, 0, fotoCode.length);
            imagem.setImageBitmap(imageBitmap);
            tvLatitude.setText(apontamento.getLATITUDE());
            tvLongitude.setText(apontamento.getLONGITUDE());
            tvDataLocalizacao.setText(Util.convertStringDateInString(apontamento.getDATA_LOCALIZACAO()));
            tvMelhorLocal.setText(apontamento.getMELHOR_LOCALIZACAO());
        }
    }

    private void salvarFotoLocalizacao() {
        // The photo check looks at the view's drawable, so a photo shown from the database or from
        // the saved state also counts as loaded.
        if ((imagem == null) || (imagem.getDrawable() == null)) {
            showAlertDialog(getString(R.string.titleBoxAtencao),
                    getString(R.string.alertFotoNaoCarregada));
        } else {
            // Latitude and longitude are filled by the location callbacks before the camera opens,
            // so empty text means no fix was obtained.
            if ((tvLatitude.getText().length() > 0) &&
                    (tvLongitude.getText().length() > 0)) {
                ApontamentoValidacaoFotoDAO apontamentoValidacaoFotoDAO = new ApontamentoValidacaoFotoDAO(getApplicationContext());
                // A new object replaces the one loaded in carragaDados, so the loaded VF_ID is not
                // carried into the saved record.
                apontamento = new ApontamentoValidacaoFoto();
                if (bArrayImage != null) {
                    apontamento.setFILE(bArrayImage);
                } else {
                    apontamento.setFILE(fotoCode);
                }
                apontamento.setSOL_CODIGO(SOL_CODIGO);
                apontamento.setLATITUDE(tvLatitude.getText().toString());
                apontamento.setLONGITUDE(tvLongitude.getText().toString());
                apontamento.setMELHOR_LOCALIZACAO(tvMelhorLocal.getText().toString());
                // The date is saved as the text shown on screen, as formatted by Util, not as a
                // Date value.
                apontamento.setDATA_LOCALIZACAO(tvDataLocalizacao.getText().toString());
                apontamento.setDIV_CODIGO(DIV_CODIGO);
                apontamento.setOSCORRETIVA(OsCorretiva);
                apontamentoValidacaoFotoDAO.updateBD(apontamento);
                // A success dialog is shown right after updateBD without checking any result from
                // it.
                showAlertDialog(getString(R.string.titleSucesso),
                        getString(R.string.alertAptoSalvoSucesso));
            } else {
                showAlertDialog(getString(R.string.titleBoxAtencao),
                        getString(R.string.alertDadosLocalizacao));
            }
        }
    }

    private void tirarFoto() {
        // Only shows the spinner and starts the location lookup; the camera is opened later by
        // AssyncTaskLocalizacao.onPostExecute, once an address has been found.
        progressView.startAnimation();
        progressView.setVisibility(View.VISIBLE);
        tvBuscandoLocalizacao.setVisibility(View.VISIBLE);
        buscarLocalizacaoAtual();
    }

    private File getTempFile(Context context) {
        // The directory comes from mContext, while the context argument only supplies the package
        // name used as the sub-folder. Every capture reuses the same image.tmp, so each photo
        // overwrites the previous one.
        File dir = new File(mContext.getExternalCacheDir(), context.getPackageName());
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, "image.tmp");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Reads the same temp file that was passed to the camera as EXTRA_OUTPUT.
                File imgFile = getTempFile(ValidacoesActivity.this);
                try {
                    Uri uri = Uri.fromFile(imgFile);

                    // This local bitmap shadows the ImageView field of the same name, which is why
                    // the view is reached through this.imagem further down.
                    Bitmap imagem = getImageResized(this, uri);
                    int rotation = ImageRotator.getRotation(this, uri, true);
                    // Rotation is applied before scaling, so the width and height compared below
                    // are those of the upright image.
                    imagem = ImageRotator.rotate(imagem, rotation);
                    if (imagem == null) {
                        return;
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The long side is scaled to 640 and the short side kept in proportion:
                    // 1000x750 becomes 640x480, and 750x1000 becomes 480x640. A square bitmap
                    // takes the second branch and becomes 640x640.
                    if (imagem.getWidth() > imagem.getHeight()) {
                        imagem = Bitmap.createScaledBitmap(imagem,
                                640, (640 * imagem.getHeight()) / imagem.getWidth(), true);
                        imagem.compress(Bitmap.CompressFormat.PNG, 50 /*ignored for PNG*/, bos);
                    }
                    if (imagem.getWidth() <= imagem.getHeight()) {
                        imagem = Bitmap.createScaledBitmap(imagem, (imagem.getWidth() * 640) / imagem.getHeight(),
                                640, true);
                        imagem.compress(Bitmap.CompressFormat.PNG, 50 /*ignored for PNG*/, bos);
                    }
                    // bos holds the output of only one branch: after the first scale the width is
                    // 640 and the height is below it, so the second condition is false.
                    bArrayImage = bos.toByteArray();
                    bos.flush();
                    bos.close();
                    // What is shown is the re-decoded PNG, so the view displays exactly the bytes
                    // that will be stored.
                    Bitmap uriBitmap = BitmapFactory.decodeByteArray(bArrayImage, 0, bArrayImage.length);
                    this.imagem.setImageBitmap(uriBitmap);
                    // Saves automatically when coordinates are present, so a successful capture
                    // normally ends with the success dialog.
                    if ((tvLatitude.getText().length() > 0) &&
                            (tvLongitude.getText().length() > 0)) {
                        salvarFotoLocalizacao();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == FLAG_ACTIVITY_CLEAR) {
            // AssinaturaActivity reporting RESULT_OK closes this screen as well.
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }
    }

    private static Bitmap getImageResized(Context context, Uri selectedImage) {
        Bitmap bm = null;
        // Coarser samples are tried first. The decoder rounds inSampleSize down to a power of two,
        // so 5 acts as 4 and 3 acts as 2. A 4000x3000 photo decodes at 1000x750 on the first try
        // and stops there. A 1200x900 photo gives 300x225 first, below 400, and then 600x450.
        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int i = 0;
        do {
            bm = decodeBitmap(context, selectedImage, sampleSizes[i]);
            i++;
        } while (bm != null && (bm.getWidth() < minWidthQuality || bm.getHeight() < minHeightQuality) && i < sampleSizes.length);
        Log.i("TAG","Final bitmap width = " + (bm != null ? bm.getWidth(): "No final bitmap"));
        return bm;
    }

    private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize) {
        Bitmap actuallyUsableBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            AssetFileDescriptor fileDescriptor = null;
            // The URI is opened through the ContentResolver, and a file URI built by Uri.fromFile
            // is accepted there as well.
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r");
            actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            if (actuallyUsableBitmap != null) Log.i("TAG","Trying sample size " + options.inSampleSize + "\t\tBitmap width: " + actuallyUsableBitmap.getWidth()
                    + "\theight: " + actuallyUsableBitmap.getHeight());
            fileDescriptor.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the file cannot be opened or decoded; the exception is only printed.
        return actuallyUsableBitmap;
    }

    /**
     * grantResults holds 0 (PERMISSION_GRANTED) for each granted entry. Denied ones are collected
     * as "GPS, CAMERA, " and the trailing ", " is cut later. An empty result from a cancelled
     * request does nothing. Any other request code leaves permissao true and starts the photo flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean permissao = true;
        String nomePermissoes = "";
        // Only the combined request from the capture button is examined; the other codes fall
        // through with permissao still true.
        if (requestCode == PERMISSIONS_GPS) {
            if (grantResults.length == 0) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != 0) {
                    permissao = false;
                    nomePermissoes = nomePermissoes + (permissions[i].contains(Manifest.permission.ACCESS_FINE_LOCATION) ? "GPS, " :
                            permissions[i].contains(Manifest.permission.CAMERA) ? "CAMERA, " :
                                    permissions[i].contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            || permissions[i].contains(Manifest.permission.READ_MEDIA_IMAGES) ? "ARMAZENAMENTO, " : "");
                }
            }
        }
        if (permissao) {
            tirarFoto();
        } else {
            nomePermissoes = nomePermissoes.substring(0, nomePermissoes.length() - 2);
            showAlertDialog(getString(R.string.titleBoxAtencao),
                    getString(R.string.alertPermissoes) + " " + nomePermissoes);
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
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            // Releases the connection made by buscarLocalizacaoAtual so it does not outlive the
            // activity.
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    private void startLocationUpdate() {
        // The request is rebuilt on every call.
        initLocationRequest();
        // If neither fine nor coarse location is granted, the method returns without requesting
        // updates, and the spinner shown by tirarFoto stays visible.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    private void stopLocationUpdate() {
        // Called after the first fix, so live updates deliver a single position per capture.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    private synchronized void buscarLocalizacaoAtual() {
        // Any earlier client is disconnected before a new one is built, so pressing the button
        // again does not leave an older connection delivering callbacks.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        // The connection is asynchronous; onConnected, onConnectionSuspended or onConnectionFailed
        // continues the flow on this activity.
        mGoogleApiClient.connect();
    }

    private void initLocationRequest() {
        mLocationRequest = new LocationRequest();
        // 30-second interval, 2-second fastest rate and high accuracy; onLocationChanged stops
        // updates after the first position, so in practice only the earliest fix is used.
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(2 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            mLastLocation = location;
            tvLatitude.setText("" + mLastLocation.getLatitude());
            tvLongitude.setText("" + mLastLocation.getLongitude());
            // Geocoding is started for every fix received, and that task opens the camera.
            new AssyncTaskLocalizacao().execute();
            if (mGoogleApiClient != null) {
                stopLocationUpdate();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The last known position is read through FusedLocationProviderClient, separately from the
        // GoogleApiClient that triggered this callback.
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.getLastLocation()
                .addOnCompleteListener(this, (OnCompleteListener<Location>) task -> {
                            // When the task fails nothing further happens, so the spinner stays on
                            // screen.
                            if (task != null && task.isSuccessful()) {
                                Location location = task.getResult();
                                if (location == null) {
                                    // Sem última localização conhecida: aguarda as atualizações
                                    startLocationUpdate();
                                    return;
                                }
                                mLastLocation = location;
                                tvLatitude.setText("" + mLastLocation.getLatitude());
                                tvLongitude.setText("" + mLastLocation.getLongitude());
                                new AssyncTaskLocalizacao().execute();
                            }
                        }
                );
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Both connection problems end the same way: the spinner is hidden and an error dialog
        // appears, with no retry.
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        tvBuscandoLocalizacao.setVisibility(View.GONE);
        showAlertDialog(getString(R.string.titleBoxMessageError),
                getString(R.string.alertNaoFoiPossivelEncontrarLocalizacao));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        tvBuscandoLocalizacao.setVisibility(View.GONE);
        showAlertDialog(getString(R.string.titleBoxMessageError),
                getString(R.string.alertNaoFoiPossivelEncontrarLocalizacao));
    }

    private void showAlertDialogPermissao(String title, String message, final int PERMISSAO) {
        // The negative button only closes the dialog. The positive one asks again for one
        // permission, reusing the request code from PERMISSAO: 1 location, 2 camera or 3 storage,
        // matching the PERMISSIONS_ constants.
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.labelNao), new ButtonClickedListener("Dismiss"))
                .setPositiveButton(R.string.labelSIM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // POSITIVE Button
                        if (PERMISSAO == 1) {
                            ActivityCompat.requestPermissions(ValidacoesActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    1);
                        } else if (PERMISSAO == 2) {
                            ActivityCompat.requestPermissions(ValidacoesActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    2);
                        } else if (PERMISSAO == 3) {
                            ActivityCompat.requestPermissions(ValidacoesActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    3);
                        }
                    }
                }).show();
    }

    private void showAlertDialog(String title, String message) {
        // Single "Ok" button whose listener does nothing, so the dialog simply closes.
        createAlertDialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", new ButtonClickedListener("Dismiss"))
                .show();
    }

    private class ButtonClickedListener implements DialogInterface.OnClickListener {
        /**
         * Stored by the constructor but not read by onClick.
         */
        private CharSequence mShowWhenClicked;

        public ButtonClickedListener(CharSequence show) {
            mShowWhenClicked = show;
        }

        /**
         * Empty on purpose in effect: pressing a dialog button already closes the dialog, so
         * nothing more is needed.
         */
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        }
    }

    private AlertDialog.Builder createAlertDialogBuilder()
    {
        // Every dialog on this screen goes through this builder with the theme from mTheme.
        return new AlertDialogPro.Builder(this, mTheme);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only the Up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // With no break, the home case goes on to the default branch after finish() and
            // returns the result from the superclass.
            case android.R.id.home:
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // USU_CODIGO is not saved because onCreate always reloads it from the logged-in user.
        savedInstanceState.putInt(STATE_SOL_CODIGO, SOL_CODIGO);
        savedInstanceState.putInt(STATE_SOL_CODUSU, SOL_CODUSU);
        savedInstanceState.putInt(STATE_DIV_CODIGO, DIV_CODIGO);
        savedInstanceState.putByteArray(STATE_bArrayImage, bArrayImage);
        // fotoCode is stored only when there is no captured photo, so at most one byte array goes
        // into the bundle; restoring prefers bArrayImage anyway.
        savedInstanceState.putByteArray(STATE_fotoCode, bArrayImage != null ? null : fotoCode);
        savedInstanceState.putString(STATE_tvLongitude, tvLongitude.getText().toString());
        savedInstanceState.putString(STATE_tvLatitude, tvLatitude.getText().toString());
        savedInstanceState.putString(STATE_tvDataLocalizacao, tvDataLocalizacao.getText().toString());
        savedInstanceState.putString(STATE_tvMelhorLocal, tvMelhorLocal.getText().toString());
        // OsCorretiva is saved as its int form and restored into the same field.
        savedInstanceState.putInt(STATE_OsCorretiva, OsCorretiva);
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Runs the reverse geocoding off the main thread and then, on the main thread, fills in the
     * date and address, hides the spinner and opens the camera.
     */
    private class AssyncTaskLocalizacao extends AsyncTask<String, String, String> {

        public AssyncTaskLocalizacao() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Geocoder geocoder = null;
            List<Address> addresses = new ArrayList<Address>();
            // Uses the device locale, so the address line is in the user's language.
            geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try {
                // Asks for at most one address. An IOException leaves the empty list from above,
                // which yields the empty string below.
                addresses = (ArrayList<Address>) geocoder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses == null || addresses.size() == 0 || addresses.get(0).getAddressLine(0) == null) {
                return "";
            } else {
                // Only the first line of the first address is kept.
                return addresses.get(0).getAddressLine(0);
            }
        }

        @Override
        protected void onPostExecute(String addressEndereco) {
            super.onPostExecute(addressEndereco);
            // The time shown is when geocoding finished, not the timestamp of the fix.
            Date data = Calendar.getInstance().getTime();
            tvDataLocalizacao.setText(Util.formataDataHora(data));
            tvMelhorLocal.setText(addressEndereco);
            progressView.stopAnimation();
            progressView.setVisibility(View.GONE);
            tvBuscandoLocalizacao.setVisibility(View.GONE);
            // This compares references with the same empty literal returned by doInBackground, so
            // the camera is skipped when that fallback was taken, leaving the coordinates shown
            // with no photo.
            if (addressEndereco != "") {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri;
                // From API 24 the camera gets a content URI from FileProvider with read permission
                // granted, while older versions get a plain file URI; both point at the temp file
                // read back in onActivityResult.
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext,
                            "br.com.simmais.provider",
                            getTempFile(ValidacoesActivity.this));
                } else {
                    uri = Uri.fromFile(getTempFile(ValidacoesActivity.this));
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra("android.intent.extra.screenOrientation", 0); //landscape orientation
                // The result arrives in onActivityResult under
                // CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }
}
