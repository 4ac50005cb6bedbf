/*
 * Stand-in for the business server behind Constants.host, which can't be had here. It answers on
 * 127.0.0.1 from what it is sent and its data file (standin/data.json): sessions, sections of
 * pins, download and like counters, the startup logo, self-update, and its files (the update
 * package, and the pictures as plain PNGs of the sizes in its data) with Content-Length, Range and
 * gzip.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {
    private static final int PAGE_SIZE = 50;
    private static final int CHUNK = 64 * 1024;

    public StandInServer() throws IOException {
        try (InputStream is = StandInServer.class.getResourceAsStream("data.json")) {
            _data = JSON.parseObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (final Object each : _data.getJSONArray("pins")) {
            final JSONObject pin = (JSONObject) each;
            _downs.put(pin.getString("pin_id"), new AtomicInteger(pin.getIntValue("downCount")));
            _likes.put(pin.getString("pin_id"), new AtomicInteger(pin.getIntValue("likeCount")));
        }
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.setExecutor(Executors.newCachedThreadPool(r -> {
            final Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        _server.createContext("/", this::handle);
        _server.start();
    }

    /**
     * What Constants.host is set to.
     */
    public String host() {
        return base() + "channel/";
    }

    public String base() {
        return "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
    }

    public void stop() {
        _server.stop(0);
    }

    /**
     * The queries of the requests received for a path under host(), in order.
     */
    public List<Map<String, String>> requests(final String path) {
        synchronized (_requests) {
            final List<Map<String, String>> found = _requests.get(path);
            return null == found ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(found);
        }
    }

    /**
     * The picture of a pin, or of "logo", as served: its color, or seeded noise for a noise pin.
     */
    public byte[] picture(final String pinId) throws IOException {
        final JSONObject pin = "logo".equals(pinId) ? _data.getJSONObject("logo") : findPin(pinId);
        final BufferedImage image = new BufferedImage(pin.getIntValue("width"), pin.getIntValue("height"),
                BufferedImage.TYPE_INT_RGB);
        final int rgb = Integer.parseInt(pin.getString("color").substring(1), 16);
        final Random noise = new Random(pinId.hashCode());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, pin.getBooleanValue("noise") ? noise.nextInt() : rgb);
            }
        }
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(image, "png", os);
        return os.toByteArray();
    }

    /**
     * The newest package, as served: seeded bytes of the size in the data.
     */
    public byte[] updatePackage() {
        final JSONObject update = _data.getJSONObject("update");
        final byte[] bytes = new byte[update.getIntValue("size")];
        new Random(update.getIntValue("appVer")).nextBytes(bytes);
        return bytes;
    }

    private void handle(final HttpExchange ex) throws IOException {
        try {
            final String path = ex.getRequestURI().getPath();
            final Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (null != ex.getRequestHeaders().getFirst("Range")) {
                query.put("Range", ex.getRequestHeaders().getFirst("Range"));
            }
            final String api = path.substring(path.startsWith("/channel/") ? "/channel/".length() : 1);
            synchronized (_requests) {
                _requests.computeIfAbsent(api, k -> new ArrayList<>()).add(query);
            }
            if (api.startsWith("files/")) {
                final String name = api.substring("files/".length());
                sendFile(ex, name.endsWith(".apk") ? updatePackage() : picture(name.substring(0, name.length() - 4)));
                return;
            }
            final Object answer;
            switch (api) {
                case "rose/session":
                    answer = new JSONObject().fluentPut("session", "session-" + UUID.randomUUID())
                            .fluentPut("isForceLive", _data.getBooleanValue("forceLive"));
                    break;
                case "rose/":
                    answer = section(query);
                    break;
                case "rose/logo":
                    final JSONObject logo = _data.getJSONObject("logo");
                    answer = logo.getString("version").equals(query.get("version")) ? new JSONObject()
                            : new JSONObject().fluentPut("fileUrl", base() + "files/logo.png")
                                    .fluentPut("version", logo.get("version"));
                    break;
                case "rose/update/checkUpdate":
                    final int appVer = _data.getJSONObject("update").getIntValue("appVer");
                    answer = Integer.parseInt(query.get("versionCode")) >= appVer ? new JSONObject()
                            : new JSONObject().fluentPut("appVer", appVer)
                                    .fluentPut("downloadUrl", base() + "files/update-" + appVer + ".apk");
                    break;
                case "rose/stat/download":
                    answer = count(_downs, query.get("pin_id"));
                    break;
                case "rose/stat/like":
                    answer = count(_likes, query.get("pin_id"));
                    break;
                default:
                    answer = null;
            }
            if (null == answer) {
                send(ex, 404, new byte[0], false);
            } else {
                send(ex, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), acceptsGzip(ex));
            }
        } catch (final RuntimeException e) {
            send(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
        }
    }

    /**
     * The pins of the tag (and category or topic), newest id first, below max and above since.
     */
    private JSONObject section(final Map<String, String> query) {
        final JSONArray pins = new JSONArray();
        final List<JSONObject> all = new ArrayList<>();
        for (final Object each : _data.getJSONArray("pins")) {
            all.add((JSONObject) each);
        }
        all.sort((a, b) -> Long.compare(b.getLongValue("pin_id"), a.getLongValue("pin_id")));
        for (final JSONObject pin : all) {
            final long id = pin.getLongValue("pin_id");
            if (matches(pin, query, "tag") && matches(pin, query, "categoryId") && matches(pin, query, "topicId")
                    && (null == query.get("max") || id < Long.parseLong(query.get("max")))
                    && (null == query.get("since") || id > Long.parseLong(query.get("since")))
                    && pins.size() < PAGE_SIZE) {
                pins.add(toPin(pin));
            }
        }
        return new JSONObject().fluentPut("tag", query.get("tag")).fluentPut("pins", pins);
    }

    private static boolean matches(final JSONObject pin, final Map<String, String> query, final String key) {
        return null == query.get(key) || query.get(key).equals(pin.getString(key));
    }

    private JSONObject toPin(final JSONObject pin) {
        final String id = pin.getString("pin_id");
        final String url = base() + "files/" + id + ".png";
        return new JSONObject().fluentPut("pin_id", id).fluentPut("thumbUrl", url).fluentPut("previewUrl", url)
                .fluentPut("pictureUrl", url).fluentPut("pictureWidth", pin.get("width"))
                .fluentPut("pictureHeight", pin.get("height")).fluentPut("downCount", _downs.get(id).get())
                .fluentPut("likeCount", _likes.get(id).get());
    }

    private static JSONObject count(final Map<String, AtomicInteger> counts, final String pinId) {
        final AtomicInteger counter = counts.computeIfAbsent(pinId, k -> new AtomicInteger());
        return new JSONObject().fluentPut("pin_id", pinId).fluentPut("newCount", counter.incrementAndGet());
    }

    private JSONObject findPin(final String pinId) {
        for (final Object each : _data.getJSONArray("pins")) {
            if (pinId.equals(((JSONObject) each).getString("pin_id"))) {
                return (JSONObject) each;
            }
        }
        throw new IllegalArgumentException("no pin " + pinId);
    }

    /**
     * The whole file, or the part a "bytes=from-" or "bytes=from-to" Range asks for (206).
     */
    private static void sendFile(final HttpExchange ex, final byte[] file) throws IOException {
        final String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"" + file.length + "-" + Arrays.hashCode(file) + "\"");
        if (null != range && range.startsWith("bytes=")) {
            final String[] bounds = range.substring("bytes=".length()).split("-", -1);
            final int from = Integer.parseInt(bounds[0]);
            final int to = bounds[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(bounds[1]), file.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            final byte[] part = new byte[to - from + 1];
            System.arraycopy(file, from, part, 0, part.length);
            send(ex, 206, part, false);
        } else {
            send(ex, 200, file, acceptsGzip(ex));
        }
    }

    private static boolean acceptsGzip(final HttpExchange ex) {
        final String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        return null != accept && accept.contains("gzip");
    }

    private static void send(final HttpExchange ex, final int status, final byte[] body, final boolean gzip)
            throws IOException {
        byte[] out = body;
        if (gzip) {
            final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(body);
            }
            out = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length > 0 ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            // paced like a network: 64 KiB each 20 ms
            for (int from = 0; from < out.length; from += CHUNK) {
                os.write(out, from, Math.min(CHUNK, out.length - from));
                os.flush();
                if (from + CHUNK < out.length) {
                    sleep(20);
                }
            }
        }
    }

    private static void sleep(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, String> parseQuery(final String raw) {
        final Map<String, String> query = new LinkedHashMap<>();
        if (null != raw) {
            for (final String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private final JSONObject _data;
    private final HttpServer _server;
    private final Map<String, AtomicInteger> _downs = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> _likes = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> _requests = new HashMap<>();
}
