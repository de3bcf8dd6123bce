/*
 * Drives two validation flows through the real screens: a photo whose coordinates come from the
 * simulated location fix, then a signature, first on planned OS 1001 and then on a corrective OS
 * created in the test. Each flow checks what the screen shows, what the photo and signature DAOs
 * store and, for the planned OS, what the fake server receives when the OS is closed. The planned
 * flow stays on one MainValidacoesActivity and switches tabs in its bottom navigation. The
 * corrective flow goes from ValidacoesActivity to a separate AssinaturaActivity and feeds its
 * result back. deviceAt must run before the screens ask for a location.
 */
package br.com.calraren.os;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import br.com.calraren.Activity.AssinaturaActivity;
import br.com.calraren.Activity.Corretiva_Os_Activity;
import br.com.calraren.Activity.EncerrarOsActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.MainValidacoesActivity;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Activity.ValidacoesActivity;
import br.com.calraren.Data.Dao.ApontamentoValidacaoAssiDAO;
import br.com.calraren.Data.Dao.ApontamentoValidacaoFotoDAO;
import br.com.calraren.Data.Model.ApontamentoValidacaoFoto;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photo validation with the device's location, then the signature, on a planned OS and on a corrective one. */
public class OsValidacoesTest extends PlannedOsTestBase {

    @Test
    public void photoWithLocationThenSignature() throws Exception {
        // The fix is simulated before any screen opens, so the location button below already finds
        // it; the latitude string checked later is this value.
        deviceAt(-23.5614, -46.6559);
        OsActivity os = openPlannedOs();
        MainValidacoesActivity validacoes = openFromMenu(os, R.id.menuOsValidacoes, MainValidacoesActivity.class);
        validacoes.findViewById(R.id.btSalvarFoto).performClick();
        // Saving before a photo exists must be refused with alertFotoNaoCarregada.
        assertEquals(validacoes.getString(R.string.alertFotoNaoCarregada), dialogText(latestDialog()));

        validacoes.findViewById(R.id.btBuscaLocalizacao).performClick();
        // The location button starts the camera for a result; getNextStartedActivityForResult
        // takes that intent off the shadow's queue.
        Intent camera = shadowOf(validacoes).getNextStartedActivityForResult().intent;
        // Idling the main looper runs the screen's posted work before the picture is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        // The button started the capture intent itself, not a chooser, so the same intent is both
        // the one to answer and the one carrying EXTRA_OUTPUT.
        takePicture(validacoes, camera, camera);
        assertEquals("-23.5614", ((TextView) validacoes.findViewById(R.id.tvlatitude)).getText().toString());
        assertEquals(validacoes.getString(R.string.alertAptoSalvoSucesso), dialogText(latestDialog()));
        ApontamentoValidacaoFoto foto = new ApontamentoValidacaoFotoDAO(context).get(1001, 1, false);
        // The stored photo record for OS 1001 keeps the longitude as the same string as the
        // simulated fix.
        assertEquals("-46.6559", foto.getLONGITUDE());

        ((AHBottomNavigation) validacoes.findViewById(R.id.navigation_validacoes)).setCurrentItem(1);
        // Idling after switching to tab 1 builds the signature page before its views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) validacoes.findViewById(R.id.edNomeAssinatura)).setText("Maria Recebedora");
        FrameLayout quadro = validacoes.findViewById(R.id.frameAssinatura);
        // The drawing pad is the frame's first child; sign sends it one down-move-up stroke.
        sign(quadro.getChildAt(0));
        validacoes.findViewById(R.id.btSalvarAssinatura).performClick();
        assertEquals(validacoes.getString(R.string.alertAptoSalvoSucesso), dialogText(latestDialog()));
        assertEquals("Maria Recebedora", new ApontamentoValidacaoAssiDAO(context).get(1001, 1, false).getNOME());

        // closing the OS online sends it, with both validations
        EncerrarOsActivity encerrar = openFromMenu(os, R.id.menuOsEncerrar, EncerrarOsActivity.class);
        encerrar.findViewById(R.id.buttonEncerrarOs).performClick();
        // serverOs returns the server's own JsonObject, not a copy, so the wait below sees keys as
        // the send adds them.
        JsonObject enviada = serverOs(1001);
        // The send runs asynchronously; the test waits for the signature block before reading both
        // validation blocks.
        waitUntil("the OS sent", () -> enviada.has("retornoValidacaoAssinatura"));
        assertEquals("-46.6559", enviada.getAsJsonObject("retornoValidacaoFoto").get("LONGITUDE").getAsString());
        assertEquals("Maria Recebedora", enviada.getAsJsonObject("retornoValidacaoAssinatura").get("ASS_NOME").getAsString());
    }

