/*
 * Tests one activity of an OS on its own screen: setting its situation and quality, reading the
 * value field under different locales, commenting on it and handling its photos. Each test starts
 * in openActivity, which enters the main screen with one OS and runs the services started on
 * entry. It then opens the OS screen for SOL_CODIGO 1001 and taps one row of its activity list;
 * row 0 gives activity 1 and row 1 activity 2. Results are checked on the screen, in toasts and
 * alerts, and in the device database through the DAOs.
 */
package br.com.calraren.os;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import br.com.calraren.Activity.AtividadeActivity;
import br.com.calraren.Activity.ComentarioAtividadeActivity;
import br.com.calraren.Activity.GridViewFotosAtividadeActivity;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.Data.Dao.AnexosSolProatiDAO;
import br.com.calraren.Data.Dao.ComentariosSolProatiDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * An activity of the OS executed, commented, its photos. The value field reads a
 * decimal comma as on the Brazilian devices the app is made for; the locale is one whose number
 * format has no no-break space, which the JVM's regex (unlike Android's) would leave in the text.
 */
@Config(qualifiers = "id-rID")
public class AtividadeTest extends OsTestBase {

    @Test
    public void executesAnActivityThenTheNext() {
        AtividadeActivity atividade = openActivity(0);
        choose(atividade, R.id.spinnerSituacao, "NEX - Não executada");
        atividade.findViewById(R.id.buttonSalvarComentario).performClick();
        // Choosing "not executed" without a comment brings up an alert asking for one.
        assertEquals(atividade.getString(R.string.alertPreencherComentario), shadowOf(latestAlert()).getMessage().toString());
        // The refused save leaves the stored situation at 5.
        assertEquals("not executed needs a comment", 5, new SolProatiDAO(context).fetchBySPA_CODIGO(1).getPSS_CODIGO());

        // With "Executada" and a quality chosen, the save goes through: PSS_CODIGO becomes 1 and
        // "Não conforme" is stored as IQL_CODIGO 2.
        choose(atividade, R.id.spinnerSituacao, "EXE - Executada");
        choose(atividade, R.id.spinnerIQL_CODIGO, "Não conforme");
        atividade.findViewById(R.id.buttonSalvarComentario).performClick();
        assertEquals(atividade.getString(R.string.textAtividadeSalva), ShadowToast.getTextOfLatestToast());
        SolProati saved = new SolProatiDAO(context).fetchBySPA_CODIGO(1);
        assertEquals(1, saved.getPSS_CODIGO());
        assertEquals("the quality chosen", 2, saved.getIQL_CODIGO());

        atividade.findViewById(R.id.buttonNext).performClick();
        // Next closes this screen and starts the following activity, which has the quantitative
        // value section.
        assertTrue(atividade.isFinishing());
        AtividadeActivity next = open(AtividadeActivity.class, waitForStarted(atividade, AtividadeActivity.class));
        assertEquals("2 - Medir a temperatura de saída do ar", ((TextView) next.findViewById(R.id.SPA_DESCRI)).getText().toString());
        assertEquals(View.VISIBLE, next.findViewById(R.id.divVariaveisQuantitativas).getVisibility());
        assertTrue("the value field shows", next.findViewById(R.id.SPA_VALOR).isShown());
        ((EditText) next.findViewById(R.id.SPA_VALOR)).setText("1550");
        next.findViewById(R.id.buttonSalvarComentario).performClick();
        assertEquals(15.5, new SolProatiDAO(context).fetchBySPA_CODIGO(2).getSPA_VALOR(), 0.001);
    }

    /** Where the number format's decimal mark is a point, the value typed is read with it. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void storesTheValueWithADecimalPoint() {
        AtividadeActivity atividade = openActivity(1);
        ((EditText) atividade.findViewById(R.id.SPA_VALOR)).setText("1550");
        // Under en-US the field reformats as digits arrive: "1550" shows "15.50", with a point.
        assertEquals("15.50", ((EditText) atividade.findViewById(R.id.SPA_VALOR)).getText().toString());
        atividade.findViewById(R.id.buttonSalvarComentario).performClick();
        assertEquals(15.5, new SolProatiDAO(context).fetchBySPA_CODIGO(2).getSPA_VALOR(), 0.001);
    }

    /** Where the currency format puts a no-break space before the number, digits typed on and the save still read it. */
    @Test
    @Config(qualifiers = "pt-rBR")
    public void storesTheValueTypedOnWithADecimalComma() {
        AtividadeActivity atividade = openActivity(1);
        EditText valor = atividade.findViewById(R.id.SPA_VALOR);
        // Typed in steps, the digits go "15", "155", "1550" and read as 15,50; the text itself is
        // the assertion's message, and only its ending is compared.
        valor.setText("15");
        valor.append("5");
        valor.append("0");
        assertTrue(valor.getText().toString(), valor.getText().toString().endsWith("15,50"));
        atividade.findViewById(R.id.buttonSalvarComentario).performClick();
        assertEquals(15.5, new SolProatiDAO(context).fetchBySPA_CODIGO(2).getSPA_VALOR(), 0.001);
    }

