/*
 * Stores and reads system records (SISTEMA) made of CODIGO, CODIGOUSUARIO, DESCRICAO and a
 * division CODIGODIVISAO. updateBD writes a batch in one transaction, matching existing rows by
 * CODIGO. The two list methods return a "Selecione o Sistema" placeholder with code 0 first,
 * followed by the division's rows sorted by description. Each method opens the database through
 * the shared helper and closes it at the end.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Sistema;

import java.util.ArrayList;

public class SistemaDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SistemaDAO(Context context) {

        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {

        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {

        dbHelper.close();
    }

    public void clearTable() {

        open();

        // Removes only rows with a positive CODIGO.
        database.delete("SISTEMA", "CODIGO > 0", null);
        open();
    }

    @SuppressWarnings("finally")
    public boolean updateBD(Sistema[] sistemas, int CODIGODIVISAO) {

        synchronized ("dblock") {

            open();

            database.beginTransaction();
            try {

            for (Sistema sistema : sistemas) {

                ContentValues values = new ContentValues();

                values.put("CODIGO", sistema.getCodigo());
                values.put("CODIGOUSUARIO", sistema.getCodigoUsuario());
                values.put("DESCRICAO", sistema.getDescricao());
                values.put("CODIGODIVISAO", CODIGODIVISAO);

                Cursor cursor = null;

                try {

                    String query = "Select * from SISTEMA" + " where CODIGO = " + sistema.getCodigo();

                    cursor = database.rawQuery(query, null);

                    // Matches on CODIGO alone, so an existing code is updated even when it belongs
                    // to another division.
                    if (cursor.moveToNext()) {
                        database.update("SISTEMA", values, "CODIGO = " + sistema.getCodigo(), null);
                    } else {
                        database.insert("SISTEMA", null, values);
                    }

                } catch (Exception e) {
                    System.out.println(e.getMessage());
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

        return true;
    }

    @SuppressWarnings("finally")
    public ArrayList<Sistema> fetchAll(Integer CODIGODIVISAO) {

        ArrayList<Sistema> list = new ArrayList<Sistema>();

        open();

        String query = "Select * from Sistema where CODIGODIVISAO = " + CODIGODIVISAO + " order by DESCRICAO";

        Sistema sistema = new Sistema();
        sistema.setCodigo(0);
        sistema.setCodigoUsuario("");
        sistema.setDescricao("Selecione o Sistema");

        list.add(sistema);

        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {

            Sistema sistemaCursor = new Sistema();

            sistemaCursor.setCodigo(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            sistemaCursor.setCodigoUsuario(cursor.getString(cursor.getColumnIndex("CODIGOUSUARIO")));
            sistemaCursor.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));

            list.add(sistemaCursor);
        }

        cursor.close();
        close();

        return list;
    }

    /**
     * Same query as fetchAll, but each item also carries its CODIGODIVISAO, and the parameter is a
     * primitive int.
     */
    @SuppressWarnings("finally")
    public ArrayList<Sistema> fetchAllByCodigoDivisao(int CODIGODIVISAO) {

        ArrayList<Sistema> list = new ArrayList<Sistema>();

        open();

        String query = " Select * from SISTEMA where CODIGODIVISAO = " + CODIGODIVISAO + "  order by DESCRICAO";

        Sistema sistema = new Sistema();
        sistema.setCodigo(0);
        sistema.setCodigoUsuario("");
        sistema.setDescricao("Selecione o Sistema");

        list.add(sistema);

        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {

            Sistema sistemaCursor = new Sistema();

            sistemaCursor.setCodigo(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            sistemaCursor.setCodigoUsuario(cursor.getString(cursor.getColumnIndex("CODIGOUSUARIO")));
            sistemaCursor.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
            sistemaCursor.setCodigoDivisao(cursor.getInt(cursor.getColumnIndex("CODIGODIVISAO")));

            list.add(sistemaCursor);
        }

        cursor.close();
        close();

        return list;
    }

    /**
     * Returns "" when no row has this CODIGO.
     */
    @SuppressWarnings("finally")
    public String getCodigoUsuario(int CODIGO) {


        open();

        String query = "Select * from SISTEMA where CODIGO = " + CODIGO;
        Cursor cursor = database.rawQuery(query, null);

        String CODIGOUSUARIO = "";
        while (cursor.moveToNext()) {
            CODIGOUSUARIO = cursor.getString(cursor.getColumnIndex("CODIGOUSUARIO"));
        }

        cursor.close();
        close();

        return CODIGOUSUARIO;
    }

}
