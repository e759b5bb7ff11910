/*
 * Stand-in for the hospital servers (rcm, mbs, pms) that the app calls. Not the real backend:
 * a small HTTP server on 127.0.0.1 that keeps the seed data of stubs/backend/data in memory and
 * computes every answer from that data and the request. Each area of endpoints registers its
 * routes from its own class listed in AREAS.
 */
package regionmt.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
    public static final int PORT = 8089;
    /** Classes of regionmt.backend that register the routes of one area each. */
    static final String[] AREAS = {"StartRoutes", "NewsRoutes", "DrugRoutes", "CheckQueueRoutes", "DiagnoseRoutes", "HealthTestRoutes", "ReminderRoutes", "AccountRoutes", "MessageRoutes", "CollectionRoutes", "BookingRoutes", "AppointmentRoutes"};

    public interface Area {
        void register(Backend backend);
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One call: the path's {variables}, the query's values (decoded) and the body. */
    public static final class Request {
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public String body = "";

        public String var(String name) {
            return vars.get(name);
        }

        public String q(String name) {
            return query.get(name);
        }

        public String q(String name, String fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public JSONObject json() throws JSONException {
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        }
    }

    private static Backend shared;
    private final HttpServer server;
    private final List<String[]> templates = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, JSONArray> tables = new LinkedHashMap<>();
    /** Every SMS the app asked the gateway to send: {phone, note}. */
    public final List<String[]> notes = new ArrayList<>();

    private Backend(int port) throws IOException {
        reset();
        for (String area : AREAS) {
            try {
                ((Area) Class.forName("regionmt.backend." + area).getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /** The one backend of this process, started on PORT at the first call. */
    public static synchronized Backend shared() {
        if (shared == null) {
            try {
                shared = start(PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads every table from the seed files, dropping what the calls changed. */
    public synchronized void reset() {
        tables.clear();
        notes.clear();
        File dir = new File(System.getProperty("regionmt.backend.data", "stubs/backend/data"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (java.util.Iterator<String> names = seed.keys(); names.hasNext(); ) {
                    String name = names.next();
                    tables.put(name, seed.getJSONArray(name));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(f.getPath(), e);
            }
        }
    }

    /** The rows of a seeded table, changed in place by the calls. */
    public synchronized JSONArray table(String name) {
        JSONArray t = tables.get(name);
        if (t == null) {
            t = new JSONArray();
            tables.put(name, t);
        }
        return t;
    }

    /** Registers a handler for a path such as "/mbs/dhccApi/drug/findDrugByName/{name}". */
    public void route(String template, Handler handler) {
        templates.add(template.split("/"));
        handlers.add(handler);
    }

    /** Rows of table whose field equals value, in seed order. */
    public List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (value != null && value.equals(row.optString(field, null))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The date ("yyyy-MM-dd") offset days after today: seeds give day offsets, so their data follows the calendar. */
    public static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Page (from 1) of rows, rows per page. */
    public static <T> List<T> page(List<T> all, int page, int rows) {
        int from = Math.max(0, (page - 1) * rows);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String path = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                request.query.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            request.body = buf.toString(StandardCharsets.UTF_8);
        }
        int status = 404;
        String answer = "no route for " + path;
        String[] parts = path.split("/");
        for (int i = 0; i < templates.size(); i++) {
            if (matches(templates.get(i), parts, request)) {
                try {
                    Object result;
                    synchronized (this) {
                        result = handlers.get(i).handle(request);
                    }
                    status = 200;
                    answer = String.valueOf(result);
                } catch (Exception e) {
                    status = 500;
                    answer = String.valueOf(e);
                }
                break;
            }
            request.vars.clear();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean matches(String[] template, String[] parts, Request request) {
        if (template.length != parts.length) {
            return false;
        }
        for (int i = 0; i < template.length; i++) {
            String t = template[i];
            if (t.startsWith("{") && t.endsWith("}")) {
                request.vars.put(t.substring(1, t.length() - 1), decode(parts[i]));
            } else if (!t.equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + " (rcm, mbs, pms)");
    }
}
