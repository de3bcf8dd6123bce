package br.com.calraren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import br.com.calraren.Activity.LoginActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.ModulosActivity;
import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Activity.WebserivceActivity;
import br.com.calraren.Data.DBHelper;
import br.com.calraren.util.Utility;
import server.ReplacementServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the replacement server: a fresh server per test on a
 * free port of 127.0.0.1, and the steps a user takes to reach the main screen through the app's
 * own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ReplacementServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // each test is a new install: the app's process-wide state starts empty, as in a new process
        forgetDatabase();
        WebServiceURL.sURL = null;
    }

    @After
    public void stopServer() throws Exception {
        // the screens' background tasks finish first, so none of them writes into the next test's database
        waitForBackgroundTasks();
        server.stop();
        forgetDatabase();
    }

    /** Waits until the screens' AsyncTasks have all run, as a user waits for a screen to finish loading. */
    protected void waitForBackgroundTasks() {
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil("background tasks finished", new Callable<Boolean>() {
            public Boolean call() {
                return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            }
        });
    }

    /** DBHelper keeps the database open in static fields: closed and forgotten, also for the tests that follow. */
    protected static void forgetDatabase() throws Exception {
        for (String name : new String[]{"WritableDb", "mInstance"}) {
            Field field = DBHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            Object open = field.get(null);
            if (open instanceof SQLiteDatabase) ((SQLiteDatabase) open).close();
            field.set(null, null);
        }
    }

    /** FileProvider keeps the folders of the first test's device in a static cache; each test has its own. */
    @After
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (background AsyncTasks run on real threads). */
    protected void waitUntil(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for: " + what);
    }

    /** Waits for the activity to start another screen, and returns the intent it used. */
    protected Intent waitForStarted(final Activity from, final Class<?> target) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + target.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(context, screen));
    }

    /** Runs, on this thread, the IntentServices the app has asked to start since the last call. */
    protected void runStartedServices() throws Exception {
        Intent intent;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while ((intent = app.getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (!IntentService.class.isAssignableFrom(cls)) continue;
            @SuppressWarnings("unchecked")
            IntentService service = Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        }
    }

    /** Opens the drawer item with this name, as a tap on it. */
    protected void clickDrawerItem(Activity activity, int name) {
        RecyclerView list = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        String text = activity.getString(name);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView label = row == null ? null : (TextView) row.itemView.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (label != null && text.contentEquals(label.getText())) {
                row.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer item " + text);
    }

    protected AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message a shown dialog displays (AlertDialogPro, android or androidx alert). */
    protected static String dialogText(Dialog dialog) {
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** The texts a view and its children show, in order. */
    protected static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            if (t.getText().length() > 0) out.add(t.getText().toString());
            else if (t.getHint() != null) out.add("[" + t.getHint() + "]");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The first column of the first row that the query gives on the device's database. */
    protected String queryDevice(String sql, String... args) {
        Cursor c = DBHelper.getInstance(context).getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Settings screen: type the server's URL and save; the manual sync then runs. */
    protected WebserivceActivity configureServer() {
        WebserivceActivity ws = open(WebserivceActivity.class);
        ((EditText) ws.findViewById(R.id.etURL)).setText(server.url());
        ((Button) ws.findViewById(R.id.btOkWs)).performClick();
        waitUntil("the server is validated by the manual sync", new Callable<Boolean>() {
            public Boolean call() {
                return serverValidated();
            }
        });
        return ws;
    }

    /** Whether the app holds its server as validated (the settings screen's manual sync ran). */
    protected boolean serverValidated() {
        return "true".equals(Utility.retornaPrefsValorString(context, "PREFS_VALIDAR_WEBSERVICE", "false"));
    }

    /** Login screen: type user and password and press the button. */
    protected LoginActivity typeLogin(String user, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edUsuario)).setText(user);
        ((EditText) login.findViewById(R.id.edSenha)).setText(password);
        ((Button) login.findViewById(R.id.btLogar)).performClick();
        return login;
    }

    /**
     * From a new install to the main screen: the server set up, the login, the division chosen by
     * its code (when the user has several) and its first sync.
     */
    protected MainActivityCorretiva enterMainScreen(String user, String password, String division) {
        configureServer();
        LoginActivity login = typeLogin(user, password);
        Intent toModulos = waitForStarted(login, ModulosActivity.class);
        ModulosActivity modulos = open(ModulosActivity.class, toModulos);
        if (division != null) {
            AlertDialog choice = latestAlert();
            assertNotNull("division list", choice);
            ListView items = choice.getListView();
            for (int i = 0; i < items.getCount(); i++) {
                if (division.equals(String.valueOf(items.getItemAtPosition(i)))) {
                    shadowOf(items).performItemClick(i);
                }
            }
        }
        Intent toMain = waitForStarted(modulos, MainActivityCorretiva.class);
        MainActivityCorretiva main = open(MainActivityCorretiva.class, toMain);
        waitForBackgroundTasks();
        return main;
    }
}
