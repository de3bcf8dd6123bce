/*
 * Keeps the ILPQUALI table, whose rows are keyed by IQL_CODIGO, in step with IlpQuali data from
 * the caller and reads it back for display. updateBD upserts a whole array under one lock and one
 * transaction. insertRow, updateRow, existeRow and clearTable handle single rows or the whole
 * table. Name and fetchAll read descriptions, and fetchAll can filter by VAR_CODIGO. Each method
 * opens the database itself and closes it before returning normally.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.IlpQuali;

import java.util.ArrayList;

public class IlpQualiDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public IlpQualiDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Removes only rows with IQL_CODIGO above zero; rows with code 0 or a negative code remain.
     */
    public void clearTable() {
        open();
        database.delete("ILPQUALI", "IQL_CODIGO > 0", null);
        close();
    }
    /**
     * For each item it checks whether its IQL_CODIGO already exists and then updates that row or
     * inserts a new one, so applying the same array twice still leaves one row per code. Returns
     * true whenever it finishes; failures surface as exceptions.
     */
    public boolean updateBD(IlpQuali[] ilpQuali) {
        // String literals are interned, so this lock is shared with every block in the process
        // that synchronizes on the same "dblock" literal, including ImpedimeDAO.updateBD, and
        // those bulk writes run one at a time.
        synchronized ("dblock") {
            open();
            database.beginTransaction();
            try {
            for (IlpQuali pto : ilpQuali) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("IQL_CODIGO", pto.getIQL_CODIGO());
                initialValues.put("VAR_CODIGO", pto.getVAR_CODIGO());
                initialValues.put("IQL_DESCRI", pto.getIQL_DESCRI());
                initialValues.put("IQL_VALOR", pto.getIQL_VALOR());
                initialValues.put("IQL_TIPO", pto.getIQL_TIPO());

                Cursor cursor = null;
                try {
                    String sqlPto = "Select * from ILPQUALI where IQL_CODIGO = " + pto.getIQL_CODIGO();
                    cursor = database.rawQuery(sqlPto, null);
                    if (cursor.moveToNext()) {
                        database.update("ILPQUALI", initialValues, "IQL_CODIGO = " + pto.getIQL_CODIGO(), null);
                    } else {
                        database.insert("ILPQUALI", null, initialValues);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            // Reached only after every item is processed. If an exception is thrown earlier,
            // endTransaction in the finally block rolls back all writes of this call, and the
            // database is still closed.
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                close();
            }
        }
        return true;
    }

    public boolean insertRow(IlpQuali ilpQuali) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("IQL_CODIGO", ilpQuali.getIQL_CODIGO());
        initialValues.put("VAR_CODIGO", ilpQuali.getVAR_CODIGO());
        initialValues.put("IQL_DESCRI", ilpQuali.getIQL_DESCRI());
        initialValues.put("IQL_VALOR", ilpQuali.getIQL_VALOR());
        initialValues.put("IQL_TIPO", ilpQuali.getIQL_TIPO());
        open();
        long result = database.insert("ILPQUALI", null, initialValues);
        close();
        // SQLiteDatabase.insert returns -1 on failure instead of throwing; that case becomes false
        // here.
        return result != -1 ? true : false;

    }

    public boolean updateRow(IlpQuali ilpQuali) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("IQL_CODIGO", ilpQuali.getIQL_CODIGO());
        initialValues.put("VAR_CODIGO", ilpQuali.getVAR_CODIGO());
        initialValues.put("IQL_DESCRI", ilpQuali.getIQL_DESCRI());
        initialValues.put("IQL_VALOR", ilpQuali.getIQL_VALOR());
        initialValues.put("IQL_TIPO", ilpQuali.getIQL_TIPO());

        open();
        long result = database.update("ILPQUALI", initialValues,"IQL_CODIGO = " + ilpQuali.getIQL_CODIGO(), null);
        close();
        // update returns the number of rows changed, so false means no row has this IQL_CODIGO.
        return result > 0 ? true : false;
    }

    public Boolean existeRow(int id) {
        open();
        String sql = "Select * from ILPQUALI where IQL_CODIGO = " + id;
        Cursor c = database.rawQuery(sql, null);
        boolean existe = c.moveToNext();
        c.close();
        close();
        return existe;
    }
    public String Name(int pt_codigo) {
        // Just return the ILPQUALI name as a string
        open();
        String sql = "Select IQL_DESCRI from ILPQUALI where IQL_CODIGO = " + pt_codigo;
        Cursor c = database.rawQuery(sql, null);
        String name = "";
        // If several rows match, the last row's description wins; with none, the empty string is
        // returned.
        while (c.moveToNext()) {
            name = c.getString(c.getColumnIndex("IQL_DESCRI"));
        }
        c.close();
        close();
        return name;
    }

    public ArrayList<IlpQuali> fetchAll(int varCodigo) {
        ArrayList<IlpQuali> ptos = new ArrayList<IlpQuali>();
        open();
        String sql = "Select * from ILPQUALI";
        // With varCodigo 0 or negative, every row is listed. With varCodigo 7 the query becomes
        // "Select * from ILPQUALI where VAR_CODIGO = '7' order by IQL_CODIGO".
        if (varCodigo > 0) {
            sql = "Select * from ILPQUALI where VAR_CODIGO = '" + varCodigo + "'";
        }
        sql += " order by IQL_CODIGO";
        // A placeholder with code 0 and description "Selecione" goes first, so the list is never
        // empty and real rows start at index 1.
        IlpQuali m = new IlpQuali();
        m.setIQL_CODIGO(0);
        m.setIQL_DESCRI("Selecione");
        m.setIQL_VALOR(0);
        m.setIQL_TIPO("");
        ptos.add(m);

        Cursor c = database.rawQuery(sql, null);
        while (c.moveToNext()) {
            IlpQuali pto = new IlpQuali();
            pto.setIQL_CODIGO(c.getInt(c.getColumnIndex("IQL_CODIGO")));
            pto.setIQL_DESCRI(c.getString(c.getColumnIndex("IQL_DESCRI")));
            pto.setIQL_VALOR(c.getInt(c.getColumnIndex("IQL_VALOR")));
            pto.setIQL_TIPO(c.getString(c.getColumnIndex("IQL_TIPO")));

            ptos.add(pto);
        }
        c.close();
        close();
        return ptos;
    }

}
