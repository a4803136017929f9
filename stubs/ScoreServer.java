// A stand-in for the game's global score server, which can't be had here. It keeps the scores sent
// to it in memory and answers over plain HTTP on this machine:
//   POST /submit  body "score\nname\ncountry\n"  answers the entry's rank, as "3 of 12"
//   GET  /scores  answers the ten best entries, highest first, a line each: "name\tcountry\tscore"
// Run it with: java stubs/ScoreServer.java PORT   (port 0 picks a free one; the port is printed)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    record Entry(int score, String name, String country) {
    }

    static final List<Entry> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/submit", exchange -> {
            String[] lines = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n");
            Entry entry = new Entry(Integer.parseInt(lines[0].trim()), lines[1], lines[2]);
            String answer;
            synchronized (entries) {
                int rank = 1;
                while (rank <= entries.size() && entries.get(rank - 1).score() >= entry.score()) {
                    rank++;
                }
                entries.add(rank - 1, entry);
                answer = rank + " of " + entries.size();
            }
            reply(exchange, answer);
        });
        server.createContext("/scores", exchange -> {
            StringBuilder answer = new StringBuilder();
            synchronized (entries) {
                for (Entry entry : entries.subList(0, Math.min(10, entries.size()))) {
                    answer.append(entry.name()).append('\t').append(entry.country()).append('\t').append(entry.score()).append('\n');
                }
            }
            reply(exchange, answer.toString());
        });
        server.start();
        System.out.println("Score server listening on port " + server.getAddress().getPort());
    }

    static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }
}
