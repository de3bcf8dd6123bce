/*
 * Shared steps for the corrective-OS tests, built on AppTestBase, which supplies login, activity
 * opening, dialog lookup, waiting and the replacement server. The helpers open and fill the form,
 * switch tabs, answer date, time and alert dialogs, wait for the send summary and read back what
 * the server stored. Almost every helper ends by draining the main looper with idle, so the next
 * step sees the UI after the click has been handled.
 */
package br.com.calraren.corretiva;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import br.com.calraren.Activity.Corretiva_Os_Activity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.AppTestBase;
import br.com.calraren.R;

import static org.robolectric.Shadows.shadowOf;

/** Steps the corrective-OS tests share: the new OS form reached from the drawer, its tabs, dialogs. */
abstract class CorretivaTestBase extends AppTestBase {

    /** Drawer item "nova OS corretiva", then the first tab filled in and saved. */
    Corretiva_Os_Activity newOs(MainActivityCorretiva main, String description, String local, String equipment) {
        // newOs does not wait for the save result; callers check the alert or move on to the menus
        // themselves.
        clickDrawerItem(main, R.string.nova_os_corretiva);
        Corretiva_Os_Activity os = open(Corretiva_Os_Activity.class, waitForStarted(main, Corretiva_Os_Activity.class));
        ((EditText) os.findViewById(R.id.edDescricaoCorretiva)).setText(description);
        ((AutoCompleteTextView) os.findViewById(R.id.edLocCodusuCorretiva)).setText(local);
        ((AutoCompleteTextView) os.findViewById(R.id.edEquCodusuCorretiva)).setText(equipment);
        ((Spinner) os.findViewById(R.id.spinnerTipoServicoCorretiva)).setSelection(1);
        // Service type is moved to its second entry before saving, the same choice every test
        // makes.
        os.findViewById(R.id.btnSalvarCorretiva).performClick();
        return os;
    }

    void tab(Corretiva_Os_Activity os, int i) {
        ((AHBottomNavigation) os.findViewById(R.id.navigation_os_corretiva)).setCurrentItem(i);
        // Changing tab runs its listeners on the main looper, so it is drained before the tab's
        // views are used.
        idle();
    }

    /** Taps the date field and picks the day in its date dialog. */
    void pickDate(View field, Calendar day) {
        field.performClick();
        // The click is expected to have shown a DatePickerDialog as the latest dialog; the cast
        // fails if another dialog came up.
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        // Calendar months are zero-based, as the dialog's updateDate expects, so they are passed
        // through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog dialog = (TimePickerDialog) latestDialog();
        dialog.updateTime(hour, minute);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    void press(AlertDialog dialog, int button) {
        // The button click only queues work, so idle follows to let the dialog's listener run.
        dialog.getButton(button).performClick();
        idle();
    }

    /** The send ends with its summary dialog. */
    String sendSummary() {
        // The send runs in the background, so this polls until the latest alert is titled "Fim do
        // Sincronismo", the end of the send.
        waitUntil("end of the send", new Callable<Boolean>() {
            public Boolean call() {
                return latestAlert() != null && "Fim do Sincronismo".equals(String.valueOf(shadowOf(latestAlert()).getTitle()));
            }
        });
        return message(latestAlert());
    }

    static String message(AlertDialog dialog) {
        // Reads the standard message view of the alert; String.valueOf turns a null text into
        // "null" instead of throwing.
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    static List<EditText> inputs(AlertDialog dialog) {
        // Breadth-first walk from the dialog's decor view, collecting every EditText in the order
        // found, however deeply nested.
        List<EditText> found = new ArrayList<>();
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof EditText) found.add((EditText) v);
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    /** The corrective OS the server holds, by description. */
    JsonObject serverOs(String description) {
        // Only entries marked "_corretiva" are matched, so other OS with the same description are
        // skipped; null means the server holds no such corrective OS.
        JsonArray all = server.data().getAsJsonArray("os");
        for (int i = 0; i < all.size(); i++) {
            JsonObject os = all.get(i).getAsJsonObject();
            if (os.has("_corretiva") && description.equals(os.get("SOL_DESCRI").getAsString())) return os;
        }
        return null;
    }

    static void idle() {
        // Runs every task already due on the main looper, which Robolectric does not do by itself
        // while a test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
