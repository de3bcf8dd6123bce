/*
 * Stores and retrieves attachment rows in ANEXOS_SOLPROATI, each holding a blob, a caption, a file
 * path, a device flag and a timestamp taken at insert. Rows are looked up by AXAT_CODIGO and
 * grouped by SPA_CODIGO. The data methods open the database through DBHelper, run one statement
 * with no transaction and close it again. insertRow stamps SOX_DTHRTI from
 * Utility.retornaDataAtual and returns the new row id. The read methods rebuild AnexosSolProati
 * objects column by column, and the rest count, test for, recaption or delete rows by id or by
 * SPA_CODIGO.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.AnexosSolProati;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

public class AnexosSolProatiDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public AnexosSolProatiDAO(Context context) {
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
        // A null where clause deletes every row in the table.
        database.delete("ANEXOS_SOLPROATI", null, null);
        close();
    }

    public void delete(int axatCodigo) {
        open();
        database.delete("ANEXOS_SOLPROATI", "AXAT_CODIGO = " + axatCodigo, null);
        close();
    }

    public void deletebySOL_CODIGO(int solCodigo) {
    }

    public void deleteBySPA_CODIGO(int spaCodigo) {
        open();
        // Removes every attachment of one SPA_CODIGO at once, as opposed to delete, which removes
        // a single AXAT_CODIGO.
        database.delete("ANEXOS_SOLPROATI", "SPA_CODIGO = " + spaCodigo, null);
        close();
    }

    public long insertRow(AnexosSolProati anexos) {
        ContentValues values = new ContentValues();
        values.put("SPA_CODIGO", anexos.getSPA_CODIGO());
        // The model's FILE bytes go into the DATA column and its caption into AXO_LEGEND; the read
        // methods map them back the same way.
        values.put("DATA", anexos.getFILE());
        values.put("AXO_LEGEND", anexos.getLegenda());
        values.put("SOX_DTHRTI", Utility.retornaDataAtual());
        values.put("ANEXO_PATH", anexos.getPath());

        // DEVICE is normalised to 0 or 1: for example 5 stores 1, while 0 or -2 store 0.
        if (anexos.getDEVICE() > 0)
            values.put("DEVICE", 1);
        else
            values.put("DEVICE", 0);

        open();
        long id = database.insert("ANEXOS_SOLPROATI", null, values);
        close();
        // Either the new row id or -1 if the insert failed.
        return id;
    }

    public ArrayList<AnexosSolProati> getImagensBySPA_CODIGO(int spaCodigo) {
        ArrayList<AnexosSolProati> lista = new ArrayList<>();
        open();
        Cursor cursor = database.rawQuery("Select * from ANEXOS_SOLPROATI where SPA_CODIGO = " + spaCodigo, null);
        while (cursor.moveToNext()) {
            AnexosSolProati anexos = new AnexosSolProati();
            anexos.setAXAT_CODIGO(cursor.getInt(cursor.getColumnIndex("AXAT_CODIGO")));
            anexos.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
            // This read leaves the caption unset, unlike getByID and
            // getAllImagensToSendSPA_CODIGO, which also load AXO_LEGEND.
            anexos.setFILE(cursor.getBlob(cursor.getColumnIndex("DATA")));
            anexos.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
            anexos.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));
            anexos.setDEVICE(cursor.getInt(cursor.getColumnIndex("DEVICE")));

            lista.add(anexos);
        }
        cursor.close();
        close();
        return lista;
    }

    public int getQuantidadeImagensBySPA_CODIGO(int spaCodigo) {
        int qtd = 0;
        try {
            open();
            Cursor cursor = database.rawQuery("Select * from ANEXOS_SOLPROATI where SPA_CODIGO = " + spaCodigo, null);
            // The count of matching rows; any exception, including one thrown by open, is
            // swallowed and 0 is returned.
            qtd = cursor.getCount();
            cursor.close();
            close();
        } catch (Exception e) {
        }
        return qtd;
    }

    public ArrayList<AnexosSolProati> getAllImagensToSendSPA_CODIGO(int spaCodigo) {
        ArrayList<AnexosSolProati> imagens = new ArrayList<>();
        open();

        Cursor cursor = database.rawQuery("Select * from ANEXOS_SOLPROATI where SPA_CODIGO = " + spaCodigo, null);
        while (cursor.moveToNext()) {
            AnexosSolProati foto = new AnexosSolProati();
            foto.setAXAT_CODIGO(cursor.getInt(cursor.getColumnIndex("AXAT_CODIGO")));
            foto.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
            foto.setFILE(cursor.getBlob(cursor.getColumnIndex("DATA")));
            foto.setLegenda(cursor.getString(cursor.getColumnIndex("AXO_LEGEND")));
            // Unlike getImagensBySPA_CODIGO, this read sets the caption but not ANEXO_PATH.
            foto.setDEVICE(cursor.getInt(cursor.getColumnIndex("DEVICE")));
            foto.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));

            imagens.add(foto);
        }

        cursor.close();
        close();
        return imagens;
    }

    public AnexosSolProati getByID(int AXO_CODIGO) {
        // A new object is returned even when no row matches, so callers get default field values
        // rather than null.
        AnexosSolProati anexos = new AnexosSolProati();
        open();
        Cursor cursor = database.rawQuery("Select * from ANEXOS_SOLPROATI where AXAT_CODIGO = " + AXO_CODIGO, null);
        while (cursor.moveToNext()) {
            anexos.setAXAT_CODIGO(cursor.getInt(cursor.getColumnIndex("AXAT_CODIGO")));
            anexos.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
            anexos.setFILE(cursor.getBlob(cursor.getColumnIndex("DATA")));
            anexos.setLegenda(cursor.getString(cursor.getColumnIndex("AXO_LEGEND")));
            anexos.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
            anexos.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));
            anexos.setDEVICE(cursor.getInt(cursor.getColumnIndex("DEVICE")));
        }
        cursor.close();
        close();
        return anexos;
    }

    public boolean existeFoto(int spaCodigo) {
        open();
        boolean existe = false;

        try {
            Cursor cursor = database.rawQuery("Select * from ANEXOS_SOLPROATI where SPA_CODIGO = " + spaCodigo, null);
            // Only presence matters here; an exception leaves the result false.
            while (cursor.moveToNext()) {
                existe = true;
            }
            cursor.close();
            close();
        } catch (Exception e) {
        }
        return existe;
    }

    public void atualizarLegendaFoto(int AXAT_CODIGO, String Legenda) {
        ContentValues values = new ContentValues();
        values.put("AXO_LEGEND", Legenda);

        open();
        // Only AXO_LEGEND changes; an unknown AXAT_CODIGO updates no row and raises no error.
        database.update("ANEXOS_SOLPROATI", values, "AXAT_CODIGO = " + AXAT_CODIGO, null);
        close();
    }

}
