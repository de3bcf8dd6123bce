/*
 * Stores, looks up and checks user records in the local SQLite database. It covers USUARIO (user
 * code, login, name and password hash), ACESSO_USUARIO (access level per user and division) and
 * USUARIO_LOGADO (the session row of the logged user), and reads USUEQUIP and DIVISOES_USUARIO for
 * team and division lookups. Every method that touches the database first calls open(), which
 * stores the writable database from the shared DBHelper singleton in the database field; many then
 * call close() on that helper. Password checks use md5, in two forms: the user code prefixed and
 * the hex upper-cased, or the password alone in lower-case hex.
 */
package br.com.calraren.Data.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.calraren.Data.DBHelper;
import br.com.calraren.Data.Model.JsonGetUsuarios;
import br.com.calraren.Data.Model.Usuario;
import br.com.calraren.Data.Model.UsuarioResponsavel;
import br.com.calraren.Model.AcessoUsuario;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class UsuarioDAO {
    // Database fields
    private SQLiteDatabase database;
    private DBHelper dbHelper;

    /**
     * No database is opened here; each method gets its own handle through open().
     */
    public UsuarioDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getAppWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * Deletes only rows with a positive USU_CODIGO, so a row with code 0 or a negative code stays
     * in the table.
     */
    public void clearTable() {
        open();
        database.delete("USUARIO", "USU_CODIGO > 0", null);
        close();
    }


    /**
     * Upserts each downloaded user by USU_CODIGO: if a row is found it is updated, otherwise one
     * is inserted, copying code, login, name and password as received. All rows run in one
     * transaction. A row that throws is skipped and the loop goes on, so with three users where
     * the second fails, users one and three are still committed and the SQLException is raised
     * afterwards. An empty array commits nothing and throws nothing.
     */
    public void updateBD(JsonGetUsuarios[] listaUsuarios) {
        // A string literal is interned and so is the same object in every class, so this block and
        // UsudepoDAO.updateBD hold one lock and never run their batches at the same time.
        synchronized ("dblock") {
            open();
            database.beginTransaction();
            boolean ok = true;
            try {
            for (JsonGetUsuarios usuario : listaUsuarios) {
                ContentValues values = new ContentValues();
                values.put("USU_CODIGO", usuario.getUSU_CODIGO());
                values.put("USU_CODUSU", usuario.getUSU_CODUSU());
                values.put("USU_NOME", usuario.getUSU_NOME());
                values.put("USU_SENHA", usuario.getUSU_SENHA());
                Cursor cursor = null;
                try {
                    // insert reports failure by returning -1 instead of throwing, so only a
                    // throwing query or update reaches the catch below.
                    cursor = database.rawQuery("Select * from USUARIO where USU_CODIGO = " + usuario.getUSU_CODIGO(), null);
                    if (cursor.moveToNext()) {
                        database.update("USUARIO", values, "USU_CODIGO = " + usuario.getUSU_CODIGO(), null);
                    } else {
                        database.insert("USUARIO", null, values);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // Recorded rather than rethrown so the remaining rows are still written and
                    // the transaction can still commit.
                    ok = false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached even when ok is false, which is why the rows that did succeed are kept.
            database.setTransactionSuccessful();
            } finally {
                // Commits if setTransactionSuccessful ran, otherwise rolls back; an exception
                // thrown outside the inner try, such as a null array, ends here with nothing
                // saved.
                database.endTransaction();
                close();
            }
            // The exception is raised only after the transaction has ended and the helper is
            // closed, so the caller sees the failure without a transaction left open.
            if (!ok) {
                throw new SQLException("USUARIO: a row of the batch was not saved");
            }
        }
    }


    /**
     * USU_NOME is left out and the password is stored exactly as passed, without hashing; returns
     * false when insert gives -1.
     */
    public boolean insertRow(int id, String login, String senha) {
        ContentValues values = new ContentValues();
        values.put("USU_CODIGO", id);
        values.put("USU_CODUSU", login);
        values.put("USU_SENHA", senha);
        open();
        final long success = database.insert("USUARIO", null, values);
        close();
        return success != -1;
    }


    /**
     * Replaces the whole ACESSO_USUARIO table: every row is deleted, then one row is inserted per
     * list entry. There is no transaction and insert results are not checked, so a failure part
     * way leaves a partial table. An empty list just empties it.
     */
    public void insertAcessoUsuario(List<AcessoUsuario> usuarios) {
        open();
        database.delete("ACESSO_USUARIO", null, null);

        for (AcessoUsuario usu : usuarios) {
            ContentValues values = new ContentValues();
            values.put("GRU_NIVEL", usu.GRU_NIVEL);
            values.put("USU_CODIGO", usu.USU_CODIGO);
            values.put("DIV_CODIGO", usu.DIV_CODIGO);
            database.insert("ACESSO_USUARIO", null, values);
        }
        close();
    }

    /**
     * Returns the GRU_NIVEL of the last row matching the user and division, or -1 when there is
     * none.
     */
    public int getUsuarioNivelPorId(int usuCodigo, int divCodigo) {
        open();
        String sql = "Select * from ACESSO_USUARIO where USU_CODIGO = " + usuCodigo + " AND DIV_CODIGO = " + divCodigo;
        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        int nivel = -1;
        while (cursor.moveToNext()) {
            nivel = cursor.getInt(cursor.getColumnIndex("GRU_NIVEL"));
        }
        cursor.close();
        return nivel;
    }


    /**
     * Overwrites login and password for the given code, storing the password unhashed; true only
     * if at least one row changed, so an unknown code gives false.
     */
    public boolean updateUSU_CODUSU(int USU_CODIGO, String USU_CODUSU, String USU_SENHA) {
        ContentValues values = new ContentValues();
        values.put("USU_CODUSU", USU_CODUSU);
        values.put("USU_SENHA", USU_SENHA);
        open();
        final long success = database.update("USUARIO", values, "USU_CODIGO = " + USU_CODIGO, null);
        close();
        return success > 0;
    }

    public boolean updateUSU_SENHA(int USU_CODIGO, String USU_SENHA) {
        ContentValues values = new ContentValues();
        // The stored hash is the MD5 of the decimal code followed by the password, in upper-case
        // hex: code 12 with "abc" hashes the text "12abc". validaLogin rebuilds the same form to
        // compare.
        values.put("USU_SENHA", md5(USU_CODIGO + USU_SENHA).toUpperCase());
        open();
        final long success = database.update("USUARIO", values, "USU_CODIGO = " + USU_CODIGO, null);
        close();
        return success > 0;
    }

    /**
     * Returns 32 lower-case hex characters, two per digest byte, computed over the string's bytes
     * in the default charset. If MD5 is unavailable it returns the empty string.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Java bytes are signed, so the mask maps them to 0..255; without it the byte -1
                // would print as ffffffff instead of ff.
                String h = Integer.toHexString(0xFF & b);
                // Pads one-digit values, so 0x0a gives "0a" rather than "a" and every byte takes
                // exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            return hexString.toString();


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * True as soon as any row has this login; the value is bound as a parameter rather than
     * spliced into the SQL.
     */
    public Boolean existeUSU_CODUSU(String USU_CODUSU) {
        open();
        String sql = "Select * from USUARIO where USU_CODUSU = ?";

        Cursor cursor;
        cursor = database.rawQuery(sql, new String[]{String.valueOf(USU_CODUSU)});
        boolean existe = false;
        while (cursor.moveToNext()) {
            existe = true;
        }

        cursor.close();
        return existe;
    }


    /**
     * The login is compared as an integer here; returns the USU_CODIGO of the last matching row,
     * or 0 when none matches.
     */
    public int getUSU_CODIGO(int USU_CODUSU) {
        open();
        String sql = "Select * from USUARIO where USU_CODUSU = " + USU_CODUSU;
        Log.i("sql", sql);

        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        int coduser = 0;
        while (cursor.moveToNext()) {
            coduser = cursor.getInt(cursor.getColumnIndex("USU_CODIGO"));
        }

        cursor.close();
        return coduser;
    }


    /**
     * Same lookup as getUSU_CODIGO but with the login as bound text; 0 means not found.
     */
    public int getUSU_CODIGOByUSU_CODUSU(String USU_CODUSU) {
        open();
        String sql = "Select * from USUARIO where USU_CODUSU =  ?";
        Log.i("sql", sql);

        Cursor cursor;
        cursor = database.rawQuery(sql, new String[]{String.valueOf(USU_CODUSU)});
        int coduser = 0;
        while (cursor.moveToNext()) {
            coduser = cursor.getInt(cursor.getColumnIndex("USU_CODIGO"));
        }

        cursor.close();
        return coduser;
    }

    /**
     * Returns the login of the last row with this code, or the empty string when there is no such
     * row.
     */
    public String getUSU_CODUSUByUSU_CODIGO(int USU_CODIGO) {
        open();
        String sql = "Select * from USUARIO where USU_CODIGO =  " + USU_CODIGO;
        Log.i("sql", sql);

        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        String coduser = "";
        while (cursor.moveToNext()) {
            coduser = cursor.getString(cursor.getColumnIndex("USU_CODUSU"));
        }

        cursor.close();
        return coduser;
    }

    /**
     * Returns the name stored for this code, or the empty string when the code is not found.
     */
    public String getUSU_NOMEbyUSU_CODIGO(int USU_CODIGO) {
        open();
        String sql = "Select USU_NOME from USUARIO where USU_CODIGO =  " + USU_CODIGO;
        Log.i("sql", sql);

        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        String coduser = "";
        while (cursor.moveToNext()) {
            coduser = cursor.getString(cursor.getColumnIndex("USU_NOME"));
        }

        cursor.close();
        return coduser;
    }

    /**
     * Unlike validaLogin, the password is hashed alone and left in lower case, and SQL = compares
     * text case-sensitively by default, so only rows stored in exactly that form match. Returns
     * the matching USU_CODIGO, or 0 when login or password does not match.
     */
    public int confirmaLogin(String USU_CODUSU, String USU_SENHA) {
        open();
        String sql = "Select * from USUARIO where USU_CODUSU = ? and USU_SENHA = ? ";

        Cursor cursor;
        cursor = database.rawQuery(sql, new String[]{String.valueOf(USU_CODUSU), md5(USU_SENHA)});
        int coduser = 0;
        while (cursor.moveToNext()) {
            coduser = cursor.getInt(cursor.getColumnIndex("USU_CODIGO"));
        }

        cursor.close();
        return coduser;
    }


    /**
     * Rebuilds the code-prefixed upper-case hash used by updateUSU_SENHA and compares it with the
     * stored value ignoring case. When no row exists it is compared against the empty string,
     * which fails for any real hash.
     */
    public Boolean validaLogin(int usu_codigo, String senha) {
        open();
        String sql = "Select * from USUARIO where USU_CODIGO = " + usu_codigo;
        Log.i("sql", sql);

        Cursor cursor;
        cursor = database.rawQuery(sql, null);

        String md5Senha = md5(usu_codigo + senha).toUpperCase();

        String senhaBanco = "";

        while (cursor.moveToNext()) {
            senhaBanco = cursor.getString(cursor.getColumnIndex("USU_SENHA"));
        }


        cursor.close();
        close();
        return senhaBanco.equalsIgnoreCase(md5Senha);
    }


    /**
     * Checks only that a row with this code exists; the cursor is closed in finally so it is
     * released even if reading throws.
     */
    public Boolean validaLoginUsuario(int usu_codigo) {
        open();
        String sql = "Select * from USUARIO where USU_CODIGO = " + usu_codigo;
        Log.i("sql", sql);
        Cursor cursor = null;
        boolean existe = false;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                existe = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return existe;
    }


    /**
     * The empty where clause makes delete remove every row. getUsuarioLogado reads all session
     * rows, so clearing before registrarLoginUsuario keeps a single session.
     */
    public void clearLogin() {
        open();
        database.delete("USUARIO_LOGADO", "", null);
        close();
    }

    /**
     * Creates the session row with the login only; the division columns stay empty until
     * updateDivisao fills them.
     */
    public boolean registrarLoginUsuario(String USU_CODUSU) {
        ContentValues values = new ContentValues();
        values.put("USU_CODUSU", USU_CODUSU);

        open();

        final long success = database.insert("USUARIO_LOGADO", null, values);
        Log.i("retorno", "" + success);
        close();
        return success != -1;
    }


    /**
     * Writes the chosen division into the session row for this login; false when no session row
     * has that login.
     */
    public boolean updateDivisao(String USU_CODUSU, int DIV_CODIGO, String DIV_ESTOQU, String DIV_INDUST) {
        ContentValues values = new ContentValues();
        values.put("DIV_CODIGO", DIV_CODIGO);
        values.put("DIV_ESTOQU", DIV_ESTOQU);
        values.put("DIV_INDUST", DIV_INDUST);
        open();
        final long success = database.update("USUARIO_LOGADO", values, "USU_CODUSU = ?", new String[]{String.valueOf(USU_CODUSU)});
        close();
        return success > 0;
    }


    /**
     * Joins the session table with USUARIO by login. If several session rows exist the last one's
     * values win; if none, the new Usuario is returned without any setter called.
     */
    public Usuario getUsuarioLogado() {
        Usuario usuario = new Usuario();
        open();
        Cursor cursor;
        String sql = "Select" +
                " ul.USU_CODUSU as USU_CODUSU" +
                ", u.USU_CODIGO as USU_CODIGO" +
                ", u.USU_SENHA as USU_SENHA" +
                ", ul.DIV_CODIGO as DIV_CODIGO" +
                ", ul.DIV_ESTOQU as DIV_ESTOQU" +
                ", ul.DIV_INDUST as DIV_INDUST" +
                ", u.USU_NOME" +
                " from USUARIO_LOGADO as ul join USUARIO as u on ul.USU_CODUSU = u.USU_CODUSU";

        cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            usuario.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            usuario.setUSU_CODIGO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO")));
            usuario.setUSU_SENHA(cursor.getString(cursor.getColumnIndex("USU_SENHA")));
            usuario.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            usuario.setDIV_ESTOQU(cursor.getString(cursor.getColumnIndex("DIV_ESTOQU")));
            usuario.setDIV_INDUST(cursor.getString(cursor.getColumnIndex("DIV_INDUST")));
            usuario.setUSU_NOME(cursor.getString(cursor.getColumnIndex("USU_NOME")));
        }
        cursor.close();
        close();
        return usuario;

    }


    /**
     * Builds one Usuario per session row from login and division only, without the join; code and
     * password are set to fixed values, not read from the database.
     */
    public ArrayList<Usuario> getUsuarioLogado2() {
        ArrayList<Usuario> lista = new ArrayList<>();
        open();
        Cursor cursor;
        String sql = "Select USU_CODUSU, DIV_CODIGO  from USUARIO_LOGADO";

        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Usuario usuario = new Usuario();
            usuario.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            usuario.setUSU_CODIGO(1);
            usuario.setUSU_SENHA("aaa");
            usuario.setDIV_CODIGO(cursor.getInt(cursor.getColumnIndex("DIV_CODIGO")));
            lista.add(usuario);
        }
        cursor.close();
        close();
        return lista;

    }

    /**
     * Every user ordered by login, with code and password filled but not the name.
     */
    public ArrayList<Usuario> fetchAll() {
        ArrayList<Usuario> lista = new ArrayList<>();
        open();
        String sql = "Select * from USUARIO order by USU_CODUSU";
        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Usuario usuario = new Usuario();
            usuario.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            usuario.setUSU_CODIGO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO")));
            usuario.setUSU_SENHA(cursor.getString(cursor.getColumnIndex("USU_SENHA")));

            lista.add(usuario);
        }
        cursor.close();
        close();
        return lista;
    }


    /**
     * Users linked to the team and division through USUEQUIP; a user linked more than once appears
     * once per link.
     */
    public ArrayList<Usuario> buscaUsuarioEquipe(int eqp_codigo, int div_codigo) {
        ArrayList<Usuario> lista = new ArrayList<>();
        open();
        String sql = "Select u.* from USUARIO as u join USUEQUIP as ue on u.USU_CODIGO = ue.USU_CODIGO where ue.EQP_CODIGO = " + eqp_codigo + " and ue.DIV_CODIGO = " + div_codigo;
        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Usuario usuario = new Usuario();
            usuario.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            usuario.setUSU_CODIGO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO")));
            usuario.setUSU_SENHA(cursor.getString(cursor.getColumnIndex("USU_SENHA")));
            usuario.setUSU_NOME(cursor.getString(cursor.getColumnIndex("USU_NOME")));
            lista.add(usuario);
        }
        cursor.close();
        close();
        return lista;
    }


    /**
     * Same query as buscaUsuarioEquipe, with each row mapped into a UsuarioResponsavel instead.
     */
    public ArrayList<UsuarioResponsavel> buscaUsuarioEquipeResponsavel(int eqp_codigo, int div_codigo) {
        ArrayList<UsuarioResponsavel> lista = new ArrayList<>();
        open();
        String sql = "Select u.* from USUARIO as u join USUEQUIP as ue on u.USU_CODIGO = ue.USU_CODIGO where ue.EQP_CODIGO = " + eqp_codigo + " and ue.DIV_CODIGO = " + div_codigo;
        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            UsuarioResponsavel usuario = new UsuarioResponsavel();
            usuario.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            usuario.setUSU_CODIGO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO")));
            usuario.setUSU_SENHA(cursor.getString(cursor.getColumnIndex("USU_SENHA")));
            usuario.setUSU_NOME(cursor.getString(cursor.getColumnIndex("USU_NOME")));
            lista.add(usuario);
        }
        cursor.close();
        close();
        return lista;
    }


    /**
     * Takes no filters and returns every user, with login, code and name but no password.
     */
    public ArrayList<Usuario> buscaUsuarioEquipeMaoObra() {
        ArrayList<Usuario> lista = new ArrayList<>();
        open();
        String sql = "Select * from USUARIO";
        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Usuario usuario = new Usuario();
            usuario.setUSU_CODUSU(cursor.getString(cursor.getColumnIndex("USU_CODUSU")));
            usuario.setUSU_CODIGO(cursor.getInt(cursor.getColumnIndex("USU_CODIGO")));
            usuario.setUSU_NOME(cursor.getString(cursor.getColumnIndex("USU_NOME")));
            lista.add(usuario);
        }
        cursor.close();
        close();
        return lista;
    }


    /**
     * Takes the DIV_CODUSU of the first row for the division, or the empty string when the
     * division has no row.
     */
    public String getDivCodusuByUsuario(int div_codigo) {
        open();
        String codusu = "";
        String sql = "Select * from DIVISOES_USUARIO where DIV_CODIGO = " + div_codigo;
        Cursor cursor;
        cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            codusu = cursor.getString(cursor.getColumnIndex("DIV_CODUSU"));
        }
        cursor.close();
        close();
        return codusu;
    }
}
