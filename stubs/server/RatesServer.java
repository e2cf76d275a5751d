// Stand-in for the exchange-rate API, which can't be had: answers GET latest?symbols=T&base=B
// with {"base": B, "date": ..., "rates": {T: r}}, r worked out from the table of rates against
// one reference currency in stubs/server/rates.properties; an unknown code gets an error reply.
// Start: java stubs/server/RatesServer.java PORT
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Rates are read once at start and never change, and the date sent is the request's day, so unlike
 * a live rate service every day gets the same numbers.
 */
public class RatesServer {

    public static HttpServer start(int port, Path dataFile) throws IOException {
        // Each entry is how many units of that currency one unit of the reference currency buys.
        Properties table = new Properties();
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            table.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/latest", exchange -> {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            String base = query.getOrDefault("base", "EUR");
            // Leaving out symbols yields one empty symbol, normally missing from the table, so an
            // error comes back instead of all rates.
            String symbols = query.getOrDefault("symbols", "");
            if (!table.containsKey(base)) {
                send(exchange, 400, "{\"error\": \"Base '" + base + "' is not supported.\"}");
                return;
            }
            StringBuilder rates = new StringBuilder();
            for (String symbol : symbols.split(",")) {
                if (!table.containsKey(symbol)) {
                    send(exchange, 400, "{\"error\": \"Symbols '" + symbols + "' are invalid.\"}");
                    return;
                }
                BigDecimal rate = new BigDecimal(table.getProperty(symbol))
                        .divide(new BigDecimal(table.getProperty(base)), MathContext.DECIMAL64);
                rates.append(rates.length() == 0 ? "" : ", ").append('"').append(symbol).append("\": ").append(rate.toPlainString());
            }
            send(exchange, 200, "{\"base\": \"" + base + "\", \"date\": \"" + LocalDate.now() + "\", \"rates\": {" + rates + "}}");
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get("stubs/server/rates.properties"));
        System.out.println("Rates stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
