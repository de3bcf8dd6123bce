/*
 * Stores and reads maintenance order rows in the local SQLite table SOLIMANU, keyed by SOL_CODIGO,
 * plus one cached equipment-detail row per EQU_CODUSU in DETALHE_EQUIPAMENTO. Rows arrive either
 * in bulk from JsonOrdemServico objects (updateBD, updateBDos) or from SoliManu models, and later
 * calls patch single columns such as closing time, stop and return times, readings, loss value,
 * impediment and classification. List and lookup queries join LOCAL, EQUIPAME and TIPOSERV and
 * rebuild SoliManu models. Every method reaches the database through the shared database field,
 * which is only usable after open(); most methods pair open() with close() around their own work.
 * Timestamps are stored as "yyyy-MM-dd HH:mm:ss" text, and "0000-00-00 00:00:00" in SOL_DTHREN
 * marks an order that has no closing time.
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
import br.com.calraren.Data.Model.DadosEquipamento;
import br.com.calraren.Data.Model.JsonOrdemServico;
import br.com.calraren.Data.Model.Nomenclatura;
import br.com.calraren.Data.Model.SoliManu;
import br.com.calraren.Data.Model.TipoServ;
import br.com.calraren.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SoliManuDAO {

    /**
     * Singleton helper obtained from DBHelper.getInstance; open() and close() both go through it.
     */
    private DBHelper dbHelper;
    /**
     * Reassigned on every open(); a method that reads this field before calling open() works on
     * whatever connection the previous call left here.
     */
    private SQLiteDatabase database;
    /**
     * Application context, used only to read the classification string resources in
     * definirClassificacao.
     */
    private Context context;

    public SoliManuDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Must run before any statement on database; each public method below calls it itself.
     */
    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    /**
     * Closes through the helper rather than through the database field.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Removes only rows with a positive SOL_CODIGO; rows whose code is zero or negative stay in
     * the table.
     */
    public void clearTable() {

        this.open();
        database.delete("SOLIMANU", "SOL_CODIGO > 0", null);
        this.close();
    }

    /**
     * Bulk import that only adds rows whose SOL_CODIGO is not yet present; existing rows are left
     * untouched, not refreshed. divCodigo and usuCodigo come from the caller and are written into
     * every row. Returns how many rows were sent to insert: for three objects of which one code
     * already exists, the result is 2. An empty array commits an empty transaction and returns 0.
     */
    public int updateBD(JsonOrdemServico[] soliManu, int divCodigo, int usuCodigo) {

        // A string literal is interned, so every block in the process that locks on the literal
        // "dblock" shares this one monitor and runs one at a time.
        synchronized ("dblock") {

            int atualizados = 0;
            open();
            // All inserts of the batch go into a single transaction, committed once after the
            // loop.
            database.beginTransaction();
            for (JsonOrdemServico p : soliManu) {
                ContentValues values = new ContentValues();
                values.put("SOL_CODIGO", p.getSOL_CODIGO());
                values.put("SOL_CODUSU", p.getSOL_CODUSU());
                values.put("SOL_DESCRI", p.getSOL_DESCRI());
                values.put("DIV_CODIGO", divCodigo);
                values.put("NAT_CODIGO", p.getNAT_CODIGO());
                values.put("USU_CODIGO", usuCodigo);
                values.put("SOL_ILP", p.getSOL_ILP());
                // SOL_DTHRPR arrives as "dd/MM/yyyy HH:mm"; dateBd reorders it to the stored
                // year-first form, or yields "" if it cannot be parsed.
                values.put("SOL_DTHRPR", dateBd(p.getSOL_DTHRPR()));
                values.put("LOC_CODIGO", p.getLOC_CODIGO());
                values.put("SOL_ANEXO", p.getSOL_ANEXO());
                values.put("EQU_CODIGO", p.getEQU_CODIGO());
                values.put("IMP_CODIGO", p.getIMP_CODIGO());
                values.put("EQP_CODIGO", p.getEQP_CODIGO());

                // A missing closing time is stored as the zero marker that the list filters and
                // counters compare against.
                if (p.getSOL_DTHREN() == null) {
                    values.put("SOL_DTHREN", "0000-00-00 00:00:00");
                } else {
                    values.put("SOL_DTHREN", dateBd(p.getSOL_DTHREN()));
                }


                Cursor cursor = null;

                try {
                    cursor = database.rawQuery(

                            "Select SOL_CODIGO from SOLIMANU where SOL_CODIGO = " + p.getSOL_CODIGO(),
                            null);

                    // No row returned means the code is new, so the row is inserted and counted.
                    if (!cursor.moveToNext()) {
                        database.insert("SOLIMANU", null, values);
                        atualizados++;
                    }

                } finally {
                    if (cursor != null) cursor.close();
                }
            }

            // Marking the transaction successful before endTransaction is what commits the
            // inserts; without it endTransaction rolls them back.
            database.setTransactionSuccessful();
            database.endTransaction();
            close();

            return atualizados;
        }
    }

    /**
     * Inserts one row from a model. IMP_CODIGO, EQP_CODIGO and the other columns not listed keep
     * their table defaults. getSOL_DTHRPR must not be null, because formatting a null Date throws
     * NullPointerException. Returns false when insert reports -1, for example when the SOL_CODIGO
     * already exists under a unique key.
     */
    public boolean insertRow(SoliManu ss) {

        ContentValues values = new ContentValues();
        values.put("SOL_CODIGO", ss.getSOL_CODIGO());
        values.put("SOL_CODUSU", ss.getSOL_CODUSU());
        values.put("SOL_DESCRI", ss.getSOL_DESCRI());
        values.put("DIV_CODIGO", ss.getDIV_CODIGO());
        values.put("NAT_CODIGO", ss.getNAT_CODIGO());
        values.put("USU_CODIGO", ss.getUSU_CODIGO());
        values.put("SOL_ILP", ss.getSOL_ILP());
        values.put("SOL_DTHRPR", convertDateToString(ss.getSOL_DTHRPR()));
        values.put("LOC_CODIGO", ss.getLOC_CODIGO());
        values.put("SOL_ANEXO", ss.getSOL_ANEXO());
        values.put("EQU_CODIGO", ss.getEQU_CODIGO());

        if (ss.getSOL_DTHREN() == null) {
            values.put("SOL_DTHREN", "0000-00-00 00:00:00");
        } else {
            values.put("SOL_DTHREN", convertDateToString(ss.getSOL_DTHREN()));
        }

        this.open();
        long response = database.insert("SOLIMANU", null, values);
        this.close();

        return response != -1;

    }

    /**
     * Formats a Date in the stored layout; a new formatter per call is used because
     * SimpleDateFormat keeps mutable state and is not thread-safe.
     */
    String convertDateToString(Date date) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Converts caller-facing "dd/MM/yyyy HH:mm" text into the stored "yyyy-MM-dd HH:mm:ss" form,
     * with seconds always written as 00. Any failure, including a null argument, is printed and
     * gives "". The parser is lenient by default, so day 32 of a month rolls into the next month
     * instead of failing, and text after the minutes (such as ":45" seconds) is ignored.
     */
    String dateBd(String dtDmaPTime) {

        SimpleDateFormat dmaFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat bdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTimeBd = "";

        try {
            dateTimeBd = bdFormat.format(dmaFormat.parse(dtDmaPTime));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateTimeBd;
    }

    /**
     * Rewrites the same columns as insertRow for the row whose SOL_CODIGO matches. Returns true
     * only when update reports at least one changed row, so an unknown code gives false.
     */
    public boolean updateRow(SoliManu ss) {

        ContentValues values = new ContentValues();
        values.put("SOL_CODIGO", ss.getSOL_CODIGO());
        values.put("SOL_CODUSU", ss.getSOL_CODUSU());
        values.put("SOL_DESCRI", ss.getSOL_DESCRI());
        values.put("DIV_CODIGO", ss.getDIV_CODIGO());
        values.put("NAT_CODIGO", ss.getNAT_CODIGO());
        values.put("USU_CODIGO", ss.getUSU_CODIGO());
        values.put("SOL_ILP", ss.getSOL_ILP());
        values.put("SOL_DTHRPR", convertDateToString(ss.getSOL_DTHRPR()));
        values.put("LOC_CODIGO", ss.getLOC_CODIGO());
        values.put("SOL_ANEXO", ss.getSOL_ANEXO());
        values.put("EQU_CODIGO", ss.getEQU_CODIGO());

        if (ss.getSOL_DTHREN() == null) {
            values.put("SOL_DTHREN", "0000-00-00 00:00:00");
        } else {
            values.put("SOL_DTHREN", convertDateToString(ss.getSOL_DTHREN()));
        }

        this.open();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + ss.getSOL_CODIGO(), null);
        this.close();

        return (response > 0);
    }

    /**
     * Stores novaData verbatim in ATE_DTHRPA with no format conversion. update reports the number
     * of changed rows, so an unknown code yields 0 and this still returns true.
     */
    public boolean updateDataParada(int soliManuId, String novaData) {

        ContentValues values = new ContentValues();
        values.put("ATE_DTHRPA", novaData);

        this.open();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + soliManuId, null);
        this.close();

        return (response != -1);
    }

    /**
     * Same as updateDataParada but writes the stop and return times together in one update; both
     * strings are stored as given.
     */
    public boolean updateDataParadaRetorno(int soliManuId, String novaDataParada, String novaDataRetorno) {

        ContentValues values = new ContentValues();
        values.put("ATE_DTHRPA", novaDataParada);
        values.put("ATE_DTHRRP", novaDataRetorno);

        this.open();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + soliManuId, null);
        this.close();

        return (response != -1);
    }

    /**
     * A single update wrapped in its own transaction; the return value follows the same rule as
     * updateDataParada, true even when no row matched.
     */
    public boolean atualizarLeitura(int solcodigo, int leitura) {

        ContentValues values = new ContentValues();
        values.put("SOL_LEITURA_ENCERRAMENTO", leitura);
        this.open();
        database.beginTransaction();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + solcodigo, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        this.close();
        return (response != -1);
    }

    /**
     * Same pattern as atualizarLeitura but writes SOL_LEENONS instead of SOL_LEITURA_ENCERRAMENTO.
     */
    public boolean atualizarLeituraOsNaoSistematica(int solcodigo, int leitura) {

        ContentValues values = new ContentValues();
        values.put("SOL_LEENONS", leitura);
        this.open();
        database.beginTransaction();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + solcodigo, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        this.close();
        return (response != -1);
    }

    /**
     * Closes an order with a justification. dataEncerramento must be "dd/MM/yyyy HH:mm"; if it
     * does not parse, dateBd stores "", which differs from the zero marker, so the order is then
     * counted among the closed ones.
     */
    public boolean encerrarOSJustificativa(int solcodigo, String dataEncerramento, int imp, String justificativa) {

        // SOL_REGENC records the device clock at the moment of this call, separate from the
        // closing time the caller supplies.
        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        ContentValues values = new ContentValues();

        values.put("SOL_DTHREN", dateBd(dataEncerramento));
        values.put("IMP_CODIGO", imp);
        values.put("STF_JUSTIF", justificativa);
        values.put("SOL_REGENC", data);
        this.open();
        database.beginTransaction();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + solcodigo, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        this.close();

        return (response != -1);
    }

    /**
     * Changes only IMP_CODIGO, leaving the closing time and every other column as they are.
     */
    public boolean atualizarImpedimento(int solcodigo, int imp) {

        ContentValues values = new ContentValues();
        values.put("IMP_CODIGO", imp);
        this.open();
        database.beginTransaction();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + solcodigo, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        this.close();
        return (response != -1);
    }

    /**
     * Unlike encerrarOSJustificativa, dataEncerramento is stored verbatim, so the caller must
     * already pass "yyyy-MM-dd HH:mm:ss" for later parsing and comparisons to work.
     */
    public boolean encerrarOS(int solcodigo, String dataEncerramento, int imp) {

        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        ContentValues values = new ContentValues();
        values.put("SOL_DTHREN", dataEncerramento);
        values.put("IMP_CODIGO", imp);
        values.put("SOL_REGENC", data);
        Log.i("SOL_REGENC", data);
        this.open();
        database.beginTransaction();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + solcodigo, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        this.close();

        return (response != -1);
    }

    /**
     * True when at least one row has this SOL_CODIGO; only the first row of the cursor is checked.
     */
    public Boolean existeRow(int soliManuId) {

        this.open();

        boolean existe = false;
        String sql = "Select * from SOLIMANU where SOL_CODIGO = " + soliManuId;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            existe = true;
        }

        cursor.close();
        this.close();

        return existe;
    }

    /**
     * True only when the row with this code exists and has SOL_ILP equal to 1; a missing row gives
     * false.
     */
    public Boolean ValidaOsILP(int solcodigo) {
        this.open();

        boolean ilp = false;
        String sql = "Select * from SOLIMANU where SOL_ILP = 1 and SOL_CODIGO = " + solcodigo;
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            ilp = true;
        }

        cursor.close();
        this.close();

        return ilp;
    }

    /**
     * Builds the filtered, ordered list for one user and division. querySearch must not be null
     * (an empty string skips the text filter). coluna and ordenacao are appended unchanged after
     * "order by", so they must be a valid column reference and a direction such as ASC or DESC.
     * usuario is compared with each row's SOL_CODUSU to flag rows with TRABALHANDO = 1.
     */
    public List<SoliManu> getAllSoliManu(int usuCodigo, int divCodigo, String querySearch, String tipoOS, String dataInicial, String dataFinal, String coluna, String ordenacao, String usuario) {

        List<SoliManu> SoliManus = new ArrayList<>();

        this.open();
        Cursor cursor = null;

        try {

            List<String> args = new ArrayList<>();

            // Left joins keep orders whose location, equipment or service type has no matching
            // row; the joined columns then read as null, or 0 through getInt.
            String sql = "Select sm.*, l.LOC_DESCRI, l.LOC_CODUSU, eq.EQU_CODUSU, eq.EQU_DESCRI, ts.TIS_SISTEM from SOLIMANU as sm" +
                    " left join LOCAL as l on sm.LOC_CODIGO = l.LOC_CODIGO" +
                    " left join EQUIPAME as eq on sm.EQU_CODIGO = eq.EQU_CODIGO" +
                    " left join TIPOSERV as ts on ts.TIS_CODIGO = sm.TIS_CODIGO " +
                    " WHERE sm.USU_CODIGO = " + usuCodigo + " and sm.DIV_CODIGO = " + divCodigo;

            if (querySearch.length() > 0) {
                // The same pattern is bound three times, once per placeholder, so a term matches
                // the description, equipment code or location code, for example "ab" matching any
                // of them that contains "ab".
                sql = sql + " and (sm.SOL_DESCRI LIKE ? or eq.EQU_CODUSU LIKE ? or l.LOC_CODUSU LIKE ?) ";
                String like = "%" + querySearch + "%";
                args.add(like);
                args.add(like);
                args.add(like);
            }

            // The zero marker in SOL_DTHREN separates open orders from closed ones; these two
            // clauses select one group or the other.
            if (tipoOS == "EXECUCAO") {
                sql = sql + " and sm.SOL_DTHREN = '0000-00-00 00:00:00'";
            }

            if (tipoOS == "ENCERRADAS") {
                sql = sql + " and sm.SOL_DTHREN <> '0000-00-00 00:00:00'";
            }

            // Turns "dd/MM/yyyy" into "yyyy-MM-dd HH:mm:ss" by splitting on "/" and reversing the
            // parts. The length check only rejects short strings; input without two slashes throws
            // ArrayIndexOutOfBoundsException. The comparison is textual, and it orders correctly
            // only because both sides are zero-padded and year-first.
            if (dataInicial != null && dataInicial.length() > 8) {

                String[] dateobj = dataInicial.split("/");
                String dtIni = dateobj[2] + "-" + dateobj[1] + "-" + dateobj[0] + " 00:00:00";
                // A row must fall after the start day's 00:00:00 and no later than the end day's
                // 23:59:59.
                sql = sql + " and sm.SOL_DTHRPR > ?";
                args.add(dtIni);
            }

            if (dataFinal != null && dataFinal.length() > 8) {

                String[] dateobj = dataFinal.split("/");
                String dtfinal = dateobj[2] + "-" + dateobj[1] + "-" + dateobj[0] + " 23:59:59";
                sql = sql + " and sm.SOL_DTHRPR <= ?";
                args.add(dtfinal);

            }

            sql = sql + " order by " + coluna + " " + ordenacao;

            // Only the LIKE terms and the date bounds go through bound arguments; args holds them
            // in the same order as their placeholders appear in sql.
            cursor = database.rawQuery(sql, args.toArray(new String[0]));

            while (cursor.moveToNext()) {

                SoliManu soliManu = new SoliManu();

                soliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));

                soliManu.setSOL_CODUSU(cursor.getString(cursor.getColumnIndex("SOL_CODUSU")));

                // SOL_CODUSU must be non-null here, since equals is called on the value read from
                // the cursor.
                if (cursor.getString(cursor.getColumnIndex("SOL_CODUSU")).equals(usuario)) {
                    soliManu.setTRABALHANDO(1);
                }

                soliManu.setSOL_ANEXO(cursor.getInt(cursor.getColumnIndex("SOL_ANEXO")));

                soliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                soliManu.setSOL_CODUSU(cursor.getString(cursor.getColumnIndex("SOL_CODUSU")));
                soliManu.setSOL_DESCRI(cursor.getString(cursor.getColumnIndex("SOL_DESCRI")));

                // convertStringInDate turns the zero marker or null into a null Date, so an open
                // order has a null closing date on the model.
                Date dateEncerramento = convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_DTHREN")));
                soliManu.setSOL_DTHREN(dateEncerramento);

                Date dataPrevisao = convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_DTHRPR")));
                soliManu.setSOL_DTHRPR(dataPrevisao);

                soliManu.setSOL_ILP(cursor.getInt(cursor.getColumnIndex("SOL_ILP")));
                soliManu.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                soliManu.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                soliManu.setNAT_CODIGO(cursor.getInt(cursor.getColumnIndex("NAT_CODIGO")));
                soliManu.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                soliManu.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                soliManu.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                soliManu.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                soliManu.setSOL_LEITURA_ENCERRAMENTO(cursor.getInt(cursor.getColumnIndex("SOL_LEITURA_ENCERRAMENTO")));
                soliManu.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
                soliManu.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
                soliManu.setSOL_REGENC(convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_REGENC"))));
                soliManu.setCLASSIFICACAO(cursor.getString(cursor.getColumnIndex("CLASSIFICACAO")));
                soliManu.setJUSTIFICATIVA_CLASSIFICACAO(cursor.getString(cursor.getColumnIndex("JUSTIFICATIVA_CLASSIFICACAO")));
                soliManu.setUSU_CODIGO_CLASSIFICACAO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO_CLASSIFICACAO")));
                soliManu.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
                soliManu.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));
                // POSSUI_SS is stored as an integer and only the value 1 counts as true.
                soliManu.setPOSSUI_SS((cursor.getInt(cursor.getColumnIndex("POSSUI_SS")) == 1));
                soliManu.setSOL_LEENONS(cursor.getInt(cursor.getColumnIndex("SOL_LEENONS")));
                soliManu.setTIS_CODIGO(cursor.getInt(cursor.getColumnIndex("TIS_CODIGO")));
                TipoServ tpServ = new TipoServ(soliManu.getTIS_CODIGO(), cursor.getInt(cursor.getColumnIndex("TIS_SISTEM")));
                soliManu.setTipoServ(tpServ);

                // getDouble reads a SQL NULL as 0, so the text check keeps "no loss recorded"
                // apart from a recorded loss of zero.
                if (cursor.getString(cursor.getColumnIndex("SIN_PERDA")) != null) {
                    soliManu.setSIN_PERDA(cursor.getDouble(cursor.getColumnIndex("SIN_PERDA")));
                }

                // USU_CODIGO is taken from the argument, which equals the column value because the
                // query filters on it.
                soliManu.setUSU_CODIGO(usuCodigo);

                SoliManus.add(soliManu);

            }

        } finally {
            if (cursor != null) cursor.close();

        }

        this.close();

        return SoliManus;
    }

    /**
     * Same filters as getAllSoliManu, but without the TIPOSERV join, the TRABALHANDO flag,
     * SIN_PERDA, SOL_LEENONS and TIS_CODIGO, and with SOL_CODRES added.
     */
    public ArrayList<SoliManu> fetchAll(int usuCodigo, int divCodigo, String querySearch, String tipoOS, String dataInicial, String dataFinal, String coluna, String ordenacao) {

        ArrayList<SoliManu> SoliManus = new ArrayList<>();

        this.open();
        Cursor cursor = null;

        try {

            List<String> args = new ArrayList<>();

            String sql = "Select sm.*, l.LOC_DESCRI, l.LOC_CODUSU, eq.EQU_CODUSU, eq.EQU_DESCRI from SOLIMANU as sm" +
                    " left join LOCAL as l on sm.LOC_CODIGO = l.LOC_CODIGO" +
                    " left join EQUIPAME as eq on sm.EQU_CODIGO = eq.EQU_CODIGO " +
                    " WHERE sm.USU_CODIGO = " + usuCodigo + " and sm.DIV_CODIGO = " + divCodigo;

            if (querySearch.length() > 0) {
                sql = sql + " and (sm.SOL_DESCRI LIKE ? or eq.EQU_CODUSU LIKE ? or l.LOC_CODUSU LIKE ?) ";
                String like = "%" + querySearch + "%";
                args.add(like);
                args.add(like);
                args.add(like);
            }

            if (tipoOS == "EXECUCAO") {
                sql = sql + " and sm.SOL_DTHREN = '0000-00-00 00:00:00'";
            }

            if (tipoOS == "ENCERRADAS") {
                sql = sql + " and sm.SOL_DTHREN <> '0000-00-00 00:00:00'";
            }

            if (dataInicial != null && dataInicial.length() > 8) {

                String[] dateobj = dataInicial.split("/");
                String dtIni = dateobj[2] + "-" + dateobj[1] + "-" + dateobj[0] + " 00:00:00";
                sql = sql + " and sm.SOL_DTHRPR > ?";
                args.add(dtIni);
            }

            // The end bound here is strictly before 00:00:00 of the final day, so orders due on
            // that day itself are left out: a final day equal to the start day gives an empty
            // range.
            if (dataFinal != null && dataFinal.length() > 8) {

                String[] dateobj = dataFinal.split("/");
                String dtfinal = dateobj[2] + "-" + dateobj[1] + "-" + dateobj[0] + " 00:00:00";
                sql = sql + " and sm.SOL_DTHRPR < ?";
                args.add(dtfinal);

            }

            sql = sql + " order by " + coluna + " " + ordenacao;

            cursor = database.rawQuery(sql, args.toArray(new String[0]));

            while (cursor.moveToNext()) {

                SoliManu soliManu = new SoliManu();

                soliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));

                soliManu.setSOL_CODUSU(cursor.getString(cursor.getColumnIndex("SOL_CODUSU")));

                soliManu.setSOL_ANEXO(cursor.getInt(cursor.getColumnIndex("SOL_ANEXO")));

                soliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                soliManu.setSOL_CODUSU(cursor.getString(cursor.getColumnIndex("SOL_CODUSU")));
                soliManu.setSOL_DESCRI(cursor.getString(cursor.getColumnIndex("SOL_DESCRI")));

                Date dateEncerramento = convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_DTHREN")));
                soliManu.setSOL_DTHREN(dateEncerramento);

                Date dataPrevisao = convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_DTHRPR")));
                soliManu.setSOL_DTHRPR(dataPrevisao);

                soliManu.setSOL_ILP(cursor.getInt(cursor.getColumnIndex("SOL_ILP")));
                soliManu.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                soliManu.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                soliManu.setNAT_CODIGO(cursor.getInt(cursor.getColumnIndex("NAT_CODIGO")));
                soliManu.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                soliManu.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                soliManu.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                soliManu.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                soliManu.setSOL_LEITURA_ENCERRAMENTO(cursor.getInt(cursor.getColumnIndex("SOL_LEITURA_ENCERRAMENTO")));
                soliManu.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
                soliManu.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
                soliManu.setSOL_REGENC(convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_REGENC"))));
                soliManu.setCLASSIFICACAO(cursor.getString(cursor.getColumnIndex("CLASSIFICACAO")));
                soliManu.setJUSTIFICATIVA_CLASSIFICACAO(cursor.getString(cursor.getColumnIndex("JUSTIFICATIVA_CLASSIFICACAO")));
                soliManu.setUSU_CODIGO_CLASSIFICACAO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO_CLASSIFICACAO")));
                soliManu.setSOL_CODRES(cursor.getInt(cursor.getColumnIndex("SOL_CODRES")));
                soliManu.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
                soliManu.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));
                soliManu.setPOSSUI_SS((cursor.getInt(cursor.getColumnIndex("POSSUI_SS")) == 1));


                soliManu.setUSU_CODIGO(usuCodigo);

                SoliManus.add(soliManu);

            }

        } finally {
            if (cursor != null) cursor.close();

        }

        return SoliManus;
    }

    /**
     * Returns "" when no row matches; with several rows the last one read wins.
     */
    public String findOsDescricao(int solcodigo) {

        this.open();

        String descricao = "";
        String sql = "Select SOL_DESCRI from SOLIMANU WHERE SOL_CODIGO = " + solcodigo;
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {

            descricao = cursor.getString(cursor.getColumnIndex("SOL_DESCRI"));

        }

        cursor.close();

        this.close();

        return descricao;
    }

    /**
     * Returns a fresh model where only SIN_PERDA may be set; it stays at the model's default when
     * no row exists or the column is null.
     */
    public SoliManu selectPerda(int solcodigo) {

        SoliManu soliManu = new SoliManu();

        this.open();
        String sql = "Select SIN_PERDA from SOLIMANU WHERE SOL_CODIGO = " + solcodigo;
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {

            if (cursor.getString(cursor.getColumnIndex("SIN_PERDA")) != null) {
                soliManu.setSIN_PERDA(cursor.getDouble(cursor.getColumnIndex("SIN_PERDA")));
            }

        }

        cursor.close();
        this.close();

        return soliManu;
    }

    public void updatePerda(double perda, int soliManuId) {

        this.open();
        // Java string concatenation uses Double.toString, which always writes a dot as decimal
        // separator whatever the device locale, so 12.5 becomes "12.5" in the SQL text.
        String sql = "update SOLIMANU set SIN_PERDA = " + perda + " where SOL_CODIGO = " + soliManuId;
        database.execSQL(sql);
        this.close();


    }

    /**
     * Both values come back as the raw stored strings, without date parsing; no matching row
     * leaves them at the model's defaults.
     */
    public SoliManu selectDataParadaRetorno(int soliManuId) {

        SoliManu soliManu = new SoliManu();

        this.open();
        String sql = "Select ATE_DTHRPA, ATE_DTHRRP from SOLIMANU WHERE SOL_CODIGO = " + soliManuId;
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {

            soliManu.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
            soliManu.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));

        }

        cursor.close();
        this.close();

        return soliManu;
    }

    /**
     * Lists every stored code regardless of user or division; the returned models carry only
     * SOL_CODIGO.
     */
    public ArrayList<SoliManu> fetchAllDoDispositivo() {

        ArrayList<SoliManu> SoliManus = new ArrayList<>();

        this.open();
        Cursor cursor = null;

        try {

            String sql = "Select SOL_CODIGO from SOLIMANU ";


            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                SoliManu soliManu = new SoliManu();

                soliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));

                SoliManus.add(soliManu);

            }

        } finally {
            if (cursor != null) cursor.close();

        }

        return SoliManus;
    }

    /**
     * Deletes the row inside its own transaction; deleteRow issues the same delete without one.
     */
    public void excluirOS(int solCodigo) {

        this.open();
        database.beginTransaction();
        database.delete("SOLIMANU", "SOL_CODIGO = " + solCodigo, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        this.close();

    }

    /**
     * Collects only the codes of rows flagged with SOL_ANEXO = 1, across all users and divisions.
     */
    public ArrayList<SoliManu> getSoliManuWithImages() {

        ArrayList<SoliManu> SoliManus = new ArrayList<>();

        this.open();
        Cursor cursor = null;

        try {

            String sql = "Select sm.SOL_CODIGO from SOLIMANU as sm" +
                    " WHERE SOL_ANEXO = 1 ";

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                SoliManu soliManu = new SoliManu();

                soliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));

                SoliManus.add(soliManu);

            }

        } finally {
            if (cursor != null) cursor.close();
        }

        return SoliManus;
    }

    /**
     * LIMIT 1 stops the scan at the first row found, so this only answers whether the user has any
     * order in the division.
     */
    public Boolean existeOs(int usuCodigo, int divCodigo) {

        this.open();
        boolean response = false;

        String sql = "Select SOL_CODIGO from SOLIMANU " +
                " WHERE USU_CODIGO = " + usuCodigo + " and DIV_CODIGO = " + divCodigo;
        sql = sql + " LIMIT 1";

        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {

            response = true;
        }

        cursor.close();
        this.close();

        return response;
    }

    /**
     * Reads SOL_CODUSU as text and parses it; a non-numeric or null value throws
     * NumberFormatException. Returns 0 when no row matches the code and division.
     */
    public Integer getSOL_CODUSU(int solCodigo, int divCodigo) {

        this.open();
        Integer numSol = 0;
        Cursor cursor = null;

        try {
            String sql = "Select SOL_CODUSU from SOLIMANU " +
                    " WHERE SOL_CODIGO = " + solCodigo + " and DIV_CODIGO = " + divCodigo;
            sql = sql + " LIMIT 1";

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                numSol = Integer.parseInt(cursor.getString(cursor.getColumnIndex("SOL_CODUSU")));
            }

        } finally {
            if (cursor != null) cursor.close();
        }

        this.close();

        return numSol;

    }

    /**
     * Parses stored "yyyy-MM-dd HH:mm:ss" text into a Date. Null or the zero marker gives null.
     * The result starts as the current time, so text that fails to parse, such as the "" that
     * dateBd can store, comes back as the moment of the call rather than null.
     */
    Date convertStringInDate(String data) {
        Date date = new Date();

        if (data != null && !data.equals("0000-00-00 00:00:00")) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = simpleDateFormat.parse(data);
            } catch (ParseException e) {
            }

        } else {
            date = null;
        }

        return date;

    }

    /**
     * Follows the order's LOC_CODIGO to LOCAL and returns its RGI_CODIGO. Both a missing order and
     * an order whose location has no LOCAL row give 0, because getInt reads NULL as 0.
     */
    public int BuscaRegialLocalOs(int soliManuId) {
        this.open();

        int rcgcodigo = 0;

        Cursor cursor = null;
        try {
            String sql = "Select l.RGI_CODIGO  from SOLIMANU as sm " +
                    " left join LOCAL as l on sm.LOC_CODIGO = l.LOC_CODIGO where SOL_CODIGO = " + soliManuId;
            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                rcgcodigo = cursor.getInt(cursor.getColumnIndex("RGI_CODIGO"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        this.close();

        return rcgcodigo;
    }

    /**
     * Fills one model from the joined row. If no row matches, the model comes back with only its
     * defaults. Any exception while reading is printed and swallowed, so the caller may receive a
     * partly filled model.
     */
    public SoliManu fetchRow(int solCodigo) {

        SoliManu soliManu = new SoliManu();
        this.open();
        Cursor cursor = null;

        try {

            String sql = "Select sm.*, l.LOC_DESCRI, l.LOC_CODUSU, eq.EQU_CODUSU, eq.EQU_DESCRI, ts.TIS_SISTEM from SOLIMANU as sm" +
                    " left join LOCAL as l on sm.LOC_CODIGO = l.LOC_CODIGO" +
                    " left join EQUIPAME as eq on sm.EQU_CODIGO = eq.EQU_CODIGO" +
                    " left join TIPOSERV as ts on ts.TIS_CODIGO = sm.TIS_CODIGO where SOL_CODIGO = " + solCodigo;

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                soliManu.setSOL_CODIGO(cursor.getInt(cursor.getColumnIndex("SOL_CODIGO")));
                soliManu.setSOL_CODUSU(cursor.getString(cursor.getColumnIndex("SOL_CODUSU")));
                soliManu.setSOL_ANEXO(cursor.getInt(cursor.getColumnIndex("SOL_ANEXO")));
                soliManu.setSOL_DESCRI(cursor.getString(cursor.getColumnIndex("SOL_DESCRI")));

                Date dateEncerramento = convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_DTHREN")));
                soliManu.setSOL_DTHREN(dateEncerramento);

                Date dataPrevisao = convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_DTHRPR")));
                soliManu.setSOL_DTHRPR(dataPrevisao);

                soliManu.setSOL_ILP(cursor.getInt(cursor.getColumnIndex("SOL_ILP")));
                soliManu.setLOC_CODIGO(cursor.getInt(cursor.getColumnIndex("LOC_CODIGO")));
                soliManu.setEQU_CODIGO(cursor.getInt(cursor.getColumnIndex("EQU_CODIGO")));
                soliManu.setUSU_CODIGO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO")));
                soliManu.setLOC_CODUSU(cursor.getString(cursor.getColumnIndex("LOC_CODUSU")));
                soliManu.setLOC_DESCRI(cursor.getString(cursor.getColumnIndex("LOC_DESCRI")));
                soliManu.setEQU_CODUSU(cursor.getString(cursor.getColumnIndex("EQU_CODUSU")));
                soliManu.setEQU_DESCRI(cursor.getString(cursor.getColumnIndex("EQU_DESCRI")));
                soliManu.setSOL_LEITURA_ENCERRAMENTO(cursor.getInt(cursor.getColumnIndex("SOL_LEITURA_ENCERRAMENTO")));
                soliManu.setIMP_CODIGO(cursor.getInt(cursor.getColumnIndex("IMP_CODIGO")));
                soliManu.setEQP_CODIGO(cursor.getInt(cursor.getColumnIndex("EQP_CODIGO")));
                soliManu.setNAT_CODIGO(cursor.getInt(cursor.getColumnIndex("NAT_CODIGO")));
                soliManu.setSOL_REGENC(convertStringInDate(cursor.getString(cursor.getColumnIndex("SOL_REGENC"))));
                soliManu.setCLASSIFICACAO(cursor.getString(cursor.getColumnIndex("CLASSIFICACAO")));
                soliManu.setJUSTIFICATIVA_CLASSIFICACAO(cursor.getString(cursor.getColumnIndex("JUSTIFICATIVA_CLASSIFICACAO")));
                soliManu.setUSU_CODIGO_CLASSIFICACAO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO_CLASSIFICACAO")));
                soliManu.setUSU_CODSOL(cursor.getInt(cursor.getColumnIndex("USU_CODSOL")));
                soliManu.setSOL_EMAEXT(cursor.getString(cursor.getColumnIndex("SOL_EMAEXT")));
                soliManu.setSOL_TELEXT(cursor.getString(cursor.getColumnIndex("SOL_TELEXT")));
                soliManu.setSOL_USUEXT(cursor.getString(cursor.getColumnIndex("SOL_USUEXT")));
                soliManu.setATE_DTHRPA(cursor.getString(cursor.getColumnIndex("ATE_DTHRPA")));
                soliManu.setATE_DTHRRP(cursor.getString(cursor.getColumnIndex("ATE_DTHRRP")));
                soliManu.setPOSSUI_SS((cursor.getInt(cursor.getColumnIndex("POSSUI_SS")) == 1));

                soliManu.setTIS_CODIGO(cursor.getInt(cursor.getColumnIndex("TIS_CODIGO")));

                soliManu.setSOL_LEENONS(cursor.getInt(cursor.getColumnIndex("SOL_LEENONS")));

                String sinperdas = cursor.getString(cursor.getColumnIndex("SIN_PERDA"));

                if (cursor.getString(cursor.getColumnIndex("SIN_PERDA")) != null) {
                    soliManu.setSIN_PERDA(cursor.getDouble(cursor.getColumnIndex("SIN_PERDA")));
                }

                // TIS_SISTEM comes from the TIPOSERV join and reads as 0 when the order has no
                // matching service type.
                TipoServ tpServ = new TipoServ(soliManu.getTIS_CODIGO(), cursor.getInt(cursor.getColumnIndex("TIS_SISTEM")));

                soliManu.setTipoServ(tpServ);

            }
        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        } finally {

            if (cursor != null) cursor.close();
        }

        this.close();

        return soliManu;

    }

    /**
     * Turns the classification text chosen by the user into a numeric code stored as text in
     * CLASSIFICACAO. It first looks for all six entries in NOMENCLATURA and, only if exactly six
     * rows come back, uses a matching row's position as the code. Otherwise it falls back to the
     * app's string resources, where "0" means no match. If the table path finds no match, "-1" is
     * stored.
     */
    public boolean definirClassificacao(String PAR_CLASSIFICACAO, String PAR_JUSTIFICATIVA, int PAR_USU_CODIGO, int PAR_SOL_CODIGO) {

        String PAR_CODIGO_CLASSIFICACAO = "-1";

        ContentValues values = new ContentValues();

        ArrayList<Nomenclatura> nomenclaturas = new ArrayList<>();
        ArrayList<String> codigosNomenclatura = new ArrayList<>();
        codigosNomenclatura.add("PAR_SEM_CLASSIFICACAO");
        codigosNomenclatura.add("PAR_OTIMO");
        codigosNomenclatura.add("PAR_BOM");
        codigosNomenclatura.add("PAR_REGULAR");
        codigosNomenclatura.add("PAR_RUIM");
        codigosNomenclatura.add("PAR_REJEITADO");

        this.open();

        Cursor cursor = null;

        try {
            // Quotes each code and joins them, giving an IN list like 'PAR_SEM_CLASSIFICACAO',
            // 'PAR_OTIMO' and so on for all six.
            String codigosSql = "'" + TextUtils.join("', '", codigosNomenclatura) + "'";

            String sql = "Select * from NOMENCLATURA where CodigoNomenclatura in (" + codigosSql + ")";
            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                Nomenclatura referenciaTemporaria = new Nomenclatura();

                referenciaTemporaria.setCodigoNomenclatura(cursor.getString(cursor.getColumnIndex("CodigoNomenclatura")));
                referenciaTemporaria.setTextoNomenclatura(cursor.getString(cursor.getColumnIndex("TextoNomenclatura")));

                nomenclaturas.add(referenciaTemporaria);

            }

        } finally {
            if (cursor != null) cursor.close();
        }

        this.close();


        // The code is the position of the matching row in the cursor, not in codigosNomenclatura;
        // the query has no ORDER BY, so the numbering follows the order the rows come back in. A
        // match on the third row read gives "2".
        if (nomenclaturas.size() == codigosNomenclatura.size()) {

            for (int i = 0; i < nomenclaturas.size(); i++) {

                if (PAR_CLASSIFICACAO.equals(nomenclaturas.get(i).getTextoNomenclatura())) {
                    PAR_CODIGO_CLASSIFICACAO = String.valueOf(i);
                }

                if (PAR_CODIGO_CLASSIFICACAO != "-1") {
                    break;
                }
            }


        } else {


            // Fallback mapping to fixed codes 1 to 5 by comparing with the localized resource
            // strings; text that matches none of them keeps "0".
            PAR_CODIGO_CLASSIFICACAO = "0";

            if (PAR_CLASSIFICACAO.equals(context.getString(R.string.otimo))) {
                PAR_CODIGO_CLASSIFICACAO = "1";
            }

            if (PAR_CLASSIFICACAO.equals(context.getString(R.string.bom))) {
                PAR_CODIGO_CLASSIFICACAO = "2";
            }

            if (PAR_CLASSIFICACAO.equals(context.getString(R.string.regular))) {
                PAR_CODIGO_CLASSIFICACAO = "3";
            }

            if (PAR_CLASSIFICACAO.equals(context.getString(R.string.ruim))) {
                PAR_CODIGO_CLASSIFICACAO = "4";
            }

            if (PAR_CLASSIFICACAO.equals(context.getString(R.string.rejeitado))) {
                PAR_CODIGO_CLASSIFICACAO = "5";
            }

        }

        values.put("CLASSIFICACAO", PAR_CODIGO_CLASSIFICACAO);
        values.put("JUSTIFICATIVA_CLASSIFICACAO", PAR_JUSTIFICATIVA);
        values.put("USU_CODIGO_CLASSIFICACAO", PAR_USU_CODIGO);

        // The database is reopened because the lookup above closed it before the matching ran.
        this.open();
        long response = database.update("SOLIMANU", values, "SOL_CODIGO = " + PAR_SOL_CODIGO, null);
        this.close();

        return (response != -1);
    }

    /**
     * Counts the user's open orders in the division, those whose SOL_DTHREN still holds the zero
     * marker. COUNT(*) always yields exactly one row, so the result is 0 rather than missing when
     * none match.
     */
    public int getOSQuantidadeParaExecucao(int usuCodigo, int iDivCodigo) {

        int totalOrdensServicosExecucao = 0;


        this.open();

        Cursor cursor = null;
        try {
            String sql = "Select COUNT(*) as TOTAL from SOLIMANU as sm " +
                    " WHERE sm.USU_CODIGO = " + usuCodigo + " and sm.DIV_CODIGO = " + iDivCodigo + " and sm.SOL_DTHREN = '0000-00-00 00:00:00'";
            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                totalOrdensServicosExecucao =
                        cursor.getInt(cursor.getColumnIndex("TOTAL"));
            }

        } finally {

            if (cursor != null) cursor.close();

        }
        return totalOrdensServicosExecucao;

    }

    /**
     * Counts orders whose SOL_DTHREN differs from the zero marker, which includes a "" stored when
     * dateBd failed to parse.
     */
    public int getOSQuantidadeEncerradas(int usuCodigo, int iDivCodigo) {

        int totalOrdensServicosEncerradas = 0;


        this.open();

        Cursor cursor = null;
        try {
            String sql = "Select COUNT(*) as TOTAL from SOLIMANU as sm " +
                    " WHERE sm.USU_CODIGO = " + usuCodigo + " and sm.DIV_CODIGO = " + iDivCodigo + " and sm.SOL_DTHREN <> '0000-00-00 00:00:00'";


            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                totalOrdensServicosEncerradas =
                        cursor.getInt(cursor.getColumnIndex("TOTAL"));
            }

        } finally {

            if (cursor != null) cursor.close();

        }
        return totalOrdensServicosEncerradas;

    }

    /**
     * Counts all of the user's orders in the division, open or closed; getQuantidadeTodasOs runs
     * the same count.
     */
    public int getTodasOS(int usuCodigo, int iDivCodigo) {

        int totalOrdensServicosEncerradas = 0;


        this.open();

        Cursor cursor = null;
        try {
            String sql = "Select COUNT(*) as TOTAL from SOLIMANU as sm " +
                    " WHERE sm.USU_CODIGO = " + usuCodigo + " and sm.DIV_CODIGO = " + iDivCodigo;


            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                totalOrdensServicosEncerradas =
                        cursor.getInt(cursor.getColumnIndex("TOTAL"));
            }

        } finally {

            if (cursor != null) cursor.close();

        }
        return totalOrdensServicosEncerradas;

    }

    /**
     * Returns the order's EQP_CODIGO, or 0 when no row matches or the column is null.
     */
    public int buscaEquipeDaOs(int solCodigo) {

        this.open();

        int eqpCodigo = 0;

        Cursor cursor = null;

        try {
            String sql = "Select EQP_CODIGO from SOLIMANU WHERE SOL_CODIGO = " + solCodigo;
            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                eqpCodigo = cursor.getInt(cursor.getColumnIndex("EQP_CODIGO"));

            }

        } finally {
            if (cursor != null) cursor.close();

        }

        return eqpCodigo;

    }

    /**
     * Returns the order's LOC_CODIGO, or 0 when no row matches or the column is null.
     */
    public int BuscaLocalDaOs(int solCodigo) {

        this.open();
        Cursor cursor = null;
        int locCodigo = 0;

        try {
            String sql = "Select LOC_CODIGO  from SOLIMANU as sm  where SOL_CODIGO = " + solCodigo;

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                locCodigo = cursor.getInt(cursor.getColumnIndex("LOC_CODIGO"));
            }

        } finally {
            if (cursor != null) cursor.close();

        }

        this.close();

        return locCodigo;

    }

    /**
     * Returns the order's EQU_CODIGO, or 0 when no row matches or the column is null.
     */
    public int buscaEquipamentoDaOs(int solCodigo) {

        this.open();

        int equCodigo = 0;

        Cursor cursor = null;

        try {
            String sql = "Select EQU_CODIGO from SOLIMANU WHERE SOL_CODIGO = " + solCodigo;
            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                equCodigo = cursor.getInt(cursor.getColumnIndex("EQU_CODIGO"));

            }

        } finally {
            if (cursor != null) cursor.close();

        }

        return equCodigo;

    }

    /**
     * Single-object form of updateBD that also stores service type, requester, external contact,
     * responsible and POSSUI_SS columns, plus the stop and return times when retornoApotempo is
     * present. The existence check matches both code and user, so a row with the same code under
     * another user does not block the insert attempt. Returns 1 when the insert was issued, else
     * 0. Unlike updateBD it takes no lock.
     */
    public int updateBDos(JsonOrdemServico soliManu, int divCodigo, int usuCodigo) {

        int atualizados = 0;
        open();
        database.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("SOL_CODIGO", soliManu.getSOL_CODIGO());
        values.put("SOL_CODUSU", soliManu.getSOL_CODUSU());
        values.put("SOL_DESCRI", soliManu.getSOL_DESCRI());
        values.put("DIV_CODIGO", divCodigo);
        values.put("NAT_CODIGO", soliManu.getNAT_CODIGO());
        values.put("USU_CODIGO", usuCodigo);
        values.put("SOL_ILP", soliManu.getSOL_ILP());
        values.put("SOL_DTHRPR", dateBd(soliManu.getSOL_DTHRPR()));
        values.put("LOC_CODIGO", soliManu.getLOC_CODIGO());
        values.put("SOL_ANEXO", soliManu.getSOL_ANEXO());
        values.put("EQU_CODIGO", soliManu.getEQU_CODIGO());
        values.put("IMP_CODIGO", soliManu.getIMP_CODIGO());
        values.put("EQP_CODIGO", soliManu.getEQP_CODIGO());
        values.put("TIS_CODIGO", soliManu.getTIS_CODIGO());
        values.put("USU_CODSOL", soliManu.getUSU_CODSOL());
        values.put("SOL_EMAEXT", soliManu.getSOL_EMAEXT());
        values.put("SOL_TELEXT", soliManu.getSOL_TELEXT());
        values.put("SOL_USUEXT", soliManu.getSOL_USUEXT());
        values.put("SOL_CODRES", soliManu.getSOL_CODRES());
        values.put("POSSUI_SS", soliManu.POSSUI_SS);


        // Without retornoApotempo the stop and return columns are not written and keep their table
        // defaults on insert.
        if (soliManu.retornoApotempo != null) {
            values.put("ATE_DTHRPA", soliManu.retornoApotempo.ATE_DTHRPA);
            values.put("ATE_DTHRRP", soliManu.retornoApotempo.ATE_DTHRRP);
        }

        if (soliManu.getSOL_DTHREN() == null) {
            values.put("SOL_DTHREN", "0000-00-00 00:00:00");

        } else {
            values.put("SOL_DTHREN", dateBd(soliManu.getSOL_DTHREN()));

        }

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(

                    "Select SOL_CODIGO from SOLIMANU where SOL_CODIGO = " + soliManu.getSOL_CODIGO() + " and USU_CODIGO = " + usuCodigo,
                    null);

            if (!cursor.moveToNext()) {
                database.insert("SOLIMANU", null, values);
                atualizados++;
            }


        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            if (cursor != null) cursor.close();
        }

        database.setTransactionSuccessful();
        database.endTransaction();


        this.close();

        return atualizados;


    }

    public void deleteRow(int solCodigo) {
        this.open();
        database.delete("SOLIMANU", "SOL_CODIGO = " + solCodigo, null);
        this.close();
    }

    public int getQuantidadeTodasOs(int usuCodigo, int iDivCodigo) {

        int Total = 0;


        this.open();

        Cursor cursor = null;
        try {
            String sql = "Select COUNT(*) as TOTAL from SOLIMANU as S " +
                    " WHERE S.USU_CODIGO = " + usuCodigo + " and S.DIV_CODIGO = " + iDivCodigo + " ";

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                Total =
                        cursor.getInt(cursor.getColumnIndex("TOTAL"));
            }

        } finally {

            if (cursor != null) cursor.close();

        }

        this.close();

        return Total;

    }

    /**
     * Returns the stored closing text unchanged, which is the zero marker for an open order, or ""
     * when no row matches.
     */
    public String getOsEncerrada(int solCodigo) {

        this.open();
        String dataEncerrada = "";
        String sql = "Select SOL_DTHREN from SOLIMANU WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            dataEncerrada = cursor.getString(cursor.getColumnIndex("SOL_DTHREN"));
        }
        cursor.close();
        this.close();
        return dataEncerrada;
    }

    /**
     * Returns TIS_CODIGO only when the code, division and user all match; otherwise 0.
     */
    public int getTipoSerico(int solCodigo, int divCodigo, int usuCodigo) {

        this.open();

        int tisCodigo = 0;

        Cursor cursor = null;
        try {
            String sql = "Select TIS_CODIGO from SOLIMANU   WHERE USU_CODIGO = " + usuCodigo + " and DIV_CODIGO = " + divCodigo + " and SOL_CODIGO = " + solCodigo;

            cursor = database.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                tisCodigo = cursor.getInt(cursor.getColumnIndex("TIS_CODIGO"));
            }

        } finally {

            if (cursor != null) cursor.close();

        }
        this.close();

        return tisCodigo;


    }

    /**
     * Returns true when the stored SOL_DTHREN contains "0000", which the zero marker does, and
     * false for a real closing timestamp or when no row exists. A null SOL_DTHREN throws
     * NullPointerException on contains.
     */
    public boolean verificaOSEncerrada(int solCodigo) {

        this.open();
        boolean data_encerrada = false;
        String sql = "Select SOL_DTHREN from SOLIMANU WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            data_encerrada = cursor.getString(cursor.getColumnIndex("SOL_DTHREN")).contains("0000");
        }
        cursor.close();
        this.close();
        return data_encerrada;
    }


    /**
     * Reads from SOLIMANU_CORRETIVA, not SOLIMANU; returns "" when no row matches.
     */
    public String selectDataCriacaoOS(int solCodigo) {

        this.open();
        String data_abertura = "";
        String sql = "Select SOL_DTHRPR from SOLIMANU_CORRETIVA WHERE SOL_CODIGO = " + solCodigo;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            data_abertura = cursor.getString(cursor.getColumnIndex("SOL_DTHRPR"));
        }
        cursor.close();
        this.close();
        return data_abertura;

    }

    /**
     * Replaces the cached details for one equipment code: the old row is deleted, then the new one
     * inserted, without a transaction. If the insert fails, the error is printed and the old row
     * is already gone. The flexible-form flag is stored under the column
     * POSSUI_FORMULAVEL_FLEXIVEL, the same name selectDadosEquipamento reads.
     */
    public void insertDadosEquip(DadosEquipamento dados) {

        try {
            this.open();
            database.delete("DETALHE_EQUIPAMENTO", "EQU_CODUSU = ?", new String[]{String.valueOf(dados.EQU_CODUSU)});
            ContentValues values = new ContentValues();
            values.put("EQU_CODIGO", dados.EQU_CODIGO);
            values.put("EQU_CODUSU", dados.EQU_CODUSU);
            values.put("EQU_DESCRI", dados.EQU_DESCRI);
            values.put("EQU_CODASC", dados.EQU_CODASC);
            values.put("EQU_CODASC_DESCRI", dados.EQU_CODASC_DESCRI);
            values.put("TEQ_DESCRI", dados.TEQ_DESCRI);
            values.put("CLA_CODUSU", dados.CLA_CODUSU);
            values.put("CLA_DESCRI", dados.CLA_DESCRI);
            values.put("EQU_TEXTO", dados.EQU_TEXTO);
            values.put("FRM_TABELA", dados.FRM_TABELA);
            values.put("FAB_DESCRI", dados.FAB_DESCRI);
            values.put("EQU_MODELO", dados.EQU_MODELO);
            values.put("EQU_NUMSER", dados.EQU_NUMSER);
            values.put("FOR_NOME", dados.FOR_NOME);
            values.put("LOC_CODUSU", dados.LOC_CODUSU);
            values.put("LOC_DESCRI", dados.LOC_DESCRI);
            values.put("POSSUI_ANEXO", dados.POSSUI_ANEXO);
            values.put("POSSUI_FORMULAVEL_FLEXIVEL", dados.POSSUI_FORMULARIO_FLEXIVEL);

            database.insertOrThrow("DETALHE_EQUIPAMENTO", null, values);
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            this.close();
        }

    }

    /**
     * Returns null when no cached row exists for the code; with several rows the last one read
     * wins. The two flag columns are read as short values.
     */
    public DadosEquipamento selectDadosEquipamento(String equcodusu) {

        DadosEquipamento dados = null;

        this.open();
        String sql = "Select * from DETALHE_EQUIPAMENTO WHERE EQU_CODUSU = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(equcodusu)});
        while (cursor.moveToNext()) {
            dados = new DadosEquipamento();
            dados.EQU_CODIGO = cursor.getInt(cursor.getColumnIndex("EQU_CODIGO"));
            dados.EQU_CODUSU = cursor.getString(cursor.getColumnIndex("EQU_CODUSU"));
            dados.EQU_DESCRI = cursor.getString(cursor.getColumnIndex("EQU_DESCRI"));
            dados.EQU_CODASC = cursor.getString(cursor.getColumnIndex("EQU_CODASC"));
            dados.EQU_CODASC_DESCRI = cursor.getString(cursor.getColumnIndex("EQU_CODASC_DESCRI"));
            dados.TEQ_DESCRI = cursor.getString(cursor.getColumnIndex("TEQ_DESCRI"));
            dados.CLA_CODUSU = cursor.getString(cursor.getColumnIndex("CLA_CODUSU"));
            dados.CLA_DESCRI = cursor.getString(cursor.getColumnIndex("CLA_DESCRI"));
            dados.EQU_TEXTO = cursor.getString(cursor.getColumnIndex("EQU_TEXTO"));
            dados.FRM_TABELA = cursor.getString(cursor.getColumnIndex("FRM_TABELA"));
            dados.FAB_DESCRI = cursor.getString(cursor.getColumnIndex("FAB_DESCRI"));
            dados.EQU_MODELO = cursor.getString(cursor.getColumnIndex("EQU_MODELO"));
            dados.EQU_NUMSER = cursor.getString(cursor.getColumnIndex("EQU_NUMSER"));
            dados.FOR_NOME = cursor.getString(cursor.getColumnIndex("FOR_NOME"));
            dados.LOC_CODUSU = cursor.getString(cursor.getColumnIndex("LOC_CODUSU"));
            dados.LOC_DESCRI = cursor.getString(cursor.getColumnIndex("LOC_DESCRI"));
            dados.POSSUI_ANEXO = cursor.getShort(cursor.getColumnIndex("POSSUI_ANEXO"));
            dados.POSSUI_FORMULARIO_FLEXIVEL = cursor.getShort(cursor.getColumnIndex("POSSUI_FORMULAVEL_FLEXIVEL"));
        }
        cursor.close();
        this.close();
        return dados;

    }

}
