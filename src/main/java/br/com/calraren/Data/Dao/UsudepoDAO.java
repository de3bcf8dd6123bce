/*
 * Keeps the USUDEPO table that pairs user codes with deposit codes, following the same open/close
 * pattern over the DBHelper singleton as UsuarioDAO. updateBD adds the downloaded pairs inside one
 * transaction, under the same interned "dblock" lock as UsuarioDAO.updateBD. The other two methods
 * delete or read one user and deposit pair.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonGetUsudepo;
import br.com.calraren.Data.Model.Usudepo;

import java.util.ArrayList;

public class UsudepoDAO {
    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public UsudepoDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }



    /**
     * Insert-only: pairs already present are left as they are and pairs missing from the input are
     * not removed. A duplicate in the input, such as (1,5) twice, is found by the query inside the
     * same transaction, so only one row is written. Any exception skips setTransactionSuccessful,
     * so the whole batch rolls back.
     */
    public void updateBD(JsonGetUsudepo[] listaUsudepo) {
        synchronized ("dblock") {
            open();
            database.beginTransaction();
            try {

            for (JsonGetUsudepo usudepo : listaUsudepo) {
                ContentValues values = new ContentValues();

                values.put("USU_CODIGO", usudepo.getUSU_CODIGO());
                values.put("DEP_CODIGO", usudepo.getDEP_CODIGO());

                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("Select * from USUDEPO where USU_CODIGO = " + usudepo.getUSU_CODIGO() + " and DEP_CODIGO = " + usudepo.getDEP_CODIGO(), null);
                    if (!cursor.moveToNext()) {
                        database.insert("USUDEPO", null, values);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                close();
            }
        }
    }



    /**
     * Removes only the row for this exact user and deposit pair, with both codes bound as
     * parameters.
     */
    public void clearUsuarioDeposito(String usu_codigo, String dep_codigo) {
        open();
        database.delete("USUDEPO", "USU_CODIGO = ? and  DEP_CODIGO = ?", new String[]{String.valueOf(usu_codigo), String.valueOf(dep_codigo)});
        close();
    }


    /**
     * Returns every row matching the user and deposit pair, so the list is empty when the pair is
     * not linked.
     */
    public ArrayList<Usudepo> getDivisoesByDiv_codigo(int usu_codigo, int dep_codigo) {
        ArrayList<Usudepo> list = new ArrayList<>();
        open();
        String sql = "Select * from USUDEPO where USU_CODIGO = '" + usu_codigo + "'  and DEP_CODIGO = '" + dep_codigo + "' ";
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            Usudepo usudepo = new Usudepo();
            usudepo.setUSU_CODIGO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO")));
            usudepo.setDEP_CODIGO(cursor.getInt(cursor.getColumnIndex("DEP_CODIGO")));
            list.add(usudepo);
        }
        cursor.close();
        close();
        return list;
    }

}
