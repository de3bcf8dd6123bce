package br.com.calraren.os;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.AppTestBase;
import br.com.calraren.R;

import static org.robolectric.Shadows.shadowOf;

/** What the planned-OS tests share: the list on the main screen and its rows. */
public abstract class OsTestBase extends AppTestBase {

    /** The main screen once the refresh on resume has brought the OS the user is responsible for. */
    protected MainActivityCorretiva mainWithOwnOs(String user, String password, String division, final int count) {
        final MainActivityCorretiva main = enterMainScreen(user, password, division);
        waitUntil("the OS the user is responsible for", () -> main.listaTodasOSsBanco != null && main.listaTodasOSsBanco.size() == count);
        return main;
    }

    protected Fragment shownList(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_container2);
    }

    /** The OS numbers the list shows, top to bottom. */
    protected List<String> rows(Activity main) {
        RecyclerView rv = laidOut(shownList(main).getView().findViewById(R.id.rv_todas_os));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_SOL_CODIGO)).getText().toString());
        return out;
    }

    /** The list drawn on a screen of 480 x 2000 px, once its changes and their animations are over. */
    protected RecyclerView laidOut(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /** A finger on the row: a tap, or a press held until the long press. */
    protected void touch(Activity main, int position, boolean hold) {
        rows(main);
        RecyclerView rv = shownList(main).getView().findViewById(R.id.rv_todas_os);
        View row = rv.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the list's action mode (the bar shown while rows are marked). */
    protected void actionItem(Activity main, int id) throws Exception {
        Fragment list = shownList(main);
        Field f = list.getClass().getDeclaredField("actionMode");
        f.setAccessible(true);
        ((ActionMode) f.get(list)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
