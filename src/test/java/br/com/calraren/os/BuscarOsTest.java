package br.com.calraren.os;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import br.com.calraren.Activity.BuscarOsActivity;
import br.com.calraren.Activity.MainActivityCorretiva;
import br.com.calraren.Data.Dao.AnexosSoliManuDAO;
import br.com.calraren.Data.Dao.SolProatiDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.SolprfunDAO;
import br.com.calraren.Data.Dao.ValorQuantitativoDAO;
import br.com.calraren.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's "buscar OS", the search on the server and the download. */
public class BuscarOsTest extends OsTestBase {

    @Test
    public void downloadsTheTeamsOsFoundBySearch() throws Exception {
        MainActivityCorretiva main = enterMainScreen("TECNICO2", "tec456", "MANUT");
        clickDrawerItem(main, R.string.buscar_os);
        Intent toBusca = waitForStarted(main, BuscarOsActivity.class);
        BuscarOsActivity busca = open(BuscarOsActivity.class, toBusca);
        ((Button) busca.findViewById(R.id.btBuscarOs)).performClick();
        waitUntil("the choice of OS", () -> latestAlert() != null && latestAlert().getListView() != null);
        assertEquals("OSs da Equipe - 1", latestAlert().getListView().getItemAtPosition(1));
        shadowOf(latestAlert()).clickOnItem(1);
        waitUntil("the download", () -> ((TextView) busca.findViewById(R.id.textViewStatusDownload)).length() > 0);
        assertEquals("1 OS sincronizada.", ((TextView) busca.findViewById(R.id.textViewStatusDownload)).getText().toString());
        assertEquals("Preventiva mensal do ar-condicionado da recepção", new SoliManuDAO(context).fetchRow(1001).getSOL_DESCRI());
        assertEquals(3, new SolProatiDAO(context).fetchAllBySoliManu(1001, 0, 0, 0).size());
        assertEquals("its executants", 2, new SolprfunDAO(context).fetchAllBySolCodigo(1001).size());
        assertTrue("the last values measured", new ValorQuantitativoDAO(context).existeValor(1));
        runStartedServices();
        assertTrue("the OS's photos (GetFotos)", new AnexosSoliManuDAO(context).existeFoto(1001));

        busca.onBackPressed();
        shadowOf(main).receiveResult(toBusca, Activity.RESULT_OK, shadowOf(busca).getResultIntent());
        assertEquals("the list in execution shows it", Arrays.asList("5001"), rows(main));
    }

    @Test
    public void tellsWhenNoOsIsFound() {
        MainActivityCorretiva main = enterMainScreen("TECNICO2", "tec456", "MANUT");
        clickDrawerItem(main, R.string.buscar_os);
        BuscarOsActivity busca = open(BuscarOsActivity.class, waitForStarted(main, BuscarOsActivity.class));
        ((EditText) busca.findViewById(R.id.edtCodigoOs)).setText("5002");
        ((Button) busca.findViewById(R.id.btBuscarOs)).performClick();
        waitUntil("the answer", () -> latestAlert() != null && busca.getString(R.string.alertNaoEncontrouOS).equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
        assertTrue(new SoliManuDAO(context).fetchAllDoDispositivo().isEmpty());
    }
}
