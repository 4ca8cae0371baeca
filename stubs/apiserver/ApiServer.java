// Stand-in for the app's web API server, which can't be had here: a small HTTP server on loopback
// that answers the app's calls from its own data file (stubs/api-data.json) and serves the
// pictures in stubs/images. The data file is read on every request; when it can't be read, the
// answer is HTTP 500.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ApiServer {
    private final File dataFile;
    private final File imagesDir;
    private final HttpServer server;

    private ApiServer(File dataFile, File imagesDir, int port) throws IOException {
        this.dataFile = dataFile;
        this.imagesDir = imagesDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server on the port (0: any free one) and returns it.
     */
    public static ApiServer start(File dataFile, File imagesDir, int port) throws IOException {
        return new ApiServer(dataFile, imagesDir, port);
    }

    /**
     * The address the app's Urls.BASE_URL_Release takes, ending in "/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.startsWith("images/")) {
                File image = new File(imagesDir, new File(path).getName());
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JsonObject data;
            try {
                data = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", ("Data file unreadable: " + e).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonArray rows;
            switch (path) {
                case "getapicategory":
                    rows = data.getAsJsonArray("categories");
                    break;
                case "getapishayari":
                    rows = matching(data.getAsJsonArray("groups"), "cat_id", parameter(query, "cat_id"));
                    break;
                case "getshayaribyid":
                    rows = matching(data.getAsJsonArray("shayaris"), "group_id", parameter(query, "id"));
                    break;
                case "getcounrty":
                    rows = data.getAsJsonArray("countries");
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", "Success");
            body.addProperty("statuscode", 200);
            body.add("data", rows);
            send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonArray matching(JsonArray rows, String key, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                result.add(row);
            }
        }
        return result;
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
