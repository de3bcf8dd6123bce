/*
 * Keeps the local SQLite table SOLPROATI in step with service-order activity data and reads it
 * back for screens. Rows are keyed by SPA_CODIGO and grouped by SOL_CODIGO. updateBD merges a
 * batch of JSON-derived rows in one transaction and also forwards each row's comment to
 * ComentariosSolProatiDAO. The fetch methods left-join LOCAL, EQUIPAME, PONTO and, in two of them,
 * VARIAVEL to add codes and descriptions, and the small update methods each rewrite one column.
 * Most methods call open() first and close() last on their own, so callers use them without
 * managing the connection.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.calraren.Activity.WebServiceURL;
import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.Atividade;
import br.com.calraren.Data.Model.ComentariosSolProati;
import br.com.calraren.Data.Model.Equipame;
import br.com.calraren.Data.Model.JsonOrdemServicoAtividade;
import br.com.calraren.Data.Model.Local;
import br.com.calraren.Data.Model.Ponto;
import br.com.calraren.Data.Model.SolProati;
import br.com.calraren.Services.WebServices;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Each public method acts on the database field that open() sets, so any new method must call
 * open() before its first query and should end with close(), as the existing ones mostly do.
 */
public class SolProatiDAO {
	/**
	 * Obtained from DBHelper.getInstance, so every SolProatiDAO built with the same context goes
	 * through the same helper accessor.
	 */
	private DBHelper dbHelper;
	/**
	 * Reassigned on every open(); between a close() and the next open() it still points at the
	 * database handle that open() returned last.
	 */
	private SQLiteDatabase database;
	/**
	 * Kept so updateBD can build a ComentariosSolProatiDAO for each incoming row.
	 */
	Context context;
	public SolProatiDAO(Context context) {
		dbHelper = DBHelper.getInstance(context);
		this.context = context;
	}
	
	/**
	 * Must run before any use of database; every query method here calls it itself instead of
	 * relying on the caller.
	 */
	public void open() throws SQLException {
	    database = dbHelper.getAppWritableDatabase();
	}
	
	/**
	 * Closes the helper rather than only the database field, so later work needs another open().
	 */
	public void close() {
	    dbHelper.close();
	}
	
	/**
	 * Removes only rows whose SOL_CODIGO is greater than zero; rows with a zero, negative or NULL
	 * SOL_CODIGO stay in the table.
	 */
	public void clearTable(){
		open();
		database.delete("SOLPROATI", "SOL_CODIGO > 0", null);
		close();
	}
	
	/**
	 * Deletes every activity row of one service order, e.g. sol_codigo 42 removes all rows with
	 * SOL_CODIGO = 42 and leaves the others untouched.
	 */
	public void clearTable(int sol_codigo) {
		open();
		database.delete("SOLPROATI", "SOL_CODIGO = " + sol_codigo, null);
		close();
	}
	
