package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that does the
 * backend's work from its own stored data (a JSON file in its data folder).
 *
 * The app hides every path and field name, so all its calls come to one address with at most one
 * unnamed value; the server answers by method and value:
 * <ul>
 * <li>POST, a value that is a stored user's password: that user's record (a login);</li>
 * <li>POST, a value shaped like the app's generated password (an MD5 in hex, which the hidden digest name
 * leaves empty, then the time in milliseconds): a new user is registered under it, not VIP, and its record
 * answered;</li>
 * <li>POST, an empty value (the hidden service code): the price list, which is also the pay info of a
 * created order; nothing is ever marked paid;</li>
 * <li>POST, no value: the common answer (the cases list in {@code Source});</li>
 * <li>POST, any other value (a redeem code, a feedback text): code 1 and a message;</li>
 * <li>GET with a value: the banner items ({@code ADBean}); GET without: the "My" menu list;
 * GET /{id}: the page of case id.</li>
 * </ul>
 * Every answer to a POST also carries code, message and {@code Source}. POST /test/vip (user, until) makes
 * a user VIP until the given time: it is for tests only, the app never posts to a path.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Pattern GENERATED_LOGIN = Pattern.compile("([0-9a-f]{32})?\\d{10,}");
    private static final String HIDDEN = "";

    private final HttpServer http;
    private final File dataFile;
    private final String baseUrl;
    private JsonObject data;

    private StubServer(HttpServer http, File dataDir) throws IOException {
        this.http = http;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        dataDir.mkdirs();
        this.dataFile = new File(dataDir, "stub-data.json");
        this.data = dataFile.exists()
                ? JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : seed();
        save();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port over dataDir; waits up to a minute while the port is taken. */
    public static StubServer start(int port, File dataDir) throws IOException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), dataDir);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** How many users the server holds. */
    public synchronized int userCount() {
        return data.getAsJsonArray("users").size();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File dataDir = new File(args.length > 1 ? args[1] : System.getProperty("stub.data", "target/stub-data"));
        start(port, dataDir);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ with data in " + dataDir.getAbsolutePath());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        String form = "POST".equals(method)
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        String value = lastValue(form);
        JsonElement answer;
        int status = 200;
        if ("POST".equals(method) && path.equals("test/vip")) {
            answer = makeVip(form);
        } else if ("POST".equals(method) && path.isEmpty()) {
            answer = post(value);
        } else if ("GET".equals(method)) {
            answer = get(path, value);
        } else {
            answer = result(1, "not found");
            status = 404;
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement post(String value) throws IOException {
        if (value == null) {
            return result(0, "ok");
        }
        if (value.isEmpty()) {
            return data.getAsJsonArray("prices");
        }
        JsonObject user = findUser("password", value);
        if (user == null && GENERATED_LOGIN.matcher(value).matches()) {
            user = register(value);
        }
        if (user == null) {
            return result(1, "unknown code");
        }
        user.addProperty("lastLoginDate", now());
        save();
        JsonObject answer = result(0, "ok");
        for (String key : user.keySet()) {
            answer.add(key, user.get(key));
        }
        return answer;
    }

    private JsonElement get(String path, String value) {
        if (!path.isEmpty()) {
            JsonElement page = data.getAsJsonObject("pages").get(path);
            if (page == null) {
                return result(1, "no such case");
            }
            JsonObject obj = new JsonObject();
            obj.add(HIDDEN, page);
            JsonObject answer = result(0, "ok");
            answer.add("obj", obj);
            return answer;
        }
        JsonObject answer = new JsonObject();
        if (value != null) {
            answer.addProperty("code", HIDDEN);
            answer.add("obj", data.getAsJsonArray("banners"));
        } else {
            answer.addProperty("code", 0);
            answer.add("obj", data.getAsJsonArray("menus"));
        }
        answer.addProperty("message", "ok");
        return answer;
    }

    private JsonObject register(String password) {
        int id = data.get("nextId").getAsInt();
        data.addProperty("nextId", id + 1);
        long now = System.currentTimeMillis();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("username", password);
        user.addProperty("password", password);
        user.addProperty("deviceId", String.valueOf(id));
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("created", now());
        user.addProperty("state", "1");
        user.addProperty("versionNo", HIDDEN);
        setVersion(user, "Free", now);
        data.getAsJsonArray("users").add(user);
        return user;
    }

    private JsonElement makeVip(String form) throws IOException {
        String name = field(form, "user");
        String until = field(form, "until");
        JsonObject user = name == null ? null : findUser("username", name);
        if (user == null || until == null) {
            return result(1, "no such user");
        }
        setVersion(user, "VIP", Long.parseLong(until));
        save();
        return user;
    }

    private static void setVersion(JsonObject user, String name, long overDate) {
        user.addProperty("versionName", name);
        user.addProperty("versionOverDate", String.valueOf(overDate));
        JsonObject info = new JsonObject();
        info.addProperty(HIDDEN, name + " until " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(overDate)));
        JsonArray versions = new JsonArray();
        versions.add(info);
        user.add("userVersions", versions);
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("Source", data.getAsJsonArray("cases"));
        return answer;
    }

    /** The value of the last pair of a form or query ("" for a pair without one), or null without any. */
    private static String lastValue(String form) {
        if (form == null || form.isEmpty()) {
            return null;
        }
        String[] pairs = form.split("&");
        String pair = pairs[pairs.length - 1];
        int eq = pair.indexOf('=');
        return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void save() throws IOException {
        File tmp = new File(dataFile.getPath() + ".tmp");
        Files.write(tmp.toPath(), GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** The data a new server starts with: cases with their pages, banner items, the "My" menus, prices. */
    private JsonObject seed() {
        JsonObject d = new JsonObject();
        d.addProperty("nextId", 100001);
        d.add("users", new JsonArray());
        JsonArray cases = new JsonArray();
        JsonObject pages = new JsonObject();
        String[] titles = {"Photos back after a factory reset", "A deleted work document found again"};
        for (int i = 0; i < titles.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", i + 1);
            c.addProperty("title", titles[i]);
            c.addProperty("titlePic", baseUrl + "case" + (i + 1) + ".png");
            c.addProperty("created", "2024-0" + (i + 1) + "-15");
            cases.add(c);
            pages.addProperty(String.valueOf(i + 1), "<html><body><h3>" + titles[i] + "</h3><p>How it was recovered.</p></body></html>");
        }
        d.add("cases", cases);
        d.add("pages", pages);
        JsonArray banners = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("id", i);
            b.addProperty("title", "Banner " + i);
            b.addProperty("banner", baseUrl + "banner" + i + ".png");
            b.addProperty("url", baseUrl + (i));
            b.addProperty("status", 1);
            banners.add(b);
        }
        d.add("banners", banners);
        JsonObject service = new JsonObject();
        service.addProperty("name", HIDDEN);
        JsonObject action = new JsonObject();
        action.addProperty(HIDDEN, baseUrl + "service");
        service.addProperty("action", action.toString());
        JsonArray items = new JsonArray();
        items.add(service);
        JsonObject menu = new JsonObject();
        menu.addProperty("id", 1);
        menu.addProperty("name", "Services");
        menu.add("menus", items);
        JsonArray menus = new JsonArray();
        menus.add(menu);
        d.add("menus", menus);
        JsonArray prices = new JsonArray();
        for (double amount : new double[]{29.9, 59.9}) {
            JsonObject p = new JsonObject();
            p.addProperty(HIDDEN, amount);
            prices.add(p);
        }
        d.add("prices", prices);
        return d;
    }
}
