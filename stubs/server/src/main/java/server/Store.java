// Replacement server for the app's own server, which cannot be had: its data, a fresh copy of the
// seed file at each start kept in memory, with the lookups and the lenient reading of the app's JSON.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    /** Format of "_alt", the time a row last changed; rows without it date from the seed. */
    static final String STAMP = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)d (\\d\\d:\\d\\d(:\\d\\d)?)");
    private static final String[] FORMATS = {STAMP, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};
    /** Keys whose numbers the app sends as strings. */
    private static final List<String> NUMBERS = Arrays.asList("STF_CODSAT", "SOL_CODRES", "MAT_CUSTO", "MOS_ITEM");

    final JsonObject data;

    Store(String seedFile) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        dates(data);
    }

    /** Seed dates written "+2d 08:00" (days from today) become "dd/MM/yyyy 08:00". */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(dates(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, dates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, Integer.parseInt(m.group(1).replace("+", "")));
                return new JsonPrimitive(new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()) + " " + m.group(2));
            }
        }
        return e;
    }

    JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(name)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String table, String key, long value) {
        for (JsonObject r : rows(table)) if (r.has(key) && num(r, key) == value) return r;
        return null;
    }

    /** The row whose text field equals the text, case aside; null for an empty text. */
    JsonObject findText(String table, String key, String text) {
        if (text.isEmpty()) return null;
        for (JsonObject r : rows(table)) if (str(r, key).equalsIgnoreCase(text)) return r;
        return null;
    }

    boolean any(String table, String key, long value, String key2, long value2) {
        for (JsonObject r : rows(table)) if (num(r, key) == value && (key2 == null || num(r, key2) == value2)) return true;
        return false;
    }

    String config(String key) {
        JsonObject c = data.getAsJsonObject("config");
        return c != null && c.has(key) ? c.get(key).getAsString() : "";
    }

    boolean knowsCode(String code) {
        JsonObject c = data.getAsJsonObject("config");
        if (c != null && c.has("codigosAcesso"))
            for (JsonElement e : c.getAsJsonArray("codigosAcesso")) if (e.getAsString().equalsIgnoreCase(code.trim())) return true;
        return false;
    }

    /** A new code for that key: one more than the highest it holds anywhere in the data. */
    int next(String key) {
        return (int) max(data, key) + 1;
    }

    private static long max(JsonElement e, String key) {
        long m = 0;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (x.getKey().equals(key) && x.getValue().isJsonPrimitive()) m = Math.max(m, num(x.getValue().getAsString()));
                m = Math.max(m, max(x.getValue(), key));
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) m = Math.max(m, max(x, key));
        }
        return m;
    }

    static long num(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long num(JsonObject o, String key) {
        return num(str(o, key));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        return str(o, key).equals("true");
    }

    /** The division a row belongs to, under whichever key its model gives it; null if shared. */
    static Long div(JsonObject r) {
        for (String k : new String[]{"DIV_CODIGO", "CodigoDivisao", "FCA_DIVCODIGO"}) if (r.has(k)) return num(r, k);
        return null;
    }

    /** Whether the row changed since the date of the last sync; "", "null" or no date mean always. */
    static boolean changedSince(JsonObject r, String lastSync) {
        Date d = date(lastSync), alt = date(str(r, "_alt"));
        return d == null || alt != null && !alt.before(d);
    }

    static Date date(String s) {
        for (String f : FORMATS) {
            SimpleDateFormat fmt = new SimpleDateFormat(f);
            fmt.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = fmt.parse(s.trim(), pos);
            if (d != null && pos.getIndex() == s.trim().length()) return d;
        }
        return null;
    }

    /** The date of a field in milliseconds, 0 when it holds none. */
    static long time(JsonObject o, String key) {
        Date d = date(str(o, key));
        return d == null ? 0 : d.getTime();
    }

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** A copy of the row as the app reads it: without the server's own "_" fields. */
    static JsonObject out(JsonObject r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue());
        return o;
    }

    static String json(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(out(r));
        return a.toString();
    }

    /**
     * The objects of a JSON text as the app builds it: possibly comma-joined without [ ], with
     * newlines inside strings, duplicated keys (the last wins), a trailing ", }" and "null" texts.
     */
    static List<JsonObject> list(String text) {
        List<JsonObject> out = new ArrayList<>();
        String t = text.trim().replaceAll(",\\s*}", "}");
        if (t.isEmpty()) return out;
        JsonReader r = new JsonReader(new StringReader(t.startsWith("[") ? t : "[" + t + "]"));
        r.setLenient(true);
        for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            for (Iterator<Map.Entry<String, JsonElement>> it = o.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> m = it.next();
                if (!m.getValue().isJsonPrimitive() || !m.getValue().getAsJsonPrimitive().isString()) continue;
                String v = m.getValue().getAsString().trim();
                if (v.equals("null")) it.remove();
                else if (NUMBERS.contains(m.getKey()) && v.matches("-?\\d+(\\.\\d+)?")) m.setValue(new JsonPrimitive(v.contains(".") ? (Number) Double.parseDouble(v) : Long.parseLong(v)));
                else m.setValue(new JsonPrimitive(v));
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject one(String text) {
        List<JsonObject> l = list(text);
        return l.isEmpty() ? null : l.get(0);
    }

    static String clean64(String b64) {
        return b64.replaceAll("\\s", "");
    }

    /** Base64 text as the app's byte[] fields read it: a JSON array of numbers. */
    static JsonArray bytes(String b64) {
        JsonArray a = new JsonArray();
        for (byte b : Base64.getMimeDecoder().decode(b64)) a.add(b);
        return a;
    }
}
