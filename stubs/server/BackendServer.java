// Stand-in for the app's backend, which can't be had: answers CoreActivity's
// GET btn/?<url-encoded JSON> with {"data": {...}}, each value of the data file
// (stubs/server/backend.properties unless another is named) sent Base64-encoded, as the app's
// protocol has it. A file without lnk gives a reply without lnk.
// Start: java stubs/server/BackendServer.java PORT [DATA_FILE]
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;

public class BackendServer {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        Properties values = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            values.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/btn/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            System.out.println("btn/ asked with " + (query == null ? "nothing" : URLDecoder.decode(query, "UTF-8")));
            StringBuilder reply = new StringBuilder("{\"data\": {");
            for (String key : values.stringPropertyNames()) {
                if (reply.charAt(reply.length() - 1) != '{') {
                    reply.append(", ");
                }
                String encoded = Base64.getEncoder().encodeToString(values.getProperty(key).getBytes(StandardCharsets.UTF_8));
                reply.append('"').append(key).append("\": \"").append(encoded).append('"');
            }
            byte[] body = reply.append("}}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/backend.properties");
        HttpServer server = start(Integer.parseInt(args[0]), dataFile);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/btn/ with " + dataFile);
    }
}
