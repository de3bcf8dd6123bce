/*
 * Caches components in the COMPONEN table and serves them as lists for selection. updateBD takes
 * an array of components and tags every row with a given code in the DIV_CODIGO column. The two
 * list readers place a code-0 entry first, and then the stored rows follow, sorted by CMP_DESCRI.
 * Each method opens the database into the shared field and then closes the helper before it
 * returns.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Componen;

import java.util.ArrayList;

public class ComponenDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ComponenDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    /**
     * Only rows with CMP_CODIGO above 0 are deleted. For example, a row with code 0 or a negative
     * code stays in the table.
     */
    public void clearTable() {
        open();
        this.database.delete("COMPONEN", "CMP_CODIGO > 0", null);
        close();
    }

    /**
     * Upserts every component by CMP_CODIGO inside one transaction and returns true once the block
     * finishes.
     */
    public boolean updateBD(Componen[] componens, int CTC_CODIGO) {
        // String literals are interned, so this block and the matching block in ContaconDAO lock
        // the same monitor; their batch writes therefore never interleave in one process.
        synchronized ("dblock") {
            Cursor cursor = null;
            open();
            database.beginTransaction();
            try {
            for (Componen componen : componens) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("CMP_CODIGO", componen.getCMP_CODIGO());
                contentValues.put("CMP_DESCRI", componen.getCMP_DESCRI());
                contentValues.put("CMP_CODUSU", componen.getCMP_CODUSU());
                // The CTC_CODIGO argument is stored in the DIV_CODIGO column, which is the column
                // fetchAllByDIV_CODIGO filters on.
                contentValues.put("DIV_CODIGO", CTC_CODIGO);

                try {
                    String sql = "Select * from COMPONEN where CMP_CODIGO = " + componen.getCMP_CODIGO();
                    cursor = this.database.rawQuery(sql, null);

                    // An existing CMP_CODIGO is rewritten in place; a new one is inserted with the
                    // caller's code rather than a generated one.
                    if (cursor.moveToNext()) {
                        this.database.update("COMPONEN", contentValues, "CMP_CODIGO = " + componen.getCMP_CODIGO(), null);
                    } else {
                        this.database.insert("COMPONEN", null, contentValues);
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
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

    public ArrayList<Componen> fechAll() {
        ArrayList<Componen> componens = new ArrayList<Componen>();
        open();

        // A first entry with code 0 and this description always sits ahead of the stored rows, so
        // the result is never empty and table rows start at index 1.
        Componen componen = new Componen();
        componen.setCMP_CODIGO(0);
        componen.setCMP_CODUSU("");
        componen.setCMP_DESCRI("Selecione o Componente");
        componens.add(componen);

        Cursor cursor = this.database.rawQuery("Select * from COMPONEN order by CMP_DESCRI", null);
        while (cursor.moveToNext()){
            Componen componen_ = new Componen();
            componen_.setCMP_CODIGO(cursor.getInt(cursor.getColumnIndex("CMP_CODIGO")));
            componen_.setCMP_CODUSU(cursor.getString(cursor.getColumnIndex("CMP_CODUSU")));
            componen_.setCMP_DESCRI(cursor.getString(cursor.getColumnIndex("CMP_DESCRI")));
            componens.add(componen_);
        }
        cursor.close();
        close();
        return componens;
    }
    /**
     * Same leading code-0 entry as fechAll, followed by only the rows whose DIV_CODIGO equals the
     * argument, sorted by description; the filtered rows also carry their DIV_CODIGO.
     */
    public ArrayList<Componen> fetchAllByDIV_CODIGO(int DIV_CODIGO){
        ArrayList<Componen> componens = new ArrayList<>();
        open();

        String query = " Select * from COMPONEN where DIV_CODIGO = " + DIV_CODIGO + "  order by CMP_DESCRI";

        Componen componen = new Componen();
        componen.setCMP_CODIGO(0);
        componen.setCMP_CODUSU("");
        componen.setCMP_DESCRI("Selecione o Componente");
        componens.add(componen);

        Cursor cursor = this.database.rawQuery(query,null);
        while (cursor.moveToNext()){
            Componen componen_ = new Componen();
            componen_.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            componen_.setCMP_CODIGO(cursor.getInt(cursor.getColumnIndex("CMP_CODIGO")));
            componen_.setCMP_CODUSU(cursor.getString(cursor.getColumnIndex("CMP_CODUSU")));
            componen_.setCMP_DESCRI(cursor.getString(cursor.getColumnIndex("CMP_DESCRI")));
            componens.add(componen_);
        }
        cursor.close();
        close();
        return componens;
    }

    /**
     * Returns an empty string when no row has the code; if several matched, the last one read
     * would be kept.
     */
    public String getCMP_CODUSU(int CMP_CODIGO) {
        String CMP_CODUSU_ = new String();
        open();
        String query  = "Select * from COMPONEN where CMP_CODIGO = " + CMP_CODIGO;
        Cursor cursor = this.database.rawQuery(query,null);
        while (cursor.moveToNext()){
            CMP_CODUSU_ = cursor.getString(cursor.getColumnIndex("CMP_CODUSU"));
        }
        cursor.close();
        close();
        return CMP_CODUSU_;
    }
}
