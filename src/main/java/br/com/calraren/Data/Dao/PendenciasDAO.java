/*
 * Clears the PENDENCIA table through the shared DBHelper, opening the database for the delete and
 * closing the helper afterwards.
 */
package br.com.calraren.Data.Dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;

public class PendenciasDAO {
// Database fields
private SQLiteDatabase database;
private DBHelper dbHelper;

    public PendenciasDAO(Context context) {

        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {

        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {

        dbHelper.close();
    }

    public void clearTable(){
    open();
    // Only rows whose MAT_CODIGO is greater than 0 are deleted; rows with zero, negative or NULL
    // MAT_CODIGO remain.
    database.delete("PENDENCIA","MAT_CODIGO > 0",null);
    close();
    }
}
