/*
 * Tests the list of corrective OS saved on the device, reached from the drawer of
 * MainActivityCorretiva. listOf builds the starting state: it creates two OS through the form,
 * brings the main screen back so its list reloads, and stores the main activity and the
 * RecyclerView in fields that the other helpers use, so it must run first. Rows are read through
 * bound view holders, and taps and long presses are dispatched as touch events to the
 * RecyclerView. The action mode is read through reflection so its title and menu can be checked
 * and used. Batch send and close results are read from the send summary and from the server's
 * JSON.
 */
package br.com.calraren.corretiva;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import br.com.calraren.Activity.Corretiva_Os_Activity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Data.Dao.SoliManuCorretivaDAO;
import br.com.calraren.Fragments.FragmentListaCorretiva;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list of corrective OS on the device: search, sort and the batch actions of its action mode. */
public class ListaCorretivaTest extends CorretivaTestBase {

    private MainActivityCorretiva main;
    private RecyclerView rows;

    /** Two OS made on the device, then back on the main screen, the list from the drawer. */
    private FragmentListaCorretiva listOf(String first, String firstLocal, String second, String secondLocal) {
        main = enterMainScreen("TECNICO", "tec123", "MANUT");
        // Going back after each save leaves the form, so the second newOs starts again from the
        // main screen.
        newOs(main, first, firstLocal, "").onBackPressed();
        newOs(main, second, secondLocal, "").onBackPressed();
        // Resuming the main screen makes it reload its lists; the wait ends once its local list
        // holds both OS.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil("the lists reloaded", new Callable<Boolean>() {
            public Boolean call() {
                return main.listCorretivaBanco != null && main.listCorretivaBanco.size() == 2;
            }
        });
        clickDrawerItem(main, R.string.oss_corretivas);
        // The fragment is found by the tag it was added with, in the platform fragment manager,
        // not the support one.
        Fragment list = main.getFragmentManager().findFragmentByTag("CORRETIVATAG");
        rows = list.getView().findViewById(R.id.rv_corretivas);
        return (FragmentListaCorretiva) list;
    }

    private String row(int position, int field) {
        // Idle first so the adapter has bound its rows, otherwise the view holder for the position
        // may be null.
        idle();
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(field)).getText().toString();
    }

    /** A finger on the row: a tap, or held down for a long press. */
    private void touch(int position, boolean hold) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        // The touch point is the middle of the row, in the RecyclerView's coordinates, since getX
        // and getY are relative to the parent.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger down for one second of looper time is longer than the system
        // long-press timeout, so a long press fires before the finger lifts.
        if (hold) shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private ActionMode actionMode(FragmentListaCorretiva list) throws Exception {
        // The action mode is a private field of the fragment, so it is read through reflection; it
        // is null when no selection is active.
        Field f = FragmentListaCorretiva.class.getDeclaredField("actionMode");
        f.setAccessible(true);
        return (ActionMode) f.get(list);
    }

    private void action(FragmentListaCorretiva list, int item) throws Exception {
        // Runs the action-mode menu item as if it were tapped, the same path a user's tap would
        // take.
        actionMode(list).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void searchSortMarkAllAndDelete() throws Exception {
        FragmentListaCorretiva list = listOf("Lâmpada queimada", "SEDE-T", "Elevador com ruído", "SEDE");
        assertEquals(2, rows.getAdapter().getItemCount());

        shadowOf(main).clickMenuItem(R.id.menuBuscaOsCorretiva);
        final SearchView search = list.getView().findViewById(R.id.searchview);
        assertEquals(View.VISIBLE, search.getVisibility());
        // The search filters by description: "elevador" in lower case matches "Elevador com
        // ruído", leaving one row.
        search.setQuery("elevador", false);
        waitUntil("the search", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("Elevador com ruído", row(0, R.id.tv_SOL_DESCRI));
        search.setQuery("", false);
        waitUntil("the whole list", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 2;
            }
        });

        shadowOf(main).clickMenuItem(R.id.menuClassificarLocal);
        // Sorted by location, the first row shows "SEDE - " followed by the location description.
        assertTrue(row(0, R.id.tv_LOCAL).startsWith("SEDE - "));
        shadowOf(main).clickMenuItem(R.id.menuClassificarNumeroOS);
        // Sorted by OS number, the OS created first is back on top.
        assertEquals("Lâmpada queimada", row(0, R.id.tv_SOL_DESCRI));

        // a tap opens the OS; a long press starts the selection, mark all / unmark all
        touch(1, false);
        // The tap starts the OS form for a result, and the test opens that intent to see which OS
        // it loaded.
        Corretiva_Os_Activity opened = open(Corretiva_Os_Activity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("Elevador com ruído", ((EditText) opened.findViewById(R.id.edDescricaoCorretiva)).getText().toString());
        assertEquals("Sede administrativa", ((TextView) opened.findViewById(R.id.tvLocalDescricaoCorretiva)).getText().toString());
        opened.onBackPressed();
        touch(0, true);
        action(list, R.id.acMarcarTodos);
        // The action mode's title is the count of marked rows, "2" after marking all.
        assertEquals("2", actionMode(list).getTitle());
        action(list, R.id.acDesmarcarTodos);
        // Unmarking every row ends the action mode, so the fragment's field goes back to null.
        assertNull(actionMode(list));

        touch(1, true);
        action(list, R.id.acExcluir);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Lâmpada queimada", row(0, R.id.tv_SOL_DESCRI));
        // The delete also reaches the local database: the DAO count with arguments 1, 1 drops to
        // one.
        assertEquals(1, new SoliManuCorretivaDAO(context).getQuantidadeCorretiva(1, 1));
    }

    @Test
    public void batchSendWithARefusalShownThenBatchClose() throws Exception {
        FragmentListaCorretiva list = listOf("Porta de vidro trincada", "SEDE-T", "Tomada sem energia", "SEDE-1A");
        // meanwhile the second OS's location went to the other division on the server
        JsonObject place = server.data().getAsJsonArray("locais").get(2).getAsJsonObject();
        place.addProperty("DIV_CODIGO", 2);

        touch(0, true);
        action(list, R.id.acMarcarTodos);
        action(list, R.id.acSincronizar);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        String summary = sendSummary();
        // The summary reports the refusal with the server's message next to the error text, and
        // still counts the other OS as created.
        assertTrue(summary, summary.contains(context.getString(R.string.alertErroCriarOS) + ": 2 - Local não encontrado na divisão."));
        assertTrue(summary, summary.contains("* 1 " + context.getString(R.string.msgOsCriadaSucesso)));
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // The accepted OS has a server number; the refused one never reaches the server, so
        // serverOs returns null.
        assertTrue(serverOs("Porta de vidro trincada").get("SOL_CODUSU").getAsInt() > 0);
        assertNull(serverOs("Tomada sem energia"));
        // Only the refused OS stays in the list, which shows a sent OS leaves the device list.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Tomada sem energia", row(0, R.id.tv_SOL_DESCRI));

        // back in its division, the OS is closed from the list and sent
        place.addProperty("DIV_CODIGO", 1);
        touch(0, true);
        action(list, R.id.acEncerrarOss);
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // The close message is compared trimmed, as the string resource may carry surrounding
        // spaces.
        assertTrue(message(latestAlert()).contains(context.getString(R.string.msgOSEncerradaSucesso).trim()));
        // Confirming the close message starts the send of the closed OS.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(sendSummary().contains(context.getString(R.string.msgOsCriadaSucesso)));
        assertTrue(serverOs("Tomada sem energia").get("SOL_DTHREN").getAsString().length() > 0);
        // The last OS was sent, so the list is empty afterwards.
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}
