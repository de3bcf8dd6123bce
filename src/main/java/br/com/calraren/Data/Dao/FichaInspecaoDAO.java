/*
 * Manages the FICHAINSPECAO table and, during batch sync, the FICHARE row kept for each record.
 * updateBD upserts incoming JsonFichaInspecao records in one transaction and makes sure each
 * record has a FICHARE row. insertRow, updateRow, existeRow and delete work on single rows,
 * matched by FCA_CODIGO where a key is needed. getAllFichaInspecao joins each record with its
 * LOCAL row and with item and answer counts from the tables FichaInspecaoItemDAO fills. Each
 * method opens the helper's database and closes it before returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.FichaInspecao;
import br.com.calraren.Data.Model.JsonFichaInspecao;
import br.com.calraren.Model.ListaFichaInspecao;

import java.util.ArrayList;
import java.util.List;

public class FichaInspecaoDAO {
    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public FichaInspecaoDAO(Context context) {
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
        // Deletes each row whose FCA_CODIGO is greater than zero; rows with a zero, negative or
        // null code stay.
        final String deleteQuery = "FCA_CODIGO > 0";

        database.delete("FICHAINSPECAO", deleteQuery, null);
        close();
    }

    /**
     * Removes only the record with this FCA_CODIGO; its FICHARE row and its items stay in their
     * tables.
     */
    public void delete(int id) {
        open();
        final String deleteQuery = "FCA_CODIGO = " + id;

        database.delete("FICHAINSPECAO", deleteQuery, null);
        close();
    }

    /**
     * Upserts each record by FCA_CODIGO. It then inserts a FICHARE row with both user fields at 0
     * for any record that has none; an existing FICHARE row is left as it is, so a repeated sync
     * does not reset it. All work happens in one transaction under the "dblock" lock shared with
     * the other DAOs' updateBD. The method returns true when it finishes; a failure rolls back the
     * batch and propagates.
     */
    public boolean updateBD(JsonFichaInspecao[] fichaInspecaos) {
        synchronized ("dblock") {
            open();

            database.beginTransaction();
            try {

            for (JsonFichaInspecao fichaInspecao : fichaInspecaos) {

                ContentValues fichaInspecaoValues = new ContentValues();

                // The code is copied from the incoming record so that later syncs find this row
                // and update it instead of inserting a new one.
                fichaInspecaoValues.put("FCA_CODIGO", fichaInspecao.getFCA_CODIGO());
                fichaInspecaoValues.put("FCA_CODUSU", fichaInspecao.getFCA_CODUSU());
                fichaInspecaoValues.put("FCA_DIVCODIGO", fichaInspecao.getFCA_DIVCODIGO());
                fichaInspecaoValues.put("FCA_NOME", fichaInspecao.getFCA_NOME());
                fichaInspecaoValues.put("FCA_CODLOCAL", fichaInspecao.getFCA_CODLOCAL());
                fichaInspecaoValues.put("FCA_PERIODICIDADE", fichaInspecao.getFCA_PERIODICIDADE());
                fichaInspecaoValues.put("FCA_CODEQUIPE", fichaInspecao.getFCA_CODEQUIPE());
                fichaInspecaoValues.put("FCA_SITUACAO", fichaInspecao.getFCA_SITUACAO());
                fichaInspecaoValues.put("FCA_ULTIMAEXECUCAO", fichaInspecao.getFCA_ULTIMAEXECUCAO());

                Cursor mCursor = null;
                try {
                    String query = "Select * from FICHAINSPECAO where FCA_CODIGO = " + fichaInspecao.getFCA_CODIGO();
                    mCursor = database.rawQuery(query, null);

                    if (mCursor.moveToNext()) {
                        database.update("FICHAINSPECAO", fichaInspecaoValues, "FCA_CODIGO= " + fichaInspecao.getFCA_CODIGO(), null);
                    } else {
                        database.insert("FICHAINSPECAO", null, fichaInspecaoValues);
                    }

                    String queryFichaRe = "Select * from FICHARE where FCA_CODIGO = " + fichaInspecao.getFCA_CODIGO();
                    // The first cursor is closed before the variable is reused; the finally block
                    // then closes the FICHARE cursor.
                    mCursor.close();
                    mCursor = database.rawQuery(queryFichaRe, null);

                    // FichaInspecaoItemDAO.updateBD reads FCR_CODIGO from this FICHARE row for new
                    // answer rows and stores 0 when the row is absent, so records should be synced
                    // before their items.
                    if (!mCursor.moveToNext()) {
                        ContentValues fichaReValues = new ContentValues();

                        fichaReValues.put("FCA_CODIGO", fichaInspecao.getFCA_CODIGO());
                        fichaReValues.put("FCR_USUMANU", 0);
                        fichaReValues.put("FCR_USUTERC", 0);

                        database.insert("FICHARE", null, fichaReValues);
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
     * Inserts a record without FCA_CODIGO, so that value is left to the table definition. Returns
     * the new row id, or -1 when the insert fails; unlike updateBD, it creates no FICHARE row.
     */
    public long insertRow(FichaInspecao fichaInspecao) {

        ContentValues fichaInspecaoValues = new ContentValues();

        fichaInspecaoValues.put("FCA_CODUSU", fichaInspecao.getFCA_CODUSU());
        fichaInspecaoValues.put("FCA_DIVCODIGO", fichaInspecao.getFCA_DIVCODIGO());
        fichaInspecaoValues.put("FCA_NOME", fichaInspecao.getFCA_NOME());
        fichaInspecaoValues.put("FCA_CODLOCAL", fichaInspecao.getFCA_CODLOCAL());
        fichaInspecaoValues.put("FCA_PERIODICIDADE", fichaInspecao.getFCA_PERIODICIDADE());
        fichaInspecaoValues.put("FCA_CODEQUIPE", fichaInspecao.getFCA_CODEQUIPE());
        fichaInspecaoValues.put("FCA_SITUACAO", fichaInspecao.getFCA_SITUACAO());
        fichaInspecaoValues.put("FCA_ULTIMAEXECUCAO", fichaInspecao.getFCA_ULTIMAEXECUCAO());

        open();
        long id = database.insert("FICHAINSPECAO", null, fichaInspecaoValues);
        close();
        return id;
    }

    /**
     * Overwrites every column except the key in the row whose FCA_CODIGO matches the item's; a
     * result of false means no row had that code.
     */
    public boolean updateRow(FichaInspecao item) {

        ContentValues fichaInspecaoValues = new ContentValues();
        fichaInspecaoValues.put("FCA_CODUSU", item.getFCA_CODUSU());
        fichaInspecaoValues.put("FCA_DIVCODIGO", item.getFCA_DIVCODIGO());
        fichaInspecaoValues.put("FCA_NOME", item.getFCA_NOME());
        fichaInspecaoValues.put("FCA_CODLOCAL", item.getFCA_CODLOCAL());
        fichaInspecaoValues.put("FCA_PERIODICIDADE", item.getFCA_PERIODICIDADE());
        fichaInspecaoValues.put("FCA_CODEQUIPE", item.getFCA_CODEQUIPE());
        fichaInspecaoValues.put("FCA_SITUACAO", item.getFCA_SITUACAO());
        fichaInspecaoValues.put("FCA_ULTIMAEXECUCAO", item.getFCA_ULTIMAEXECUCAO());

        open();
        long res = database.update("FICHAINSPECAO", fichaInspecaoValues, "FCA_CODIGO = " + item.getFCA_CODIGO(), null);

        close();

        return res > 0;
    }

    /**
     * Returns true when at least one row has this code; one cursor step decides it, so no column
     * is read.
     */
    public Boolean existeRow(int fcaCodigo) {

        open();
        Boolean existe = false;
        Cursor cursor = null;

        String query = "Select * from FICHAINSPECAO where FCA_CODIGO = " + fcaCodigo;   // pega a ficha
        cursor = database.rawQuery(query, null);

        existe = cursor.moveToNext();   // se existe

        cursor.close();

        close();

        return existe;
    }

    /**
     * Lists every record together with its location description and user code, plus two counts.
     * TOTALITENS is the number of its items, and TOTALITENSRESPONDIDOS is the number of those
     * whose FICHAREIN answer is not -1. A record with 5 items, two answered 1 and 0 and the rest
     * still -1, gives 5 and 2.
     */
    public List<ListaFichaInspecao> getAllFichaInspecao() {
        List<ListaFichaInspecao> itensFichaInspecao = new ArrayList<>();

        open();

        Cursor cursor = null;

        try {
            StringBuilder query = new StringBuilder();
            query.append("Select fc.*, ");
            query.append("l.LOC_DESCRI, ");
            query.append("l.LOC_CODUSU , ");
            // count('x') counts rows because the literal is never null. SQLite matches table names
            // regardless of case, so FichaInspecaoItens here is the FICHAINSPECAOITENS table.
            query.append("(select count('x') from FichaInspecaoItens where FCI_CODFCA = FCA_CODIGO) as TOTALITENS, ");
            query.append("(select count('x') from FICHAREIN fri ");
            query.append("inner join FichaInspecaoItens fci on (fci.FCI_CODIGO = fri.FCI_CODIGO) ");
            query.append("where fci.FCI_CODFCA = FCA_CODIGO and fri.FRI_RESPOSTA != -1) as TOTALITENSRESPONDIDOS ");
            query.append("from FICHAINSPECAO as fc ");
            // The left join keeps records whose location row is missing; for those, the LOC_DESCRI
            // and LOC_CODUSU columns come back as SQL null.
            query.append("left join LOCAL as l on fc.FCA_CODLOCAL = l.LOC_CODIGO ");
            // The bare column acts as the condition, so SQLite keeps only rows whose FCA_CODIGO is
            // non-zero and not null.
            query.append(" WHERE fc.FCA_CODIGO ");
            cursor = database.rawQuery(query.toString(), null);

            ListaFichaInspecao item;

            while (cursor.moveToNext()) {
                item = new ListaFichaInspecao();
                item.setFCA_CODIGO(cursor.getInt(cursor.getColumnIndex("FCA_CODIGO")));
                item.setFCA_CODUSU(cursor.getString(cursor.getColumnIndex("FCA_CODUSU")));
                item.setFCA_DIVCODIGO(cursor.getInt(cursor.getColumnIndex("FCA_DIVCODIGO")));
                item.setFCA_NOME(cursor.getString(cursor.getColumnIndex("FCA_NOME")));
                item.setFCA_CODLOCAL(cursor.getInt(cursor.getColumnIndex("FCA_CODLOCAL")));
                item.setFCA_ULTIMAEXECUCAO(cursor.getString(cursor.getColumnIndex("FCA_ULTIMAEXECUCAO")));
                item.setFCA_PERIODICIDADE(cursor.getInt(cursor.getColumnIndex("FCA_PERIODICIDADE")));
                item.setFCA_CODEQUIPE(cursor.getInt(cursor.getColumnIndex("FCA_CODEQUIPE")));
                item.setFCA_SITUACAO(cursor.getInt(cursor.getColumnIndex("FCA_SITUACAO")));
                item.setLOC_DESCRICAO(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                item.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                item.setTOTALITENS(cursor.getInt(cursor.getColumnIndex("TOTALITENS")));
                item.setTOTALITENSRESPONDIDOS(cursor.getInt(cursor.getColumnIndex("TOTALITENSRESPONDIDOS")));

                itensFichaInspecao.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return itensFichaInspecao;
    }

    /**
     * Counts every row of FICHAINSPECAO with no filter at all. COUNT(*) always returns one row, so
     * the loop runs once, and an empty table gives 0.
     */
    public int getFichaInspecaoQuantidadeParaExecucao() {
        Cursor cursor = null;
        int total = 0;
        open();
        try {
            String query = "Select COUNT(*) as TOTAL from FICHAINSPECAO as fc ";

            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                total = cursor.getInt(cursor.getColumnIndex("TOTAL"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return total;
    }

}
