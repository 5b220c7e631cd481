// Stand-in for the game's servers (endpoint list, version check, file download,
// UC game SDK sid lookup): plain JDK, bound to 127.0.0.1, serving one folder.
// Run: java stubs/server/gameserver/GameServer.java <port> <folder>
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GameServer {
    private static final String PACKAGE = "westtravel.dat";
    private static final Pattern APK = Pattern.compile("westtravel-(\\d+)\\.apk");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File folder;

    private GameServer(HttpServer server, ExecutorService executor, File folder) {
        this.server = server;
        this.executor = executor;
        this.folder = folder;
    }

    public static GameServer start(int port, File folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        GameServer gs = new GameServer(http, executor, folder);
        http.createContext("/", gs::handle);
        http.setExecutor(executor);
        http.start();
        return gs;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String url(String path) { return "http://127.0.0.1:" + getPort() + path; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/endpoint")) {
                send(ex, 200, "text/xml; charset=UTF-8", endpoints());
            } else if (path.equals("/version")) {
                send(ex, 200, "application/json; charset=UTF-8",
                        version(toInt(q.get("apkver")), toInt(q.get("assetver"))));
            } else if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/uc/siddispatcher.php")) {
                if ("POST".equals(ex.getRequestMethod())) {
                    q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                String sid = q.get("sid");
                if (sid == null || sid.isEmpty()) {
                    send(ex, 200, "application/json; charset=UTF-8", "");
                } else {
                    String id = Long.toString((sid.hashCode() & 0x7fffffffL) + 1);
                    send(ex, 200, "application/json; charset=UTF-8",
                            "{\"platformid\":\"" + id + "\",\"ucid\":\"" + id + "\"}");
                }
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found");
            }
        } finally {
            ex.close();
        }
    }

    private String endpoints() throws IOException {
        File notice = new File(folder, "notice");
        boolean maintain = notice.isFile();
        String message = maintain ? new String(Files.readAllBytes(notice.toPath()), StandardCharsets.UTF_8).trim() : "";
        return "<endpoints><endpoint name=\"version\" url=\""
                + xml(url("/version")) + "\"/><notice maintain=\"" + maintain + "\" message=\"" + xml(message)
                + "\"/></endpoints>";
    }

    private String version(int apkVer, int assetVer) throws IOException {
        StringBuilder sb = new StringBuilder();
        File pkg = new File(folder, PACKAGE);
        int pkgVer = pkg.isFile() ? packageVersion(pkg) : -1;
        if (pkgVer > assetVer) sb.append(",\"asset\":").append(offer(pkg));
        File apk = null;
        int apkCode = -1;
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            Matcher m = APK.matcher(f.getName());
            if (f.isFile() && m.matches() && Integer.parseInt(m.group(1)) > apkCode) {
                apk = f;
                apkCode = Integer.parseInt(m.group(1));
            }
        }
        if (apk != null && apkCode > apkVer) sb.append(",\"apk\":").append(offer(apk));
        return "{\"update\":" + (sb.length() > 0) + sb + "}";
    }

    private String offer(File f) {
        return "{\"url\":\"" + url("/files/" + f.getName()) + "\",\"length\":" + f.length() + "}";
    }

    /** The text of the package's assets/ver.dat as an int; -1 when missing or unreadable. */
    private static int packageVersion(File pkg) {
        try (ZipFile zip = new ZipFile(pkg)) {
            ZipEntry e = zip.getEntry("assets/ver.dat");
            if (e == null) return -1;
            try (InputStream in = zip.getInputStream(e)) {
                return Integer.parseInt(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(folder, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, f.length() == 0 ? -1 : f.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File folder = new File(args.length > 1 ? args[1] : ".");
        GameServer gs = start(port, folder);
        System.out.println(gs.url(""));
    }
}
