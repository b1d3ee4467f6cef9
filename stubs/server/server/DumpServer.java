// Stand-in for the crash-dump upload server that AllM3 posts to (http://dumpserver.example/app/dump,
// reached on loopback through an /etc/hosts entry): keeps the body of each upload it is sent and
// answers with the number of uploads it holds.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DumpServer {
    public final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    public DumpServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/app/dump", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] answer = ("kept " + uploads.size()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }
}
