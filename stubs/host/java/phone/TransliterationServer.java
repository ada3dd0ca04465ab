/*
 * Starts an HTTP server on a system-chosen loopback port in the constructor, and baseUrl reads
 * that port back. Each request goes to handle, which reads the whole body, parses it as a
 * URL-encoded form and transliterates each name. It then writes the JSON reply with its UTF-8 byte
 * length. stop closes the server with no delay.
 */
package phone;

import com.google.gson.Gson;
import com.ibm.icu.text.Transliterator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the transliteration web service the app calls through ResponseKeyAPI: an HTTP server
 * on 127.0.0.1 answering POST {base}/mobile (form fields text, device, language) with
 * {"data": [...]}, one entry per ", "-separated name in order, transliterated by ICU4J from Latin
 * script into the script of the language. en and unknown codes give the names unchanged; a name
 * with nothing to transliterate gives "No response", as the service does.
 */
public class TransliterationServer {

    private static final Map<String, String> SCRIPTS = new HashMap<>();

    static {
        SCRIPTS.put("hi", "Devanagari");
        SCRIPTS.put("mr", "Devanagari");
        SCRIPTS.put("gu", "Gujarati");
        SCRIPTS.put("bn", "Bengali");
        SCRIPTS.put("kn", "Kannada");
        SCRIPTS.put("pa", "Gurmukhi");
        SCRIPTS.put("te", "Telugu");
        SCRIPTS.put("ta", "Tamil");
    }

    private final HttpServer server;

    public TransliterationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The base URL to give translate.url; it ends with "/", as Retrofit asks.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/translitrate/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/mobile")) {
            status = 404;
            body = "{}";
        } else {
            Map<String, String> form = form(read(exchange.getRequestBody()));
            String text = form.containsKey("text") ? form.get("text") : "";
            String[] names = text.split(", ", -1);
            String[] data = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                data[i] = transliterate(names[i], form.get("language"));
            }
            body = new Gson().toJson(Collections.singletonMap("data", data));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String transliterate(String name, String language) {
        String script = SCRIPTS.get(language == null ? "" : language.toLowerCase());
        if (script == null) {
            return name;
        }
        String converted = Transliterator.getInstance("Any-Lower; Latin-" + script).transliterate(name);
        return converted.equals(name.toLowerCase()) ? "No response" : converted;
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
