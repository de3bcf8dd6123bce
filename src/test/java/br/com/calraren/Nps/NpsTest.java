/*
 * Drives the NPS survey screen that the main screen opens after a supervisor login, and checks
 * what the screen posts to the replacement server's "nps" list. Each test reaches the survey
 * through openSurvey and acts on its buttons. Because the answer is posted in the background, each
 * test then calls waitForAnswer, which polls until exactly one answer is stored, before reading
 * it. An answered survey must carry value 8 and status 1. A declined one must carry value 0 and
 * status 0, and a main screen opened afterwards must start nothing.
 */
package br.com.calraren.Nps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.concurrent.Callable;

import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Activity.ResponderNPSActivity;
import br.com.calraren.AppTestBase;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen asks the server whether to show the NPS survey; the user answers or declines. */
public class NpsTest extends AppTestBase {

    @Test
    public void surveyAnsweredWithScoreAndComment() {
        ResponderNPSActivity nps = openSurvey();
        ((Button) nps.findViewById(R.id.btnSalvar)).performClick();
        // Saving before any score is chosen only shows a warning dialog, so the server list must
        // still be empty.
        assertEquals("É necessário informar um valor para avaliar.", dialogText(latestDialog()));
        assertEquals(0, answers().size());

        // The score is chosen by sending the eight button a raw ACTION_DOWN touch at point (1, 1),
        // not by calling performClick.
        nps.findViewById(R.id.btnOito).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((EditText) nps.findViewById(R.id.edtComentario)).setText("Bom & rápido");
        ((Button) nps.findViewById(R.id.btnSalvar)).performClick();
        Dialog thanks = latestDialog();
        assertEquals("Agradecemos pela contribuição!", dialogText(thanks));
        // The thanks dialog is checked first and the post may still be in flight, so the test
        // polls before it reads index 0.
        waitForAnswer();
        JsonObject answer = answers().get(0).getAsJsonObject();
        assertEquals("8", answer.get("valor").getAsString());
        // the comment goes with the marker the screen appends after a "|"
        assertTrue(answer.get("comentario").getAsString().startsWith("Bom & rápido|"));
        assertEquals("1", answer.get("status").getAsString());
        ((AlertDialog) thanks).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nps.isFinishing());
    }

    @Test
    public void surveyDeclinedIsNotAskedAgain() {
        ResponderNPSActivity nps = openSurvey();
        ((Button) nps.findViewById(R.id.btnNaoResponder)).performClick();
        assertTrue(nps.isFinishing());
        waitForAnswer();
        JsonObject answer = answers().get(0).getAsJsonObject();
        assertEquals("0", answer.get("valor").getAsString());
        assertEquals("0", answer.get("status").getAsString());

        // The main screen is opened again and its looper drained. No next started activity means
        // the declined survey is not shown a second time.
        MainActivityCorretiva again = open(MainActivityCorretiva.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private ResponderNPSActivity openSurvey() {
        MainActivityCorretiva main = enterMainScreen("SUPERVISOR", "sup123", null);
        return open(ResponderNPSActivity.class, waitForStarted(main, ResponderNPSActivity.class));
    }

    private JsonArray answers() {
        return server.data().getAsJsonArray("nps");
    }

    private void waitForAnswer() {
        waitUntil("the answer on the server", new Callable<Boolean>() {
            public Boolean call() {
                // The condition needs exactly one answer, so a second post arriving before the
                // check also makes it false.
                return answers().size() == 1;
            }
        });
    }
}
