// Stand-in for the app's backend (not available): serves every method of com.wellero.restapi.APIService at
// "/" + its name, reading url-encoded and multipart forms, keeping uploaded images in memory (GET /uploads/<name>)
// and answering JSON shaped like com.wellero.restapi.apimodels; the data lives in Society, seeded from seed.json.
package com.wellero.server;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static HttpServer server;
    private static Society society;
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, String> uploadTypes = new HashMap<>();

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stub server on port " + server.getAddress().getPort());
    }

    /** Starts the server once in this JVM; later calls do nothing. */
    public static synchronized void start(int port) {
        if (server != null) return;
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on port " + port, e);
        }
        server.createContext("/", StubServer::handle);
        server.start();
    }

    /** Drops everything added since the start and reads the seed again. */
    public static synchronized void reset() {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(
                System.getProperty("wellero.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)) {
            society = new Society(r);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed", e);
        }
        uploads.clear();
        uploadTypes.clear();
    }

    /** The rows of one table as the server now holds them (users, events, notices, permissions, ...). */
    public static synchronized List<Map<String, String>> rows(String table) {
        return society.rows(table);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=UTF-8";
            int code = 200;
            synchronized (StubServer.class) {
                if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                    body = uploads.get(path.substring(9));
                    type = uploadTypes.get(path.substring(9));
                } else {
                    Map<String, String> p = new HashMap<>();
                    parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    byte[] in = readAll(ex.getRequestBody());
                    if (ct != null && ct.startsWith("multipart/")) {
                        parseMultipart(in, ct, "http://" + ex.getRequestHeaders().getFirst("Host") + "/uploads/", p);
                    } else {
                        parseUrlEncoded(new String(in, StandardCharsets.UTF_8), p);
                    }
                    Map<String, Object> answer = society.call(path.substring(1), p);
                    if (answer == null) {
                        code = 404;
                        answer = Society.fail("Unknown method " + path);
                    }
                    body = new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** String parts go into p as text; a file part is kept under a new name and p gets its URL. */
    private static void parseMultipart(byte[] in, String contentType, String urlBase, Map<String, String> p) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) return;
        String delimiter = "--" + b.group(1);
        // ISO-8859-1 maps every byte to one char, so indexes in the text are indexes in the bytes
        String all = new String(in, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            Matcher file = FILENAME.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    String ext = file.group(1).contains(".") ? file.group(1).substring(file.group(1).lastIndexOf('.')) : ".jpg";
                    String stored = "img" + (uploads.size() + 1) + ext;
                    Matcher ct = Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(headers);
                    uploads.put(stored, content);
                    uploadTypes.put(stored, ct.find() && !ct.group(1).equals("image/jpg") ? ct.group(1) : "image/jpeg");
                    p.put(name.group(1), urlBase + stored);
                } else {
                    p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }
}
