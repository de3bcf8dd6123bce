/*
 * Reads and writes rows of the ANEXOS_SOLIMANU table, where each row holds a file blob, its path,
 * a caption, a timestamp and a DEVICE flag, grouped by SOL_CODIGO. Every public method calls
 * open() first, runs its statement, and calls close() before it returns, so callers never manage
 * the connection and the database field is only valid inside one call. Query methods turn each
 * cursor row into a new AnexosSoliManu. PDF and non-PDF attachments are told apart only by whether
 * ANEXO_PATH ends in ".pdf". Several read methods catch any exception and return what they had
 * gathered so far.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.AnexosSoliManu;
import br.com.calraren.util.Utility;

import java.util.ArrayList;

public class AnexosSoliManuDAO {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Supplies the database handle to open(), and close() goes through it.
     */
    private DBHelper dbHelper;

    /**
     * Only gets the helper; no database is opened until a method runs.
     */
    public AnexosSoliManuDAO(Context conn) {
        this.dbHelper = DBHelper.getInstance(conn);
    }

    /**
     * Reassigns the shared database field on every call, which is why each method calls this
     * before it touches database.
     */
    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public void clearTable() {
        open();

        database.delete("ANEXOS_SOLIMANU", null, null);

        close();

    }


    /**
     * SOX_DTHRTI is set to the current date from Utility.retornaDataAtual(), so any timestamp in
     * the model is ignored. Returns the new row id from SQLiteDatabase.insert, or -1 if the insert
     * fails.
     */
    public long insertRow(AnexosSoliManu an) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("SOL_CODIGO", an.getSOL_CODIGO());
        initialValues.put("FILE", an.getFILE());
        initialValues.put("AXO_LEGEND", an.getLegenda());
        initialValues.put("SOX_DTHRTI", Utility.retornaDataAtual());
        initialValues.put("ANEXO_PATH", an.getPath());

        // Stores DEVICE as 0 or 1: getDEVICE() of 3 stores 1, while 0 or -2 stores 0.
        // getAllImagensToSend selects only DEVICE = 1.
        if(an.getDEVICE() > 0)
            initialValues.put("DEVICE", 1);
        else
            initialValues.put("DEVICE", 0);

        open();

        long i = database.insert("ANEXOS_SOLIMANU", null, initialValues);

        close();

        return i;
    }

    /**
     * Returns every attachment of the SOL_CODIGO, PDFs included. The caption and DEVICE are not
     * read, so those fields keep the model's defaults. If an exception is thrown, the rows read
     * before it are returned, which may be an empty list.
     */
    public ArrayList<AnexosSoliManu> getImagensBySOL_CODIGO(int SOL_CODIGO) {
        ArrayList<AnexosSoliManu> an = new ArrayList<AnexosSoliManu>();
        try {
            open();

            String sql = "Select * from ANEXOS_SOLIMANU where SOL_CODIGO = " + SOL_CODIGO;
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {

                // The cursor starts before the first row, so moveToNext visits each row once, and
                // an empty result leaves the list empty.
                while (cursor.moveToNext()) {
                    AnexosSoliManu tmp = new AnexosSoliManu();

                    tmp.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
                    tmp.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                    tmp.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
                    tmp.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
                    tmp.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));

                    an.add(tmp);

                }
                cursor.close();
            }

            close();
        } catch (Exception ex) {

        }
        return an;
    }

    /**
     * Keeps only rows whose ANEXO_PATH ends in ".pdf". SQLite LIKE ignores ASCII case by default,
     * so "laudo.PDF" also matches, and a NULL path never matches.
     */
    public ArrayList<AnexosSoliManu> retornarPdfOs(int SOL_CODIGO) {
        ArrayList<AnexosSoliManu> an = new ArrayList<>();
        try {
            open();

            String sql = "SELECT * FROM ANEXOS_SOLIMANU WHERE SOL_CODIGO = " + SOL_CODIGO + " AND anexo_path LIKE '%.pdf'";

            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    AnexosSoliManu tmp = new AnexosSoliManu();

                    tmp.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
                    tmp.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                    tmp.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
                    tmp.setLegenda(cursor.getString(cursor.getColumnIndex("AXO_LEGEND")));
                    tmp.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
                    tmp.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));

                    an.add(tmp);

                }
                cursor.close();
            }

            close();
        } catch (Exception ex) {

        }
        return an;
    }

    /**
     * Counts rows with getCount() and reads no columns. NOT LIKE on a NULL path yields NULL, so
     * that row falls in neither count. For paths "a.jpg", "b.pdf" and NULL, this returns 1 and
     * retornarQuantidadePdfPorOs returns 1.
     */
    public int retornarQuantidadeImagensPorOs(int SOL_CODIGO) {
        int quantidade = 0;
        try {
            open();
            String sql = "SELECT * FROM ANEXOS_SOLIMANU WHERE SOL_CODIGO = " + SOL_CODIGO + " AND anexo_path NOT LIKE '%.pdf'";

            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {

                quantidade = cursor.getCount();
                cursor.close();
            }
            close();
        } catch (Exception ignored) {
        }
        return quantidade;
    }

    /**
     * Uses the same filter as retornarPdfOs but returns only the row count, or 0 on any exception.
     */
    public int retornarQuantidadePdfPorOs(int SOL_CODIGO) {
        int quantidade = 0;
        try {
            open();
            String sql = "SELECT * FROM ANEXOS_SOLIMANU WHERE SOL_CODIGO = " + SOL_CODIGO + " AND anexo_path LIKE '%.pdf'";

            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {

                quantidade = cursor.getCount();
                cursor.close();
            }
            close();
        } catch (Exception ignored) {
        }
        return quantidade;
    }

    /**
     * Selects rows that insertRow stored with a positive getDEVICE(). It fills only the id,
     * SOL_CODIGO, FILE and SOX_DTHRTI. It has no try/catch, so a database exception reaches the
     * caller.
     */
    public ArrayList<AnexosSoliManu> getAllImagensToSend() {
        ArrayList<AnexosSoliManu> list = new ArrayList<AnexosSoliManu>();

        open();

        String sql = "Select * from ANEXOS_SOLIMANU where DEVICE = 1";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                AnexosSoliManu tmp = new AnexosSoliManu();

                tmp.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
                tmp.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                tmp.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
                tmp.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));

                list.add(tmp);

            }
            cursor.close();
        }
        close();

        return list;
    }

    /**
     * Uses the same SOL_CODIGO filter as getImagensBySOL_CODIGO but also reads the caption and
     * DEVICE, so callers can tell which rows were flagged.
     */
    public ArrayList<AnexosSoliManu> getImagensBySOL_CODIGOfromDevice(int SOL_CODIGO) {
        ArrayList<AnexosSoliManu> an = new ArrayList<AnexosSoliManu>();
        try {
            open();

            String sql = "Select * from ANEXOS_SOLIMANU where SOL_CODIGO = " + SOL_CODIGO;
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    AnexosSoliManu tmp = new AnexosSoliManu();

                    tmp.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
                    tmp.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                    tmp.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
                    tmp.setLegenda(cursor.getString(cursor.getColumnIndex("AXO_LEGEND")));
                    tmp.setDEVICE(cursor.getInt(cursor.getColumnIndex("DEVICE")));
                    tmp.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
                    tmp.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));
                    an.add(tmp);

                }
                cursor.close();
            }
            close();
        } catch (Exception ex) {
        }
        return an;
    }

    /**
     * Returns true when at least one row exists for the SOL_CODIGO. open() runs outside the try,
     * so a failure to open is thrown rather than returning false.
     */
    public boolean existeFoto(int SOL_CODIGO) {
        boolean check = false;
        open();
        try {

            String sql = "Select * from ANEXOS_SOLIMANU where SOL_CODIGO = " + SOL_CODIGO;
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {

                while (cursor.moveToNext()) {

                    check = true;
                }
                cursor.close();
            }
            close();
        } catch (Exception ex) {
        }
        return check;
    }

    /**
     * Queries the LOCAL table with a bound parameter. If several rows match, the last one's
     * LOC_CODUSU is kept. With no match it returns the initial "".
     */
    public String getLOC_CODUSUbyNome(String str) {
        open();

        String codUsu = "";

        String sql = "Select * from LOCAL where LOC_DESCRI = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(str)});
        if (cursor != null) {

            while (cursor.moveToNext()) {
                codUsu = cursor.getString(cursor.getColumnIndex("LOC_CODUSU"));

            }
        }
        close();

        return codUsu;
    }

    /**
     * Never returns null: when no row has this AXOS_CODIGO, the result is a fresh AnexosSoliManu
     * with its constructor defaults. If more than one row matched, the last one's values would
     * win.
     */
    public AnexosSoliManu getByID(int id) {
        AnexosSoliManu tmp = new AnexosSoliManu();
        open();

        String sql = "Select * from ANEXOS_SOLIMANU where AXOS_CODIGO = " + id;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {


                tmp.setAXOS_CODIGO(cursor.getInt(cursor.getColumnIndex("AXOS_CODIGO")));
                tmp.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                tmp.setFILE(cursor.getBlob(cursor.getColumnIndex("FILE")));
                tmp.setLegenda(cursor.getString(cursor.getColumnIndex("AXO_LEGEND")));
                tmp.setDEVICE(cursor.getInt(cursor.getColumnIndex("DEVICE")));
                tmp.setSOX_DTHRTI(cursor.getString(cursor.getColumnIndex("SOX_DTHRTI")));
                tmp.setPath(cursor.getString(cursor.getColumnIndex("ANEXO_PATH")));
            }
            cursor.close();
        }
        close();

        return tmp;
    }

    /**
     * Removes the single attachment whose AXOS_CODIGO matches, and does nothing if none does.
     */
    public void delete(int ID) {
        open();

        database.delete("ANEXOS_SOLIMANU", "AXOS_CODIGO = " + ID, null);

        close();
    }

    /**
     * Removes every attachment of the SOL_CODIGO, PDFs included.
     */
    public void deleteBySOL_CODIGO(int solicitacao) {
        open();

        database.delete("ANEXOS_SOLIMANU", "SOL_CODIGO = " + solicitacao, null);

        close();
    }

    /**
     * Changes only AXO_LEGEND. If no row has this id, nothing changes and no error is reported.
     */
    public void atualizarLegendaFoto(int iAxoCodigo, String sLegenda) {

        ContentValues args = new ContentValues();
        args.put("AXO_LEGEND", sLegenda);

        open(); // Open database in case it is not open.
        database.update("ANEXOS_SOLIMANU", args, "AXOS_CODIGO = " + iAxoCodigo, null);
        close();
    }
}
