/*
 * Stores and reads the per-item answers of an inspection form in FICHAREIN, each row keyed by
 * FRI_CODIGO and linking an answer header (FCR_CODIGO) to a form item (FCI_CODIGO) with a response
 * code, an observation and an image blob. insertRow and updateRow write the links, response and
 * observation together, while updateComentario, updateImagem and updateRespostas each change one
 * column. The image is written only through updateImagem. The reads join FICHAREIN with the header
 * table FICHARE, or with the form items and their catalog tables, so items of a form can be listed
 * whether answered or not. Each method calls open() before its statement.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.FichaInspecaoRespostaItem;

import java.util.ArrayList;

public class FichaInspecaoRespostaItemDAO {

    private SQLiteDatabase database;
    private DBHelper dbHelper;

    public FichaInspecaoRespostaItemDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Deletes every row with a positive FRI_CODIGO; rows keyed zero or below stay.
     */
    public void clearTable(){
        open();
        database.delete("FICHAREIN", "FRI_CODIGO > 0", null);
        close();
    }

    /**
     * Uses a subquery rather than a join: every answer whose FCI_CODIGO belongs to an item of the
     * given form (FCI_CODFCA) is removed. SQLite compares table names without regard to case, so
     * FichaInspecaoItens is the same table as the FICHAINSPECAOITENS used in the reads.
     */
    public void deleteByFCA_CODIGO(int FCACODIGO) {
        open();
        database.delete("FICHAREIN",
                "FCI_CODIGO in (select FCI_CODIGO from FichaInspecaoItens where FCI_CODFCA = "+ FCACODIGO +")", null);
        close();
    }

    /**
     * Writes the two links, the response and the observation, but not FRI_IMAGEM, which is set
     * afterwards with updateImagem. Returns the new row id from SQLiteDatabase.insert, or -1 when
     * the insert fails.
     */
    public long insertRow(FichaInspecaoRespostaItem fichaInspecaoRespostaItem) {
        ContentValues values = new ContentValues();
        values.put("FCR_CODIGO", fichaInspecaoRespostaItem.getFCR_CODIGO());
        values.put("FCI_CODIGO", fichaInspecaoRespostaItem.getFCI_CODIGO());
        values.put("FRI_RESPOSTA", fichaInspecaoRespostaItem.getFRI_RESPOSTA());
        values.put("FRI_OBS", fichaInspecaoRespostaItem.getFRI_OBS());
        open();
        return database.insert("FICHAREIN", null, values);
    }


    /**
     * Rewrites links, response and observation of the row with the model's FRI_CODIGO. It returns
     * true only when at least one row changed, since update returns the count of affected rows; an
     * FRI_CODIGO with no row gives false.
     */
    public boolean updateRow(FichaInspecaoRespostaItem fichaInspecaoRespostaItem) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("FCR_CODIGO"         , fichaInspecaoRespostaItem.getFCR_CODIGO());
        dataToInsert.put("FCI_CODIGO"           , fichaInspecaoRespostaItem.getFCI_CODIGO());
        dataToInsert.put("FRI_RESPOSTA"           , fichaInspecaoRespostaItem.getFRI_RESPOSTA());
        dataToInsert.put("FRI_OBS"           , fichaInspecaoRespostaItem.getFRI_OBS());
        open();
        long result = database.update("FICHAREIN", dataToInsert, "FRI_CODIGO = " + fichaInspecaoRespostaItem.getFRI_CODIGO(), null);
        close();
        return result > 0;
    }

    /**
     * Changes only FRI_OBS of the row with the model's FRI_CODIGO, leaving response, links and
     * image as stored.
     */
    public boolean updateComentario(FichaInspecaoRespostaItem fichaInspecaoRespostaItem) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("FRI_OBS"           , fichaInspecaoRespostaItem.getFRI_OBS());
        open();
        long result = database.update("FICHAREIN", dataToInsert, "FRI_CODIGO = " + fichaInspecaoRespostaItem.getFRI_CODIGO(), null);
        close();
        return result != -1;
    }

    /**
     * Stores the model's byte array as FRI_IMAGEM for one answer row; no other method here writes
     * that column.
     */
    public boolean updateImagem(FichaInspecaoRespostaItem fichaInspecaoRespostaItem) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("FRI_IMAGEM"           , fichaInspecaoRespostaItem.getFRI_IMAGEM());
        open();
        long result = database.update("FICHAREIN", dataToInsert, "FRI_CODIGO = " + fichaInspecaoRespostaItem.getFRI_CODIGO(), null);
        close();
        return result != -1;
    }

    /**
     * Updates only the response code, so an observation or image saved earlier stays in place.
     */
    public boolean updateRespostas(FichaInspecaoRespostaItem fichaInspecaoRespostaItem) {
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("FRI_RESPOSTA", fichaInspecaoRespostaItem.getFRI_RESPOSTA());
        open();
        long result = database.update("FICHAREIN", dataToInsert, "FRI_CODIGO = " + fichaInspecaoRespostaItem.getFRI_CODIGO(), null);
        close();
        return result != -1;
    }

    /**
     * True when an answer with that FRI_CODIGO exists, judged by whether the cursor can move to a
     * first row.
     */
    public Boolean existeRow(int FRI_CODIGO) {
        open();
        String selectSql = "Select * from FICHAREIN where FRI_CODIGO = " + FRI_CODIGO;
        Cursor cursor = database.rawQuery(selectSql, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        close();
        return result;
    }



    /**
     * Lists the answers of every header that belongs to the form: FICHAREIN rows are joined to
     * FICHARE on FCR_CODIGO and filtered by the header's FCA_CODIGO. The aliases are crossed, with
     * FCR naming FICHAREIN and FRI naming FICHARE, so FRI.FCA_CODIGO refers to the header table.
     */
    public ArrayList<FichaInspecaoRespostaItem> fetchByFCACODIGO(int FCA_CODIGO) {
        ArrayList<FichaInspecaoRespostaItem> list = new ArrayList<FichaInspecaoRespostaItem>();
        open();
        String selectSql = "Select * from FICHAREIN FCR inner join FICHARE FRI on FRI.FCR_CODIGO = FCR.FCR_CODIGO where FRI.FCA_CODIGO = " + FCA_CODIGO;
        Cursor cursor = database.rawQuery(selectSql, null);
        while (cursor.moveToNext()) {
            FichaInspecaoRespostaItem fichaRespostaItem = new FichaInspecaoRespostaItem();

            fichaRespostaItem.setFCR_CODIGO(cursor.getInt(cursor.getColumnIndex("FCR_CODIGO")));
            fichaRespostaItem.setFCI_CODIGO(cursor.getInt(cursor.getColumnIndex("FCI_CODIGO")));
            fichaRespostaItem.setFRI_RESPOSTA(cursor.getInt(cursor.getColumnIndex("FRI_RESPOSTA")));
            fichaRespostaItem.setFRI_OBS(cursor.getString(cursor.getColumnIndex("FRI_OBS")));
            fichaRespostaItem.setFRI_IMAGEM(cursor.getBlob(cursor.getColumnIndex("FRI_IMAGEM")));

            list.add(fichaRespostaItem);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Lists every item of form fcaCodigo with its answer if one exists. There are three branches,
     * one per FCI_TIPOEQUIPAMENTO: type 1 joins LOCAL, type 2 joins TIPOEQUI and type 3 joins
     * EQUIPAME. Each branch renames its code and description to shared aliases so UNION ALL can
     * stack the rows. The LEFT JOIN keeps unanswered items, whose FRI columns come back null,
     * while the inner join drops items whose code has no catalog row.
     */
    public ArrayList<FichaInspecaoRespostaItem> fetchByFCA_CODIGO(int fcaCodigo, int divCodigo) {
        ArrayList<FichaInspecaoRespostaItem> list = new ArrayList<FichaInspecaoRespostaItem>();
        open();
        // Only branches 1 and 3 filter on DIV_CODIGO, so type 2 items appear for any division. For
        // example, with divCodigo 7 a type 3 item whose equipment has DIV_CODIGO 5 is left out,
        // while a type 2 item of the same form still appears. The outer CASE turns the type into a
        // label, giving an empty string for any value other than 1 to 3. Rows come back ordered by
        // FCI_ORDEM.
        String selectSql = "select  itensFicha.FRI_CODIGO, itensFicha.FRI_IMAGEM, itensFicha.FRI_RESPOSTA, itensFicha.FCI_CODIGO, " +
                "itensFicha.FCI_CODEQUIPAMENTO, itensFicha.FCI_CODUSUEQUIP, itensFicha.FCI_EQUIPDESCRI, itensFicha.FCI_TIPOEQUIPAMENTO, case itensFicha.FCI_TIPOEQUIPAMENTO                               " +
                "                 when 1 then 'Local'                                " +
                "                 when 2 then 'Tipo de Equipamento'                                " +
                "                 when 3 then 'Equipamento'                        " +
                "                else ''                            " +
                "                 end as FCI_TIPOEQUIPDESCRI                        from ("  +
                "                 select                                " +
                "                     FRI.FRI_CODIGO, FRI.FRI_IMAGEM, FRI.FRI_RESPOSTA, FCI.FCI_CODIGO, " +
                "                    FCI.FCI_CODEQUIPAMENTO, LOC.LOC_CODUSU as FCI_CODUSUEQUIP, LOC.LOC_DESCRI as FCI_EQUIPDESCRI, " +
                "                    FCI.FCI_TIPOEQUIPAMENTO, FCI.FCI_PESO, FCI.FCI_ORDEM, FCI.FCI_USUCODINSPETOR                            " +
                "                 from FICHAINSPECAOITENS FCI " +
                "                        inner join LOCAL LOC on FCI.FCI_CODEQUIPAMENTO = LOC.LOC_CODIGO " +
                "                        LEFT JOIN FICHAREIN FRI on FCI.FCI_CODIGO = FRI.FCI_CODIGO" +
                "                 where                            " +
                "                     FCI.FCI_TIPOEQUIPAMENTO = 1 AND                            " +
                "                     FCI.FCI_CODFCA = "+ fcaCodigo +" AND                   " +
                "                     LOC.DIV_CODIGO = "+ divCodigo +"        " +
                "                 UNION ALL          " +
                "                 select FRI.FRI_CODIGO, FRI.FRI_IMAGEM, FRI.FRI_RESPOSTA, FCI.FCI_CODIGO, FCI.FCI_CODEQUIPAMENTO, " +
                "                   TEQ.TEQ_CODUSU as FCI_CODUSUEQUIP, TEQ.TEQ_DESCRI as FCI_EQUIPDESCRI, " +
                "                    FCI.FCI_TIPOEQUIPAMENTO, FCI.FCI_PESO, FCI.FCI_ORDEM, FCI.FCI_USUCODINSPETOR from FICHAINSPECAOITENS FCI" +
                "                         inner join TIPOEQUI TEQ on FCI.FCI_CODEQUIPAMENTO = TEQ.TEQ_CODIGO " +
                "                         LEFT JOIN FICHAREIN FRI on FCI.FCI_CODIGO = FRI.FCI_CODIGO " +
                "                 where FCI.FCI_TIPOEQUIPAMENTO = 2 AND FCI.FCI_CODFCA = "+ fcaCodigo +
                "                 UNION ALL                        select                           " +
                "                      FRI.FRI_CODIGO, FRI.FRI_IMAGEM, FRI.FRI_RESPOSTA, FCI.FCI_CODIGO, FCI.FCI_CODEQUIPAMENTO, " +
                "                     EQP.EQU_CODUSU as FCI_CODUSUEQUIP, EQP.EQU_DESCRI as FCI_EQUIPDESCRI,                            " +
                "                     FCI.FCI_TIPOEQUIPAMENTO, FCI.FCI_PESO, FCI.FCI_ORDEM, FCI.FCI_USUCODINSPETOR                         " +
                "                 from                            " +
                "                     FICHAINSPECAOITENS FCI                             " +
                "                      inner join EQUIPAME EQP on FCI.FCI_CODEQUIPAMENTO = EQP.EQU_CODIGO                            " +
                "                     LEFT JOIN FICHAREIN FRI on FCI.FCI_CODIGO = FRI.FCI_CODIGO                        " +
                "                 where                            " +
                "                     FCI.FCI_TIPOEQUIPAMENTO = 3 AND                            " +
                "                     FCI.FCI_CODFCA = "+ fcaCodigo+" AND          " +
                "          EQP.DIV_CODIGO = "+ divCodigo +"              " +
                "                 ) itensFicha                        " +
                "                 ORDER BY itensFicha.FCI_ORDEM";

        // The lookups below use the outer select's column names, so a column renamed in any branch
        // or dropped from the outer list makes getColumnIndex return -1 for it.
        Cursor cursor = database.rawQuery(selectSql, null);
        while (cursor.moveToNext()) {
            FichaInspecaoRespostaItem fichaItem = new FichaInspecaoRespostaItem();

            fichaItem.setFCI_CODIGO         (cursor.getInt(cursor.getColumnIndex("FCI_CODIGO")));
            fichaItem.setFRI_CODIGO         (cursor.getInt(cursor.getColumnIndex("FRI_CODIGO")));
            fichaItem.setFCI_CODEQUIPAMENTO (cursor.getInt(cursor.getColumnIndex("FCI_CODEQUIPAMENTO")));
            fichaItem.setFCI_CODUSUEQUIP    (cursor.getString(cursor.getColumnIndex("FCI_CODUSUEQUIP")));
            fichaItem.setFCI_EQUIPDESCRI    (cursor.getString(cursor.getColumnIndex("FCI_EQUIPDESCRI")));
            fichaItem.setFCI_TIPOEQUIPAMENTO(cursor.getInt(cursor.getColumnIndex("FCI_TIPOEQUIPAMENTO")));
            fichaItem.setFCI_TIPOEQUIPDESCRI(cursor.getString(cursor.getColumnIndex("FCI_TIPOEQUIPDESCRI")));
            fichaItem.setFRI_RESPOSTA       (cursor.getInt(cursor.getColumnIndex("FRI_RESPOSTA")));
            fichaItem.setFRI_IMAGEM         (cursor.getBlob(cursor.getColumnIndex("FRI_IMAGEM")));

            list.add(fichaItem);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Returns the empty string when no answer has that FRI_CODIGO; otherwise it returns the
     * FRI_OBS of the last row read, since the loop overwrites the value on each row.
     */
    public String findComentarioFichaResposta(int fcircodigo) {
        open();
        String selectSql = "Select FRI_OBS from FICHAREIN WHERE FRI_CODIGO = "+ fcircodigo;
        Cursor cursor = database.rawQuery(selectSql, null);
        String comentario="";
        while (cursor.moveToNext()) {
            comentario = cursor.getString(cursor.getColumnIndex("FRI_OBS"));
        }
        cursor.close();
        close();
        return comentario;
    }

    /**
     * Returns a new object even when nothing matches. Only FRI_CODIGO and FRI_IMAGEM are filled
     * from the row; the other fields keep whatever the model's constructor gives them.
     */
    public FichaInspecaoRespostaItem getByID(int fcircodigo){
        FichaInspecaoRespostaItem objeto = new FichaInspecaoRespostaItem();
        open();
        String selectSql = "Select * from FICHAREIN where FRI_CODIGO = "+ fcircodigo;
        Cursor cursor = database.rawQuery(selectSql, null);
        while (cursor.moveToNext()) {
            objeto.setFRI_CODIGO(cursor.getInt(cursor.getColumnIndex("FRI_CODIGO")));
            objeto.setFRI_IMAGEM(cursor.getBlob(cursor.getColumnIndex("FRI_IMAGEM")));
        }
        cursor.close();
        close();
        return objeto;
    }
}
