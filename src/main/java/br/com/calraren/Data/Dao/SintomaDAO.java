/*
 * Stores and reads symptom records (SINTOMA) made of a code, a user code, a description and a
 * division. updateBD writes a whole batch in one transaction, matching existing rows by
 * SNT_CODIGO. The list method returns a placeholder entry with code 0 first, followed by the real
 * rows, for use as a selection list. Each method opens the shared helper's database and closes the
 * helper before returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Sintoma;

import java.util.ArrayList;

public class SintomaDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public SintomaDAO(Context context) {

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

        // Deletes only rows with a positive SNT_CODIGO, so any row with code 0 or below is kept.
        database.delete("SINTOMA", "SNT_CODIGO > 0", null);
        close();
    }

    @SuppressWarnings("finally")
    public boolean updateBD(Sintoma[] sintomas, int DIV_CODIGO) {

        synchronized ("dblock") {

            open();

            database.beginTransaction();
            try {

            for (Sintoma sintoma : sintomas) {

                ContentValues values = new ContentValues();

                values.put("SNT_CODIGO", sintoma.getSNT_CODIGO());
                values.put("SNT_CODUSU", sintoma.getSNT_CODUSU());
                values.put("SNT_DESCRI", sintoma.getSNT_DESCRI());
                values.put("DIV_CODIGO", DIV_CODIGO);

                Cursor cursor = null;

                try {

                    String query = "Select * from SINTOMA" + " where SNT_CODIGO = " + sintoma.getSNT_CODIGO();

                    cursor = database.rawQuery(query, null);

                    // The existence check matches SNT_CODIGO only, so a code already stored under
                    // another division is updated and moved to this one.
                    if (cursor.moveToNext()) {
                        database.update("SINTOMA", values, "SNT_CODIGO = " + sintoma.getSNT_CODIGO(), null);
                    } else {
                        database.insert("SINTOMA", null, values);
                    }

                } finally {

                    if (cursor != null) {
                        cursor.close();
                    }

                }
            }

            // This must run before endTransaction; otherwise the batch is rolled back.
            database.setTransactionSuccessful();
            } finally {
                database.endTransaction();

                close();
            }
        }

        return true;
    }

    /**
     * Reads INTERVEN, not SINTOMA, and builds "user code - description" from the last matching
     * row. For example, "12" and "Troca" become "12 - Troca". Returns "" when nothing matches.
     */
    @SuppressWarnings("finally")
    public String Name(int INT_CODIGO) {

        open();

        String query = "Select * from INTERVEN where INT_CODIGO = " + INT_CODIGO;
        Cursor cursor = database.rawQuery(query, null);

        String Name = "";

        while (cursor.moveToNext()) {

            Name = cursor.getString(cursor.getColumnIndex("INT_CODUSU")) + " - " + cursor.getString(cursor.getColumnIndex("INT_DESCRI"));
        }

        cursor.close();
        close();

        return Name;
    }

    /**
     * The returned list holds a placeholder at index 0, followed by the division's symptoms sorted
     * by description, so position 0 in a picker means nothing is selected.
     */
    @SuppressWarnings("finally")
    public ArrayList<Sintoma> fetchAllByDIV_CODIGO(int DIV_CODIGO) {

        ArrayList<Sintoma> list = new ArrayList<Sintoma>();

        open();

        String aux = "Select * from SINTOMA order by SNT_DESCRI";

        Sintoma sintoma = new Sintoma();
        sintoma.setSNT_CODIGO(0);
        sintoma.setSNT_CODUSU("");
        sintoma.setSNT_DESCRI("Selecione o Sintoma");

        list.add(sintoma);

        Cursor cursor = database.rawQuery(aux, null);

        while (cursor.moveToNext()) {

            Sintoma sintomaContas = new Sintoma();

            sintomaContas.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            sintomaContas.setSNT_CODIGO(cursor.getInt(cursor.getColumnIndex("SNT_CODIGO")));
            sintomaContas.setSNT_CODUSU(cursor.getString(cursor.getColumnIndex("SNT_CODUSU")));
            sintomaContas.setSNT_DESCRI(cursor.getString(cursor.getColumnIndex("SNT_DESCRI")));

            list.add(sintomaContas);
        }

        cursor.close();
        close();

        ArrayList<Sintoma> list2 = new ArrayList<Sintoma>();

        open();

        String query = "Select * from SINTOMA where DIV_CODIGO" + " = " + DIV_CODIGO + " order by SNT_DESCRI";

        // Code 0 marks the placeholder, so a division with no symptoms still gets a one-element
        // list.
        Sintoma sintomaDIV = new Sintoma();
        sintomaDIV.setSNT_CODIGO(0);
        sintomaDIV.setSNT_CODUSU("");
        sintomaDIV.setSNT_DESCRI("Selecione o Sintoma");

        list2.add(sintomaDIV);

        Cursor cursor2 = database.rawQuery(query, null);

        while (cursor2.moveToNext()) {

            Sintoma sintomaDIVS = new Sintoma();

            sintomaDIVS.setDIV_CODIGO(cursor2.getInt(cursor2.getColumnIndex("DIV_CODIGO")));
            sintomaDIVS.setSNT_CODIGO(cursor2.getInt(cursor2.getColumnIndex("SNT_CODIGO")));
            sintomaDIVS.setSNT_CODUSU(cursor2.getString(cursor2.getColumnIndex("SNT_CODUSU")));
            sintomaDIVS.setSNT_DESCRI(cursor2.getString(cursor2.getColumnIndex("SNT_DESCRI")));

            list2.add(sintomaDIVS);
        }

        cursor2.close();
        close();

        return list2;
    }

    /**
     * Returns "" when no symptom has this SNT_CODIGO.
     */
    @SuppressWarnings("finally")
    public String getSNT_CODUSU(int SNT_CODIGO) {


        open();

        String query = "Select * from SINTOMA where SNT_CODIGO = " + SNT_CODIGO;
        Cursor cursor = database.rawQuery(query, null);

        String SNT_CODUSU = "";
        while (cursor.moveToNext()) {
            SNT_CODUSU = cursor.getString(cursor.getColumnIndex("SNT_CODUSU"));
        }

        cursor.close();
        close();

        return SNT_CODUSU;
    }
}
