package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Twitter's OAuth 1.0a and user API, on loopback. It issues request tokens, signs
 * in at its authenticate page the user named by screen_name (the browser's part) and redirects
 * to the app's callback with a verifier, trades token and verifier for an access token, and
 * shows the users it knows to holders of their access tokens. useForTwitter4j() points
 * twitter4j's endpoint properties at it.
 */
public class TwitterServer {
    private final HttpServer http;
    private final Map<String, String> callbacks = new HashMap<String, String>();
    private final Map<String, String[]> verified = new HashMap<String, String[]>();
    private final Map<String, Long> userIds = new HashMap<String, Long>();
    private final Map<Long, String> names = new HashMap<Long, String>();
    private final Map<String, Long> accessTokens = new HashMap<String, Long>();
    private final Map<Long, String> created = new HashMap<Long, String>();

    public TwitterServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/oauth/request_token", this::requestToken);
        http.createContext("/oauth/authenticate", this::authenticate);
        http.createContext("/oauth/access_token", this::accessToken);
        http.createContext("/1.1/users/show.json", this::showUser);
        http.start();
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    /** Sets twitter4j's own endpoint properties to this server. */
    public void useForTwitter4j() {
        System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl() + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", baseUrl() + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", baseUrl() + "/oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl() + "/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", baseUrl() + "/1.1/");
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void requestToken(HttpExchange ex) throws IOException {
        Map<String, String> oauth = LoopbackHttp.oauthFields(ex);
        String callback = oauth.get("oauth_callback");
        if (callback == null || oauth.get("oauth_consumer_key") == null) {
            LoopbackHttp.send(ex, 401, "text/plain", "missing consumer key or callback");
            return;
        }
        String token = UUID.randomUUID().toString();
        callbacks.put(token, callback);
        LoopbackHttp.send(ex, 200, "text/plain",
                "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
    }

    private synchronized void authenticate(HttpExchange ex) throws IOException {
        Map<String, String> q = LoopbackHttp.query(ex.getRequestURI().getRawQuery());
        String token = q.get("oauth_token");
        String name = q.containsKey("screen_name") ? q.get("screen_name") : "twitter_user";
        if (!callbacks.containsKey(token)) {
            LoopbackHttp.send(ex, 401, "text/plain", "unknown request token");
            return;
        }
        if (!userIds.containsKey(name)) {
            long id = 100000L + userIds.size();
            userIds.put(name, id);
            names.put(id, name);
            created.put(id, new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        }
        String verifier = UUID.randomUUID().toString();
        verified.put(token, new String[] {verifier, name});
        ex.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
        LoopbackHttp.send(ex, 302, "text/plain", "");
    }

    private synchronized void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> oauth = LoopbackHttp.oauthFields(ex);
        String token = oauth.get("oauth_token");
        String[] signedIn = verified.remove(token);
        if (signedIn == null || !signedIn[0].equals(oauth.get("oauth_verifier"))) {
            LoopbackHttp.send(ex, 401, "text/plain", "invalid request token or verifier");
            return;
        }
        callbacks.remove(token);
        long id = userIds.get(signedIn[1]);
        String access = id + "-" + UUID.randomUUID();
        accessTokens.put(access, id);
        LoopbackHttp.send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID()
                + "&user_id=" + id + "&screen_name=" + signedIn[1]);
    }

    private synchronized void showUser(HttpExchange ex) throws IOException {
        Map<String, String> q = LoopbackHttp.query(ex.getRequestURI().getRawQuery());
        if (!accessTokens.containsKey(LoopbackHttp.oauthFields(ex).get("oauth_token"))) {
            LoopbackHttp.send(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        String name = q.get("user_id") == null ? null : names.get(Long.valueOf(q.get("user_id")));
        if (name == null) {
            LoopbackHttp.send(ex, 404, "application/json", "{\"errors\":[{\"code\":50,\"message\":\"User not found.\"}]}");
            return;
        }
        String id = q.get("user_id");
        LoopbackHttp.send(ex, 200, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"name\":\"" + name
                + "\",\"screen_name\":\"" + name + "\",\"profile_image_url\":\"" + baseUrl() + "/profile/" + id
                + ".png\",\"created_at\":\"" + created.get(Long.valueOf(id)) + "\"}");
    }
}
