/*
 * Stand-in for the game's reward server, which is not rebuilt: a small HTTP server on this machine. It
 * answers each POST to /GameData/GameReward.aspx (body idx=<uuid>&gameid=<game>) with the reward waiting
 * for that idx and game, given when it starts, once; then, and for anything else, with 0.
 *
 *   java -cp target/classes rewardserver.RewardServer UUID GAMEID REWARD [UUID GAMEID REWARD ...]
 *
 * AppActivity asks reward-server.example:33364; the JVM's jdk.net.hosts.file (src/test/hosts) points
 * that name at this machine.
 */
package rewardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RewardServer {
    public static final int PORT = 33364;

    public static HttpServer start(String... rewards) throws IOException {
        final Map<String, String> waiting = new HashMap<String, String>();
        for (int i = 0; i + 2 < rewards.length; i += 3) {
            waiting.put(rewards[i] + "&" + rewards[i + 1], rewards[i + 2]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/GameData/GameReward.aspx", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                String reward = null;
                if ("POST".equals(exchange.getRequestMethod())) {
                    synchronized (waiting) {
                        reward = waiting.remove(form.get("idx") + "&" + form.get("gameid"));
                    }
                }
                byte[] answer = (reward == null ? "0" : reward).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args);
        System.out.println("reward server on port " + PORT);
    }
}