    @Test
    @Config(shadows = Geocodificador.class)
    public void correctiveOsPhotoWithTheAddressThenSignature() throws Exception {
        // Uses the same position as the address given to the geocoder, so the photo and the
        // address agree.
        deviceAt(-23.5614, -46.6559);
        // Beyond deviceAt's location permission, this flow needs camera and image-read permissions
        // granted up front.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Every geocoder lookup from now on answers this one address, whatever name or position is
        // asked.
        geocoderFinds("Av. Paulista, 1000 - Bela Vista", -23.5614, -46.6559);
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        clickDrawerItem(main, R.string.nova_os_corretiva);
        // The drawer item starts Corretiva_Os_Activity; waitForStarted yields its intent and open
        // builds the screen from it.
        Corretiva_Os_Activity corretiva = open(Corretiva_Os_Activity.class, waitForStarted(main, Corretiva_Os_Activity.class));
        corretiva.onOptionsItemSelected(new RoboMenuItem(R.id.menuAddValidacoes));
        // Asking for validations before the corrective OS is saved shows alertCriarOS instead of
        // opening a screen.
        assertEquals(corretiva.getString(R.string.alertCriarOS), dialogText(latestDialog()));
        ((EditText) corretiva.findViewById(R.id.edDescricaoCorretiva)).setText("Tomada solta na recepção");
        ((EditText) corretiva.findViewById(R.id.edLocCodusuCorretiva)).setText("SEDE-T");
        ((Spinner) corretiva.findViewById(R.id.spinnerTipoServicoCorretiva)).setSelection(1);
        // Saves with a description, a location code and the service type's second item.
        corretiva.findViewById(R.id.btnSalvarCorretiva).performClick();

        // Once saved, the same menu item opens ValidacoesActivity.
        ValidacoesActivity validacoes = openFromMenu(corretiva, R.id.menuAddValidacoes, ValidacoesActivity.class);
        validacoes.findViewById(R.id.btBuscaLocalizacao).performClick();
        // Here the camera starts only after the address lookup, so the test polls with peek, which
        // leaves the intent queued, before taking it.
        waitUntil("the camera after the address", () -> shadowOf(validacoes).peekNextStartedActivityForResult() != null);
        Intent camera = shadowOf(validacoes).getNextStartedActivityForResult().intent;
        takePicture(validacoes, camera, camera);
        assertEquals("Av. Paulista, 1000 - Bela Vista", ((TextView) validacoes.findViewById(R.id.tvMelhorLocal)).getText().toString());
        // The new OS's code arrives as the string extra SOL_CODIGO on the validations intent and
        // keys both DAO lookups.
        int corretivaCodigo = Integer.parseInt(validacoes.getIntent().getStringExtra("SOL_CODIGO"));
        assertEquals("Av. Paulista, 1000 - Bela Vista", new ApontamentoValidacaoFotoDAO(context).get(corretivaCodigo, 1, true).getMELHOR_LOCALIZACAO());

        validacoes.findViewById(R.id.fab_proximoAssinatura).performClick();
        // The next-step button starts the signature screen for a result.
        Intent paraAssinatura = shadowOf(validacoes).getNextStartedActivityForResult().intent;
        AssinaturaActivity assinatura = open(AssinaturaActivity.class, paraAssinatura);
        ((EditText) assinatura.findViewById(R.id.edNomeAssinatura)).setText("José Zelador");
        sign(((FrameLayout) assinatura.findViewById(R.id.frameAssinatura)).getChildAt(0));
        assinatura.findViewById(R.id.btSalvarAssinatura).performClick();
        // The signature screen reports RESULT_OK after saving.
        assertEquals(Activity.RESULT_OK, shadowOf(assinatura).getResultCode());
        shadowOf(validacoes).receiveResult(paraAssinatura, Activity.RESULT_OK, null);
        // Handing that result back to the validations screen makes it finish.
        assertTrue(validacoes.isFinishing());
        assertEquals("José Zelador", new ApontamentoValidacaoAssiDAO(context).get(corretivaCodigo, 1, true).getNOME());
    }

    /**
     * Grants fine location and pushes one GPS fix to the shadow LocationManager; the tests call it
     * before opening any screen.
     */
    private void deviceAt(double latitude, double longitude) {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(latitude);
        aqui.setLongitude(longitude);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(aqui);
    }

    /**
     * Scans the server's os array for the first entry with that SOL_CODIGO; returns null when none
     * matches.
     */
    private JsonObject serverOs(int solCodigo) {
        for (JsonElement os : server.data().getAsJsonArray("os")) {
            if (os.getAsJsonObject().get("SOL_CODIGO").getAsInt() == solCodigo) return os.getAsJsonObject();
        }
        return null;
    }

    /**
     * All three events share down time t and step 50 ms apart, from (10,10) through (120,60) to
     * (200,40), a stroke long enough to leave points on the pad.
     */
    private static void sign(android.view.View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
    }
}
