/*
 * Maintains the EQUIPAME table of equipment in the local SQLite database. It offers a
 * transactional merge of the server list for one division, single-row insert and update, and
 * lookups by code, description, user code and division. Every method takes the writable database
 * from the shared DBHelper with open() and calls close() at the end. Lookups that expect one row
 * loop over the whole cursor and keep the last row's value. When nothing matches they return 0, an
 * empty string or an empty Equipame, so callers must treat those values as not found.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.Data.Model.JsonEquipamento;

import java.util.ArrayList;

public class EquipameDAO {

    private DBHelper dbHelper;
    /**
     * Assigned by open() at the start of each method.
     */
    private SQLiteDatabase database;

    public EquipameDAO(Context context) {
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
        // Deletes only rows with a positive EQU_CODIGO; rows with a zero, negative or NULL code
        // stay.
        database.delete("EQUIPAME", "EQU_CODIGO > 0" , null);
        close();
    }

    /**
     * Método resposnavel por atualizar equipamentos com as informações vindas do servidor.
     */
    public boolean updateBD(JsonEquipamento[] jsonEquipamentos, int pDiv_Codigo) {
        // Uses the same interned lock string as DepositoDAO.updateBD, so the two merges run one at
        // a time.
        synchronized("dblock") {
            open();

            // One transaction covers all rows. An exception skips setTransactionSuccessful,
            // endTransaction then rolls the whole batch back, and the exception propagates to the
            // caller.
            database.beginTransaction();
            try {

            for (JsonEquipamento jsonEquipamento : jsonEquipamentos) {
                ContentValues cv = new ContentValues();

                cv.put("EQU_CODIGO", jsonEquipamento.getEQU_CODIGO());
                cv.put("EQU_CODUSU", jsonEquipamento.getEQU_CODUSU());
                cv.put("LOC_CODIGO", jsonEquipamento.getLOC_CODIGO());
                cv.put("EQU_DESCRI", jsonEquipamento.getEQU_DESCRI());
                cv.put("AGR_CODIGO", jsonEquipamento.getAGR_CODIGO());
                // Every incoming row is stamped with the division passed in, which overrides any
                // division the stored row had.
                cv.put("DIV_CODIGO", pDiv_Codigo);

                Cursor cursor = null;
                try {

                    String sql = "Select * from EQUIPAME where EQU_CODIGO = " + jsonEquipamento.getEQU_CODIGO();
                    cursor = database.rawQuery(sql, null);

                    // An existing code is overwritten and a new code is inserted; equipment absent
                    // from the array is kept.
                    if (cursor.moveToNext()) {
                        database.update("EQUIPAME", cv, "EQU_CODIGO = " + jsonEquipamento.getEQU_CODIGO(), null);
                    } else {
                        database.insert("EQUIPAME", null, cv);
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

            // Reached only when no exception escaped, so true means the batch was committed;
            // failures show up as exceptions, never as false.
            return true;
        }
    }

    /**
     * Método responsável por buscar o centro de custo de um equipamento.
     */
    public int BuscaCentroDeCustoEquipamento(int equCodigo) {

        open();
        String sql = "Select AGR_CODIGO from EQUIPAME where EQU_CODIGO = '" + equCodigo + "'";
        Cursor cursor = database.rawQuery(sql, null);

        // Stays 0 when no equipment has this code.
        int CentroDeCusto = 0;

        // If several rows matched, the last one read wins.
        while (cursor.moveToNext()) {
            CentroDeCusto = cursor.getInt(cursor.getColumnIndex("AGR_CODIGO"));
        }

        cursor.close();
        close();

        return CentroDeCusto;
    }

    public boolean insertRow(Equipame equipame) {
        ContentValues createValues = new ContentValues();
        createValues.put("EQU_CODIGO", equipame.getEQU_CODIGO());
        createValues.put("EQU_CODUSU", equipame.getEQU_CODUSU());
        createValues.put("EQU_DESCRI", equipame.getEQU_DESCRI());
        createValues.put("LOC_CODIGO", equipame.getLOC_CODIGO());
        // AGR_CODIGO is not written on this path, unlike in updateBD, so it is left unset by this
        // insert.
        createValues.put("DIV_CODIGO", equipame.getDIV_CODIGO());

        open();
        long result = database.insert("EQUIPAME", null, createValues);
        close();

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updateRow(Equipame equipame) {
        ContentValues cv = new ContentValues();
        cv.put("EQU_CODIGO", equipame.getEQU_CODIGO());
        cv.put("EQU_CODUSU", equipame.getEQU_CODUSU());
        cv.put("EQU_DESCRI", equipame.getEQU_DESCRI());
        cv.put("LOC_CODIGO", equipame.getLOC_CODIGO());
        cv.put("DIV_CODIGO", equipame.getDIV_CODIGO());

        open();
        // update returns the number of rows changed. A code that matches nothing gives 0 and still
        // yields true, and EQU_CODIGO is rewritten with its own value.
        long result = database.update("EQUIPAME", cv, "EQU_CODIGO = " + equipame.getEQU_CODIGO(), null);
        close();

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Boolean existeRow(int equipamento_equ_codigo) {
        boolean isValid = false;

        open();

        String sql = "Select * from EQUIPAME where EQU_CODIGO = " + equipamento_equ_codigo;

        Cursor cursor = database.rawQuery(sql, null);

        // Any row with this code makes the result true; the row's columns are not read.
        if (cursor.moveToNext()) {
            isValid = true;
        }

        cursor.close();
        close();

        return isValid;
    }

    public String Name(int pEqu_codigo) {

        open();

        String sql = "Select * from EQUIPAME where EQU_CODIGO = " + pEqu_codigo;

        Cursor cursor = database.rawQuery(sql, null);

        // Stays empty when no row matches. Otherwise, for example, EQU_CODUSU "12" and EQU_DESCRI
        // "Pump" give "12 - Pump", taken from the last matching row.
        String desc = "";

        while (cursor.moveToNext()) {
            desc = cursor.getString(cursor.getColumnIndex("EQU_CODUSU")) + " - " + cursor.getString(cursor.getColumnIndex("EQU_DESCRI"));
        }

        cursor.close();
        close();

        return desc;
    }

    public ArrayList<Equipame> fetchAll() {

        ArrayList<Equipame> equipamentos = new ArrayList<Equipame>();
        open();
        // Reads all divisions with no filter; DIV_CODIGO and AGR_CODIGO are not copied into the
        // results.
        String sql = "Select * from EQUIPAME";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Equipame equipame = new Equipame();
            equipame.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
            equipame.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
            equipame.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
            equipame.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
            equipamentos.add(equipame);
        }
        cursor.close();
        close();
        return equipamentos;
    }

    public ArrayList<Equipame> fetchAllDivCodigo(int div_codigo) {

        ArrayList<Equipame> equipamentos = new ArrayList<Equipame>();
        open();
        // Uses the same mapping as fetchAll plus DIV_CODIGO, limited to one division.
        String sql = "Select * from EQUIPAME where DIV_CODIGO = " + div_codigo;
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            Equipame equipame = new Equipame();
            equipame.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
            equipame.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
            equipame.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
            equipame.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
            equipame.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            equipamentos.add(equipame);
        }
        cursor.close();
        close();
        return equipamentos;
    }



    public String getCODUSUbyNome(String equ_descri) {

        open();
        String sql = "Select * from EQUIPAME where EQU_DESCRI = ?";
        // Matches the description exactly. With duplicates the last row's user code is returned,
        // and with no match an empty string.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(equ_descri)});

        String CODUSU = "";
        while (cursor.moveToNext()) {
            CODUSU = cursor.getString(cursor.getColumnIndex("EQU_CODUSU"));
        }
        cursor.close();
        close();
        return CODUSU;
    }

    /**
     * Método responsável por buscar o código do equipamento pela descrição.
     */
    public int getEQU_CODIGO(String equ_descri) {

        open();
        String sql = "Select EQU_CODIGO from EQUIPAME where EQU_DESCRI = ?";
        // Returns 0 when no equipment has this exact description; with duplicates, the code of the
        // last row read is returned.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(equ_descri)});

        int EQU_CODIGO = 0;
        while (cursor.moveToNext()) {
            EQU_CODIGO = cursor.getInt(cursor.getColumnIndex("EQU_CODIGO"));
        }
        cursor.close();
        close();
        return EQU_CODIGO;
    }

    /**
     * Método responsável por buscar os equipamentos pelo Codigo de usuário e pela divisão selecionada.
     *
     * @return equipamento
     */
    public Equipame fetchEquDiv(String equipamento_equ_codusu, int div_codigo) {
        Equipame equipame = new Equipame();
        open();
        // The user code is bound as a parameter and the division is joined into the text. The
        // result's DIV_CODIGO is never set, and with no match every field keeps the Equipame
        // defaults.
        String sql = "Select * from EQUIPAME where EQU_CODUSU = ? and DIV_CODIGO = " + div_codigo + " ";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(equipamento_equ_codusu)});
        while (cursor.moveToNext()) {
            equipame.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
            equipame.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
            equipame.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
            equipame.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
        }
        cursor.close();
        close();
        return equipame;
    }


}
