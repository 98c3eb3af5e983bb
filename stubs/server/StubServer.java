/*
 * Stand-in for the game's server and Kochava's attribution endpoint (neither can be had here).
 * One JDK-only file: `java stubs/server/StubServer.java [port] [dataDir]` (defaults 8089 and the
 * data folder beside this file, stubs/server/data). It listens on 127.0.0.1 only.
 *   POST /stat               Stat JSON body, "mobile" header = DES(Gson(Mobile)): logs the event
 *   POST /feedback           form c1..c5 and the "mobile" header: logs the five answers
 *   GET  /config/user        data/user_config.json, DES-encrypted as ResponseUtil expects
 *   GET  /config/inner_ad    data/inner_ads.json, DES-encrypted
 *   POST /kochava/attribution  {"kochava_device_id":..}: {"data":{"attribution":<data/attribution/ID.json>}}
 *                            or {"data":{}} when the device has no file
 *   GET  /events             every line logged so far, one a line
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class StubServer {

    /** the key the app's DESUtils shares with the server */
    private static final String KEY = "kh20bnty";
    private static final String OK = "{\"code\":0,\"msg\":\"ok\"}";

    private final HttpServer server;
    private final Path dataDir;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** what the server logged, oldest first */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void log(String line) {
        events.add(line);
        System.out.println("[server] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String mobile = ex.getRequestHeaders().getFirst("mobile");
        try {
            switch (path) {
                case "/stat":
                    log("stat " + body + " device=" + des(mobile, Cipher.DECRYPT_MODE));
                    send(ex, 200, OK);
                    break;
                case "/feedback":
                    log("feedback " + URLDecoder.decode(body, "UTF-8") + " device=" + des(mobile, Cipher.DECRYPT_MODE));
                    send(ex, 200, OK);
                    break;
                case "/config/user":
                    send(ex, 200, des(read("user_config.json"), Cipher.ENCRYPT_MODE));
                    break;
                case "/config/inner_ad":
                    send(ex, 200, des(read("inner_ads.json"), Cipher.ENCRYPT_MODE));
                    break;
                case "/kochava/attribution":
                    send(ex, 200, attribution(body));
                    break;
                case "/events":
                    send(ex, 200, String.join("\n", events()));
                    break;
                default:
                    send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
            }
        } catch (Exception e) {
            log("error " + path + " " + e);
            send(ex, 400, "{\"code\":400,\"msg\":\"bad request\"}");
        }
    }

    private String attribution(String body) throws IOException {
        Matcher m = Pattern.compile("\"kochava_device_id\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        String deviceId = m.find() ? m.group(1) : "";
        Path file = dataDir.resolve("attribution").resolve(deviceId.replaceAll("[^A-Za-z0-9_-]", "_") + ".json");
        boolean known = !deviceId.isEmpty() && Files.isRegularFile(file);
        log("attribution " + deviceId + (known ? " found" : " none"));
        return known ? "{\"data\":{\"attribution\":" + Files.readString(file).trim() + "}}" : "{\"data\":{}}";
    }

    private String read(String name) throws IOException {
        return Files.readString(dataDir.resolve(name)).trim();
    }

    /** DES as the app does it: base64 text out when encrypting, UTF-8 text out when decrypting */
    private static String des(String text, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes())));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "server", "data");
        new StubServer(port, data).start();
        System.out.println("[server] listening on 127.0.0.1:" + port + ", data " + data.toAbsolutePath());
    }
}
