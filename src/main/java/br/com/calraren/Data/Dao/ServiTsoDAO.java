/*
 * Manages SERVITSO rows, each keyed by SER_CODIGO with its TSO_CODIGO, SER_CODUSU and SER_DESCRI.
 * updateBD upserts a batch under the shared "dblock" lock in one transaction, and insertRow,
 * updateRow and existeRow work on one row. The fetch methods build lists sorted by SER_DESCRI; the
 * spinner variants put a prompt entry first. Every database method opens through the shared
 * DBHelper and closes the helper before returning.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.ServiTso;

import java.util.ArrayList;

public class ServiTsoDAO
{

  private SQLiteDatabase database;
  private DBHelper dbHelper;

  public ServiTsoDAO(Context context)
  {
    dbHelper = DBHelper.getInstance(context);
  }

  public void open() throws SQLException
  {
    database = dbHelper.getAppWritableDatabase();
  }

  public void close()
  {
    dbHelper.close();
  }

  public void clearTable()
  {
    open();

    // Keeps rows whose SER_CODIGO is 0 or lower.
    database.delete("SERVITSO", "SER_CODIGO > 0", null);

    close();
  }

  public boolean updateBD(ServiTso[] lstServiTso)
  {


    // Same interned lock string as the other batch syncs, so this batch waits while any other
    // holder of that literal's lock runs.
    synchronized ("dblock")
    {

      open();

      database.beginTransaction();
      try
      {

      for (ServiTso aLstServiTso : lstServiTso)
      {

        ContentValues values = new ContentValues();
        values.put("SER_CODIGO", aLstServiTso.getSER_CODIGO());
        values.put("TSO_CODIGO", aLstServiTso.getTSO_CODIGO());
        values.put("SER_CODUSU", aLstServiTso.getSER_CODUSU());
        values.put("SER_DESCRI", aLstServiTso.getSER_DESCRI());

        Cursor c = null;
        try
        {
          String query = "Select * from SERVITSO where SER_CODIGO = " + aLstServiTso.getSER_CODIGO();

          c = database.rawQuery(query, null);

          // Matches on SER_CODIGO alone, so an incoming row with an existing code replaces its
          // TSO_CODIGO too; any exception skips setTransactionSuccessful, and the whole batch
          // rolls back.
          if (c.moveToNext())
          {
            database.update("SERVITSO", values, "SER_CODIGO = " + aLstServiTso.getSER_CODIGO(), null);
          } else
          {
            database.insert("SERVITSO", null, values);
          }
        } finally
        {
          if (c != null)
          {
            c.close();
          }
        }
      }

      database.setTransactionSuccessful();
      } finally
      {
        database.endTransaction();
        close();
      }
    }
    return true;
  }

  public boolean insertRow(ServiTso param_aLstServiTso)
  {
    long _id;

    ContentValues values = new ContentValues();
    values.put("SER_CODIGO", param_aLstServiTso.getSER_CODIGO());
    values.put("TSO_CODIGO", param_aLstServiTso.getTSO_CODIGO());
    values.put("SER_CODUSU", param_aLstServiTso.getSER_CODUSU());
    values.put("SER_DESCRI", param_aLstServiTso.getSER_DESCRI());

    open();

    _id = database.insert("SERVITSO", null, values);

    close();

    // insert returns -1 on failure, which maps to false.
    if (_id != -1)
    {
      return true;
    }
    return false;
  }

  public boolean updateRow(ServiTso param_aLstServiTso)
  {
    long iUpdated;

    ContentValues values = new ContentValues();
    // A null SER_CODUSU is left out of the values, so the stored code is kept, while a null
    // SER_DESCRI is written as an empty string.
    if (param_aLstServiTso.getSER_CODUSU() != null)
    {
      values.put("SER_CODUSU", param_aLstServiTso.getSER_CODUSU());
    }

    values.put("SER_DESCRI", param_aLstServiTso.getSER_DESCRI() != null ? param_aLstServiTso.getSER_DESCRI() : "");
    values.put("SER_CODIGO", param_aLstServiTso.getSER_CODIGO());
    values.put("TSO_CODIGO", param_aLstServiTso.getTSO_CODIGO());

    open();

    // Returns false when no row has this SER_CODIGO; nothing is inserted in that case.
    iUpdated = database.update("SERVITSO", values, "SER_CODIGO = " + param_aLstServiTso.getSER_CODIGO(), null);

    close();

    if (iUpdated > 0)
    {
      return true;
    }
    return false;
  }

  public Boolean existeRow(int iCodigoServItso)
  {
    Boolean returnValue = false;
    open();

    String query = "Select * from SERVITSO where SER_CODIGO = " + iCodigoServItso;

    Cursor c = database.rawQuery(query, null);

    if (c.moveToNext())
    {
      returnValue = true;
    }

    c.close();
    close();
    return returnValue;

  }


  /**
   * Fills every column, unlike fetchAllSpinner, which leaves TSO_CODIGO unset on its entries.
   */
  public ArrayList<ServiTso> fetchAll()
  {

    ArrayList<ServiTso> array_list = new ArrayList<>();

    open();

    Cursor c = database.rawQuery("Select * from SERVITSO order by SER_DESCRI", null);

    while (c.moveToNext())
    {
      ServiTso serviceTso = new ServiTso();
      serviceTso.setSER_CODIGO(c.getInt(c.getColumnIndex("SER_CODIGO")));
      serviceTso.setTSO_CODIGO(c.getInt(c.getColumnIndex("TSO_CODIGO")));
      serviceTso.setSER_CODUSU(c.getString(c.getColumnIndex("SER_CODUSU")));
      serviceTso.setSER_DESCRI(c.getString(c.getColumnIndex("SER_DESCRI")));
      array_list.add(serviceTso);
    }
    c.close();
    close();
    return array_list;
  }

  public ArrayList<ServiTso> fetchAllSpinner(int tso_codigo)
  {

    ArrayList<ServiTso> array_list = new ArrayList<>();

    open();

    String query = "Select * from SERVITSO where TSO_CODIGO = " + tso_codigo + " order by SER_DESCRI";

    // The prompt entry sits at index 0 with SER_CODIGO 0, and real services start at index 1, so
    // two matching rows give a list of three.
    ServiTso serviceTso = new ServiTso();
    serviceTso.setSER_CODIGO(0);
    serviceTso.setSER_CODUSU("");
    serviceTso.setSER_DESCRI("Selecione o Servi\u00e7o");
    array_list.add(serviceTso);

    Cursor c = database.rawQuery(query, null);

    while (c.moveToNext())
    {

      serviceTso = new ServiTso();
      serviceTso.setSER_CODIGO(c.getInt(c.getColumnIndex("SER_CODIGO")));
      serviceTso.setSER_CODUSU(c.getString(c.getColumnIndex("SER_CODUSU")));
      serviceTso.setSER_DESCRI(c.getString(c.getColumnIndex("SER_DESCRI")));

      array_list.add(serviceTso);
    }

    c.close();
    close();
    return array_list;
  }

  /**
   * Returns only the same prompt entry that fetchAllSpinner puts first, without touching the
   * database.
   */
  public ArrayList<ServiTso> finchSpinnerVazio()
  {

    ArrayList<ServiTso> array_list = new ArrayList<>();

    ServiTso serviceTso = new ServiTso();
    serviceTso.setSER_CODIGO(0);
    serviceTso.setSER_CODUSU("");
    serviceTso.setSER_DESCRI("Selecione o Servi\u00e7o");
    array_list.add(serviceTso);

    return array_list;
  }

}
