/*
 * Walks the launcher and the login screen under Robolectric. It checks which activity each step
 * starts, what is stored on the device and what the replacement server records. loggedUser reads
 * the logged user's code from the device database and must be null while nobody is signed in. Most
 * tests call configureServer first, so the login screen has a server and a stored user list. The
 * offline test then removes the active network. The Microsoft test supplies its account through a
 * system property and clears it in finally, so later tests see no account.
 */
package br.com.calraren.Session;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.microsoft.identity.client.PublicClientApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.calraren.Activity.LoginActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.ModulosActivity;
import br.com.calraren.Activity.SobreActivity;
import br.com.calraren.Activity.SplashScreenActivity;
import br.com.calraren.Activity.WebserivceActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the login screen: launcher, login online and offline, Microsoft sign-in, menu. */
public class LoginTest extends AppTestBase {

    private String loggedUser() {
        return new UsuarioDAO(context).getUsuarioLogado().getUSU_CODUSU();
    }

    @Test
    public void launcherAsksForTheServerFirstAndLaterResumesTheSession() {
        // With no server configured, the splash screen finishes and starts the login screen, and
        // the login screen in turn opens the server settings screen.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        LoginActivity login = open(LoginActivity.class, waitForStarted(splash, LoginActivity.class));
        waitForStarted(login, WebserivceActivity.class);

        // Once a session exists, a new login screen goes straight to the main screen. The server
        // must then mark the user entry at index 1 with "_ultimoLogin".
        enterMainScreen("SUPERVISOR", "sup123", null);
        LoginActivity again = open(LoginActivity.class);
        waitForStarted(again, MainActivityCorretiva.class);
        waitUntil("the server records the login", () -> server.data().getAsJsonArray("usuarios").get(1).getAsJsonObject().has("_ultimoLogin"));
    }

    @Test
    public void rightPasswordStoresTheUserAndItsDivisions() throws Exception {
        configureServer();
        // The code is typed in lower case, but the started intent and the stored user must both
        // carry "TECNICO".
        LoginActivity login = typeLogin("tecnico", "tec123");
        Intent next = waitForStarted(login, ModulosActivity.class);
        assertEquals("TECNICO", next.getStringExtra("USUARIOLOGADO"));
        assertEquals("TECNICO", loggedUser());
        // Two rows are expected in DIVISOES_USUARIO, matching the two divisions the login reply
        // lists for this user.
        assertEquals("2", queryDevice("select count(*) from DIVISOES_USUARIO where USU_CODUSU = 'TECNICO'"));
        assertTrue(login.isFinishing());
        // the password typed is kept in no preference as plain text
        boolean kept = false;
        // Scans every XML file under shared_prefs. Some file must hold a preference named "senha",
        // and no file may contain the typed password as text.
        for (File prefs : new File(context.getDataDir(), "shared_prefs").listFiles()) {
            String xml = new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8);
            kept |= xml.contains("name=\"senha\"");
            assertFalse(xml.contains("tec123"));
        }
        assertTrue(kept);
    }

    @Test
    public void refusedLoginShowsWhyAndStoresNobody() {
        configureServer();
        // Each row holds the user code, the password and the alert text expected: wrong password,
        // unknown user, blocked user and blank user.
        String[][] cases = {{"TECNICO", "tec124", "Senha inválida."}, {"NINGUEM", "abc", "Usuário não encontrado."},
                {"BLOQUEADO", "blq123", context.getString(R.string.usuarioBloqueado)}, {"", "abc", context.getString(R.string.UserBlank)}};
        for (final String[] c : cases) {
            LoginActivity login = typeLogin(c[0], c[1]);
            // Polls until the alert is showing with this case's text. After that, no activity may
            // have started and nobody may be logged in.
            waitUntil(c[2], () -> latestAlert().isShowing() && dialogText(latestAlert()).equals(c[2]));
            assertNull(shadowOf(login).getNextStartedActivity());
            assertNull(loggedUser());
        }
    }

    @Test
    public void offlineLoginChecksTheUserStoredOnTheDevice() {
        configureServer();
        // A null active network makes the app see the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        typeLogin("TECNICO", "tec124");
        // Offline, a wrong password shows the generic login error rather than a server message.
        assertEquals(context.getString(R.string.erroLogin), dialogText(latestAlert()));
        assertNull(loggedUser());

        // Offline, the correct password of a user in the stored user list is still accepted.
        LoginActivity login = typeLogin("tecnico", "tec123");
        waitForStarted(login, ModulosActivity.class);
        assertEquals("TECNICO", loggedUser());
    }

    @Test
    public void microsoftSignInNeedsAnAccount() {
        configureServer();
        LoginActivity login = open(LoginActivity.class);
        Button microsoft = login.findViewById(R.id.btLogarMicrosoft);
        assertEquals(View.VISIBLE, microsoft.getVisibility());
        // Without the account property, sign-in fails with a toast and nobody is logged in.
        microsoft.performClick();
        assertEquals(context.getString(R.string.autenticacaoFalhou), ShadowToast.getTextOfLatestToast());
        assertNull(loggedUser());

        System.setProperty(PublicClientApplication.USERNAME_PROPERTY, "supervisora@cliente.example");
        try {
            // With the property set, the account must map to SUPERVISOR, both in the started
            // intent and in the stored user.
            microsoft.performClick();
            assertEquals("SUPERVISOR", waitForStarted(login, ModulosActivity.class).getStringExtra("USUARIOLOGADO"));
            assertEquals("SUPERVISOR", loggedUser());
        } finally {
            System.clearProperty(PublicClientApplication.USERNAME_PROPERTY);
        }
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        LoginActivity login = open(LoginActivity.class);
        // Clears the activities recorded while the screen started, so the next started activity
        // comes from the menu click.
        shadowOf(login).clearNextStartedActivities();
        shadowOf(login).clickMenuItem(R.id.action_settings);
        assertEquals(WebserivceActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        shadowOf(login).clickMenuItem(R.id.action_sobre);
        SobreActivity about = open(SobreActivity.class, waitForStarted(login, SobreActivity.class));
        assertEquals("Email: contato@empresa.example", ((TextView) about.findViewById(R.id.tv_sobre4)).getText().toString());
    }
}
