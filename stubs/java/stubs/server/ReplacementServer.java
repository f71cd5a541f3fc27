/*
 * Stand-in: one local HTTPS server that replaces the outside servers the app calls (remote config,
 * crash upload, event collector, search host, CDN). It listens on 127.0.0.1:443 and tells the
 * hosts apart by the Host header; the code's host names are pointed at this machine by the run
 * (jdk.net.hosts.file) and its certificate is trusted through javax.net.ssl.trustStore. Each host's
 * answers are computed from the request and from the data files under stubs/data.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {
    public static final int PORT = 443;

    /** One outside host's part: answers a request that was sent to that host. */
    public interface Host {
        void handle(HttpExchange exchange, byte[] body, File data) throws IOException;
    }

    private static final Map<String, Host> HOSTS = new HashMap<>();
    private static final List<String> RECEIVED = new ArrayList<>();

    private ReplacementServer() {
    }

    /** Every host's class is named here, with the host names it answers for. */
    static void registerHosts() {
        register(new SearchHost(), "www.search.example");
        register(new ConfigHost(), "config.mobile.example", "config-dev.mobile.example");
        register(new CdnHost(), "cdn.provider.example");
    }

    static void register(Host host, String... names) {
        for (String name : names) {
            HOSTS.put(name, host);
        }
    }

    public static HttpsServer start(int port, String keystore, File data) throws Exception {
        registerHosts();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            try {
                serve(exchange, data);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File data) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        byte[] body = readAll(exchange.getRequestBody());
        String uri = exchange.getRequestURI().toString();
        if (uri.startsWith("/__received")) {
            // What this host received so far, one request a line: method, uri, base64 body.
            StringBuilder out = new StringBuilder();
            synchronized (RECEIVED) {
                for (String line : RECEIVED) {
                    if (line.startsWith(host + " ")) {
                        out.append(line.substring(host.length() + 1)).append('\n');
                    }
                }
            }
            reply(exchange, 200, "text/plain", out.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (RECEIVED) {
            RECEIVED.add(host + " " + exchange.getRequestMethod() + " " + uri + " "
                    + Base64.getEncoder().encodeToString(body));
        }
        Host handler = HOSTS.get(host);
        if (handler == null) {
            reply(exchange, 404, "text/plain", ("no such host: " + host).getBytes(StandardCharsets.UTF_8));
        } else {
            handler.handle(exchange, body, data);
        }
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server in a child JVM, unless something already answers on the port. */
    public static synchronized void ensureStarted() throws Exception {
        if (isOpen()) {
            return;
        }
        String keystore = System.getProperty("stubs.keystore", "target/fakenet/server.p12");
        String data = System.getProperty("stubs.data", "stubs/data");
        // the system loader's copy: under Robolectric this class comes from a loader without a code source
        String classes = new File(ClassLoader.getSystemClassLoader().loadClass(ReplacementServer.class.getName())
                .getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
                ReplacementServer.class.getName(), String.valueOf(PORT), keystore, data)
                .redirectErrorStream(true)
                .redirectOutput(new File(new File(keystore).getParentFile(), "server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !isOpen(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean isOpen() {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), args[1], new File(args[2]));
    }
}