	/**
	 * Upserts each incoming activity by SPA_CODIGO: it inserts the row when no row has that code
	 * and otherwise overwrites every matching row. It returns true whenever it completes without
	 * an exception.
	 */
	public boolean updateBD(ArrayList<JsonOrdemServicoAtividade> jsonOrdemServicoAtividadeList){

		// String literals are interned in Java, so this block shares its lock with any other code
		// that synchronizes on the same "dblock" literal, and concurrent batches run one after
		// another.
		synchronized ("dblock") {
		
			open();
			// All inserts and updates of the batch commit together. An exception anywhere in the
			// loop skips setTransactionSuccessful, so endTransaction rolls back the whole batch.
			database.beginTransaction();
			try {
			for (JsonOrdemServicoAtividade atividade : jsonOrdemServicoAtividadeList) {
				
				ContentValues values = new ContentValues();
				// The three quantity limits default to 0 when the JSON string is null or empty.
				// For example, "12.5" becomes 12.5f and "" stays 0.
				float amminiFloat = 0;
				float ammaxvalFloat = 0;
				float ammaxoptFloat = 0;
					
				// A non-empty string that is not a number makes Float.parseFloat throw a
				// NumberFormatException, which aborts the batch and rolls back every row written
				// so far.
				if(atividade.getPNA_QTMINI() != null)
				{
					if(atividade.getPNA_QTMINI().length() != 0)
					{
						amminiFloat = Float.parseFloat(atividade.getPNA_QTMINI());
					}
				}
				
				
				if(atividade.getPNA_QTMAXI() != null)
				{
					if(atividade.getPNA_QTMAXI().length() != 0)
					{
						ammaxvalFloat = Float.parseFloat(atividade.getPNA_QTMAXI());
					}
				}
				
				
				if(atividade.getPNA_QTREFE() != null)
				{
					if(atividade.getPNA_QTREFE().length() != 0)
					{
						ammaxoptFloat = Float.parseFloat(atividade.getPNA_QTREFE());
					}
				}
				
				
				// The ContentValues carries SPA_CODIGO itself, so the update branch rewrites the
				// key with the same value it is matched on.
				values.put("SOL_CODIGO",atividade.getSOL_CODIGO());
				values.put("SPA_CODIGO",atividade.getSPA_CODIGO());
				values.put("SPA_CODUSU",atividade.getSPA_CODUSU());
				values.put("SPA_DESCRI",atividade.getSPA_DESCRI());
				values.put("EQU_CODIGO",atividade.getEQU_CODIGO());
				values.put("PNT_CODIGO",atividade.getPNT_CODIGO());
				values.put("SPA_TEXTO",atividade.getSPA_TEXTO());
				values.put("SPA_ANEXO",atividade.getSPA_ANEXO());
				values.put("PSS_CODIGO",atividade.getPSS_CODIGO());
				values.put("SPA_CARTA",atividade.getSPA_CARTA());
				values.put("VAR_CODIGO",atividade.getVAR_CODIGO());
				values.put("PNA_EQPAR",atividade.getPNA_EQPAR());
				// The parsed floats are stored instead of the raw strings, so the fetch methods
				// can read these columns back with getDouble.
				values.put("PNA_QTMINI",amminiFloat);
				values.put("PNA_QTMAXI",ammaxvalFloat);
				values.put("PNA_QTREFE",ammaxoptFloat);
				values.put("PNA_UNIDAD",atividade.getPNA_UNIDAD());
				values.put("AMT_QUANTI",atividade.getAMT_QUANTI());
				values.put("UNI_SIGLA",atividade.getUNI_SIGLA());
				values.put("MAT_DESCRI",atividade.getMAT_DESCRI());
				values.put("PNA_CODIGO",atividade.getPNA_CODIGO());
				values.put("LOC_CODIGO",atividade.getLOC_CODIGO());
				values.put("SIT_COMENT",atividade.getSIT_COMENT());
				
				// The comment goes to its own DAO once per activity, before the row is upserted,
				// and it is not part of the check that decides between insert and update.
				ComentariosSolProatiDAO comentariosSolProatiDAO= new ComentariosSolProatiDAO(context);
				ComentariosSolProati comentariosSolProati = new ComentariosSolProati();
				comentariosSolProati.setCOM_COMENTARIO(atividade.getSIT_COMENT());
				comentariosSolProati.setSPA_CODIGO(atividade.getSPA_CODIGO());
				comentariosSolProatiDAO.updateBD(comentariosSolProati);
				
				
				Cursor cursor = null;

				try {
					// This existence probe decides between insert and update. The same check is
					// available to callers as existeRow, which opens and closes the connection
					// itself.
					cursor = database.rawQuery("Select * from SOLPROATI where SPA_CODIGO = " + atividade.getSPA_CODIGO(), null);
				
					// moveToNext returns false on an empty result, so a missing SPA_CODIGO leads
					// to an insert.
					if(cursor.moveToNext() == false){
						
						database.insert("SOLPROATI", null, values);
					}else{
						// This updates all rows carrying this SPA_CODIGO, so any duplicates of the
						// code receive the same values.
						database.update("SOLPROATI", values, "SPA_CODIGO = " + atividade.getSPA_CODIGO(), null);
					}
				
				} finally {
				     if (cursor != null)
				    	 cursor.close();
				}
				
			}
			
				// Marks the batch for commit only after every item has been processed.
				database.setTransactionSuccessful();
			} finally {
				// Runs even after an exception, so the transaction always ends and the helper is
				// closed before the exception propagates.
				database.endTransaction();
				close();
			}
		}
		// This is reached only when the transaction finished normally, so an exception means no
		// true result.
		return true;
	}
	
	/**
	 * Writes only the nine base columns. The quantity, variable, material and comment columns are
	 * not set by this call, so they get whatever the table supplies.
	 */
	public boolean insertRow(SolProati solProati) {

        ContentValues rowInsert = new ContentValues();
        rowInsert.put("SOL_CODIGO", solProati.getSOL_CODIGO());
        rowInsert.put("SPA_CODIGO", solProati.getSPA_CODIGO());
        rowInsert.put("SPA_CODUSU", solProati.getSPA_CODUSU());
        rowInsert.put("SPA_DESCRI", solProati.getSPA_DESCRI());
        rowInsert.put("EQU_CODIGO", solProati.getEQU_CODIGO());
        rowInsert.put("PNT_CODIGO", solProati.getPNT_CODIGO());
        rowInsert.put("SPA_TEXTO", solProati.getSPA_TEXTO());
        rowInsert.put("SPA_ANEXO", solProati.getSPA_ANEXO());
        rowInsert.put("PSS_CODIGO", solProati.getPSS_CODIGO());
        open();
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, which turns into false
        // here.
        long id = database.insert("SOLPROATI", null, rowInsert);
        close();
        return (id != -1);
    }
	
