// Stand-in for the DH sign-in and order server (a publisher's server that can't be had): plain
// HTTP on loopback, answering from what it is sent and the accounts, guests and orders it keeps in
// memory. Paths are those of com.dh.server.DHUrl, the port that of the
// manifest's dh_server_url.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class DHServer {
    public static final int PORT = 18080;
    private static DHServer running;

    /** A signed-up account, or a guest (by device) with the account it was linked to. */
    static class User {
        String id, name, pwd, token = "", mobileinfo;
        User linked;
    }

    private final KeyPair keys;
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, User> guests = new HashMap<>();
    /** Every order created, as the JSON it was answered with. */
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private int nextId = 1000;

    private DHServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    /** Starts the server on loopback port 18080 once; later calls return the running one. */
    public static synchronized DHServer start() throws Exception {
        if (running == null) {
            DHServer server = new DHServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("DH server stand-in on http://localhost:" + PORT);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = LoopbackHttp.query("POST".equals(ex.getRequestMethod())
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String body;
        try {
            synchronized (this) {
                body = answer(path, p.getOrDefault("action", p.getOrDefault("type", "")), p);
            }
        } catch (Exception e) {
            body = result(-1).toString();
        }
        LoopbackHttp.send(ex, 200, path.equals("/forgot") ? "text/html" : "application/json", body);
    }

    private String answer(String path, String action, Map<String, String> p) throws Exception {
        switch (path + " " + action) {
            case "/rsa ": {
                RSAPublicKey key = (RSAPublicKey) keys.getPublic();
                return new JSONObject().put("ModulusKey", key.getModulus().toString(16))
                        .put("ExponentKey", key.getPublicExponent().toString(16)).toString();
            }
            case "/signin checklogin": {
                User user = accounts.get(p.get("username"));
                if (user == null || !user.pwd.equals(decrypt(p.get("userpwd")))) {
                    return result(7).toString();
                }
                return signedIn(user, false);
            }
            case "/signup regaccount":
            case "/signup regaccountbind": {
                String pwd = decrypt(p.get("accountPwd"));
                if (!pwd.equals(decrypt(p.get("accountPwdcheck")))) {
                    return result(-2).toString();
                }
                User guest = guests.get(p.get("mobileinfo"));
                boolean link = action.equals("regaccountbind");
                if (link && guest == null) {
                    return result(8).toString();
                }
                if (link && guest.linked != null) {
                    return result(7).toString();
                }
                if (accounts.containsKey(p.get("accountName"))) {
                    return result(-3).toString();
                }
                User user = new User();
                user.id = "" + nextId++;
                user.name = p.get("accountName");
                user.pwd = pwd;
                accounts.put(user.name, user);
                if (link) {
                    guest.linked = user;
                    return linked(guest);
                }
                return signedIn(user, false);
            }
            case "/guest mobileuserlogin": {
                User guest = guests.get(p.get("mobileinfo"));
                if (guest == null) {
                    guest = new User();
                    guest.id = "" + nextId++;
                    guest.name = "guest@" + guest.id;
                    guest.mobileinfo = p.get("mobileinfo");
                    guests.put(guest.mobileinfo, guest);
                } else if (guest.linked != null) {
                    return result(5).toString();
                }
                return signedIn(guest, true);
            }
            case "/guest mobileuserbind": {
                User guest = guests.get(p.get("mobileinfo"));
                User user = accounts.get(p.get("accountid"));
                if (guest == null) {
                    return result(8).toString();
                }
                if (user == null || !md5(user.pwd).equals(p.get("pwd"))) {
                    return result(3).toString();
                }
                if (guest.linked != null) {
                    return result(9).toString();
                }
                guest.linked = user;
                return linked(guest);
            }
            case "/token checktoken": {
                User user = accounts.get(p.get("username"));
                if (user == null || !user.id.equals(p.get("userid")) || user.token.isEmpty()
                        || !user.token.equals(p.get("token"))) {
                    return result(12).toString();
                }
                return signedIn(user, false);
            }
            case "/security viewsdksafe": {
                // A guest that no account holds yet is told to secure it.
                for (User guest : guests.values()) {
                    if (guest.id.equals(p.get("userid")) && guest.linked == null) {
                        return result(1).toString();
                    }
                }
                return result(0).toString();
            }
            case "/order ": {
                if (!known(p.get("token"))) {
                    return result(8).toString();
                }
                JSONObject order = new JSONObject().put("dh_order", "DH" + nextId++)
                        .put("price", Integer.parseInt(p.get("price"))).put("uid", p.get("uid"))
                        .put("proid", p.get("proid")).put("channelid", p.get("channelid")).put("memo", p.get("memo"));
                orders.add(order);
                return result(1).put("data", order.toString()).toString();
            }
            case "/forgot ":
                return "<html><body><h3>Reset password</h3>"
                        + "<button onclick=\"CDLAndroid.webClose()\">Close</button></body></html>";
            default:
                return result(4).toString();
        }
    }

    private boolean known(String token) {
        for (Map<String, User> users : List.of(accounts, guests)) {
            for (User user : users.values()) {
                if (!user.token.isEmpty() && user.token.equals(token)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new token; the answer's data is the account as a JSON string. */
    private String signedIn(User user, boolean guest) throws Exception {
        user.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = account(user).put("accountid", user.id)
                .put("account", guest ? user.mobileinfo : user.name)
                .put("logintype", guest ? "LoginType_Quick_Visitor" : "LoginType_Common");
        return result(1).put("data", data.toString()).toString();
    }

    /** The guest now signs in as the linked account; the answer's data is a JSON object. */
    private String linked(User guest) throws Exception {
        User user = guest.linked;
        user.token = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = account(user).put("id", user.id).put("accountid", user.id).put("account", user.name)
                .put("mobileinfo", guest.mobileinfo).put("logintype", "LoginType_Common");
        return result(1).put("data", data).toString();
    }

    private JSONObject account(User user) throws Exception {
        String timestamp = "" + System.currentTimeMillis() / 1000;
        return new JSONObject().put("token", user.token).put("timestamp", timestamp)
                .put("sign", md5(user.id + user.token + timestamp)).put("accountview", user.name);
    }

    private static JSONObject result(int code) {
        try {
            return new JSONObject().put("result", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] block = new byte[hex.length() / 2];
        for (int i = 0; i < block.length; i++) {
            block[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(block), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