    @Test
    public void commentsAnActivity() {
        AtividadeActivity atividade = openActivity(0);
        // The comment screen is reached from the options menu.
        shadowOf(atividade).clickMenuItem(R.id.menu_comentario);
        Intent toComment = waitForStarted(atividade, ComentarioAtividadeActivity.class);
        ComentarioAtividadeActivity comentario = open(ComentarioAtividadeActivity.class, toComment);
        assertEquals("1 - Limpar os filtros", ((TextView) comentario.findViewById(R.id.ATIVIDADE)).getText().toString());
        ((EditText) comentario.findViewById(R.id.textoComentario)).setText("Filtros muito sujos");
        comentario.findViewById(R.id.buttonSalvarComentario).performClick();
        assertEquals(comentario.getString(R.string.textComentarioSalvo), ShadowToast.getTextOfLatestToast());
        // The comment is stored under id 1, the activity of row 0.
        assertEquals("Filtros muito sujos", new ComentariosSolProatiDAO(context).get(1).getCOM_COMENTARIO());
    }

    @Test
    public void showsThePhotosOfAnActivity() throws Exception {
        AtividadeActivity atividade = openActivity(0);
        Button fotos = atividade.findViewById(R.id.button_fotos);
        assertEquals(View.VISIBLE, fotos.getVisibility());
        fotos.performClick();
        GridViewFotosAtividadeActivity grid = open(GridViewFotosAtividadeActivity.class, waitForStarted(atividade, GridViewFotosAtividadeActivity.class));
        // The activity of row 0 has one photo, and the grid screen stays open to show it.
        assertEquals(1, ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getCount());
        assertFalse(grid.isFinishing());
    }

    /**
     * Native graphics make Bitmap.compress write a real PNG for the app to read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addsAPictureToAnActivityWithItsCaption() throws Exception {
        AtividadeActivity atividade = openActivity(1);
        shadowOf(atividade.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(atividade).clickMenuItem(R.id.menu_adicionar_foto);
        // The file option of the source dialog starts a chooser, whose request is answered below.
        latestDialog().findViewById(R.id.lnlArquivo).performClick();
        IntentForResult chooser = shadowOf(atividade).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Writes a 40 by 30 PNG into the cache directory; its file URI is returned as the
        // chooser's result.
        File picture = new File(context.getCacheDir(), "saida.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(atividade).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the saved-image toast, a caption dialog is the latest alert; the caption typed
        // there is stored with the picture of activity 2.
        assertEquals(atividade.getString(R.string.alertImagemSalva), ShadowToast.getTextOfLatestToast());
        ((EditText) latestAlert().findViewById(R.id.edLegendaFoto)).setText("Saída do ar");
        latestAlert().findViewById(R.id.bt_enviar).performClick();

        // The photo button counts the pictures: "1 " followed by the foto string.
        assertEquals("1 " + atividade.getString(R.string.foto), ((Button) atividade.findViewById(R.id.button_fotos)).getText().toString());
        assertEquals("Saída do ar", new AnexosSolProatiDAO(context).getAllImagensToSendSPA_CODIGO(2).get(0).getLegenda());
    }

    /** From the list to the OS screen, then a tap on its activity at that row (its photos downloaded). */
    private AtividadeActivity openActivity(int row) {
        mainWithOwnOs("TECNICO", "tec123", "MANUT", 1);
        try {
            // runStartedServices throws a checked exception; wrapping it lets tests call
            // openActivity without declaring throws.
            runStartedServices();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Opened directly with SOL_CODIGO 1001 instead of through the main list.
        OsActivity os = open(OsActivity.class, new Intent(context, OsActivity.class).putExtra("SOL_CODIGO", 1001));
        laidOut(os.findViewById(R.id.rvAtividades)).getChildAt(row).performClick();
        return open(AtividadeActivity.class, waitForStarted(os, AtividadeActivity.class));
    }

    /**
     * Selects the item whose text equals the given one, the last one if it repeats. It idles so
     * the selection callback runs, then asserts the selection, which fails when no item matches.
     */
    private void choose(AtividadeActivity atividade, int spinnerId, String item) {
        Spinner spinner = atividade.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (item.equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(item, spinner.getSelectedItem().toString());
    }
}
