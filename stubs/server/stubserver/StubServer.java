// Stand-in for the app's backend server (a server that commands charging piles, which can't be had
// here): a small in-memory HTTP server on localhost:8080 that answers every endpoint the app calls
// under /AppServer/ and /PliotAppServer/, for any host name, to GET or POST, and serves uploaded
// photos back under <prefix>/files/. Tests start it in-process; main() runs it alone.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** One endpoint: the state and the request in, the reply (a JSON object) out. */
    interface Api {
        Object call(Store s, Http.Req r);
    }

    private static final Pattern PATH = Pattern.compile("/(AppServer|PliotAppServer)/(.+)");
    private static final Map<String, Api> API = new HashMap<>();
    private static final String SHARED = "stubserver.listening";
    private static StubServer running;

    static {
        Users.register(API);
        Stations.register(API);
        Charging.register(API);
        Money.register(API);
    }

    private final HttpServer http;
    private Store store = new Store();

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 8080), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once (later calls return the running one), with the seeded state. */
    public static synchronized StubServer start() {
        // Robolectric loads this class once per sandbox: the port goes to the sandbox that asks last.
        Object current = System.getProperties().get(SHARED);
        if (running == null || current != running.http) {
            if (current instanceof HttpServer) {
                ((HttpServer) current).stop(0);
            }
            try {
                running = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.getProperties().put(SHARED, running.http);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            System.getProperties().remove(SHARED, running.http);
            running = null;
        }
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        store = new Store();
    }

    /** The last SMS code made for the phone (userManageAction_validate), as the server's log shows it. */
    public synchronized String smsCode(String phone) {
        return store.codes.get(phone);
    }

    /** Registers a user (balance 0) and returns the new virtual card number. */
    public synchronized String addUser(String phone, String password) {
        return store.addUser(phone, password).card;
    }

    public synchronized void setBalance(String phone, double money) {
        store.user(phone).balance = money;
    }

    /** The version app_getVersion offers (the seeded one is 1, "1.0", the manifest's). */
    public synchronized void setLatestVersion(int code, String name) {
        store.versionCode = code;
        store.versionName = name;
    }

    /** Starts a charge for the phone on a gun as if it had begun the given minutes ago; returns its tradeNo. */
    public synchronized String openCharge(String phone, int devAddr, int gunId, int minutes) {
        return Charging.begin(store, store.user(phone), store.gun(devAddr, gunId),
                System.currentTimeMillis() - minutes * Store.MIN).tradeNo;
    }

    /** Stops the phone's running charge: it becomes an unpaid bill; returns its tradeNo. */
    public synchronized String stopCharge(String phone) {
        Store.Charge c = store.open(phone);
        Charging.settle(store, c);
        return c.tradeNo;
    }

    /** Calls an endpoint in-process with name, value pairs and returns its JSON reply (to arrange state). */
    public synchronized String call(String endpoint, String... params) {
        Http.Req r = new Http.Req(new Headers(), null);
        for (int i = 0; i < params.length; i += 2) {
            r.params.put(params[i], params[i + 1]);
        }
        return Http.GSON.toJson(dispatch(API.get(endpoint), r));
    }

    /** Runs an endpoint on the store, after ending the reservations whose time has run out. */
    private synchronized Object dispatch(Api api, Http.Req r) {
        Charging.expire(store);
        return api.call(store, r);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            String name = m.matches() ? m.group(2) : "";
            Api api = API.get(name);
            if (name.startsWith("files/")) {
                Http.Upload f;
                synchronized (this) {
                    f = store.files.get(name.substring(6));
                }
                if (f == null) {
                    Http.send(ex, 404, "text/plain", new byte[0]);
                } else {
                    Http.send(ex, 200, f.type, f.data);
                }
            } else if (api == null) {
                System.out.println("[stub server] unknown endpoint " + ex.getRequestURI());
                Http.sendJson(ex, 404, Http.reply(-1, "未知接口", null));
            } else {
                Http.sendJson(ex, 200, dispatch(api, Http.read(ex)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.sendJson(ex, 500, Http.reply(-1, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("[stub server] listening on " + running.http.getAddress() + " (Ctrl-C to stop)");
    }
}
