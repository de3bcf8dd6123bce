/*
 * Follows a signed-in session on the main screen and the division choice that comes before it. The
 * drawer and the account header are private fields, so field reads them by reflection. drawerRows
 * flattens the drawer's items into "name (badge)" strings, and tapAccountItem opens the header's
 * account list and selects an entry by name. The tests check the lists stored for the chosen
 * division and the refusal of requesters and of users with no division. They also check the push
 * token kept on the server until logout, the full wipe and restart, and the automatic sync fired
 * from its alarm.
 */
package br.com.calraren.Session;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;

import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonParser;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import br.com.calraren.Activity.LoginActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.ModulosActivity;
import br.com.calraren.Activity.SplashScreenActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the division choice on: the main screen, its drawer and header, push token, logout, sync. */
public class SessionTest extends AppTestBase {

    private static Object field(MainActivityCorretiva main, String name) throws Exception {
        // getDeclaredField finds only fields declared on MainActivityCorretiva itself and throws
        // NoSuchFieldException for any other name. setAccessible lets the test read private
        // fields.
        java.lang.reflect.Field f = MainActivityCorretiva.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(main);
    }

    private static Drawer drawer(MainActivityCorretiva main) throws Exception {
        return (Drawer) field(main, "navegationDrowerLeft");
    }

    /** The drawer's rows as the user reads them: the name and, where it has one, the badge. */
    private List<String> drawerRows(Drawer d) {
        // Only Nameable items become rows, so items without a name are skipped.
        List<String> rows = new ArrayList<>();
        for (IDrawerItem item : d.getDrawerItems())
            if (item instanceof Nameable) {
                // The badge is appended only when the item is badgeable and has a badge set,
                // giving for example "SS pendentes (2)".
                AbstractBadgeableDrawerItem<?> b = item instanceof AbstractBadgeableDrawerItem ? (AbstractBadgeableDrawerItem<?>) item : null;
                rows.add(((Nameable) item).getName().getText(context)
                        + (b != null && b.getBadge() != null ? " (" + b.getBadge().getText() + ")" : ""));
            }
        return rows;
    }

    /** Opens the header's account list and taps the row of that name. */
    private void tapAccountItem(MainActivityCorretiva main, String name) throws Exception {
        Drawer d = drawer(main);
        // Opens the drawer without animation. Toggling the header's selection list replaces the
        // drawer items with the account entries, and the looper is idled so the swap is applied
        // before the items are read.
        d.getDrawerLayout().openDrawer(d.getSlider(), false);
        ((AccountHeader) field(main, "headerResult")).toggleSelectionList(main);
        shadowOf(Looper.getMainLooper()).idle();
        for (IDrawerItem item : d.getDrawerItems())
            if (name.equals(((IProfile) item).getName().getText(context))) {
                d.setSelection(item, true);
                return;
            }
        // Reaching this line means no entry had that name, and the error names the entry that was
        // looked for.
        throw new AssertionError(name + " not in the account list");
    }

