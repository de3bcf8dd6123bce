package br.com.calraren;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.com.calraren.Activity.LoginActivity;
import br.com.calraren.Activity.SplashScreenActivity;
import br.com.calraren.Activity.WebserivceActivity;
import br.com.calraren.util.Utility;

/**
 * The start command (README, "Start"), a runner and not a test: it starts the replacement server
 * and runs the launcher under Robolectric, printing each screen that opens and what it shows. The
 * normal test run leaves it out (pom.xml); run it with: mvn -q -B test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + String.join(" | ", visibleTexts(screen.getWindow().getDecorView())));
    }

    private <T extends Activity> T next(Activity from, Class<T> screen) {
        T opened = open(screen, waitForStarted(from, screen));
        show(opened);
        return opened;
    }

    @Test
    public void start() {
        System.out.println("Replacement server: " + server.url());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        if (!serverValidated()) {
            // no server set yet: the login screen opened the settings, where the user types it
            WebserivceActivity settings = next(login, WebserivceActivity.class);
            ((EditText) settings.findViewById(R.id.etURL)).setText(server.url());
            ((Button) settings.findViewById(R.id.btOkWs)).performClick();
            waitUntil("the server is validated", this::serverValidated);
            System.out.println("Server set: " + Utility.retornaPrefsValorString(context, "PREFS_URL", "")
                    + " -> " + dialogText(latestAlert()));
            show(open(LoginActivity.class));
        }
    }
}
