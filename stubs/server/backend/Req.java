/*
 * Part of the stand-in for the patient app's backend: one request as the routes see it. Values
 * come from the path placeholders, the query, and a urlencoded or multipart body, looked up by
 * name without regard to case. An empty value, or a placeholder the app left unfilled
 * ("{name}"), counts as absent.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Req {
	/** A file part of a multipart body. */
	public static class Upload {
		String name, filename, type;
		byte[] bytes;
	}

	final String method, path, base;
	final String[] segs;
	final Map<String, String> vars = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	final List<String[]> params = new ArrayList<>();
	final List<Upload> files = new ArrayList<>();

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getPath();
		segs = path.split("/", -1);
		String host = ex.getRequestHeaders().getFirst("Host");
		base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		else if (body.length > 0)
			form(new String(body, StandardCharsets.UTF_8));
	}

	/** The value, or null when absent, empty or an unfilled placeholder. */
	String s(String name) {
		String v = vars.get(name);
		if (v == null)
			for (String[] p : params)
				if (p[0].equalsIgnoreCase(name)) {
					v = p[1];
					break;
				}
		return present(v) ? v.trim() : null;
	}

	/** Like s, but the first of several names that is present. */
	String any(String... names) {
		for (String n : names)
			if (s(n) != null)
				return s(n);
		return null;
	}

	String s(String name, String def) {
		String v = s(name);
		return v == null ? def : v;
	}

	int i(String name, int def) {
		try {
			return Integer.parseInt(s(name));
		} catch (RuntimeException e) {
			return def;
		}
	}

	double d(String name, double def) {
		try {
			return Double.parseDouble(s(name));
		} catch (RuntimeException e) {
			return def;
		}
	}

	boolean b(String name, boolean def) {
		String v = s(name);
		return v == null ? def : v.equalsIgnoreCase("true") || v.equals("1");
	}

	/** Every value sent as name, name[] or name[N] (loopj's list form), in order; or one value split on ','. */
	List<String> list(String name) {
		List<String> l = new ArrayList<>();
		for (String[] p : params)
			if (p[0].replaceAll("\\[\\d*\\]$", "").equalsIgnoreCase(name) && present(p[1]))
				l.add(p[1].trim());
		if (l.size() == 1 && l.get(0).contains(","))
			l = new ArrayList<>(List.of(l.get(0).split("\\s*,\\s*")));
		return l;
	}

	/** An absolute URL for a path on this server (other values are returned as they are). */
	String abs(String pathOrUrl) {
		return pathOrUrl != null && pathOrUrl.startsWith("/") ? base + pathOrUrl : pathOrUrl;
	}

	private static boolean present(String v) {
		return v != null && !v.trim().isEmpty() && !(v.startsWith("{") && v.endsWith("}"));
	}

	private void form(String text) {
		if (text == null)
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			params.add(new String[] { decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)) });
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past the boundary line's CRLF
			int next = indexOf(body, delim, start);
			if (next < 0 || start >= body.length)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			Map<String, String> h = new HashMap<>();
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:"))
					h.put("type", line.substring(13).trim());
				for (String attr : line.split(";")) {
					String[] kv = attr.trim().split("=", 2);
					if (kv.length == 2)
						h.put(kv[0].trim(), kv[1].trim().replace("\"", ""));
				}
			}
			if (h.containsKey("filename")) {
				Upload u = new Upload();
				u.name = h.get("name");
				u.filename = h.get("filename");
				u.type = h.getOrDefault("type", "application/octet-stream");
				u.bytes = content;
				files.add(u);
			} else if (h.containsKey("name")) {
				params.add(new String[] { h.get("name"), new String(content, StandardCharsets.UTF_8) });
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