    @Test
    public void chosenDivisionGetsItsListsAndTheMainScreen() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "INDUS");
        // Choosing INDUS must store division 2 as the logged user's division.
        assertEquals("2", queryDevice("select DIV_CODIGO from USUARIO_LOGADO"));
        // The inner query sorts before group_concat, because SQLite does not otherwise fix the
        // order of the concatenated values.
        assertEquals("FAB,FAB-L1", queryDevice("select group_concat(LOC_CODUSU) from (select LOC_CODUSU from LOCAL order by LOC_CODUSU)"));
        assertEquals("SIS-HID", queryDevice("select group_concat(CODIGOUSUARIO) from SISTEMA"));
        // count(*) yields one row even on an empty table, so this holds without any inspection
        // sheets being stored.
        assertNotNull(queryDevice("select count(*) from FICHAINSPECAO"));
        List<String> header = visibleTexts(drawer(main).getHeader());
        // The header must show the login label with the user code and the company label with the
        // division code.
        assertTrue(header.toString(), header.contains(context.getString(R.string.login_usuario) + ": TECNICO"));
        assertTrue(header.toString(), header.contains(context.getString(R.string.labelEmpresa) + "INDUS"));
    }

    @Test
    public void singleDivisionGoesStraightToTheMainScreen() {
        enterMainScreen("SUPERVISOR", "sup123", null);
        // A user with a single division skips the choice and lands in division 1 with its own
        // locations.
        assertEquals("1", queryDevice("select DIV_CODIGO from USUARIO_LOGADO"));
        assertEquals("SEDE,SEDE-1A,SEDE-T", queryDevice("select group_concat(LOC_CODUSU) from (select LOC_CODUSU from LOCAL order by LOC_CODUSU)"));
    }

    @Test
    public void requesterOrUserWithoutDivisionGoesBackToLogin() {
        configureServer();
        // Polls until ACESSO_USUARIO has rows, so that the logins below run against a filled
        // access table.
        waitUntil("access list", () -> !"0".equals(queryDevice("select count(*) from ACESSO_USUARIO")));
        ModulosActivity requester = open(ModulosActivity.class, waitForStarted(typeLogin("SOLICITANTE", "sol123"), ModulosActivity.class));
        waitUntil("requester refused", () -> latestDialog() != null && dialogText(latestDialog()).equals("Não é possível realizar login com usuário solicitante"));
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(requester, LoginActivity.class);
        assertNull(new UsuarioDAO(context).getUsuarioLogado().getUSU_CODUSU());

        ModulosActivity none = open(ModulosActivity.class, waitForStarted(typeLogin("SEMDIVISAO", "sem123"), ModulosActivity.class));
        // A user without a division gets the access error and is also sent back to the login
        // screen.
        assertEquals(context.getString(R.string.erroAcessoSistema), dialogText(latestAlert()));
        waitForStarted(none, LoginActivity.class);
    }

    @Test
    public void mainScreenDrawerShowsTheItemsAndThePendingCount() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        final Drawer d = drawer(main);
        // the pending-SS count and the OS the main screen downloads arrive separately
        waitUntil("pending SS and OS counts", () -> {
            // The drawer is reopened on every poll, and both badge counts must be present in the
            // same pass.
            d.getDrawerLayout().openDrawer(d.getSlider(), false);
            return drawerRows(d).contains(context.getString(R.string.sss_pendencias) + " (2)")
                    && drawerRows(d).contains("Todas as OS (1)");
        });
        // Expects thirteen rows in exactly this order, with badges only on the OS and SS counters.
        assertEquals(Arrays.asList("Buscar OS", "Buscar SS pendentes", "OS em execução (1)", "OS encerradas (0)", "Todas as OS (1)",
                "Nova OS corretiva", "OS corretivas (0)", "SS pendentes (2)", "Histórico do equipamento", "Cadastro de equipamento",
                "Dados do equipamento", "Agenda do equipamento", "Histórico do local"), drawerRows(d));
        assertTrue(d.getDrawerItem(10).isEnabled());
    }

    @Test
    public void pushTokenIsRegisteredAndLogoutRemovesIt() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO", "tec123", "MANUT");
        // Reads the token straight from the finished task. The server's token list must then hold
        // an entry that pairs TECNICO with that token.
        final String token = FirebaseMessaging.getInstance().getToken().getResult();
        waitUntil("token on the server", () -> server.data().getAsJsonArray("tokens").toString()
                .contains("\"idUsuario\":\"TECNICO\",\"token\":\"" + token + "\""));

        tapAccountItem(main, context.getString(R.string.sair));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForStarted(main, LoginActivity.class);
        // Logout clears the logged user and empties SOLIMANU on the device. The server's token
        // list must then become empty.
        assertNull(new UsuarioDAO(context).getUsuarioLogado().getUSU_CODUSU());
        assertEquals("0", queryDevice("select count(*) from SOLIMANU"));
        waitUntil("token removed", () -> server.data().getAsJsonArray("tokens").size() == 0);
    }

    @Test
    public void clearingAllDataRestartsThroughTheLauncher() throws Exception {
        MainActivityCorretiva main = enterMainScreen("SUPERVISOR", "sup123", null);
        tapAccountItem(main, context.getString(R.string.label_limpar_sair));
        assertEquals(context.getString(R.string.msgDesejaLimparESair), dialogText(latestAlert()));
        // Confirming the wipe must show the restart toast, leave no databases and leave APP_PREFS
        // empty.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.msgBancoDeDadosLimpoReiniciar), ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.toString(context.databaseList()), context.databaseList().length == 0);
        assertTrue(context.getSharedPreferences("APP_PREFS", 0).getAll().isEmpty());
        // Advances the main looper's clock by one second, so the delayed restart through the
        // launcher can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent restart = waitForStarted(main, SplashScreenActivity.class);
        // The restart must use FLAG_ACTIVITY_NEW_TASK, and afterwards the login screen hides the
        // Microsoft button.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, open(LoginActivity.class).findViewById(R.id.btLogarMicrosoft).getVisibility());
    }

    @Test
    public void automaticSyncBringsTheChangedLists() throws Exception {
        enterMainScreen("TECNICO", "tec123", "MANUT");
        // Runs the sync started at login first, so its timestamps exist before they are rewound.
        runStartedServices();
        // later: every list is due again, and the server has changed some
        DBHelper.getInstance(context).getWritableDatabase().execSQL("update SINCRONIZACAO set LAST = '2000-01-01 00:00:00'");
        // Uses the same year-first format as LAST, so the "_alt" stamps of the new rows fall after
        // the rewound date.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.data().getAsJsonArray("usuarios").add(JsonParser.parseString(
                "{\"USU_CODIGO\": 7, \"USU_CODUSU\": \"NOVO\", \"USU_SENHA\": \"X\", \"USU_NOME\": \"Novo\", \"_alt\": \"" + now + "\"}"));
        server.data().getAsJsonArray("sistemas").add(JsonParser.parseString(
                "{\"Codigo\": 9, \"CodigoUsuario\": \"SIS-ELE\", \"Descricao\": \"Elétrico\", \"CodigoDivisao\": 1, \"_alt\": \"" + now + "\"}"));

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Fires the next scheduled alarm, and the test expects the sync service that the alarm
        // starts to be run by runStartedServices.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runStartedServices();
        for (String s : new String[]{"GetUsuarios", "GetSituacoesAtividade", "GetTipoServico", "GetVariaveis",
                "GetTipoSolicitacao", "GetTipoEquipamento", "GetSistemas", "GetUsuarioEquipe", "GetLocais", "GetMateriais"})
            assertNotNull(s, queryDevice("select LAST from SINCRONIZACAO where SERVICE = ? and LAST > '2001'", s));
        assertEquals("NOVO", queryDevice("select USU_CODUSU from USUARIO where USU_CODIGO = 7"));
        assertEquals("Elétrico", queryDevice("select DESCRICAO from SISTEMA where CODIGO = 9"));
    }

    @Test
    public void automaticSyncAsksForTheSystemsChangedSinceTheDivisionsOwnLastSync() throws Exception {
        enterMainScreen("TECNICO", "tec123", "MANUT");
        runStartedServices();
        // later: this division was last synced long ago, another division of the user just now
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        android.database.sqlite.SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        db.execSQL("update SINCRONIZACAO set LAST = '2000-01-01 00:00:00'");
        // Division 1 is rewound to 2000 while division 2 gets the current time. The new system in
        // division 1 is stamped 2001, so it arrives only if the request uses division 1's own date
        // (2000 < 2001) and not the newest one (2001 < now).
        db.execSQL("update ULTISINCRO set ULS_DTHRUL = '2000-01-01 00:00:00' where DIV_CODIGO = 1");
        db.execSQL("insert into ULTISINCRO (ULS_TIPSIN, ULS_DTHRUL, DIV_CODIGO) values (0, ?, 2)", new Object[]{now});
        server.data().getAsJsonArray("sistemas").add(JsonParser.parseString(
                "{\"Codigo\": 9, \"CodigoUsuario\": \"SIS-ELE\", \"Descricao\": \"Elétrico\", \"CodigoDivisao\": 1, \"_alt\": \"2001-01-01 00:00:00\"}"));

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runStartedServices();
        assertEquals("Elétrico", queryDevice("select DESCRICAO from SISTEMA where CODIGO = 9"));
    }
}
