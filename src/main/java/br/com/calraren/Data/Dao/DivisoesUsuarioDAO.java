/*
 * Stores and reads the divisions a user belongs to in the DIVISOES_USUARIO table. Each method
 * takes the writable database from the shared DBHelper through open(), runs one statement or
 * query, and then calls close(). Rows are looked up and deleted by USU_CODUSU.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.DivisoesUsuario;

import java.util.ArrayList;

public class DivisoesUsuarioDAO {

    private DBHelper dbHelper;
    private SQLiteDatabase database;

    public DivisoesUsuarioDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void clearTable() {
        open();
        // SQLiteDatabase.delete adds no WHERE for an empty clause, so this removes every row in
        // the table.
        database.delete("DIVISOES_USUARIO", "", null);
        close();
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public boolean insertRow(String USU_CODUSU, String DIV_CODIGO, String DIV_CODUSU, String DIV_ESTOQU, String DIV_INDUST) {
        ContentValues createValues = new ContentValues();
        createValues.put("USU_CODUSU", USU_CODUSU);
        createValues.put("DIV_CODIGO", DIV_CODIGO);
        createValues.put("DIV_CODUSU", DIV_CODUSU);
        createValues.put("DIV_ESTOQU", DIV_ESTOQU);
        // A null DIV_INDUST is stored as "N", so getDivisoesByUsuario returns "N" rather than null
        // for such rows.
        if (DIV_INDUST == null)
            DIV_INDUST = "N";
        createValues.put("DIV_INDUST", DIV_INDUST);

        open();
        long result = database.insert("DIVISOES_USUARIO", null, createValues);
        close();

        // -1 is what insert returns when the row could not be written.
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Método responsável por remover as divisões de um usuário.
     */
    public void clearDivisoesUsuario(String pUsu_Codusu) {
        open();
        database.delete("DIVISOES_USUARIO", "USU_CODUSU = ?", new String[]{String.valueOf(pUsu_Codusu)});
        close();
    }

    public ArrayList<DivisoesUsuario> getDivisoesByUsuario(String usu_codusu) {

        ArrayList<DivisoesUsuario> divisoes = new ArrayList<DivisoesUsuario>();
        open();
        String sql = "Select * from DIVISOES_USUARIO where USU_CODUSU = ? ";
        // The user code is bound as a parameter. A null argument becomes the text "null" through
        // String.valueOf, so it matches only rows stored with that text.
        Cursor cursor2 = database.rawQuery(sql, new String[]{String.valueOf(usu_codusu)});
        while (cursor2.moveToNext()) {
            DivisoesUsuario divisoesUsuario = new DivisoesUsuario();
            divisoesUsuario.setDIV_CODIGO(cursor2.getInt(cursor2.getColumnIndex("DIV_CODIGO")));
            divisoesUsuario.setUSU_CODUSU(cursor2.getString(cursor2.getColumnIndex("USU_CODUSU")));
            divisoesUsuario.setDIV_CODUSU(cursor2.getString(cursor2.getColumnIndex("DIV_CODUSU")));
            divisoesUsuario.setDIV_ESTOQU(cursor2.getString(cursor2.getColumnIndex("DIV_ESTOQU")));
            divisoesUsuario.setDIV_INDUST(cursor2.getString(cursor2.getColumnIndex("DIV_INDUST")));
            divisoes.add(divisoesUsuario);
        }
        cursor2.close();
        close();
        return divisoes;
    }
}
