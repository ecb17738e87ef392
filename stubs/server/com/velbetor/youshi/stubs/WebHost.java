/*
 * Stand-in for the app's web hosts (ws.service.example and the other *.example HTTP hosts). The JVM is pointed at it
 * as its HTTP proxy (pom.xml: http.proxyHost/http.proxyPort), so every http:// URL of the app arrives here with its
 * host name. POSTs to *.asmx are SOAP calls, answered by SoapService; GETs are served from files put under a
 * host and path (put), and a user's avatar by e-mail (pages/userhead.aspx) from its upload. https:// URLs reach
 * it on port 443 of this machine (stubs/hosts), over TLS with a certificate for the web service hosts that keytool
 * makes once into the key store that pom.xml gives the test JVM as its trust store (javax.net.ssl.trustStore).
 */
package com.velbetor.youshi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebHost implements HttpHandler {

    public static final int TLS_PORT = 443;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final SoapService soap;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** host + path of each request that came over TLS */
    public final Set<String> tlsRequests = ConcurrentHashMap.newKeySet();

    public WebHost(Stubs stubs, int port) throws IOException {
        soap = new SoapService(stubs);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TLS_PORT), 50);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tlsServer.createContext("/", this);
        tlsServer.setExecutor(server.getExecutor());
        server.start();
        tlsServer.start();
    }

    public void close() {
        server.stop(0);
        tlsServer.stop(0);
    }

    /** The server's key from the JVM's trust store file, which keytool makes (self-signed) when it is missing. */
    private static SSLContext tlsContext() throws IOException {
        File file = new File(System.getProperty("javax.net.ssl.trustStore", "target/stubs-tls.p12"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubs-tls").toCharArray();
        try {
            if (!file.exists()) {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                        "-alias", "web", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=ws.service.example",
                        "-ext", "SAN=dns:ws.service.example,dns:ws.school-service.example").inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool could not make " + file);
                }
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Serves content at http://host/path (e.g. put("ws.service.example", "/a.xml", bytes)). */
    public void put(String host, String path, byte[] content) {
        files.put(host + path, content);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = uri.getRawPath();
        if (exchange instanceof HttpsExchange) {
            tlsRequests.add(host + path);
        }
        byte[] body;
        String type;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod()) && path.toLowerCase().endsWith(".asmx")) {
            SoapService.Reply reply = soap.call(path, read(exchange.getRequestBody()));
            body = reply.body;
            type = reply.contentType;
            status = reply.status;
        } else {
            body = files.get(host + path);
            if (body == null && path.endsWith("/pages/userhead.aspx")) {
                body = avatar(uri.getRawQuery());
            }
            type = path.endsWith(".xml") ? "text/xml; charset=utf-8" : path.endsWith(".txt") ? "text/plain; charset=utf-8"
                    : path.endsWith(".html") || path.endsWith(".aspx") ? "text/html; charset=utf-8" : "application/octet-stream";
            if (body == null) {
                status = 404;
                body = ("No " + host + path).getBytes("UTF-8");
                type = "text/plain; charset=utf-8";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The picture that the user named by the query's email uploaded as its avatar (Upload_Head_Pic_Blob), or null. */
    private byte[] avatar(String query) throws IOException {
        java.util.regex.Matcher email = java.util.regex.Pattern.compile("(?:^|&)email=([^&]*)").matcher(query == null ? "" : query);
        StubStore.User user = email.find() ? soap.store().find(java.net.URLDecoder.decode(email.group(1), "UTF-8")) : null;
        String url = user == null ? "" : soap.store().profiles.of(user).avatar;
        return url.isEmpty() ? null : files.get(url.substring("http://".length()));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