	/**
	 * Locates the row by SPA_CODIGO and rewrites the same base columns as insertRow, except the
	 * code itself. It returns true only if at least one row matched.
	 */
	public boolean updateRow(SolProati solProati) {

        ContentValues rowUpdate = new ContentValues();
        rowUpdate.put("SOL_CODIGO", solProati.getSOL_CODIGO());
        rowUpdate.put("SPA_CODUSU", solProati.getSPA_CODUSU());
        rowUpdate.put("SPA_DESCRI", solProati.getSPA_DESCRI());
        rowUpdate.put("EQU_CODIGO", solProati.getEQU_CODIGO());
        rowUpdate.put("PNT_CODIGO", solProati.getPNT_CODIGO());
        rowUpdate.put("SPA_TEXTO", solProati.getSPA_TEXTO());
        rowUpdate.put("SPA_ANEXO", solProati.getSPA_ANEXO());
        rowUpdate.put("PSS_CODIGO", solProati.getPSS_CODIGO());
        open();
        // update returns the number of affected rows, so an unknown SPA_CODIGO gives 0 and the
        // method returns false.
        long id = database.update("SOLPROATI", rowUpdate, "SPA_CODIGO = " + solProati.getSPA_CODIGO(), null);
        close();
        return (id > 0);
    }
	
