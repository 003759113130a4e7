// Stand-in for the app's own server (not part of this project's code): a small HTTP server on this
// machine that does the server's work from data.json beside it. The app finds it through
// AppUtil.web_url and AppUtil.apiUrl. Runs in-process (tests, the start command) or alone:
//   java -cp target/test-classes:<android-all jar for org.json> appserver.AppServer 8099
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    private final HttpServer http;
    private final JSONObject data;
    private final List<JSONObject> events = new ArrayList<>();

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public AppServer(int port) throws IOException, JSONException {
        File file = new File(System.getProperty("basedir", "."), "stubs/server/appserver/data.json");
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/service/daily_tips", exchange -> handle(exchange, "daily_tips"));
        http.createContext("/service/month_details", exchange -> handle(exchange, "month_details"));
        http.createContext("/service/get_settings", exchange -> handle(exchange, "get_settings"));
        http.start();
    }

    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("app server on " + server.url());
    }

    /** http://127.0.0.1:PORT, the value for AppUtil.web_url and AppUtil.apiUrl. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The headers of the events received so far, oldest first. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** Waits up to millis for an event with this event_name; null when none came. */
    public synchronized JSONObject awaitEvent(String eventName, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (JSONObject event : events) {
                if (eventName.equals(event.optString("event_name"))) {
                    return event;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void handle(HttpExchange exchange, String service) throws IOException {
        int status = 200;
        String reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            JSONObject header = new JSONObject(read(exchange.getRequestBody())).getJSONObject("header");
            if (service.equals("daily_tips")) {
                reply = dailyTip(header).toString();
            } else if (service.equals("month_details")) {
                JSONObject month = monthDetails(header);
                reply = month != null ? month.toString() : "unknown month";
            } else {
                synchronized (this) {
                    events.add(header);
                    notifyAll();
                }
                reply = new JSONObject().put("status", "ok").put("event_name", header.optString("event_name")).toString();
            }
        } catch (Exception e) {
            status = 400;
            reply = "bad request: " + e.getMessage();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                reply.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Tip article_id of the data file; when that names no tip, the tip of the day. */
    private JSONObject dailyTip(JSONObject header) throws JSONException {
        JSONArray tips = data.getJSONArray("daily_tips");
        int id;
        try {
            id = Integer.parseInt(header.optString("article_id"));
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (id < 1 || id > tips.length()) {
            id = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % tips.length() + 1;
        }
        JSONObject tip = tips.getJSONObject(id - 1);
        JSONObject body = new JSONObject()
                .put("id", String.valueOf(id))
                .put("daily_tips_" + id, tip.getString("text"))
                .put("daily_tips_title", tip.getString("title"));
        return new JSONObject().put("daily_tips", body);
    }

    /** The asked month's title and text, or null for a month the data file does not hold. */
    private JSONObject monthDetails(JSONObject header) throws JSONException {
        String month = header.optString("month");
        JSONObject found = data.getJSONObject("months").optJSONObject(month);
        if (found == null) {
            return null;
        }
        JSONObject body = new JSONObject()
                .put("month", month)
                .put("title", found.getString("title"))
                .put("text", found.getString("text"));
        return new JSONObject().put("month_details", body);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
