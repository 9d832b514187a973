package com.lorrorix.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Posts JSON requests and multipart file uploads over HTTP(S). The work runs off the caller's
 * thread, one request after another in the order they were asked for, and every callback is
 * posted on the Handler the caller passes.
 */
public class HttpUploader {

    private static final String TAG = "HttpUploader";

    /** One worker for all uploaders: requests never overtake each other. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        // A daemon thread does not keep the JVM from exiting while a request is queued or running.
        t.setDaemon(true);
        return t;
    });

    /** Trusts the bundled keystore for HTTPS; null: the platform's trust. */
    private SSLSocketFactory sslSocketFactory;
    private boolean allowAnyHostname;

    public HttpUploader() {
    }

    /**
     * For HTTPS against servers that the raw keystore resource trusts.
     *
     * @param allowAnyHostname true: the server's certificate need not name the host
     */
    public HttpUploader(Context context, int keystoreResId, String keystorePassword, boolean allowAnyHostname) {
        this.allowAnyHostname = allowAnyHostname;
        // Try-with-resources closes the raw resource even when loading the keystore fails.
        try (InputStream in = context.getResources().openRawResource(keystoreResId)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // A null password throws here and is caught below, so the platform's trust is used.
            keyStore.load(in, keystorePassword.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // the platform's trust stays: servers it does not trust are not reached
            Log.e(TAG, "keystore not loaded", e);
        }
    }

    /**
     * URLEncoder gives form encoding, so a space becomes "+", not "%20".
     */
    public static String urlEncode(String s) {
        try {
            // Every Java platform must support UTF-8, so the catch below cannot be reached in
            // practice.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts body as application/json to url; the listener gets the reply's body. */
    public void sendRequest(final Handler handler, final String url, final JSONObject body, final ResponseListener listener) {
        worker.execute(() -> {
            String reply = null;
            try {
                HttpURLConnection connection = open(url);
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The exact length is sent as Content-Length, so exactly bytes.length bytes must
                // be written.
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                reply = readReply(connection);
            } catch (IOException e) {
                Log.w(TAG, "request to " + url + " failed: " + e);
            }
            final String result = reply;
            // Posted on failure too: the listener always hears back, with null when an IOException
            // occurred.
            handler.post(() -> listener.onUploadComplete(result));
        });
    }

    /**
     * Uploads the streams as the files of one multipart/form-data post, and closes them. The
     * progress listener gets the bytes of all files sent so far; the upload listener the reply.
     */
    public void upload(final Handler handler, final String url, final InputStream[] streams, final String[] contentTypes,
            final String[] fileNames, final ProgressListener progress, final UploadListener listener) {
        worker.execute(() -> {
            String reply = null;
            // A new boundary for each upload, derived from the current nanoTime.
            String boundary = "----HttpUploader" + Long.toHexString(System.nanoTime());
            try {
                HttpURLConnection connection = open(url);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Chunk length 0 asks for the default chunk size, since the total length is not
                // known in advance.
                connection.setChunkedStreamingMode(0);
                long sent = 0;
                try (OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int i = 0; i < streams.length; i++) {
                        // A null stream is skipped, but the index still names the part: with
                        // streams[1] null, the parts are file0 and file2.
                        if (streams[i] == null) continue;
                        // fileNames and contentTypes must be at least as long as streams and
                        // aligned with it by index.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\""
                                + fileNames[i] + "\"\r\nContent-Type: " + contentTypes[i] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        int n;
                        while ((n = streams[i].read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            final long uploaded = sent;
                            // One progress post for each buffer read, so at most 8192 bytes
                            // between reports; sent is copied for the lambda.
                            handler.post(() -> progress.onProgress(uploaded));
                        }
                        // CRLF ends this part's data before the next delimiter.
                        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    }
                    // The closing delimiter carries a trailing "--" after the boundary.
                    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                }
                reply = readReply(connection);
            } catch (IOException e) {
                Log.w(TAG, "upload to " + url + " failed: " + e);
            } finally {
                // Every non-null stream is closed, whether or not the upload succeeded; errors on
                // close are ignored.
                for (InputStream stream : streams) {
                    try {
                        if (stream != null) stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            final String result = reply;
            // result is null after an IOException, otherwise the reply body.
            handler.post(() -> listener.onUploadComplete(result));
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            // Only HTTPS connections get the keystore's factory; plain HTTP is left as is.
            if (sslSocketFactory != null) https.setSSLSocketFactory(sslSocketFactory);
            if (allowAnyHostname) https.setHostnameVerifier((hostname, session) -> true);
        }
        // Every request made here is a POST with a body.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        return connection;
    }

    /** The reply's body, also for an error status. */
    private static String readReply(HttpURLConnection connection) throws IOException {
        // For a status of 400 or more, the body comes from the error stream, so error replies are
        // still returned.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        // No body gives "", not null, so listeners see null only when the request failed.
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream body = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = body.read(buffer)) > 0) bytes.write(buffer, 0, n);
        } finally {
            // Disconnects once the body is read, even if reading fails.
            connection.disconnect();
        }
        // Decoded as UTF-8, whatever charset the reply declares.
        return bytes.toString("UTF-8");
    }
}