	/**
	 * Reports whether at least one row has this SPA_CODIGO. It stops at the first row instead of
	 * counting them.
	 */
	public Boolean existeRow(int SPA_CODIGO){
		
		open();
		Cursor cursor = null;
		Boolean retorno = null;

		String sql = "Select * from SOLPROATI where SPA_CODIGO = " + SPA_CODIGO;

		cursor = database.rawQuery(sql, null);
		
		// moveToNext on the fresh cursor is true exactly when the query returned at least one row.
		retorno = cursor.moveToNext();
		cursor.close();
		close();		
		return retorno;
	}
	
	
	/**
	 * Same probe as existeRow but keyed on SOL_CODIGO, so it says whether the service order has
	 * any activity stored.
	 */
	public Boolean existeRowOs(int SOL_CODIGO){
		
		open();
		Cursor cursor = null;
		Boolean retorno = null;

		String sql = "Select * from SOLPROATI where SOL_CODIGO = " + SOL_CODIGO;

		cursor = database.rawQuery(sql, null);
		
		retorno = cursor.moveToNext();
		cursor.close();
		close();		
		return retorno;
	}
	
	
	/**
	 * Lists a service order's activities, sorted by SPA_CODUSU. Each of EQU_CODIGO, PNT_CODIGO and
	 * LOC_CODIGO narrows the list only when it is greater than zero, so passing 0 means no filter
	 * on that column.
	 */
	public ArrayList<SolProati> fetchAllBySoliManu(int SOL_CODIGO, int EQU_CODIGO, int PNT_CODIGO, int LOC_CODIGO ){
        
        ArrayList<SolProati> solProatiList = new ArrayList<SolProati>();
        
        open();
        Cursor cursor = null;
		
		try {
			
               // The left joins keep activities that have no matching local, equipment or point,
               // and their joined description columns then come back NULL. Only the descriptive
               // columns are taken from the joined tables, so LOC_CODIGO, EQU_CODIGO and
               // PNT_CODIGO are read from SOLPROATI.
               String sql = "Select sa.*, " +
                            "l.LOC_CODUSU, l.LOC_DESCRI, " +
                            "eq.EQU_CODUSU, eq.EQU_DESCRI, " +
                            "p.PNT_CODUSU, p.PNT_DESCRI " +
                            "from SOLPROATI as sa " +
                            "left join LOCAL as l on sa.LOC_CODIGO = l.LOC_CODIGO " +
                            "left join EQUIPAME as eq on sa.EQU_CODIGO = eq.EQU_CODIGO " +
                            "left join PONTO as p on sa.PNT_CODIGO = p.PNT_CODIGO " +
                            "where sa.SOL_CODIGO = " + SOL_CODIGO + "  ";                                
                
                // Example: SOL 7, EQU 5, PNT 0, LOC 3 produces "where sa.SOL_CODIGO = 7 and
                // sa.EQU_CODIGO = 5 and sa.LOC_CODIGO = 3 order by sa.SPA_CODUSU".
                if(EQU_CODIGO > 0)
    			{
    				sql = sql + " and sa.EQU_CODIGO = " + EQU_CODIGO ;
    				
    			}
    			if(PNT_CODIGO >  0)
    			{
    				sql = sql + " and sa.PNT_CODIGO = " + PNT_CODIGO ;
    				
    			}
    			
    			if(LOC_CODIGO > 0)
    			{
    				sql = sql + " and sa.LOC_CODIGO = " + LOC_CODIGO ;
    				
    			}
                
                // The order clause must come after every appended filter, or the added "and"
                // conditions would fall after ORDER BY and break the SQL.
                sql = sql  + " order by sa.SPA_CODUSU";
                
               
                cursor = database.rawQuery(sql, null);
                

                while(cursor.moveToNext()){
                    SolProati solProati = new SolProati();
                    Log.i("LOC_CODIGO", cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")) + "");
                    solProati.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                    solProati.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
                    solProati.setSPA_CODUSU(cursor.getInt(cursor.getColumnIndex("SPA_CODUSU")));
                    solProati.setSPA_DESCRI(cursor.getString(cursor.getColumnIndex("SPA_DESCRI")));
                    solProati.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                    solProati.setPNT_CODIGO(cursor.getInt(cursor.getColumnIndex("PNT_CODIGO")));
                    solProati.setSPA_TEXTO(cursor.getString(cursor.getColumnIndex("SPA_TEXTO")));
                    solProati.setSPA_ANEXO(cursor.getInt(cursor.getColumnIndex("SPA_ANEXO")));
                    solProati.setPSS_CODIGO(cursor.getInt(cursor.getColumnIndex("PSS_CODIGO")));
                    
                    // The three join keys come from sa.*, and their codes and descriptions come
                    // from the joined tables. Each row builds a new SolProati, so the list holds
                    // one object per matching activity.
                    solProati.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                    solProati.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                    solProati.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                    
                    solProati.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                    solProati.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                    
                    solProati.setPNT_CODUSU(cursor.getString(cursor.getColumnIndex("PNT_CODUSU")));
                    solProati.setPNT_DESCRI(cursor.getString(cursor.getColumnIndex("PNT_DESCRI")));
                    solProati.setSPA_CARTA(cursor.getInt(cursor.getColumnIndex("SPA_CARTA")));
                    solProati.setVAR_CODIGO(cursor.getInt(cursor.getColumnIndex("VAR_CODIGO")));
                    solProati.setPNA_EQPAR(cursor.getInt(cursor.getColumnIndex("PNA_EQPAR")));
                    solProati.setPNA_QTMINI(cursor.getDouble(cursor.getColumnIndex("PNA_QTMINI")));
                    solProati.setPNA_QTMAXI(cursor.getDouble(cursor.getColumnIndex("PNA_QTMAXI")));
                    solProati.setPNA_QTREFE(cursor.getDouble(cursor.getColumnIndex("PNA_QTREFE")));
                    solProati.setPNA_UNIDAD(cursor.getString(cursor.getColumnIndex("PNA_UNIDAD")));
                    solProati.setAMT_QUANTI(cursor.getInt(cursor.getColumnIndex("AMT_QUANTI")));
                    solProati.setUNI_SIGLA(cursor.getString(cursor.getColumnIndex("UNI_SIGLA")));
                    solProati.setMAT_DESCRI(cursor.getString(cursor.getColumnIndex("MAT_DESCRI")));
                    solProati.setSPA_VALOR(cursor.getDouble(cursor.getColumnIndex("SPA_VALOR")));
                    solProati.setIQL_CODIGO(cursor.getInt(cursor.getColumnIndex("IQL_CODIGO")));
                    solProati.setPNA_CODIGO(cursor.getInt(cursor.getColumnIndex("PNA_CODIGO")));
                    solProati.setPNA_CODIGO(cursor.getInt(cursor.getColumnIndex("PNA_CODIGO")));
                    solProati.setSIT_COMENT(cursor.getString(cursor.getColumnIndex("SIT_COMENT")));
                    solProatiList.add(solProati);    
                    
                }
		} finally {
		     if (cursor != null)
		       cursor.close();
		}
		
        
        return solProatiList;
    }   
	
	/**
	 * Loads one activity with its local, equipment, point and variable details. When no row
	 * matches, the result is a freshly constructed SolProati with no fields set from the database.
	 */
	public SolProati fetchBySPA_CODIGO(int SPA_CODIGO){
        
		// The object is created before the query, so a miss still returns a non-null instance
		// rather than null.
		SolProati solProati = new SolProati();
        
        open();
        Cursor cursor = null;
		
		try {
			
               String sql = "Select sa.*, " +
                            "l.LOC_CODUSU, l.LOC_DESCRI, " +
                            "eq.EQU_CODUSU, eq.EQU_DESCRI, " +
                            "p.PNT_CODUSU, p.PNT_DESCRI, " +
                            "va.VAR_CODUSU, va.VAR_DESCRI, " +
                            "va.VAR_TIPO, va.VAR_UNIDAD " +
                            " from SOLPROATI as sa  " +
                            "left join LOCAL as l on sa.LOC_CODIGO = l.LOC_CODIGO " +
                            "left join EQUIPAME as eq on sa.EQU_CODIGO = eq.EQU_CODIGO " +
                            "left join PONTO as p on sa.PNT_CODIGO = p.PNT_CODIGO "+
                            "left join VARIAVEL as va on sa.VAR_CODIGO = va.VAR_CODIGO " +
                            " where sa.SPA_CODIGO = " + SPA_CODIGO + "  ";
               
               cursor = database.rawQuery(sql, null);

                // The loop reuses one object, so if several rows share the SPA_CODIGO, the last
                // row read overwrites the earlier ones.
                while(cursor.moveToNext()){
                    
                    solProati.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                    solProati.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
                    solProati.setSPA_CODUSU(cursor.getInt(cursor.getColumnIndex("SPA_CODUSU")));
                    solProati.setSPA_DESCRI(cursor.getString(cursor.getColumnIndex("SPA_DESCRI")));
                    solProati.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                    solProati.setPNT_CODIGO(cursor.getInt(cursor.getColumnIndex("PNT_CODIGO")));
                    solProati.setSPA_TEXTO(cursor.getString(cursor.getColumnIndex("SPA_TEXTO")));
                    solProati.setSPA_ANEXO(cursor.getInt(cursor.getColumnIndex("SPA_ANEXO")));
                    solProati.setPSS_CODIGO(cursor.getInt(cursor.getColumnIndex("PSS_CODIGO")));
                    
                    solProati.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                    solProati.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                    solProati.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                    
                    solProati.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                    solProati.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                    
                    solProati.setPNT_CODUSU(cursor.getString(cursor.getColumnIndex("PNT_CODUSU")));
                    solProati.setPNT_DESCRI(cursor.getString(cursor.getColumnIndex("PNT_DESCRI")));
                    
                    solProati.setSPA_CARTA(cursor.getInt(cursor.getColumnIndex("SPA_CARTA")));
                    solProati.setVAR_CODIGO(cursor.getInt(cursor.getColumnIndex("VAR_CODIGO")));
                    solProati.setPNA_EQPAR(cursor.getInt(cursor.getColumnIndex("PNA_EQPAR")));
                    solProati.setPNA_QTMINI(cursor.getDouble(cursor.getColumnIndex("PNA_QTMINI")));
                    solProati.setPNA_QTMAXI(cursor.getDouble(cursor.getColumnIndex("PNA_QTMAXI")));
                    solProati.setPNA_QTREFE(cursor.getDouble(cursor.getColumnIndex("PNA_QTREFE")));
                    solProati.setSPA_VALOR(cursor.getDouble(cursor.getColumnIndex("SPA_VALOR")));
                    solProati.setPNA_UNIDAD(cursor.getString(cursor.getColumnIndex("PNA_UNIDAD")));
                    solProati.setAMT_QUANTI(cursor.getInt(cursor.getColumnIndex("AMT_QUANTI")));
                    solProati.setUNI_SIGLA(cursor.getString(cursor.getColumnIndex("UNI_SIGLA")));
                    solProati.setMAT_DESCRI(cursor.getString(cursor.getColumnIndex("MAT_DESCRI")));
                    
                    solProati.setVAR_CODUSU(cursor.getString(cursor.getColumnIndex("VAR_CODUSU")));
                    solProati.setVAR_DESCRI(cursor.getString(cursor.getColumnIndex("VAR_DESCRI")));
                    solProati.setVAR_TIPO(cursor.getInt(cursor.getColumnIndex("VAR_TIPO")));
                    solProati.setVAR_UNIDAD(cursor.getString(cursor.getColumnIndex("VAR_UNIDAD")));
                    solProati.setIQL_CODIGO(cursor.getInt(cursor.getColumnIndex("IQL_CODIGO")));
                    solProati.setPNA_CODIGO(cursor.getInt(cursor.getColumnIndex("PNA_CODIGO")));
                    solProati.setSIT_COMENT(cursor.getString(cursor.getColumnIndex("SIT_COMENT")));
                    
                 
                    
                }
		} finally {
		     if (cursor != null)
		       cursor.close();
		}
		
		close();
        
        return solProati;
    }   
	
	
	/**
	 * Returns every activity of a service order with the same joined details as fetchBySPA_CODIGO,
	 * one new object per row. An order with no rows gives an empty list.
	 */
	public ArrayList<SolProati> fetchBySOL_CODIGO(int SOL_CODIGO){
        
		ArrayList<SolProati> solProatiList = new ArrayList<SolProati>();        
        open();
        Cursor cursor = null;
		
		try {
			
			// No ORDER BY is given here, so the list comes back in whatever order SQLite returns
			// the rows, unlike fetchAllBySoliManu.
			String sql = "Select sa.*, " +
                    "l.LOC_CODUSU, l.LOC_DESCRI, " +
                    "eq.EQU_CODUSU, eq.EQU_DESCRI, " +
                    "p.PNT_CODUSU, p.PNT_DESCRI, " +
                    "va.VAR_CODUSU, va.VAR_DESCRI, " +
                    "va.VAR_TIPO, va.VAR_UNIDAD " +
                    " from SOLPROATI as sa  " +
                    "left join LOCAL as l on sa.LOC_CODIGO = l.LOC_CODIGO " +
                    "left join EQUIPAME as eq on sa.EQU_CODIGO = eq.EQU_CODIGO " +
                    "left join PONTO as p on sa.PNT_CODIGO = p.PNT_CODIGO "+
                    "left join VARIAVEL as va on sa.VAR_CODIGO = va.VAR_CODIGO " +
                    " where sa.SOL_CODIGO = " + SOL_CODIGO + "  ";
			
               cursor = database.rawQuery(sql, null);

                while(cursor.moveToNext()){
                    SolProati solProati = new SolProati();
                    solProati.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                    solProati.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
                    solProati.setSPA_CODUSU(cursor.getInt(cursor.getColumnIndex("SPA_CODUSU")));
                    solProati.setSPA_DESCRI(cursor.getString(cursor.getColumnIndex("SPA_DESCRI")));
                    solProati.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                    solProati.setPNT_CODIGO(cursor.getInt(cursor.getColumnIndex("PNT_CODIGO")));
                    solProati.setSPA_TEXTO(cursor.getString(cursor.getColumnIndex("SPA_TEXTO")));
                    solProati.setSPA_ANEXO(cursor.getInt(cursor.getColumnIndex("SPA_ANEXO")));
                    solProati.setPSS_CODIGO(cursor.getInt(cursor.getColumnIndex("PSS_CODIGO")));
                    
                    solProati.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                    solProati.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                    solProati.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                    
                    solProati.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                    solProati.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                    
                    solProati.setPNT_CODUSU(cursor.getString(cursor.getColumnIndex("PNT_CODUSU")));
                    solProati.setPNT_DESCRI(cursor.getString(cursor.getColumnIndex("PNT_DESCRI")));
                    
                    solProati.setSPA_CARTA(cursor.getInt(cursor.getColumnIndex("SPA_CARTA")));
                    solProati.setVAR_CODIGO(cursor.getInt(cursor.getColumnIndex("VAR_CODIGO")));
                    solProati.setPNA_EQPAR(cursor.getInt(cursor.getColumnIndex("PNA_EQPAR")));
                    solProati.setPNA_QTMINI(cursor.getDouble(cursor.getColumnIndex("PNA_QTMINI")));
                    solProati.setPNA_QTMAXI(cursor.getDouble(cursor.getColumnIndex("PNA_QTMAXI")));
                    solProati.setPNA_QTREFE(cursor.getDouble(cursor.getColumnIndex("PNA_QTREFE")));
                    solProati.setSPA_VALOR(cursor.getDouble(cursor.getColumnIndex("SPA_VALOR")));
                    solProati.setPNA_UNIDAD(cursor.getString(cursor.getColumnIndex("PNA_UNIDAD")));
                    solProati.setAMT_QUANTI(cursor.getInt(cursor.getColumnIndex("AMT_QUANTI")));
                    solProati.setUNI_SIGLA(cursor.getString(cursor.getColumnIndex("UNI_SIGLA")));
                    solProati.setMAT_DESCRI(cursor.getString(cursor.getColumnIndex("MAT_DESCRI")));
                    
                    solProati.setVAR_CODUSU(cursor.getString(cursor.getColumnIndex("VAR_CODUSU")));
                    solProati.setVAR_DESCRI(cursor.getString(cursor.getColumnIndex("VAR_DESCRI")));
                    solProati.setVAR_TIPO(cursor.getInt(cursor.getColumnIndex("VAR_TIPO")));
                    solProati.setVAR_UNIDAD(cursor.getString(cursor.getColumnIndex("VAR_UNIDAD")));
                    solProati.setIQL_CODIGO(cursor.getInt(cursor.getColumnIndex("IQL_CODIGO")));
                    solProati.setPNA_CODIGO(cursor.getInt(cursor.getColumnIndex("PNA_CODIGO")));
                    solProati.setSIT_COMENT(cursor.getString(cursor.getColumnIndex("SIT_COMENT")));
                    solProatiList.add(solProati);    
                    
                }
		} finally {
		     if (cursor != null)
		       cursor.close();
		}
		
		close();
		
        return solProatiList;
    }   
	
	/**
	 * Collects the points used by a service order. It first gets the distinct PNT_CODIGO values
	 * from SOLPROATI and then looks each one up in PONTO.
	 */
	public ArrayList<Ponto> getPontosBySOL_CODIGO(int SOL_CODIGO){
		
        open();
        Cursor cursor = null;
        ArrayList<Ponto> pontoList = new ArrayList<Ponto>();
		
		try {
			
               // GROUP BY collapses repeated point codes, so each point is looked up once even if
               // many activities use it.
               String sql = "Select PNT_CODIGO from SOLPROATI where SOL_CODIGO = " + SOL_CODIGO + " group by PNT_CODIGO";

               cursor = database.rawQuery(sql, null);
               

                while(cursor.moveToNext()){
                    
                    // The ORDER BY here only orders rows for a single code, so the overall list
                    // follows the order of the outer grouped query. A code with no PONTO row adds
                    // nothing.
                    String sql2 = "Select * from PONTO where PNT_CODIGO = " + cursor.getInt(cursor.getColumnIndex("PNT_CODIGO")) + " order by PNT_DESCRI";
                    
                   
                    Cursor cursor2 = null;
                    cursor2 = database.rawQuery(sql2, null);
                    while (cursor2.moveToNext()) {
                    	Ponto po = new Ponto();
                    	po.setPNT_CODIGO(cursor2.getInt(cursor2.getColumnIndex("PNT_CODIGO")));
                    	po.setPNT_CODUSU(cursor2.getString(cursor2.getColumnIndex("PNT_CODUSU")));
                    	po.setPNT_DESCRI(cursor2.getString(cursor2.getColumnIndex("PNT_DESCRI")));
                         
                    	pontoList.add(po);
                    }
                    // The inner cursor is closed on each pass, while the outer cursor stays open
                    // until the finally block.
                    cursor2.close();
                }
		} finally {
		     if (cursor != null)
		       cursor.close();
		}
		
		close();
        
        return pontoList;
    }   
	
	/**
	 * Same two-step lookup as getPontosBySOL_CODIGO, applied to equipment: distinct EQU_CODIGO
	 * values from SOLPROATI, each resolved in EQUIPAME.
	 */
	public ArrayList<Equipame> getEquipamentosBySOL_CODIGO(int SOL_CODIGO){
		
        open();
        Cursor cursor = null;
        ArrayList<Equipame> equipList = new ArrayList<Equipame>();
		
		try {
			
               String sql = "Select EQU_CODIGO from SOLPROATI where SOL_CODIGO = " + SOL_CODIGO + " group by EQU_CODIGO";

               cursor = database.rawQuery(sql, null);
               

                while(cursor.moveToNext()){
                    
                    String sql2 = "Select * from EQUIPAME where EQU_CODIGO = " + cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")) + " order by EQU_DESCRI";
                    
                   
                    Cursor cursor2 = null;
                    cursor2 = database.rawQuery(sql2, null);
                    while (cursor2.moveToNext()) {
                    	Equipame po = new Equipame();
                    	po.setEQU_CODIGO(cursor2.getInt(cursor2.getColumnIndex("EQU_CODIGO")));
                    	po.setEQU_CODUSU(cursor2.getString(cursor2.getColumnIndex("EQU_CODUSU")));
                    	po.setEQU_DESCRI(cursor2.getString(cursor2.getColumnIndex("EQU_DESCRI")));
                         
                    	equipList.add(po);
                    }
                    cursor2.close();
                    
                }
		} finally {
		     if (cursor != null)
		       cursor.close();
		}
		
		close();
        
        return equipList;
    }   
	
	/**
	 * Same two-step lookup for locals. It also carries DIV_CODIGO from LOCAL into each Local.
	 */
	public ArrayList<Local> getLocaisBySOL_CODIGO(int SOL_CODIGO){
		
        open();
        Cursor cursor = null;
        ArrayList<Local> localList = new ArrayList<Local>();
		
		try {
			
			String sql = "Select LOC_CODIGO from SOLPROATI where SOL_CODIGO = " + SOL_CODIGO + " group by LOC_CODIGO";

			cursor = database.rawQuery(sql, null);
	

			while(cursor.moveToNext()){
				
				String sql2 = "Select * from LOCAL where LOC_CODIGO = " + cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")) + " order by LOC_DESCRI";
				
			   
				Cursor cursor2 = null;
				cursor2 = database.rawQuery(sql2, null);
				while (cursor2.moveToNext()) {
					Local l = new Local();
					l.setLOC_CODIGO(cursor2.getInt(cursor2.getColumnIndex("LOC_CODIGO")));
					l.setLOC_CODUSU(cursor2.getString(cursor2.getColumnIndex("LOC_CODUSU")));
					l.setLOC_DESCRI(cursor2.getString(cursor2.getColumnIndex("LOC_DESCRI")));
					// DIV_CODIGO is the one extra column the point and equipment lookups do not
					// read.
					l.setDIV_CODIGO(cursor2.getInt(cursor2.getColumnIndex("DIV_CODIGO")));
				 
					localList.add(l);
				}
				cursor2.close();
                 
				
			}
		} finally {
		     if (cursor != null)
		       cursor.close();
		}
		
		close();
	
        return localList;
    }  
	
	/**
	 * Sets PSS_CODIGO on every row with this SPA_CODIGO. It returns true when at least one row
	 * changed.
	 */
	public boolean alterarStatus(int PSS_CODIGO, int SPA_CODIGO)
    {
        ContentValues cv = new ContentValues();

        cv.put("PSS_CODIGO", PSS_CODIGO);
        
        open();
        long id = database.update("SOLPROATI", cv, "SPA_CODIGO = " + SPA_CODIGO, null);
        close();
        return (id > 0);
    }
	
	/**
	 * Stores a new AMT_QUANTI for the activity, which the fetch methods then read back with
	 * getInt. It returns false when the code matches no row.
	 */
	public boolean alterarValor(int AMT_QUANTI, int SPA_CODIGO)
    {
        ContentValues cv = new ContentValues();

        cv.put("AMT_QUANTI", AMT_QUANTI);
        
        open();
        long id = database.update("SOLPROATI", cv, "SPA_CODIGO = " + SPA_CODIGO, null);
        close();
        return (id > 0);
    }
	
	
	/**
	 * Returns the SOL_CODIGO and SPA_CODIGO pair of every row in SOLPROATI, with no filter. The
	 * other fields of each object are left unset.
	 */
	public ArrayList<SolProati> fetchWithImages() {
		ArrayList<SolProati> solProatiList = new ArrayList<SolProati>();
		
		open();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("Select SOL_CODIGO, SPA_CODIGO from SOLPROATI",null);
		
			while (cursor.moveToNext()) {
				SolProati solProati = new SolProati();
				solProati.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
				solProati.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
			
				solProatiList.add(solProati);
			}
		} finally {
		     if (cursor != null)
		       cursor.close();
		}
	
		return solProatiList;
	}
    

    
    
