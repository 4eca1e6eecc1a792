package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's score server (ScoreOrder/scoreOrder.php), which cannot be had here. It keeps
 * the names and scores sent to it, per app, and answers the ranking, best first, one line per entry:
 * rank, name and score. Run it as {@code java stubs/server/scores/ScoreServer.java PORT} and point the
 * game at it with the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
 */
public class ScoreServer {

    private final HttpServer server;
    /** app -> entries, each {name, score}, best first */
    private final Map<String, List<String[]>> rankings = new HashMap<>();

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ScoreOrder/scoreOrder.php", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String app = query.get("app");
        String name = query.get("name");
        int score;
        try {
            score = Integer.parseInt(query.get("score"));
        } catch (NumberFormatException e) {
            score = -1;
        }
        byte[] body;
        int status = 200;
        if (app == null || name == null || score < 0) {
            status = 400;
            body = "app, name and score are needed\n".getBytes(StandardCharsets.UTF_8);
        } else {
            List<String[]> ranking = rankings.computeIfAbsent(app, a -> new ArrayList<>());
            int at = 0;
            while (at < ranking.size() && Integer.parseInt(ranking.get(at)[1]) >= score) {
                at++;
            }
            ranking.add(at, new String[] {name, String.valueOf(score)});
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < ranking.size(); i++) {
                text.append(i + 1).append(". ").append(ranking.get(i)[0]).append(' ').append(ranking.get(i)[1]).append('\n');
            }
            body = text.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(Integer.parseInt(args[0]));
        System.out.println("score server on 127.0.0.1:" + server.port());
    }
}
