// Replacement server for the app's outside servers, on 127.0.0.1 (see README, stubs/).
package net.sytaza.stubs;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.sytaza.sytaza.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the app's outside servers, on 127.0.0.1 (GUIDE.md decision 5): the analytics
 * event server (HTTPS, "/log": takes a JSON event) and, over HTTP, the feedback upload
 * ("/feedback.php": takes the files of a multipart post) and the customer survey
 * ("/custsurvey.php": takes the query's fields). It keeps what it took in {@link #received}.
 * One server per process; {@link #pointSettings} points the app's server settings at it.
 */
public final class ReplacementServer {

    /** Its own key, for 127.0.0.1 only; the app trusts its certificate through res/raw/squid_keystore. */
    private static final String CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBUTCB+KADAgECAgg6CI0QCUZRTDAKBggqhkjOPQQDAjAUMRIwEAYDVQQDEwkx\n"
            + "MjcuMC4wLjEwIBcNMjAwMTAxMDAwMDAwWhgPMjEyOTA3MDgwMDAwMDBaMBQxEjAQ\n"
            + "BgNVBAMTCTEyNy4wLjAuMTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABK4mKBi2\n"
            + "eVN8qOmjCV/huT13rtSHUbCHn5I123EukAend8D31U1K5PW7D+6/P49TwF75rVaj\n"
            + "eet819p5kkkK2VyjMjAwMB0GA1UdDgQWBBRZkMJHasAr+jZOx/zajH5/U8Ll/TAP\n"
            + "BgNVHREECDAGhwR/AAABMAoGCCqGSM49BAMCA0gAMEUCIQDu5VCh/brd+Fu044HO\n"
            + "8EJMqA+T1lVCBRFsj1sZJ2XnoQIgdZk8Eeur7zxQrQwOFWyaevVBKKEofJy9rdaw\n"
            + "Id8+7gs=\n"
            + "-----END CERTIFICATE-----\n";
    private static final String PRIVATE_KEY = "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCB+fpzjvzuQr9KmesHLziYaV0Jx50k4KfAEbIU1DruVfA==";

    /** One request that the server took. */
    public static final class Received {
        public final String path;
        /** The query's fields, decoded. */
        public final Map<String, String> fields;
        /** The JSON event, for "/log". */
        public final JSONObject event;
        /** File name to content, for an upload. */
        public final Map<String, byte[]> files;

        Received(String path, Map<String, String> fields, JSONObject event, Map<String, byte[]> files) {
            this.path = path;
            this.fields = fields;
            this.event = event;
            this.files = files;
        }
    }

    private static ReplacementServer instance;

    public final List<Received> received = new CopyOnWriteArrayList<>();

    private final HttpsServer events;
    private final HttpServer uploads;

    private ReplacementServer() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        events = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        events.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        events.createContext("/log", this::takeEvent);
        events.start();
        uploads = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        uploads.createContext("/feedback.php", this::takeUpload);
        uploads.createContext("/custsurvey.php", this::takeSurvey);
        uploads.start();
    }

    /** The server of this process; started on the first call. */
    public static synchronized ReplacementServer start() {
        if (instance == null) {
            try {
                instance = new ReplacementServer();
            } catch (Exception e) {
                throw new IllegalStateException("replacement server not started", e);
            }
        }
        return instance;
    }

    /** Points the app's server settings at this server. */
    public ReplacementServer pointSettings(Context context) {
        context.getSharedPreferences(Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("analyticsServer", "https://127.0.0.1:" + events.getAddress().getPort() + "/")
                .putString("feedbackServer", "http://127.0.0.1:" + uploads.getAddress().getPort() + "/feedback.php")
                .putString("surveyServer", "http://127.0.0.1:" + uploads.getAddress().getPort() + "/custsurvey.php")
                .commit();
        return this;
    }

    private static SSLContext sslContext() throws Exception {
        Certificate certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CERTIFICATE.getBytes(StandardCharsets.US_ASCII)));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", KeyFactory.getInstance("EC")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))), new char[0],
                new Certificate[] {certificate});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Takes a JSON event; the app drops it from its queue on "success". */
    private void takeEvent(HttpExchange exchange) throws IOException {
        try {
            JSONObject event = new JSONObject(new String(body(exchange), StandardCharsets.UTF_8));
            received.add(new Received("/log", fields(exchange), event, null));
            reply(exchange, 200, "{\"result\":\"success\"}");
        } catch (JSONException e) {
            reply(exchange, 400, "{\"result\":\"error\",\"reason\":\"not JSON\"}");
        }
    }

    /** Takes the files of a multipart/form-data post. */
    private void takeUpload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (at >= 0) {
            // ISO-8859-1 keeps every byte as one char
            String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + type.substring(at + 9), -1)) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int name = part.indexOf("filename=\"");
                if (headerEnd < 0 || name < 0 || name > headerEnd) continue;
                String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
                String content = part.substring(headerEnd + 4, part.length() - 2);
                files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        if (files.isEmpty()) {
            reply(exchange, 400, "no files");
            return;
        }
        received.add(new Received("/feedback.php", fields(exchange), null, files));
        reply(exchange, 200, "OK");
    }

    /** Takes the survey's fields from the query. */
    private void takeSurvey(HttpExchange exchange) throws IOException {
        body(exchange);
        received.add(new Received("/custsurvey.php", fields(exchange), null, null));
        reply(exchange, 200, "OK");
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> fields(HttpExchange exchange) {
        Map<String, String> fields = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return fields;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