  ////////////////////////IQL////////////////////
    public boolean updateIQL(int IQL_CODIGO, int SPA_CODIGO)
    {
        // Links an IQL_CODIGO to the activity; the fetch methods read it back with getInt. It
        // returns true when at least one row had this SPA_CODIGO.
        ContentValues cv = new ContentValues();

        cv.put("IQL_CODIGO", IQL_CODIGO);
        
        open();
        long id = database.update("SOLPROATI", cv, "SPA_CODIGO = " + SPA_CODIGO, null);
        close();
        return (id > 0);
    }
    
    /**
     * Stores the float value in SPA_VALOR, which the fetch methods read back with getDouble. It
     * logs the code after the update and reports whether any row changed.
     */
    public boolean updateSPA_VALOR(float SPA_VALOR, int SPA_CODIGO)
    {
        ContentValues cv = new ContentValues();

        cv.put("SPA_VALOR", SPA_VALOR);
        
        open();
        long id = database.update("SOLPROATI", cv, "SPA_CODIGO = " + SPA_CODIGO, null);
        Log.i("SPA_CODIGO", SPA_CODIGO + "");
        close();
        return (id > 0);
    }

    /**
     * Builds a list for choosing an activity of one service order, ordered by SPA_CODIGO. Only the
     * code, user code and description are filled in.
     */
    public ArrayList<Atividade> fetchAll(int SOL_CODIGO){

    	
    	open();
    	
    	ArrayList<Atividade> atividadeArrayList = new ArrayList<Atividade>();
    	String sql = "Select * from SOLPROATI where SOL_CODIGO = " + SOL_CODIGO + " order by SPA_CODIGO";

    	Cursor cursor = database.rawQuery(sql, null);

    	// A placeholder with SPA_CODIGO 0 and a prompt text is always first, so the list size is
    	// the row count plus one. For example, 3 stored activities give 4 entries and an order
    	// with none gives 1.
    	Atividade atividade = new Atividade();
    	atividade.setSPA_CODIGO(0);
    	atividade.setSPA_DESCRI("Selecione a Atividade");
    	atividadeArrayList.add(atividade);

    	while(cursor.moveToNext()){

    		Atividade atividadeAddList = new Atividade();
    		atividadeAddList.setSPA_CODIGO(cursor.getInt(cursor.getColumnIndex("SPA_CODIGO")));
    		atividadeAddList.setSPA_CODUSU(cursor.getInt(cursor.getColumnIndex("SPA_CODUSU")));
    		atividadeAddList.setSPA_DESCRI(cursor.getString(cursor.getColumnIndex("SPA_DESCRI")));

    		atividadeArrayList.add(atividadeAddList);    
    	}
    	// Closed before close() so the cursor is released before the helper shuts down.
    	cursor.close();

    	close();

    	return atividadeArrayList;
    }
    
