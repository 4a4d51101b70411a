/*
 * Stand-in for the patient app's backend (the real one can't be had here): a small HTTP server on
 * 127.0.0.1 that answers every URL the app builds, with the envelope {code, message, data, error}
 * its parsers read, doing the work on an in-memory store (Store) over one reference data file.
 * This file is the core: start/stop, routing by method + path pattern with {placeholders},
 * the envelope, JSON and paging helpers, and the files/images it serves. The routes themselves
 * are grouped by area in *Routes.java.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
	public interface Handler {
		/** Returns the envelope's data (a JsonElement, or null for {}), or a Raw body. */
		Object handle(Req r) throws Exception;
	}

	/** A business error: answered with HTTP 200 and {code, message}. */
	public static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A non-JSON answer (page, picture, uploaded file). */
	public static class Raw {
		final String type;
		final byte[] body;

		public Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	private static class Route {
		String method;
		String[] segs;
		Handler handler;
		int vars;
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public final Store store;
	private final List<Route> routes = new ArrayList<>();
	private HttpServer http;

	StubServer(Store store) {
		this.store = store;
		AccountRoutes.register(this, store);
		DoctorRoutes.register(this, store);
		HospitalRoutes.register(this, store);
		ConsultRoutes.register(this, store);
		WikiRoutes.register(this, store);
		ReminderRoutes.register(this, store);
		on("GET", "/img/{name}", r -> image(r.s("name")));
		on("GET", "/files/{name}", r -> {
			Raw f = store.files.get(r.s("name"));
			if (f == null)
				throw new Fail(404, "文件不存在");
			return f;
		});
	}

	/** Adds a route; method "ANY" matches every method, "{x}" matches one path segment. */
	void on(String method, String pattern, Handler handler) {
		Route rt = new Route();
		rt.method = method;
		rt.segs = pattern.split("/", -1);
		rt.handler = handler;
		for (String s : rt.segs)
			if (s.startsWith("{"))
				rt.vars++;
		routes.add(rt);
	}

	/** Starts a server on 127.0.0.1:port; null when the port is taken. */
	public static StubServer start(int port) {
		StubServer s = new StubServer(new Store(Store.load()));
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			return null;
		}
		s.http.setExecutor(Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "backend");
			t.setDaemon(true);
			return t;
		}));
		s.http.createContext("/", s::serve);
		Thread starter = new Thread(s.http::start); // a daemon starts it, so its threads don't keep a JVM alive
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("backend.port", 8080);
		StubServer s = start(port);
		if (s == null) {
			System.err.println("backend stand-in: port " + port + " is taken");
			System.exit(1);
		}
		System.out.println("backend stand-in listening on http://127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			Req r = new Req(ex);
			Route best = null;
			Map<String, String> vars = null;
			for (Route rt : routes) {
				Map<String, String> v = match(rt, r);
				if (v != null && (best == null || rt.vars < best.vars)) {
					best = rt;
					vars = v;
				}
			}
			if (best == null) {
				status = 404;
				out = envelope(404, "接口不存在: " + r.method + " " + r.path, null);
			} else {
				r.vars.putAll(vars);
				Object res;
				synchronized (store) {
					res = best.handler.handle(r);
				}
				out = res instanceof Raw ? res : envelope(0, "操作成功", (JsonElement) res);
			}
		} catch (Fail f) {
			status = f.code == 404 ? 404 : 200;
			out = envelope(f.code, f.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = envelope(500, String.valueOf(e), null);
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw("application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(status, raw.body.length == 0 ? -1 : raw.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(raw.body);
		}
	}

	private static Map<String, String> match(Route rt, Req r) {
		if (!rt.method.equals("ANY") && !rt.method.equalsIgnoreCase(r.method))
			return null;
		if (rt.segs.length != r.segs.length)
			return null;
		Map<String, String> vars = new HashMap<>();
		for (int i = 0; i < rt.segs.length; i++) {
			String p = rt.segs[i];
			if (p.startsWith("{"))
				vars.put(p.substring(1, p.length() - 1), r.segs[i]);
			else if (!p.equalsIgnoreCase(r.segs[i]))
				return null;
		}
		return vars;
	}

	private static JsonObject envelope(int code, String message, JsonElement data) {
		return obj("code", code, "message", message, "data", data == null ? new JsonObject() : data,
				"error", code == 0 ? "" : message);
	}

	// ---- JSON helpers ----

	/** {k1: v1, k2: v2, ...}; values go through Gson (JsonElements are kept as they are). */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], json(kv[i + 1]));
		return o;
	}

	static JsonElement json(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
	}

	static JsonArray arr(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static boolean flag(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	static List<Integer> ints(JsonObject o, String key) {
		List<Integer> l = new ArrayList<>();
		if (o.has(key))
			o.getAsJsonArray(key).forEach(e -> l.add(e.getAsInt()));
		return l;
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/**
	 * One page of items: {PageIndex, PageSize, TotalCount, PageCount, PageContent}. The index is
	 * the {index}/{Index}/{PageIndex} placeholder or query value (default 1), the size the {size}
	 * one (default: the data file's PageSize).
	 */
	static JsonObject page(Req r, List<JsonObject> items, int defaultSize) {
		int index = Math.max(1, r.i("index", r.i("PageIndex", 1)));
		int size = r.i("size", defaultSize);
		if (size <= 0)
			size = defaultSize;
		int from = Math.min(items.size(), (index - 1) * size);
		int to = Math.min(items.size(), from + size);
		return obj("PageIndex", index, "PageSize", size, "TotalCount", items.size(),
				"PageCount", (items.size() + size - 1) / size, "PageContent", arr(items.subList(from, to)));
	}

	/** A solid picture for the reference data's /img/ paths (colour from the name). */
	private static Raw image(String name) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		return new Raw("image/png", bytes.toByteArray());
	}
}
