/*
 * Checks, with Robolectric's application context and no server, that DBHelper creates the tables
 * the sync and screens use and that CausasDAO, SoliManuDAO and UsuarioDAO store and read back rows
 * as expected. Each test builds model objects through the small factory methods at the end of the
 * class, sends them through a DAO's updateBD, and asserts on what that DAO's queries then return.
 */
package br.com.calraren.Data;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import br.com.calraren.Data.Dao.CausasDAO;
import br.com.calraren.Data.Dao.SoliManuDAO;
import br.com.calraren.Data.Dao.UsuarioDAO;
import br.com.calraren.Data.Model.Causa;
import br.com.calraren.Data.Model.JsonGetUsuarios;
import br.com.calraren.Data.Model.JsonOrdemServico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The database the jobs rest on: schema on a fresh device, and the DAOs' store-and-read rules. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshDeviceGetsTheTablesTheJobsUse() {
        Set<String> tables = new HashSet<>();
        // sqlite_master lists every table of the database, so the set gathers their names.
        Cursor c = DBHelper.getInstance(context).getReadableDatabase()
                .rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        // Only presence is checked: extra tables are allowed, and the message prints the whole set
        // so a failure shows what does exist.
        for (String t : new String[]{"USUARIO", "USUARIO_LOGADO", "DIVISOES_USUARIO", "SOLIMANU", "SOLPROATI",
                "CAUSA", "LOCAL", "EQUIPAME", "MATERIAL", "SOLIMANU_CORRETIVA", "SOLINOTA"}) {
            assertTrue(t + " missing from " + tables, tables.contains(t));
        }
    }

    @Test
    public void referenceListIsInsertedOrUpdatedAndFilteredByDivision() {
        CausasDAO dao = new CausasDAO(context);
        // The first call stores causes 1 and 2 under division 10; the second sends cause 2 again
        // with new text and adds cause 3, both under division 20.
        dao.updateBD(new Causa[]{causa(1, "C1", "Desgaste"), causa(2, "C2", "Quebra")}, 10);
        dao.updateBD(new Causa[]{causa(2, "C2", "Quebra total"), causa(3, "C3", "Sujeira")}, 20);

        ArrayList<Causa> div10 = dao.fetchAllByDIV_CODIGO(10);
        ArrayList<Causa> div20 = dao.fetchAllByDIV_CODIGO(20);
        // index 0 is the prompt entry; the re-sent cause 2 moved to division 20 with its new text
        assertEquals(2, div10.size());
        // Position 1 is the first real cause after the prompt entry, so division 10 keeps only
        // cause 1.
        assertEquals("Desgaste", div10.get(1).getCAU_DESCRI());
        assertEquals(3, div20.size());
        assertEquals("Quebra total", div20.get(1).getCAU_DESCRI());
        assertEquals("Sujeira", div20.get(2).getCAU_DESCRI());
    }

    @Test
    public void downloadedOrdersAreKeptOnceAndCountedOpenOrClosed() {
        SoliManuDAO dao = new SoliManuDAO(context);
        // updateBD returns how many orders it inserted, 2 here; the pair 7 and 3 is given to the
        // count methods below in the opposite order.
        assertEquals(2, dao.updateBD(new JsonOrdemServico[]{os(100, null), os(101, "05/01/2026 10:00")}, 7, 3));
        assertEquals("a code already on the device is not inserted again", 0, dao.updateBD(new JsonOrdemServico[]{os(100, null)}, 7, 3));

        // Order 100 has no closing time, so it counts as open, and order 101 with one counts as
        // closed: 1 and 1 of 2 in total.
        assertEquals(1, dao.getOSQuantidadeParaExecucao(3, 7));
        assertEquals(1, dao.getOSQuantidadeEncerradas(3, 7));
        assertEquals(2, dao.getTodasOS(3, 7));
        // The same orders under 8 instead of 7 give 0, so the counts are scoped by that pair of
        // values.
        assertEquals(0, dao.getTodasOS(3, 8));

        // Closing order 100 moves it from open to closed: the counts go from 1 and 1 to 0 and 2.
        dao.encerrarOS(100, "2026-01-06 11:00:00", 0);
        assertEquals(0, dao.getOSQuantidadeParaExecucao(3, 7));
        assertEquals(2, dao.getOSQuantidadeEncerradas(3, 7));
    }

    @Test
    public void storedUserIsUpdatedAndItsPasswordChecked() {
        UsuarioDAO dao = new UsuarioDAO(context);
        // The second update with the same code 5 replaces this first password "x".
        dao.updateBD(new JsonGetUsuarios[]{usuario(5, "ana", "x")});
        // the sync sends the password hash as the server keeps it: MD5 of code + password, upper case
        dao.updateBD(new JsonGetUsuarios[]{usuario(5, "ana", md5Upper("5senha"))});
        // validaLoginUsuario only checks that the code is stored: 5 passes and 6 does not.
        assertTrue(dao.validaLoginUsuario(5));
        // "senha" passes because the stored value equals md5Upper("5senha"); "errada" gives a
        // different hash.
        assertTrue(dao.validaLogin(5, "senha"));
        assertFalse(dao.validaLogin(5, "errada"));
        assertFalse(dao.validaLoginUsuario(6));
    }

    private static Causa causa(int codigo, String codusu, String descri) {
        Causa c = new Causa();
        c.setCAU_CODIGO(codigo);
        c.setCAU_CODUSU(codusu);
        c.setCAU_DESCRI(descri);
        return c;
    }

    /**
     * A null closing time leaves the order open; the user-facing code is the same number as the
     * internal one.
     */
    private static JsonOrdemServico os(int codigo, String encerramento) {
        JsonOrdemServico o = new JsonOrdemServico();
        o.setSOL_CODIGO(codigo);
        o.setSOL_CODUSU(codigo);
        o.setSOL_DESCRI("OS " + codigo);
        o.setLOC_CODIGO("1");
        o.setSOL_DTHRPR("01/01/2026 08:00");
        o.setSOL_DTHREN(encerramento);
        return o;
    }

    private static JsonGetUsuarios usuario(int codigo, String login, String senha) {
        JsonGetUsuarios u = new JsonGetUsuarios();
        u.setUSU_CODIGO(codigo);
        u.setUSU_CODUSU(login);
        u.setUSU_NOME(login);
        u.setUSU_SENHA(senha);
        return u;
    }

    /**
     * %02X on a byte gives two upper-case hex digits, a negative byte read as unsigned (-1 gives
     * FF), so the 16-byte digest becomes 32 characters.
     */
    private static String md5Upper(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            // The checked exceptions for an unknown algorithm or charset are wrapped so the helper
            // can be called without a throws clause.
            throw new RuntimeException(e);
        }
    }
}