    /**
     * Background task that posts its first string argument as an XML request body to the service
     * URL and hands the reply text to WebServices.parseXML.
     */
    private class AssyncTaskValoresAtividades extends AsyncTask <String, String ,String>{

		/**
		 * Only params[0] is sent; further arguments are ignored.
		 */
		@Override
		protected String doInBackground(String... params) {
			WebServices chaveWebService = new WebServices();
			HttpPost requisicao;
	        String url = WebServiceURL.getURL();

			requisicao = new HttpPost(url);
			String resultado = null;
			try {
				// The body is encoded as UTF-8 and labelled text/xml, and the reply is decoded as
				// UTF-8 in the same way.
				StringEntity params2 = new StringEntity(params[0], "UTF-8");

			    params2.setContentType("text/xml");
			    requisicao.setEntity(params2);
			    // This runs on the AsyncTask worker thread, which keeps the blocking HTTP call off
			    // the thread that calls execute.
			    HttpResponse response = new DefaultHttpClient().execute(requisicao);   
			    resultado = EntityUtils.toString(response.getEntity(),"UTF-8");
			    
			    chaveWebService.parseXML(resultado);
			    
			} catch (Exception e) {
				// Any failure in the request or the parsing is only printed, so the task finishes
				// without reporting it.
				e.printStackTrace();
			}
			// It returns null in every case, so onPostExecute receives no result; the only effect
			// is whatever parseXML does with the reply.
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
		}
	}
    
    
    /**
     * Reports whether any activity references this PNA_CODIGO. The Boolean from moveToNext is
     * unboxed into the primitive return value.
     */
    public boolean existePNA_CODIGO(int PNA_CODIGO){
		
		open();
		Cursor cursor = null;
		Boolean retorno = null;

		String sql = "Select * from SOLPROATI where PNA_CODIGO = " + PNA_CODIGO;

		cursor = database.rawQuery(sql, null);
		
		retorno = cursor.moveToNext();
		cursor.close();
		
		
		close();
		
		return retorno;
	}
    
}
