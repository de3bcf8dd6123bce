/*
 * Manages FICHAINSPECAOITENS, the items of each inspection record, and the FICHAREIN answer rows
 * created for those items during sync. updateBD upserts incoming items in one transaction and
 * gives each new item a FICHAREIN row with answer -1. That row is linked through readFCR_CODIGO to
 * the FICHARE row of the item's parent record. Each public method opens the helper's database
 * itself, while readFCR_CODIGO needs one that is already open, which is why getFCR_CODIGO wraps it
 * in open and close.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.FichaInspecaoItem;
import br.com.calraren.Data.Model.JsonFichaInspecaoItem;

public class FichaInspecaoItemDAO {

    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public FichaInspecaoItemDAO(Context context) {
        dbHelper = dbHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void clearTable() {
        open();
        // Deletes each row whose FCI_CODIGO is greater than zero; rows with a zero, negative or
        // null code stay.
        final String deleteQuery = "FCI_CODIGO > 0";

        database.delete("FICHAINSPECAOITENS", deleteQuery, null);
        close();
    }

    /**
     * The id is a record code, not an item code: every item whose FCI_CODFCA equals it is removed,
     * while the items' FICHAREIN rows remain.
     */
    public void delete(int id) {
        open();
        final String deleteQuery = "FCI_CODFCA = " + id;

        database.delete("FICHAINSPECAOITENS", deleteQuery, null);
        close();
    }

    /**
     * Upserts each item by FCI_CODIGO and, for any item without a FICHAREIN row, inserts one with
     * FRI_RESPOSTA -1, the value getAllFichaInspecao counts as unanswered. Existing answers are
     * never touched, so a resync keeps what was already recorded. All work happens in one
     * transaction under the shared "dblock" lock; the method returns true when it finishes, and a
     * failure rolls back the batch.
     */
    public boolean updateBD(JsonFichaInspecaoItem[] fichaInspecaoItens) {
        synchronized ("dblock") {
            open();

            database.beginTransaction();
            try {

            for (JsonFichaInspecaoItem fichaInspecaoItem : fichaInspecaoItens) {

                ContentValues fichaInspecaoItensValues = new ContentValues();

                fichaInspecaoItensValues.put("FCI_CODIGO", fichaInspecaoItem.getFCI_CODIGO());
                fichaInspecaoItensValues.put("FCI_CODFCA", fichaInspecaoItem.getFCI_CODFCA());
                fichaInspecaoItensValues.put("FCI_CODEQUIPAMENTO", fichaInspecaoItem.getFCI_CODEQUIPAMENTO());
                fichaInspecaoItensValues.put("FCI_TIPOEQUIPAMENTO", fichaInspecaoItem.getFCI_TIPOEQUIPAMENTO());
                fichaInspecaoItensValues.put("FCI_PESO", fichaInspecaoItem.getFCI_PESO());
                fichaInspecaoItensValues.put("FCI_ORDEM", fichaInspecaoItem.getFCI_ORDEM());
                fichaInspecaoItensValues.put("FCI_USUCODINSPETOR", fichaInspecaoItem.getFCI_USUCODINSPETOR());

                Cursor mCursor = null;
                try {
                    String query = "Select * from FICHAINSPECAOITENS where FCI_CODIGO = " + fichaInspecaoItem.getFCI_CODIGO();
                    mCursor = database.rawQuery(query, null);

                    if (mCursor.moveToNext()) {
                        database.update("FICHAINSPECAOITENS", fichaInspecaoItensValues, "FCI_CODIGO= " + fichaInspecaoItem.getFCI_CODIGO(), null);
                    } else {
                        database.insert("FICHAINSPECAOITENS", null, fichaInspecaoItensValues);
                    }

                    String queryFichaRe = "Select * from FICHAREIN where FCI_CODIGO = " + fichaInspecaoItem.getFCI_CODIGO();
                    mCursor.close();
                    mCursor = database.rawQuery(queryFichaRe, null);

                    if (!mCursor.moveToNext()) {
                        // readFCR_CODIGO reuses the database that is already open for this
                        // transaction, whereas getFCR_CODIGO would call close() in the middle of
                        // it. If the parent record has no FICHARE row yet, the code is 0, so
                        // FichaInspecaoDAO.updateBD should run first.
                        int fcrCodigo = readFCR_CODIGO(fichaInspecaoItem.getFCI_CODFCA());
                        ContentValues fichaReinValues = new ContentValues();

                        fichaReinValues.put("FCR_CODIGO", fcrCodigo);
                        fichaReinValues.put("FCI_CODIGO", fichaInspecaoItem.getFCI_CODIGO());
                        fichaReinValues.put("FRI_RESPOSTA", -1);  // sempre -1 para novas fichas

                        database.insert("FICHAREIN", null, fichaReinValues);
                    }

                } finally {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            }
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                close();
            }
        }
        return true;
    }


    /**
     * Inserts an item without FCI_CODIGO and returns the new row id, or -1 on failure; it creates
     * no FICHAREIN row.
     */
    public long insertRow(FichaInspecaoItem fichaInspecaoItem) {

        ContentValues fichaInspecaoItemValues = new ContentValues();
        fichaInspecaoItemValues.put("FCI_CODFCA", fichaInspecaoItem.getFCI_CODFCA());
        fichaInspecaoItemValues.put("FCI_CODEQUIPAMENTO", fichaInspecaoItem.getFCI_CODEQUIPAMENTO());
        fichaInspecaoItemValues.put("FCI_TIPOEQUIPAMENTO", fichaInspecaoItem.getFCI_TIPOEQUIPAMENTO());
        fichaInspecaoItemValues.put("FCI_PESO", fichaInspecaoItem.getFCI_PESO());
        fichaInspecaoItemValues.put("FCI_ORDEM", fichaInspecaoItem.getFCI_ORDEM());
        fichaInspecaoItemValues.put("FCI_USUCODINSPETOR", fichaInspecaoItem.getFCI_USUCODINSPETOR());

        open();
        return database.insert("FICHAINSPECAOITENS", null, fichaInspecaoItemValues);
    }

    /**
     * Updates every column except the key in the item with this FCI_CODIGO; a result of false
     * means no row matched.
     */
    public boolean updateRow(FichaInspecaoItem item) {

        ContentValues fichaInspecaoItemValues = new ContentValues();;

        fichaInspecaoItemValues.put("FCI_CODFCA", item.getFCI_CODFCA());
        fichaInspecaoItemValues.put("FCI_CODEQUIPAMENTO", item.getFCI_CODEQUIPAMENTO());
        fichaInspecaoItemValues.put("FCI_TIPOEQUIPAMENTO", item.getFCI_TIPOEQUIPAMENTO());
        fichaInspecaoItemValues.put("FCI_PESO", item.getFCI_PESO());
        fichaInspecaoItemValues.put("FCI_ORDEM", item.getFCI_ORDEM());
        fichaInspecaoItemValues.put("FCI_USUCODINSPETOR", item.getFCI_USUCODINSPETOR());

        open();
        long res = database.update("FICHAINSPECAOITENS", fichaInspecaoItemValues, "FCI_CODIGO = " + item.getFCI_CODIGO(), null);

        close();

        return res > 0;
    }

    /**
     * The parameter is a record code, so the result is true when that record has at least one
     * item.
     */
    public Boolean existeRow(int fcaCodigo) {

        open();
        Boolean existe = false;

        String query = "Select * from FICHAINSPECAOITENS where FCI_CODFCA = " + fcaCodigo;   // pega a ficha

        Cursor c = database.rawQuery(query, null);

        existe = c.moveToNext();   // se existe

        c.close();
        close();

        return existe;
    }

    public int getFCR_CODIGO(int fcaCodigo) {
        open();
        int fcrCodigo = readFCR_CODIGO(fcaCodigo);

        close();

        return fcrCodigo;
    }

    /**
     * Requires that open() has already been called. Returns 0 when the record has no FICHARE row;
     * when there are several, the loop keeps the FCR_CODIGO of the last one read.
     */
    private int readFCR_CODIGO(int fcaCodigo) {
        int fcrCodigo = 0;

        String query = "Select FCR_CODIGO from FICHARE where FCA_CODIGO = " + fcaCodigo;   // pega a ficha

        Cursor c = database.rawQuery(query, null);
        try {
            while (c.moveToNext()) {
                fcrCodigo = c.getInt(c.getColumnIndex("FCR_CODIGO"));
            }
        } finally {
            c.close();
        }

        return fcrCodigo;
    }

}
