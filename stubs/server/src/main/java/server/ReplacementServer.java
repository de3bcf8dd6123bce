// Replacement server for the app's own server, which cannot be had: HTTP on 127.0.0.1, the app's
// SOAP dialect, the plain GET/POST calls of its Retrofit client, and the code-to-URL resolver.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {
    /** Any path answers; the URL handed to the app ends in an .asmx file name, as its server's does. */
    private static final String ASMX = "servico.asmx";
    private static final Pattern TAG = Pattern.compile("<!--.*?-->|<[?!][^>]*>|<(/?)([A-Za-z_][\\w.:-]*)[^>]*?(/?)>", Pattern.DOTALL);

    private final HttpServer http;
    private final Store store;
    private final Operations ops;

    private ReplacementServer(int port, String seedFile) throws IOException {
        store = new Store(seedFile);
        ops = new Operations(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0: a free one) with a fresh copy of stubs/server/seed.json. */
    public static ReplacementServer start(int port) throws IOException {
        return start(port, "stubs/server/seed.json");
    }

    public static ReplacementServer start(int port, String seedFile) throws IOException {
        return new ReplacementServer(port, seedFile);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("Replacement server: " + s.url());
        System.out.println("Code resolver: " + s.resolverUrl() + "?code=<code>");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The web service URL the app is given: SOAP is posted to it, Retrofit uses it + "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/" + ASMX;
    }

    /** GET resolverUrl()?code=XYZ answers the server URL for a code the seed lists, else 404. */
    public String resolverUrl() {
        return "http://127.0.0.1:" + port() + "/resolver";
    }

    /** The in-memory data: one JSON array of rows per table, as seed.json holds them. */
    public JsonObject data() {
        return store.data;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            body = new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Node req = parse(body).find("Body");
        if (req != null) {
            // SOAP: the operation is the first element inside the Body
            Node op = req.kids.isEmpty() ? new Node("") : req.kids.get(0);
            String text = ops.run(op.name, op);
            String result = text.isEmpty() ? "<" + op.name + "Result/>"
                    : "<" + op.name + "Result>" + escape(text) + "</" + op.name + "Result>";
            send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                    + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<soap:Body><" + op.name + "Response xmlns=\"http://tempuri.org/\">" + result
                    + "</" + op.name + "Response></soap:Body></soap:Envelope>");
            return;
        }
        Node params = new Node(name);
        query(ex.getRequestURI().getRawQuery(), params);
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                params.add(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else {
            query(body, params);
        }
        if (name.equals("resolver")) {
            String u = store.knowsCode(params.text("code")) ? url() : "";
            send(ex, u.isEmpty() ? 404 : 200, "text/plain; charset=utf-8", u);
        } else if (!ops.has(name)) {
            send(ex, 404, "text/plain; charset=utf-8", "Operation not found: " + name);
        } else {
            // the ASMX-style reply of a GET/POST call: an XML document whose root text is the result
            send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<string xmlns=\"http://tempuri.org/\">" + escape(ops.run(name, params)) + "</string>");
        }
    }

    private static void query(String q, Node into) throws IOException {
        if (q == null || q.isEmpty() || q.trim().startsWith("<")) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.add(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescape(String s) {
        if (s.indexOf('&') < 0) return s;
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(
                String.valueOf((char) Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16))));
        m.appendTail(sb);
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * A tolerant reading of the request XML: the app builds some of it by concatenation, so text
     * may hold a bare '&' or unescaped JSON. Each element keeps its own text and its children.
     */
    static Node parse(String xml) {
        Node root = new Node("");
        Deque<Node> open = new ArrayDeque<>();
        open.push(root);
        Matcher m = TAG.matcher(xml);
        int last = 0;
        while (m.find()) {
            open.peek().raw.append(xml, last, m.start());
            last = m.end();
            if (m.group(2) == null) continue;
            String name = m.group(2).substring(m.group(2).indexOf(':') + 1);
            if (m.group(1).isEmpty()) {
                Node n = new Node(name);
                open.peek().kids.add(n);
                if (m.group(3).isEmpty()) open.push(n);
            } else {
                for (Node n : open)
                    if (n.name.equals(name)) {
                        while (open.pop() != n) { }
                        break;
                    }
            }
        }
        return root;
    }

    /** An element of a request: its local name, its text and its child elements. */
    static final class Node {
        final String name;
        final StringBuilder raw = new StringBuilder();
        final List<Node> kids = new ArrayList<>();

        Node(String name) {
            this.name = name;
        }

        void add(String name, String text) {
            Node n = new Node(name);
            n.raw.append(escape(text));
            kids.add(n);
        }

        String text() {
            return unescape(raw.toString()).trim();
        }

        /** The text of the child element of that name, "" when there is none. */
        String text(String child) {
            Node n = child(child);
            return n == null ? "" : n.text();
        }

        Node child(String name) {
            for (Node k : kids) if (k.name.equals(name)) return k;
            return null;
        }

        /** The first element of that name at any depth. */
        Node find(String name) {
            for (Node k : kids) {
                if (k.name.equals(name)) return k;
                Node f = k.find(name);
                if (f != null) return f;
            }
            return null;
        }

        /** Every element of that name at any depth, in document order. */
        List<Node> all(String name) {
            List<Node> out = new ArrayList<>();
            for (Node k : kids) {
                if (k.name.equals(name)) out.add(k);
                out.addAll(k.all(name));
            }
            return out;
        }
    }
}
