/*
 * Keeps the IMPEDIME table, whose rows are keyed by IMP_CODIGO, and builds selection lists and
 * labels from it. updateBD upserts a batch of JsonImpedimentos under a shared lock and one
 * transaction. insertRow, updateRow, existeRow and clearTable handle single rows or the whole
 * table. fetchAllActives chooses its query through an app-version check that uses the stored
 * context: either rows linked to one division and not deactivated, or every row through fetchAll.
 * name and getIMP_CODUSU read one row's user code. Each method opens and closes the database
 * itself.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Impedime;
import br.com.calraren.Data.Model.JsonImpedimentos;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

public class ImpedimeDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;
    /**
     * Kept only for the version check in fetchAllActives.
     */
    private Context cont;

    public ImpedimeDAO(Context mContext) {
        this.cont = mContext;
        dbHelper = DBHelper.getInstance(mContext);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void clearTable() {
        open();
        // Removes only rows with IMP_CODIGO above zero; rows with code 0 or a negative code
        // remain.
        database.delete("IMPEDIME", "IMP_CODIGO > 0", null);
        close();
    }

    /**
     * Same upsert as IlpQualiDAO.updateBD, keyed on IMP_CODIGO: an existing code is updated, a new
     * one inserted. The same literal lock serializes it with that method.
     */
    public boolean updateBD(JsonImpedimentos[] pontosDeAtendimento) {
        synchronized ("dblock") {
            open();
            database.beginTransaction();
            try {
            for (JsonImpedimentos pto : pontosDeAtendimento) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("IMP_CODIGO", pto.getIMP_CODIGO());
                initialValues.put("IMP_CODUSU", pto.getIMP_CODUSU());
                initialValues.put("IMP_DESCRI", pto.getIMP_DESCRI());


                Cursor cursor = null;
                try {
                    String sqlPto = "Select * from IMPEDIME where IMP_CODIGO = " + pto.getIMP_CODIGO();
                    cursor = database.rawQuery(sqlPto, null);
                    if (cursor.moveToNext()) {
                        database.update("IMPEDIME", initialValues, "IMP_CODIGO = " + pto.getIMP_CODIGO(), null);
                    } else {
                        database.insert("IMPEDIME", null, initialValues);
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
            // Reached only after every item is processed; otherwise endTransaction rolls back the
            // whole batch, and close() still runs.
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                close();
            }
        }
        return true;
    }

    public boolean insertRow(Impedime pto) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("IMP_CODIGO", pto.getIMP_CODIGO());
        initialValues.put("IMP_CODUSU", pto.getIMP_CODUSU());
        initialValues.put("IMP_DESCRI", pto.getIMP_DESCRI());
        open();
        long result = database.insert("IMPEDIME", null, initialValues);
        close();
        // insert returns -1 on failure instead of throwing; that case becomes false here.
        return result != -1 ? true : false;

    }

    /**
     * IMP_CODIGO is not written, only used to select the row, so this method cannot change a key.
     * Returns true when at least one row changed.
     */
    public boolean updateRow(Impedime pto) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("IMP_CODUSU", pto.getIMP_CODUSU());
        initialValues.put("IMP_DESCRI", pto.getIMP_DESCRI());


        open();
        long result = database.update("IMPEDIME", initialValues, "IMP_CODIGO = " + pto.getIMP_CODIGO(), null);
        close();
        return result > 0 ? true : false;
    }

    public Boolean existeRow(int id) {
        open();
        String sql = "Select * from IMPEDIME where IMP_CODIGO = " + id;
        Cursor c = database.rawQuery(sql, null);
        boolean existe = c.moveToNext();
        c.close();
        close();
        return existe;
    }

    public ArrayList<Impedime> fetchAllActives(int DIV_CODIGO) {
        // When the Utility check returns false for the "04.05.49" literal, the unfiltered list
        // from fetchAll is returned and DIV_CODIGO is ignored.
        if(!Utility.versaoAtualEhMaiorQueVersaoMinima(cont, "04.05.49")){
            return fetchAll();
        } else {
            open();
            ArrayList<Impedime> ptos = new ArrayList<Impedime>();
            // The join keeps only impedimentos linked to DIV_CODIGO in IMPEDIVI with IMD_DESATI =
            // 0. An impedimento with several such link rows for the same division appears once per
            // link row.
            String sql = "Select IMPEDIME.* from IMPEDIME join IMPEDIVI on IMPEDIVI.IMP_CODIGO = IMPEDIME.IMP_CODIGO where IMD_DESATI = 0 AND DIV_CODIGO = " + DIV_CODIGO + " order by IMP_DESCRI";
            Cursor c = database.rawQuery(sql, null);
            // The same placeholder as fetchAll, with code 0 and "Selecione o Impedimento", goes at
            // index 0, so both branches give callers the same list shape.
            Impedime m = new Impedime();
            m.setIMP_CODIGO(0);
            m.setIMP_CODUSU("");
            m.setIMP_DESCRI("Selecione o Impedimento");
            ptos.add(m);
            while (c.moveToNext()) {
                Impedime pto = new Impedime();
                pto.setIMP_CODIGO(c.getInt(c.getColumnIndex("IMP_CODIGO")));
                pto.setIMP_CODUSU(c.getString(c.getColumnIndex("IMP_CODUSU")));
                pto.setIMP_DESCRI(c.getString(c.getColumnIndex("IMP_DESCRI")));
                ptos.add(pto);
            }
            c.close();
            close();
            return ptos;
        }

    }

    public ArrayList<Impedime> fetchAll() {
        open();
        ArrayList<Impedime> ptos = new ArrayList<Impedime>();
        // Rows are sorted by description; the placeholder stays in front of them whatever the
        // sort.
        String sql = "Select * from IMPEDIME order by IMP_DESCRI";
        Cursor c = database.rawQuery(sql, null);
        Impedime m = new Impedime();
        m.setIMP_CODIGO(0);
        m.setIMP_CODUSU("");
        m.setIMP_DESCRI("Selecione o Impedimento");
        ptos.add(m);

        while (c.moveToNext()) {
            Impedime pto = new Impedime();
            pto.setIMP_CODIGO(c.getInt(c.getColumnIndex("IMP_CODIGO")));
            pto.setIMP_CODUSU(c.getString(c.getColumnIndex("IMP_CODUSU")));
            pto.setIMP_DESCRI(c.getString(c.getColumnIndex("IMP_DESCRI")));


            ptos.add(pto);
        }
        c.close();
        close();
        return ptos;
    }

    public String name(int pt_codigo) {
        // Returns the impedimento as "IMP_CODUSU - IMP_DESCRI"
        open();
        String sql = "Select * from IMPEDIME where IMP_CODIGO = " + pt_codigo;
        Cursor c = database.rawQuery(sql, null);
        String name = "";
        // If several rows match, the last one wins; with none, the empty string is returned. A
        // null column appears as "null" in the concatenated text.
        while (c.moveToNext()) {
            name = c.getString(c.getColumnIndex("IMP_CODUSU")) + " - " + c.getString(c.getColumnIndex("IMP_DESCRI"));
        }
        c.close();
        close();
        return name;
    }
    public String getIMP_CODUSU(int pt_codigo) {
        // Returns the user code of the impedimento
        open();
        String sql = "Select * from IMPEDIME where IMP_CODIGO = " + pt_codigo;
        Cursor c = database.rawQuery(sql, null);
        String IMP_CODUSU = "";
        // If several rows match, the last one's code wins; with none, the empty string is
        // returned.
        while (c.moveToNext()) {
            IMP_CODUSU = c.getString(c.getColumnIndex("IMP_CODUSU"));
        }
        c.close();
        close();
        return IMP_CODUSU;
    }
}
