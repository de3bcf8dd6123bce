/*
 * Stores the failure entry (CAU, CMP, SNT, INT codes and CODIGOSISTEMA) of a SOL_CODIGO in
 * FALHA_CORRETIVA. Both updateBD overloads first look for an existing row with that SOL_CODIGO
 * inside a transaction, then update it or insert a new one. get() starts from a zero-filled
 * ApontamentoFalha and overwrites it from the table. Each method opens and closes the database
 * itself.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ApontamentoFalha;

import java.util.ArrayList;

public class ApontamentoFalhaCorretivaDAO {

    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ApontamentoFalhaCorretivaDAO(Context conn) {
        this.dbHelper = DBHelper.getInstance(conn);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void clearTable() {
        open();

        // Clears rows whose AFO_CODIGO is greater than 0. Other rows stay.
        database.delete("FALHA_CORRETIVA", "AFO_CODIGO" + " > 0", null);

        close();

    }


    /**
     * The update's where clause matches every row with this SOL_CODIGO, not one row. Returns true
     * whenever it finishes, and exceptions from the query reach the caller after the cursor is
     * closed.
     */
    public boolean updateBD(ApontamentoFalha apontamentoFalha) {

        open();

        // Wrapping the lookup and the write in one transaction makes the check-then-insert a
        // single unit.
        database.beginTransaction();

        ContentValues values = new ContentValues();

        values.put("CAU_CODIGO", apontamentoFalha.getCAU_CODIGO());
        values.put("CMP_CODIGO", apontamentoFalha.getCMP_CODIGO());
        values.put("SNT_CODIGO", apontamentoFalha.getSNT_CODIGO());
        values.put("SOL_CODIGO", apontamentoFalha.getSOL_CODIGO());
        values.put("INT_CODIGO", apontamentoFalha.getINT_CODIGO());
        values.put("CODIGOSISTEMA", apontamentoFalha.getCodigoSistema());

        Cursor cursor = null;

        try {
            String SQL = "Select * from FALHA_CORRETIVA where SOL_CODIGO = " + apontamentoFalha.getSOL_CODIGO();
            cursor = database.rawQuery(SQL, null);

            // Any existing row, even one of several, sends the call to update instead of insert.
            if (cursor.moveToNext()) {
                database.update("FALHA_CORRETIVA", values, "SOL_CODIGO = " + apontamentoFalha.getSOL_CODIGO(), null);
            } else {
                database.insert("FALHA_CORRETIVA", null, values);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // On Android, endTransaction commits only if setTransactionSuccessful was called first, so
        // leaving this out would roll back the write.
        database.setTransactionSuccessful();

        database.endTransaction();

        close();

        return true;
    }

    /**
     * Writes the whole list in one transaction, with the same per-item upsert as the single-item
     * overload. If two entries share a SOL_CODIGO, the first inserts and the second finds that row
     * and updates it, so the last one wins. An empty list commits nothing and still returns true.
     */
    public boolean updateBD(ArrayList<ApontamentoFalha> listApontamento) {
        open();

        database.beginTransaction();
        for (ApontamentoFalha apontamento : listApontamento) {
            ContentValues values = new ContentValues();

            values.put("SOL_CODIGO", apontamento.getSOL_CODIGO());
            values.put("CMP_CODIGO", apontamento.getCMP_CODIGO());
            values.put("SNT_CODIGO", apontamento.getSNT_CODIGO());
            values.put("CAU_CODIGO", apontamento.getCAU_CODIGO());
            values.put("INT_CODIGO", apontamento.getINT_CODIGO());
            values.put("CODIGOSISTEMA", apontamento.getCodigoSistema());

            Cursor cursor = null;
            try {
                String SQL = "Select * from FALHA_CORRETIVA where SOL_CODIGO = " + apontamento.getSOL_CODIGO();
                cursor = database.rawQuery(SQL, null);

                if (cursor.moveToNext()) {
                    database.update("FALHA_CORRETIVA", values, "SOL_CODIGO = " + apontamento.getSOL_CODIGO(), null);
                } else {
                    database.insert("FALHA_CORRETIVA", null, values);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        database.setTransactionSuccessful();

        database.endTransaction();

        close();
        return true;
    }

    /**
     * When several rows match, the values of the last cursor row are the ones returned.
     */
    public ApontamentoFalha get(int solCodigo) {

        ApontamentoFalha result = new ApontamentoFalha();
        // Inicialização zerada da estrutura para evitar dados aleatórios
        // quando não haver informação apontamento de Falha.
        result.setAFO_CODIGO(0);
        result.setCAU_CODIGO(0);
        result.setCMP_CODIGO(0);
        result.setINT_CODIGO(0);
        result.setSNT_CODIGO(0);
        // Stays null only when no row is found, since a found row overwrites it with getInt.
        result.setCodigoSistema(null);

        // Set before the query so the caller gets the requested SOL_CODIGO even when no row
        // exists.
        result.setSOL_CODIGO(solCodigo);

        open();

        String SQL = "Select * from FALHA_CORRETIVA where SOL_CODIGO = " + solCodigo;
        Cursor cursor = database.rawQuery(SQL, null);

        while (cursor.moveToNext()) {

            result.setAFO_CODIGO(cursor.getInt(cursor.getColumnIndex("AFO_CODIGO")));
            result.setCAU_CODIGO(cursor.getInt(cursor.getColumnIndex("CAU_CODIGO")));
            result.setCMP_CODIGO(cursor.getInt(cursor.getColumnIndex("CMP_CODIGO")));
            result.setINT_CODIGO(cursor.getInt(cursor.getColumnIndex("INT_CODIGO")));
            result.setSNT_CODIGO(cursor.getInt(cursor.getColumnIndex("SNT_CODIGO")));
            result.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
            result.setCodigoSistema(cursor.getInt(cursor.getColumnIndex("CODIGOSISTEMA")));

        }
        cursor.close();
        close();

        return result;
        // Nunca ele vai retornar nulo.. Somente informações nulas até que o
        // técnico apontar as falhas.
    }

}
