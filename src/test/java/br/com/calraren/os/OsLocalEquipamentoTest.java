/*
 * Checks the location and equipment screens reached from the menu of planned OS 1001. The
 * Geocodificador shadow from PlannedOsTestBase takes the geocoder's place, and geocoderFinds sets
 * the address and coordinates it returns. Texts are read through the local text helper.
 */
package br.com.calraren.os;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import br.com.calraren.Activity.DadosLocalActivity;
import br.com.calraren.Activity.EnderecoMapsActivity;
import br.com.calraren.Activity.FrmDetalhesEquipamento;
import br.com.calraren.Activity.OsActivity;
import br.com.calraren.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The place of a planned OS: its location's address and place, its equipment's data. */
@Config(shadows = PlannedOsTestBase.Geocodificador.class)
public class OsLocalEquipamentoTest extends PlannedOsTestBase {

    @Test
    public void theLocationAddressIsFoundOnTheMap() throws Exception {
        OsActivity os = openPlannedOs();
        DadosLocalActivity local = openFromMenu(os, R.id.menuOsLocal, DadosLocalActivity.class);
        // endsWith lets each field carry a label before its value.
        assertTrue(text(local, R.id.txtLocal).endsWith("SEDE-T - Sede - térreo"));
        assertTrue(text(local, R.id.txtEndereco).endsWith("Av. Paulista, 1000"));
        assertTrue(text(local, R.id.txtCep).endsWith("01310-100"));

        local.findViewById(R.id.ibLocal).performClick();
        // Before geocoderFinds is called, the map button finds no address and ends in this alert.
        assertEquals(local.getString(R.string.alertNaoFoiPossivelEncontrarOEnderecoDoLocal), dialogText(latestDialog()));

        geocoderFinds("Av. Paulista, 1000 - Bela Vista, São Paulo - SP, 01310-100", -23.5614, -46.6559);
        local.findViewById(R.id.ibLocal).performClick();
        EnderecoMapsActivity mapa = open(EnderecoMapsActivity.class, waitForStarted(local, EnderecoMapsActivity.class));
        String mostrado = text(mapa, R.id.tvEnderecoMaps);
        // The map screen shows the found address followed by its latitude.
        assertTrue(mostrado, mostrado.startsWith("Av. Paulista, 1000 - Bela Vista") && mostrado.contains("-23.5614"));
    }

    @Test
    public void theEquipmentDataComesWithTheOs() throws Exception {
        OsActivity os = openPlannedOs();
        FrmDetalhesEquipamento equipamento = openFromMenu(os, R.id.menuOsEquipamento, FrmDetalhesEquipamento.class);
        // Unlike the location screen, each field here is compared whole, label included.
        assertEquals("Equipamento: AC-001 - Ar-condicionado da recepção", text(equipamento, R.id.txtEquipamento));
        assertEquals("Número Série: SN-AC-12345", text(equipamento, R.id.txtNumeroSerie));
        assertEquals("Local: SEDE-T - Sede - térreo", text(equipamento, R.id.txtLocal));
    }

    /**
     * Reads a TextView's text; a wrong id or type fails with an exception, not an assertion.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
