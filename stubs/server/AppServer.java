// Stand-in for the app's own server (AppConstants.BASE_URL, UPDATE_POPUP_URL and FIREBASE_URL, and
// the lists, streams and videos that its data names), which can't be had here. It answers each
// request with the file in data/ named by the last part of its path (a .php name is read from
// the .json file of that name), with {server} put in for its own address, and keeps each regId
// posted to register1.php in registrations.txt beside this file.
// Run from the project's root: java stubs/server/AppServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class AppServer {

    static final Path FOLDER = Path.of("stubs", "server");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String self = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals("register1.php")) {
                register(exchange);
                return;
            }
            Path file = FOLDER.resolve("data").resolve(name.endsWith(".php") ? name.replace(".php", ".json") : name);
            if (name.isEmpty() || !Files.isRegularFile(file)) {
                answer(exchange, 404, "no file for " + path);
            } else {
                answer(exchange, 200, Files.readString(file).replace("{server}", self));
            }
        });
        server.start();
        System.out.println("App server on " + self);
    }

    static void register(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            if (field.startsWith("regId=")) {
                String regId = URLDecoder.decode(field.substring("regId=".length()), StandardCharsets.UTF_8);
                Files.writeString(FOLDER.resolve("registrations.txt"), regId + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer(exchange, 200, "registered " + regId);
                return;
            }
        }
        answer(exchange, 400, "no regId posted");
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
