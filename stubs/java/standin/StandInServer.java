/*
 * Stand-in server for the outside services this project talks to (JDK HttpServer, loopback):
 * the game SDK's sign-in and billing server (configs and the unread count from the JSON files in
 * stubs/server, a guest sign-in, pay that always answers unpaid, reports accepted and logged), the
 * ad-notify config, QuMeng's module download, and the AM ad API's media (a video body of zeros)
 * and tracking URLs. Every request is logged in `requests` as "METHOD path?query body".
 * Start: mvn -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=standin.StandInServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    /** The port the shipped settings (assets/urlConfig.json) point at. */
    public static final int PORT = 18080;
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;
    private static final AtomicInteger nextUin = new AtomicInteger(100000);
    private static File dataDir = new File(System.getProperty("standin.data", "stubs/server"));

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server once; later calls keep the running one. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        if (path.equals("/qumeng/bundle.jar")) {
            send(exchange, 200, "application/java-archive", moduleArchive(true));
        } else if (path.equals("/qumeng/bad.jar")) {
            send(exchange, 200, "application/java-archive", moduleArchive(false));
        } else if (path.equals("/v2/user/guest-login")) {
            json(exchange, "{\"ret\":0,\"uin\":\"" + nextUin.incrementAndGet() + "\",\"token\":\""
                    + UUID.randomUUID() + "\"}");
        } else if (path.equals("/v2/pay/order")) {
            json(exchange, "{\"ret\":1,\"status\":\"unpaid\",\"msg\":\"unpaid\"}");
        } else if (path.equals("/api/getSdkAds")) {
            String slot = query == null ? "" : query.replaceAll(".*slotId=([^&]*).*", "$1");
            String all = new String(Files.readAllBytes(new File(dataDir, "api_getSdkAds.json").toPath()), StandardCharsets.UTF_8);
            String answer = slotAnswer(all, slot);
            json(exchange, answer != null ? answer : "{\"ret\":40004,\"msg\":\"no ad for slot " + slot + "\",\"ads\":[]}");
        } else if (path.startsWith("/media/") && path.endsWith(".png")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) image.setRGB(x, y, 0x2E7D32);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (path.startsWith("/media/") && (path.endsWith(".mp4") || path.endsWith(".apk"))) {
            send(exchange, 200, "video/mp4", new byte[64 * 1024]);
        } else if (path.startsWith("/track/") || path.equals("/report/sync_data")) {
            json(exchange, "{\"ret\":0}");
        } else {
            File file = new File(dataDir, path.substring(1).replace('/', '_') + ".json");
            if (file.isFile()) {
                send(exchange, 200, "application/json", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The value of the top-level key slot in the ads file: each slot's answer is one line there. */
    private static String slotAnswer(String all, String slot) {
        for (String line : all.split("\n")) {
            String key = "\"" + slot + "\": ";
            if (!slot.isEmpty() && line.trim().startsWith(key)) {
                String value = line.trim().substring(key.length());
                return value.endsWith(",") ? value.substring(0, value.length() - 1) : value;
            }
        }
        return null;
    }

    /** A module archive with the entries the loader checks; the invalid one lacks android.temp. */
    private static byte[] moduleArchive(boolean valid) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("androidx.temp"));
        zip.closeEntry();
        if (valid) {
            zip.putNextEntry(new ZipEntry("android.temp"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
