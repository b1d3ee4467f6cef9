package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Kick9 login API, on loopback port 80 (the preview login hosts, such as
 * sbpre.lg.us.sdkhost.example, map to 127.0.0.1). GET /sns/login signs a social-network user
 * (pid, puid) in: the first time it makes a Kick9 account and answers "isnew"; a request
 * without appid, pid or puid gets error 1001.
 */
public class Kick9LoginServer {
    private final HttpServer http;
    private final Map<String, String> accounts = new HashMap<String, String>();

    public Kick9LoginServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/sns/login", this::snsLogin);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void snsLogin(HttpExchange ex) throws IOException {
        Map<String, String> q = LoopbackHttp.query(ex.getRequestURI().getRawQuery());
        for (String name : new String[] {"appid", "pid", "puid"}) {
            if (q.get(name) == null || q.get(name).isEmpty()) {
                LoopbackHttp.send(ex, 200, "application/json", "{\"status\":{\"error\":1001,\"msg\":\"missing " + name + "\"}}");
                return;
            }
        }
        String key = q.get("pid") + ":" + q.get("puid");
        boolean isNew = !accounts.containsKey(key);
        if (isNew) {
            accounts.put(key, String.valueOf(10000001 + accounts.size()));
        }
        long now = System.currentTimeMillis() / 1000;
        String nickname = q.get("nickname") == null ? "" : q.get("nickname").replace("\"", "");
        LoopbackHttp.send(ex, 200, "application/json", "{\"status\":{\"error\":0,\"msg\":\"ok\",\"uid\":\"" + accounts.get(key)
                + "\",\"nickname\":\"" + nickname + "\",\"login_token\":\"" + UUID.randomUUID() + "\",\"expire_t1\":\""
                + (now + 30 * 86400) + "\",\"session_id\":\"" + UUID.randomUUID() + "\",\"expire_t2\":\"" + (now + 86400)
                + "\"" + (isNew ? ",\"isnew\":1" : "") + "}}");
    }
}
