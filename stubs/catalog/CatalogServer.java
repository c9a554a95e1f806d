/*
 * Stand-in for the catalog API, which can't be had here: a small HTTP server on the loopback
 * address that answers the app's catalog requests from JSON data of this form:
 * {"channels":[{"id":1,"name":"...","items":[{"id":101,"title":"...","litpic":"/img/a.png"}]}]}
 * A litpic that starts with / is answered as a full URL on this server, and /img/NAME.png is a
 * small solid-colour PNG made from NAME.
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogServer {
    private final JSONArray channels;
    private final HttpServer server;

    /** Serves data on port, or on a free port when port is 0. */
    public CatalogServer(String data, int port) throws IOException, JSONException {
        channels = new JSONObject(data).getJSONArray("channels");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app as catalog.api. */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        try {
            if (path.equals("/api/channellst")) {
                body = json(new JSONObject().put("result", channelList()));
            } else if (path.equals("/api/movlst")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                JSONArray page = movies(Integer.parseInt(query.get("pid")), Integer.parseInt(query.get("page")),
                        Integer.parseInt(query.get("limit")));
                body = json(new JSONObject().put("result", new JSONObject().put("movslst", page)));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                body = png(path.substring(5, path.length() - 4));
            } else {
                status = 404;
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONArray channelList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            list.put(new JSONObject().put("id", channel.getInt("id")).put("name", channel.getString("name")));
        }
        return list;
    }

    /** Page (from 1) of the channel's items, limit a page; none for an unknown channel. */
    private JSONArray movies(int channelId, int page, int limit) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getInt("id") == channelId) items = channels.getJSONObject(i).getJSONArray("items");
        }
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(items.length(), page * limit); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            if (item.optString("litpic").startsWith("/")) item.put("litpic", address() + item.getString("litpic"));
            result.put(item);
        }
        return result;
    }

    private static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }

    private static byte[] json(JSONObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A 160 x 90 PNG in one colour, taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
