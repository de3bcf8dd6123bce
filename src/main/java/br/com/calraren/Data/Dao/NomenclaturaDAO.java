/*
 * Reads and writes the NOMENCLATURA table of code/text pairs through the shared DBHelper instance.
 * Each public method opens the writable database itself and closes the helper before returning, so
 * callers never wrap them in open and close. saveSync upserts a batch inside one transaction,
 * running a select on each code before choosing update or insert. The read methods copy each row's
 * CodigoNomenclatura and TextoNomenclatura columns into Nomenclatura objects.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Nomenclatura;

import java.util.ArrayList;
import java.util.Collections;

public class NomenclaturaDAO {
// Database fields
private SQLiteDatabase database;
/**
 * Obtained from DBHelper.getInstance; close() closes this helper, not only the handle held in
 * database.
 */
private DBHelper dbHelper;

    public NomenclaturaDAO(Context context) {

        dbHelper = dbHelper.getInstance(context);
    }

    public void open() throws SQLException {

        // Replaces database on every call; the methods below call this first, so the field is only
        // meant to be used between their own open and close.
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {

        dbHelper.close();
    }

    public void clearTable(){
    open();
    database.delete("NOMENCLATURA","",null);
    close();
    }

    public boolean saveSync(Nomenclatura[] lstNomenclatura) {

        // Locks on an interned string literal, so this waits for any other code holding the same
        // "dblock" literal, such as the batch writers in PontoDAO and ServiTsoDAO.
        synchronized ("dblock") {

            Nomenclatura j_nomenclatura;

            open();

            // One transaction covers the whole batch: rows commit together once
            // setTransactionSuccessful runs, and if an exception escapes the loop, endTransaction
            // in the finally rolls all of them back.
            database.beginTransaction();
            try {

            for (Nomenclatura aLstNomenclatura : lstNomenclatura) {
                j_nomenclatura = aLstNomenclatura;

                ContentValues values = new ContentValues();
                values.put("CodigoNomenclatura", j_nomenclatura.getCodigoNomenclatura());
                values.put("TextoNomenclatura", j_nomenclatura.getTextoNomenclatura());

                Cursor c = null;
                // Per-row errors are logged and swallowed, so a failing code skips only that row
                // and the batch still commits; the method returns true whenever it does not throw.
                try {
                    String[] args = new String[]{String.valueOf(j_nomenclatura.getCodigoNomenclatura())};
                    String query = "Select * from NOMENCLATURA where CodigoNomenclatura = ?";

                    c = database.rawQuery(query, args);

                    // An existing row with this code is updated in place, otherwise one is
                    // inserted; saving code "A1" twice in one batch leaves one row with the second
                    // text, because the second select sees the first insert inside the same
                    // transaction.
                    if (c.moveToNext()) {
                        database.update("NOMENCLATURA", values, "CodigoNomenclatura = ?", args);
                    } else {
                        database.insert("NOMENCLATURA", null, values);
                    }
                } catch (Exception ex) {
                    Log.i("NomenclaturaDAO", ex.getMessage());
                } finally {
                    if (c != null) {
                        c.close();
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

    public ArrayList<Nomenclatura> getAllNomenclaturas()
    {
        ArrayList<Nomenclatura> array_list = new ArrayList<>();

        open();

        Cursor c = null;
        try{
            // The query has no ORDER BY, so rows come back in the table's natural order; an empty
            // table gives an empty list.
            c = database.rawQuery("Select * from NOMENCLATURA",null);

            while(c.moveToNext()){
                Nomenclatura nomenclatura = new Nomenclatura();
                nomenclatura.setCodigoNomenclatura(c.getString(c.getColumnIndex("CodigoNomenclatura")));
                nomenclatura.setTextoNomenclatura(c.getString(c.getColumnIndex("TextoNomenclatura")));

                array_list.add(nomenclatura);
            }
        }
        finally{
            if(c!=null) {
                c.close();
            }
        }
        close();
        return array_list;
    }


    /**
     * Never returns null: when no row matches, the object stays as new Nomenclatura() left it, and
     * if several rows match, the last one wins because the loop overwrites the same object.
     */
    public Nomenclatura getNomeclatura(String codigo)
    {
        Nomenclatura j_nomenclatura = new Nomenclatura();

        open();

        Cursor c = null;
        try{
            String query = "Select * from NOMENCLATURA where CodigoNomenclatura = ?";

            c = database.rawQuery(query,new String[]{String.valueOf(codigo)});

            while(c.moveToNext()){
                j_nomenclatura.setCodigoNomenclatura(c.getString(c.getColumnIndex("CodigoNomenclatura")));
                j_nomenclatura.setTextoNomenclatura(c.getString(c.getColumnIndex("TextoNomenclatura")));
            }
        }
        finally{
            if(c!=null) {
                c.close();
            }
        }
        close();
        return j_nomenclatura;
    }

    public ArrayList<Nomenclatura> getNomeclaturas(ArrayList<String> codigo)
    {
        Nomenclatura j_nomenclatura = new Nomenclatura();
        ArrayList<Nomenclatura> listaRetorno = new ArrayList<>();

        // one bind placeholder per code; an empty list looks up the empty code
        String[] args = codigo.isEmpty() ? new String[]{""} : new String[codigo.size()];
        for (int i = 0; i < codigo.size(); i++) {
            args[i] = String.valueOf(codigo.get(i));
        }
        // Builds the IN list; codes ["A","B","C"] give "?, ?, ?", bound to the three args, so the
        // values never enter the SQL text.
        String codigos = TextUtils.join(", ", Collections.nCopies(args.length, "?"));

        open();

        Cursor c = null;
        try{
            String query = "Select * from NOMENCLATURA where CodigoNomenclatura in ("+codigos+")";

            c = database.rawQuery(query,args);

            while(c.moveToNext()){
                // A fresh object per row keeps the entries distinct; rows follow database order,
                // not the order of codigo, and codes with no row are simply absent.
                j_nomenclatura = new Nomenclatura();
                j_nomenclatura.setCodigoNomenclatura(c.getString(c.getColumnIndex("CodigoNomenclatura")));
                j_nomenclatura.setTextoNomenclatura(c.getString(c.getColumnIndex("TextoNomenclatura")));

                listaRetorno.add(j_nomenclatura);
            }
        }
        finally{
            if(c!=null) {
                c.close();
            }
        }
        close();
        return listaRetorno;
    }

}
