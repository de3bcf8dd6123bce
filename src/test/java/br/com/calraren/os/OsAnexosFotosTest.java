/*
 * Covers the attachment list, taking, captioning and deleting a photo, and the register-reading
 * photo of planned OS 1001, opened through openPlannedOs. Screens are reached with openFromMenu
 * and open, and results are fed back through Robolectric shadows and takePicture. Photos are read
 * through AnexosSoliManuDAO, and deviceFotos tells the ones taken on the device from the
 * downloaded ones by DEVICE == 1.
 */
package br.com.calraren.os;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import br.com.calraren.Activity.AnexosOsActivity;
import br.com.calraren.Activity.FotoOSActivity;
import br.com.calraren.Activity.GridViewFotosOSActivity;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Activity.RegistradorActivity;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attachments and photos of a planned OS, and the photo of a register reading (native graphics: a PDF does not decode as a picture). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OsAnexosFotosTest extends PlannedOsTestBase {

    @Test
    public void theDownloadedPdfOpensInAViewer() throws Exception {
        // The shadowed MimeTypeMap starts without this extension, so it is registered here so that
        // the viewer intent's type comes out as application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        OsActivity os = openPlannedOs();
        AnexosOsActivity anexos = openFromMenu(os, R.id.menuOsAnexos, AnexosOsActivity.class);
        ListView lista = anexos.findViewById(R.id.lstAnexos);
        assertEquals(1, lista.getCount());
        assertEquals("Procedimento PM-AC", ((TextView) lista.getAdapter().getView(0, null, lista)).getText().toString());
        shadowOf(lista).performItemClick(0);

        Intent view = shadowOf(anexos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        AnexosSoliManu pdf = (AnexosSoliManu) lista.getItemAtPosition(0);
        // The viewer must get a copy in the app's external files folder, named after the last part
        // of the attachment's path, with the same bytes as its FILE.
        File aberto = new File(anexos.getExternalFilesDir(null), new File(pdf.getPath()).getName());
        assertArrayEquals(pdf.getFILE(), java.nio.file.Files.readAllBytes(aberto.toPath()));
    }

    @Test
    public void aPhotoTakenOnTheOsIsCaptionedAndDeleted() throws Exception {
        OsActivity os = openPlannedOs();
        // every name in the OS's folder is taken but one: the new photo gets that one
        File pasta = new File(Environment.getDataDirectory() + "//data//br.com.simmais//cache_imagens_solimanu//1001");
        pasta.mkdirs();
        String livre = null;
        // For example, if only Imagem0.jpg exists, livre becomes Imagem1.jpg and Imagem2 to
        // Imagem998 are created empty, so the capture has exactly one free name to take.
        for (int n = 0; n < 999; n++) {
            File nome = new File(pasta, "Imagem" + n + ".jpg");
            if (nome.exists()) continue;
            if (livre == null) livre = nome.getName(); else nome.createNewFile();
        }
        shadowOf(os.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        os.onOptionsItemSelected(new RoboMenuItem(R.id.menuOsAdicionarFoto));
        Intent chooser = shadowOf(os).getNextStartedActivityForResult().intent;
        // The chooser carries the camera intent as its first initial intent, and takePicture
        // answers the chooser with it.
        Parcelable[] camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        takePicture(os, chooser, (Intent) camera[0]);
        assertEquals(os.getString(R.string.alertImagemSalva), ShadowToast.getTextOfLatestToast());
        String gravada = new File(deviceFotos().get(0).getPath()).getName();
        // The zero-length placeholders made above are removed before the saved name is compared.
        for (File vazio : pasta.listFiles()) if (vazio.length() == 0) vazio.delete();
        assertEquals(livre, gravada);

        GridViewFotosOSActivity grade = openFromMenu(os, R.id.menuOsFotos, GridViewFotosOSActivity.class);
        GridView fotos = grade.findViewById(R.id.gridView);
        // Position 0 is the downloaded photo and position 1 the photo just taken.
        assertEquals(2, fotos.getCount());

        // the downloaded photo belongs to the server: it cannot be deleted here
        FotoOSActivity baixada = openPhoto(grade, fotos, 0);
        baixada.onOptionsItemSelected(new RoboMenuItem(R.id.menu_excluir_foto));
        assertTrue(dialogText(latestDialog()).contains(baixada.getString(R.string.msgNaoEPossivelExcluirImagens)));

        FotoOSActivity nova = openPhoto(grade, fotos, 1);
        ((EditText) nova.findViewById(R.id.edLegendaFoto)).setText("Filtro limpo");
        nova.findViewById(R.id.bt_enviar).performClick();
        assertTrue(nova.isFinishing());
        AnexosSoliManu foto = deviceFotos().get(0);
        assertEquals("Filtro limpo", new AnexosSoliManuDAO(context).getByID(foto.getAXOS_CODIGO()).getLegenda());

        // The photo is reopened because saving the caption finished the previous screen.
        nova = openPhoto(grade, fotos, 1);
        nova.onOptionsItemSelected(new RoboMenuItem(R.id.menu_excluir_foto));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the confirmation run before the DAO and the file are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(deviceFotos().isEmpty());
        assertFalse(new File(foto.getPath()).exists());
    }

    @Test
    public void aReadingIsPhotographedOnceTheCameraIsAllowed() throws Exception {
        OsActivity os = openPlannedOs();
        RegistradorActivity registrador = openFromMenu(os, R.id.menuOsRegistrador, RegistradorActivity.class);
        registrador.findViewById(R.id.btBuscaLeitura).performClick();
        String[] pedidas = shadowOf(registrador).getLastRequestedPermission().requestedPermissions;
        // The camera request is answered with one permission denied and one granted; the resulting
        // dialog must end with CAMERA.
        registrador.onRequestPermissionsResult(1, pedidas, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(dialogText(latestDialog()).endsWith("CAMERA"));

        // Granting the same permissions that were asked for lets the second click start the
        // capture intent.
        shadowOf(os.getApplication()).grantPermissions(pedidas);
        registrador.findViewById(R.id.btBuscaLeitura).performClick();
        Intent camera = shadowOf(registrador).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        takePicture(registrador, camera, camera);
        ImageView leitura = registrador.findViewById(R.id.imageFoto);
        // The photo of the reading is shown as a bitmap 640 px wide.
        assertEquals(640, ((BitmapDrawable) leitura.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Clicks the grid cell at that position and opens the FotoOSActivity it started from the grid.
     */
    private FotoOSActivity openPhoto(GridViewFotosOSActivity grade, GridView fotos, int position) {
        fotos.performItemClick(null, position, position);
        return open(FotoOSActivity.class, waitForStarted(grade, FotoOSActivity.class));
    }

    /**
     * Keeps only the images of OS 1001 with DEVICE == 1; the test treats element 0 as the new
     * photo and expects an empty list once it is deleted.
     */
    private ArrayList<AnexosSoliManu> deviceFotos() {
        ArrayList<AnexosSoliManu> doAparelho = new ArrayList<>();
        for (AnexosSoliManu a : new AnexosSoliManuDAO(context).getImagensBySOL_CODIGOfromDevice(1001)) {
            if (a.getDEVICE() == 1) doAparelho.add(a);
        }
        return doAparelho;
    }
}
