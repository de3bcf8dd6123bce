/*
 * Maintains the CONTACON table of codes, user codes and descriptions, each tagged with a
 * DIV_CODIGO. Rows are written in two ways: in batch through updateBD, or one at a time through
 * insertRow and updateRow. Lookups can go by CTC_CODIGO, by DIV_CODIGO or by description. Each
 * method opens the database into the shared field and closes the helper before returning, so calls
 * can be made in any order.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Contacon;
import br.com.calraren.Data.Model.JsonContacon;

import java.util.ArrayList;

public class ContaconDAO {
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public ContaconDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        this.database = this.dbHelper.getAppWritableDatabase();
    }

    public void close() {
        this.dbHelper.close();
    }

    public void clearTable() {
        open();
        // Rows with CTC_CODIGO of 0 or below are kept; all rows above 0 are removed.
        this.database.delete("CONTACON", "CTC_CODIGO > 0", null);
        close();
    }

    /**
     * Upserts each entry by CTC_CODIGO inside one transaction, setting DIV_CODIGO from the
     * argument on every row; always returns true when it completes.
     */
    public boolean updateBD(JsonContacon[] jsonContacons, int DIV_CODIGO) {
        // Shares the interned "dblock" monitor with ComponenDAO.updateBD, so the two batch writers
        // run one at a time.
        synchronized ("dblock") {
            Cursor cursor = null;
            open();
            database.beginTransaction();
            for (JsonContacon contacon : jsonContacons) {
                ContentValues contentValues = new ContentValues();

                contentValues.put("CTC_CODIGO", contacon.getCTC_CODIGO());
                contentValues.put("CTC_CODUSU", contacon.getCTC_CODUSU());
                contentValues.put("CTC_DESCRI", contacon.getCTC_DESCRI());
                contentValues.put("DIV_CODIGO", DIV_CODIGO);

                try {
                    String sql = "Select * from CONTACON where CTC_CODIGO = " + contacon.getCTC_CODIGO();
                    cursor = this.database.rawQuery(sql, null);

                    if (cursor.moveToNext()) {
                        this.database.update("CONTACON", contentValues, "CTC_CODIGO = " + contacon.getCTC_CODIGO(), null);
                    } else {
                        this.database.insert("CONTACON", null, contentValues);
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            close();
        }
        return true;

    }

    /**
     * Plain insert with no existence check. SQLiteDatabase.insert returns -1 on failure, for
     * example a constraint conflict, and that becomes false.
     */
    public boolean insertRow(Contacon contacon) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("CTC_CODIGO", contacon.getCTC_CODIGO());
        contentValues.put("CTC_CODUSU", contacon.getCTC_CODUSU());
        contentValues.put("CTC_DESCRI", contacon.getCTC_DESCRI());
        contentValues.put("DIV_CODIGO", contacon.getDIV_CODIGO());

        this.open();
        long id = this.database.insert("CONTACON", null, contentValues);
        this.close();

        if (id != -1) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the row whose CTC_CODIGO matches, using all four fields of the argument.
     */
    public boolean updateRow(Contacon contacon) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("CTC_CODIGO", contacon.getCTC_CODIGO());
        contentValues.put("CTC_CODUSU", contacon.getCTC_CODUSU());
        contentValues.put("CTC_DESCRI", contacon.getCTC_DESCRI());
        contentValues.put("DIV_CODIGO", contacon.getDIV_CODIGO());

        this.open();
        long id = this.database.update("CONTACON", contentValues, "CTC_CODIGO = " + contacon.getCTC_CODIGO(), null);
        this.close();

        // The value compared against -1 is the count of rows that update changed. A count of 0,
        // which happens when no row has that CTC_CODIGO, still yields true.
        if (id != -1) {
            return true;
        }
        return false;
    }

    /**
     * The code is passed as a bound argument, so a String such as "12" matches a stored 12.
     * Returns true if at least one row exists.
     */
    public Boolean existeRow(String CTC_CODIGO) {
        open();
        String sql = "Select * from CONTACON where CTC_CODIGO = ?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{CTC_CODIGO});

        boolean ret = cursor.moveToNext();
        cursor.close();

        close();
        return ret;
    }


    /**
     * Builds "CODUSU - DESCRI" from the last matching row, for example "1.01" and "Vendas" give
     * "1.01 - Vendas". No match gives an empty string, and a null column is joined as the text
     * "null".
     */
    public String Name(int CTC_CODIGO) {
        String Name = "";
        open();
        String sql = "Select CTC_DESCRI, CTC_CODUSU from CONTACON where CTC_CODIGO = " + CTC_CODIGO;
        Cursor cursor = this.database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String CTC_DESCRI = cursor.getString(cursor.getColumnIndex("CTC_DESCRI"));
            String CTC_CODUSU = cursor.getString(cursor.getColumnIndex("CTC_CODUSU"));
            Name = CTC_CODUSU + " - " + CTC_DESCRI;
        }
        cursor.close();
        close();
        return Name;
    }

    /**
     * Returns one object per row with the given DIV_CODIGO, in the order the query returns them,
     * or an empty list when none match.
     */
    public ArrayList<Contacon> fetchAllByDIV_CODIGO(int DIV_CODIGO) {
        ArrayList<Contacon> contacons = new ArrayList<>();
        open();
        String sql = "Select * from CONTACON where DIV_CODIGO = " + DIV_CODIGO;
        Cursor cursor = this.database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Contacon contacon = new Contacon();
            contacon.setCTC_CODIGO(cursor.getInt(cursor.getColumnIndex("CTC_CODIGO")));
            contacon.setCTC_CODUSU(cursor.getString(cursor.getColumnIndex("CTC_CODUSU")));
            contacon.setCTC_DESCRI(cursor.getString(cursor.getColumnIndex("CTC_DESCRI")));
            contacon.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            contacons.add(contacon);
        }
        cursor.close();
        close();
        return contacons;
    }

    /**
     * Matches on the exact description and returns the user code of the last matching row, or an
     * empty string when none match.
     */
    public String getCTC_CODUSUbyNome(String NOME) {
        String CTC_CODUSU = "";
        open();
        String sql = "Select * from CONTACON where CTC_DESCRI = ?";
        // For a null NOME, String.valueOf yields "null", so the query searches for that literal
        // text.
        Cursor cursor = this.database.rawQuery(sql, new String[]{String.valueOf(NOME)});
        while (cursor.moveToNext()) {
            CTC_CODUSU = cursor.getString(cursor.getColumnIndex("CTC_CODUSU"));
        }
        cursor.close();
        close();
        return CTC_CODUSU;
    }

    /**
     * Returns 0 when no description matches; when several rows share the description, the code of
     * the last one read is returned.
     */
    public int getCTC_CODIGO(String NOME) {
        int CTC_CODIGO_ = 0;
        open();
        String query = "Select CTC_CODIGO from CONTACON where CTC_DESCRI = ?";
        Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(NOME)});
        while (cursor.moveToNext()) {
            CTC_CODIGO_ = cursor.getInt(cursor.getColumnIndex("CTC_CODIGO"));
        }
        cursor.close();
        close();
        return CTC_CODIGO_;
    }

}
