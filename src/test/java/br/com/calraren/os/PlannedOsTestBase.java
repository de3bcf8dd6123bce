package br.com.calraren.os;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import br.com.calraren.Activity.OsActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;

import static org.robolectric.Shadows.shadowOf;

/** The way to a planned OS screen and the camera's part, for the tests of the OS screens. */
public abstract class PlannedOsTestBase extends AppTestBase {

    /** The device's geocoder (tests that use it name it in @Config): answers the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        static final List<Address> ENDERECOS = new ArrayList<>();

        @Implementation
        protected void getFromLocationName(String nome, int max, double a, double b, double c, double d, Geocoder.GeocodeListener ouvinte) {
            ouvinte.onGeocode(new ArrayList<>(ENDERECOS));
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return new ArrayList<>(ENDERECOS);
        }
    }

    /** The address the geocoder finds from now on, for any name or position. */
    protected static void geocoderFinds(String linha, double latitude, double longitude) {
        Address achado = new Address(new Locale("pt", "BR"));
        achado.setAddressLine(0, linha);
        achado.setLatitude(latitude);
        achado.setLongitude(longitude);
        Geocodificador.ENDERECOS.add(achado);
    }

    /** FileProvider caches the folders of the first test's device; each test has its own. The geocoder starts empty. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        Geocodificador.ENDERECOS.clear();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * TECNICO enters division MANUT; the main screen downloads the OS he is responsible for (1001,
     * with its photo and PDF) and the OS screen opens on it.
     */
    protected OsActivity openPlannedOs() throws Exception {
        enterMainScreen("TECNICO", "tec123", "MANUT");
        waitUntil("OS 1001 downloaded, then its photo and PDF", () -> {
            runStartedServices();
            return new AnexosSoliManuDAO(context).retornarQuantidadePdfPorOs(1001) > 0;
        });
        return open(OsActivity.class, new Intent(context, OsActivity.class).putExtra("SOL_CODIGO", 1001));
    }

    /** Picks the item of the screen's options menu and opens the screen it starts. */
    protected <T extends Activity> T openFromMenu(Activity from, int item, Class<T> screen) {
        from.onOptionsItemSelected(new RoboMenuItem(item));
        return open(screen, waitForStarted(from, screen));
    }

    /** In the search dialog on screen, taps the row whose title starts with the text. */
    protected void choose(String text) {
        ListView list = find(latestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).startsWith(text)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Acts as the camera: writes a 300x200 picture where the capture intent's EXTRA_OUTPUT points
     * and hands RESULT_OK back to the screen for the intent it started (the capture or a chooser).
     */
    protected void takePicture(Activity screen, Intent started, Intent capture) throws Exception {
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = context.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent());
    }
}
