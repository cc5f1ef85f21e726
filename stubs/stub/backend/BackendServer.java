// Stands in for the app's backend host (http://127.0.0.1:18080): the API, its web pages, files and a Bmob table store.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's HTTP side. Test accounts, all
 * with password 123456: buyer 13800000001 (userId 10001), buyer 13800000002 (10002), sellers
 * 13900000001 (10101), 13900000002 (10102), 13900000003 (10103); see seed.json.
 * <p>
 * Robolectric may load this class once per sandbox, so the running server is marked JVM-wide by a
 * system property; a copy without the server reaches it over HTTP (/stub/reset, /stub/smsCode).
 */
public class BackendServer {
    public static final int PORT = 18080;
    public static final String HOST = "http://127.0.0.1:" + PORT;
    private static final String RUNNING = "stub.backend.running";

    private static Store store;

    /** Starts the server once per JVM, on daemon threads. */
    public static synchronized void start() {
        if (store != null || System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            Store s = new Store();
            Api a = new Api(s);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", ex -> serve(ex, s, a));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            store = s;
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(RUNNING, "true");
        } catch (BindException e) {
            System.out.println("[backend] port " + PORT + " is taken; using the server already there");
            System.setProperty(RUNNING, "external");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** Reloads the store from seed.json. */
    public static void reset() {
        start();
        try {
            if (store != null) {
                synchronized (store) {
                    store.reset();
                }
            } else {
                fetch("/stub/reset");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code /user/sendSms issued to this phone (any sendType), or null. */
    public static String lastSmsCode(String phone) {
        start();
        if (store != null) {
            synchronized (store) {
                return store.lastSms.get(phone);
            }
        }
        try {
            String code = new org.json.JSONObject(fetch("/stub/smsCode?phone="
                    + URLEncoder.encode(phone, "UTF-8"))).optString("code");
            return code.isEmpty() ? null : code;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] listening on " + HOST);
        Thread.currentThread().join();
    }

    private static String fetch(String path) throws Exception {
        try (InputStream in = new URL(HOST + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A response: status, content type, body and an optional redirect target. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final String location;

        Reply(int code, String type, byte[] body, String location) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    private static void serve(HttpExchange ex, Store store, Api api) {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0 && (type == null ? !path.startsWith("/bmob/")
                    : type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (store) {
                reply = api.handle(ex.getRequestMethod(), path, new Api.P(params, files), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Api.json("{\"resultCode\":-1,\"resultMsg\":\"服务器错误\"}");
        }
        try {
            if (reply.location != null) {
                ex.getResponseHeaders().set("Location", reply.location);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** Adds a query string or urlencoded body; names are kept as sent (a "prodId " is not prodId). */
    private static void parseForm(String form, Map<String, String> params) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params,
            Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, gap, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher nm = name.matcher(headers);
            if (nm.find()) {
                if (headers.contains("filename=")) {
                    files.put(nm.group(1), content);
                } else {
                    params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
