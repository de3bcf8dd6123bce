/*
 * Keeps attachment rows in ANEXOS_SOLIMANU_CORRETIVA, looked up by AXOS_CODIGO and grouped by
 * SOL_CODIGO, each with a blob in FILE, a caption, a path, a device flag and an insert timestamp.
 * As in the DAOs above, each data method opens the database, runs one statement and closes it. The
 * read methods differ in which columns they copy and in filtering:
 * getImagensBySOL_CODIGOfromDevice returns only rows with DEVICE = 1. delete and
 * deleteBySOL_CODIGO run the same statement and remove every attachment of a SOL_CODIGO, while
 * deleteFoto removes a single one by AXOS_CODIGO.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

public class AnexosSoliManuCorretivaDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public AnexosSoliManuCorretivaDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Open Database Connection
     *
     * @throws android.database.SQLException
     */
    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    // Close Database Connection
    public void close() {
        dbHelper.close();
    }

    public void clearTable() {
        open();
        // A null where clause empties the whole table.
        database.delete("ANEXOS_SOLIMANU_CORRETIVA", null, null);
        close();
    }

    public long insertRow(AnexosSoliManu anexos) {


        ContentValues values = new ContentValues();
        values.put("SOL_CODIGO", anexos.getSOL_CODIGO());
        // The blob goes in FILE here, not in DATA as in ANEXOS_SOLPROATI; AXO_LEGEND is not
        // written on insert, and atualizarLegendaFoto sets it separately.
        values.put("FILE", anexos.getFILE());
        values.put("SOX_DTHRTI", Utility.retornaDataAtual());
        values.put("ANEXO_PATH", anexos.getPath());

        // DEVICE is stored as 1 for any positive flag and as 0 otherwise, which is what the DEVICE
        // = 1 filter below relies on.
        if (anexos.getDEVICE() > 0)
            values.put("DEVICE", 1);
        else
            values.put("DEVICE", 0);


        open();
        long id = database.insert("ANEXOS_SOLIMANU_CORRETIVA", null, values);
        close();
        // Either the new row id or -1 if the insert failed.
        return id;

    }

    public ArrayList<AnexosSoliManu> getImagensBySOL_CODIGO(int SOL_CODIGO) {
        ArrayList<AnexosSoliManu> lista = new ArrayList<>();
        open();
        Cursor cursor = null;
        try {
            String query = "Select * from ANEXOS_SOLIMANU_CORRETIVA where SOL_CODIGO = " + SOL_CODIGO;
            // Errors while querying or reading are swallowed, and the finally block closes the
            // cursor and the database in every case, so the caller gets the rows read so far.
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                AnexosSoliManu anexos = new AnexosSoliManu();
                anexos.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
                anexos.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                anexos.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
                anexos.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
                // This read copies neither AXO_LEGEND nor DEVICE; getByID loads both, and the
                // fromDevice variant loads the caption.
                anexos.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));

                lista.add(anexos);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            close();
        }
        return lista;
    }

    public int getQuantidadeImagensBySOL_CODIGO(int SOL_CODIGO) {
        int qtd = 0;
        try {
            open();
            String query = "Select * from ANEXOS_SOLIMANU_CORRETIVA where SOL_CODIGO = " + SOL_CODIGO;

            Cursor cursor = database.rawQuery(query, null);
            // The count of matching rows; any exception is swallowed and 0 is returned.
            qtd = cursor.getCount();
            cursor.close();
            close();
        } catch (Exception e) {
        }
        return qtd;
    }

    public ArrayList<AnexosSoliManu> getImagensBySOL_CODIGOfromDevice(int SOL_CODIGO) {
        ArrayList<AnexosSoliManu> lista = new ArrayList<>();
        open();
        // DEVICE = 1 is exactly the value insertRow stores for any positive device flag, so every
        // row saved with a flag above 0 is returned; the DEVICE field of the returned objects is
        // not set.
        String query = "Select * from ANEXOS_SOLIMANU_CORRETIVA where DEVICE = 1 and SOL_CODIGO = " + SOL_CODIGO;

        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            AnexosSoliManu anexos = new AnexosSoliManu();
            anexos.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
            anexos.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            anexos.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
            anexos.setLegenda(cursor.getString(cursor.getColumnIndex("AXO_LEGEND")));
            anexos.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
            anexos.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));

            lista.add(anexos);
        }
        cursor.close();
        close();
        return lista;
    }

    public boolean existeFoto(int solCodigo) {
        open();
        boolean existe = false;

        try {
            String query = "Select * from ANEXOS_SOLIMANU_CORRETIVA where SOL_CODIGO = " + solCodigo;
            Cursor cursor = database.rawQuery(query, null);
            // Only presence matters; an exception leaves the result false.
            while (cursor.moveToNext()) {
                existe = true;
            }
            cursor.close();
            close();
        } catch (Exception e) {
        }
        return existe;
    }

    public AnexosSoliManu getByID(int AXO_CODIGO) {
        // A new object is returned even when no row matches, so callers get default field values
        // rather than null.
        AnexosSoliManu anexos = new AnexosSoliManu();
        open();
        String query = "Select * from ANEXOS_SOLIMANU_CORRETIVA where AXOS_CODIGO = " + AXO_CODIGO;
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            anexos.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
            anexos.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            anexos.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
            anexos.setLegenda(cursor.getString(cursor.getColumnIndex("AXO_LEGEND")));
            anexos.setDEVICE(cursor.getInt(cursor.getColumnIndex("DEVICE")));
            anexos.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
            anexos.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));
        }
        cursor.close();
        close();
        return anexos;
    }

    public void delete(int solCodigo) {
        open();
        // This matches on SOL_CODIGO, so it removes every attachment of that record, exactly like
        // deleteBySOL_CODIGO; deleteFoto is the single-row delete.
        database.delete("ANEXOS_SOLIMANU_CORRETIVA", "SOL_CODIGO = " + solCodigo, null);
        close();
    }

    public void deleteBySOL_CODIGO(int solCodigo) {
        open();
        database.delete("ANEXOS_SOLIMANU_CORRETIVA", "SOL_CODIGO = " + solCodigo, null);
        close();
    }

    public void atualizarLegendaFoto(int axosCodigo, String Legenda) {
        ContentValues values = new ContentValues();
        values.put("AXO_LEGEND", Legenda);

        open();
        // Only the caption of the one row with this AXOS_CODIGO changes; an unknown id updates
        // nothing.
        database.update("ANEXOS_SOLIMANU_CORRETIVA", values, "AXOS_CODIGO = " + axosCodigo, null);
        close();
    }

    public void deleteFoto(int axosCodigo) {
        open();
        // Removes one attachment by its AXOS_CODIGO; a missing id deletes nothing and raises no
        // error.
        database.delete("ANEXOS_SOLIMANU_CORRETIVA", "AXOS_CODIGO = " + axosCodigo, null);
        close();
    }

}
