// Stand-in for the fuel-price server: answers PreisWorker.fetchPrices' request on a free loopback port from the
// prices given at its start, {id: {"e5","e10","diesel"}} as stored under "preise".
package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PriceServer {
    private final HttpServer server;

    public PriceServer(JSONObject prices) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api.php", ex -> {
            String ids = "";
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String p : query.split("&")) {
                if (p.startsWith("ids=")) ids = URLDecoder.decode(p.substring(4), "UTF-8");
            }
            JSONObject answer = new JSONObject();
            try {
                // A request without ids is refused with ok false.
                answer.put("ok", !ids.isEmpty());
                JSONArray daten = new JSONArray();
                for (String id : ids.split(",")) {
                    JSONObject p = prices.optJSONObject(id);
                    if (p != null) daten.put(new JSONObject(p.toString()).put("id", id));
                }
                answer.put("daten", daten);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.start();
    }

    /** The address up to ".php", for the setting "tanken.api". */
    public String url() throws URISyntaxException {
        InetSocketAddress a = server.getAddress();
        return new URI("http", null, a.getAddress().getHostAddress(), a.getPort(), "/api.php", null, null).toString();
    }

    public void stop() { server.stop(0); }
}
