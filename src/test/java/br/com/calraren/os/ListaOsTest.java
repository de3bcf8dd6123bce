/*
 * Drives the main corrective screen through its drawer, options menu, search view and scan button,
 * then reads back the OS numbers that the list fragment shows. It relies on OsTestBase for
 * mainWithOwnOs, shownList and rows. Each test starts from a main screen that has waited until the
 * refresh loaded the expected count of the user's OS.
 */
package br.com.calraren.os;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;

import java.util.Arrays;

import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Fragments.FragmentListaTodasOSs;
import br.com.calraren.Fragments.FragmentListaVazia;
import br.com.calraren.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lists of planned OS on the main screen, their search, sorts and QR filter. */
public class ListaOsTest extends OsTestBase {

    @Test
    public void listsTheOsInExecutionAllAndTheEmptyClosedList() {
        // The final 1 makes mainWithOwnOs wait until exactly one OS is loaded for this technician.
        MainActivityCorretiva main = mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);

        clickDrawerItem(main, R.string.oss_execucao);
        assertTrue(shownList(main) instanceof FragmentListaTodasOSs);
        assertEquals(Arrays.asList("5001"), rows(main));

        clickDrawerItem(main, R.string.oss_encerradas);
        // With no rows, the closed list shows the empty-list fragment, so its message text is
        // checked instead of rows.
        assertTrue(shownList(main) instanceof FragmentListaVazia);
        assertEquals(main.getString(R.string.msgNaoHaOsExecucao),
                ((TextView) shownList(main).getView().findViewById(R.id.tvMensagemListaVazia)).getText().toString());

        clickDrawerItem(main, R.string.oss_todas);
        assertEquals(Arrays.asList("5001"), rows(main));
    }

    @Test
    public void sortsAndSearchesTheList() {
        MainActivityCorretiva main = mainWithOwnOs("SUPERVISOR", "sup123", null, 2);
        clickDrawerItem(main, R.string.oss_todas);
        assertEquals("latest planned first", Arrays.asList("5003", "5002"), rows(main));

        // The location sort toggles: the first click gives 5002, 5003, and the second click
        // restores 5003, 5002.
        shadowOf(main).clickMenuItem(R.id.menuClassificarLocal);
        assertEquals(Arrays.asList("5002", "5003"), rows(main));
        shadowOf(main).clickMenuItem(R.id.menuClassificarLocal);
        assertEquals(Arrays.asList("5003", "5002"), rows(main));
        shadowOf(main).clickMenuItem(R.id.menuClassificarEquipamento);
        assertEquals("without equipment last", Arrays.asList("5002", "5003"), rows(main));

        shadowOf(main).clickMenuItem(R.id.menuBuscaOsCorretiva);
        SearchView search = shownList(main).getView().findViewById(R.id.searchview);
        // The query "lâmpadas" keeps only 5003, and the empty query then brings back both rows in
        // the equipment order, so the sort outlives the search.
        search.setQuery("lâmpadas", false);
        assertEquals(Arrays.asList("5003"), rows(main));
        search.setQuery("", false);
        assertEquals(Arrays.asList("5002", "5003"), rows(main));
    }

    @Test
    public void filtersByTheScannedCode() {
        MainActivityCorretiva main = mainWithOwnOs("SUPERVISOR", "sup123", null, 2);
        clickDrawerItem(main, R.string.oss_todas);
        shownList(main).getView().findViewById(R.id.idfabTodasOs).performClick();
        // The scan started by the button is answered the way a scanner would, with a SCAN_RESULT
        // extra; the code lands in the search view and narrows the list to 5002.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ELV-01"));
        assertEquals("ELV-01", ((SearchView) shownList(main).getView().findViewById(R.id.searchview)).getQuery().toString());
        assertEquals(Arrays.asList("5002"), rows(main));
    }
}
