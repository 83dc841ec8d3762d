/*
 * Stand-in for the web services the app calls, which this machine cannot reach: the fact service
 * (GET /fact, JSON with a "fact" field, picked at random from facts.txt beside this file), the
 * cat-image service (GET /api/images/get, XML whose <url> points at /cat.png here) and that image,
 * and Amplitude's upload endpoint (any other POST: the form field "e" holds a JSON array of
 * events; each event_type is printed). Only the JDK is used.
 *
 * Run: java stubs/server/FactServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FactServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Path.of(System.getProperty("stub.dir", "stubs/server"));
        List<String> facts = Files.readAllLines(dir.resolve("facts.txt"));
        byte[] image = Files.readAllBytes(dir.resolve("cat.png"));
        String base = "http://127.0.0.1:" + port + "/";
        Random random = new Random();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println("stub: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (path.equals("/fact")) {
                String fact = facts.get(random.nextInt(facts.size())).replace("\\", "\\\\").replace("\"", "\\\"");
                send(exchange, "application/json", ("{\"fact\":\"" + fact + "\",\"length\":" + fact.length() + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/images/get")) {
                String xml = "<response><data><images><image><url>" + base + "cat.png</url><id>1</id></image></images></data></response>";
                send(exchange, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/cat.png")) {
                send(exchange, "image/png", image);
            } else if (exchange.getRequestMethod().equals("POST")) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String field : form.split("&")) {
                    if (field.startsWith("e=")) {
                        Matcher m = Pattern.compile("\"event_type\":\"([^\"]*)\"").matcher(URLDecoder.decode(field.substring(2), StandardCharsets.UTF_8));
                        while (m.find()) System.out.println("stub: analytics event " + m.group(1));
                    }
                }
                send(exchange, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("stub: serving on " + base);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
