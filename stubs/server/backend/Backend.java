// Stand-in for the app's PHP backend (settings, projects, likes, favourites sync, support, pictures); run: java stubs/server/backend/Backend.java
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * Listens on 127.0.0.1:80 for any host name. HttpServer drops a request for "//settings.php" before any
 * handler sees it (it reads "settings.php" as an authority), so a small front on port 80 collapses repeated
 * slashes in each request line and passes the request to the HttpServer on a free loopback port.
 */
public class Backend {
	static final Path DIR = Paths.get("stubs/server/backend");
	static final Properties DATA = new Properties();
	static final Map<String, Set<String>> LIKES = new HashMap<>(); // recipe_id -> a_ids that like it
	static final Map<String, Set<String>> FAVS = new HashMap<>(); // app/a_id -> recipe_ids
	static final List<Map<String, String>> MSGS = new ArrayList<>(); // support messages, oldest first
	static final String PAIR = "\"(\\w+)\"\\s*:\\s*(?:\"([^\"\\\\]*)\"|(-?\\d+))";
	static final String OBJ = "\\{\\s*(?:" + PAIR + "\\s*(?:,\\s*" + PAIR + "\\s*)*)?\\}";

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Backend stand-in on http://127.0.0.1:80/, data in " + DIR.toAbsolutePath());
	}

	/** Starts the server once per JVM (a property, since Robolectric may load this class twice). */
	public static void start() throws IOException {
		if (System.getProperties().putIfAbsent("backend.started", "1") != null) return;
		try (Reader r = Files.newBufferedReader(DIR.resolve("data.properties"))) { DATA.load(r); }
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", Backend::handle);
		http.start();
		int port = http.getAddress().getPort();
		ServerSocket front = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		ExecutorService pool = Executors.newCachedThreadPool();
		new Thread(() -> {
			try { for (;;) { Socket c = front.accept(); pool.execute(() -> relay(c, port)); } }
			catch (IOException e) { e.printStackTrace(); }
		}, "backend-front").start();
	}

	/** Passes each request of a kept-alive connection on, request line's path with single slashes. */
	static void relay(Socket c, int port) {
		try (c) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			for (String head; (head = readHead(in)) != null; ) {
				String[] lines = head.split("\r\n", 2), rl = lines[0].split(" ", 3);
				if (rl.length < 3) return;
				int q = rl[1].indexOf('?') < 0 ? rl[1].length() : rl[1].indexOf('?');
				String target = rl[1].substring(0, q).replaceAll("/+", "/") + rl[1].substring(q);
				Matcher m = Pattern.compile("(?im)^content-length:\\s*(\\d+)").matcher(head);
				byte[] body = in.readNBytes(m.find() ? Integer.parseInt(m.group(1)) : 0);
				String rest = lines.length > 1 ? lines[1].replaceAll("(?im)^connection:.*\r\n", "") : "\r\n";
				try (Socket b = new Socket("127.0.0.1", port)) {
					OutputStream out = b.getOutputStream();
					out.write((rl[0] + " " + target + " " + rl[2] + "\r\nConnection: close\r\n" + rest)
							.getBytes(StandardCharsets.ISO_8859_1));
					out.write(body);
					out.flush();
					b.getInputStream().transferTo(c.getOutputStream());
				}
			}
		} catch (IOException e) { /* client went away */ }
	}

	/** Reads up to and including the blank line; null at end of stream. */
	static String readHead(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int ch; (ch = in.read()) >= 0; ) {
			sb.append((char) ch);
			if (ch == '\n' && sb.toString().endsWith("\r\n\r\n")) return sb.toString();
		}
		return null;
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
		Matcher pic = Pattern.compile("/(image|images)/([\\w.-]+)").matcher(path);
		if (pic.matches()) {
			Path f = DIR.resolve("pictures").resolve(pic.group(1)).resolve(pic.group(2));
			if (!Files.isRegularFile(f)) { send(ex, 404, "text/plain", "Not found"); return; }
			send(ex, 200, f.toString().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
			return;
		}
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String json = reply(path, p);
		if (json == null) send(ex, 404, "text/plain", "Not found");
		else send(ex, 200, "application/json; charset=utf-8", json);
	}

	static String reply(String path, Map<String, String> p) {
		String id = p.getOrDefault("app_android", ""), aId = p.getOrDefault("a_id", "");
		String app = p.getOrDefault("app", ""), recipe = p.getOrDefault("recipe_id", ""), action = p.get("action");
		boolean account = aId.matches("\\d+");
		switch (path) {
			case "/settings.php":
				if (DATA.getProperty(id + ".work_link") == null) return "{\"success\":0}";
				return "{\"success\":1,\"app_android\":[" + obj("work_link", DATA.getProperty(id + ".work_link"),
						"group_vk", DATA.getProperty(id + ".group_vk"),
						"app_android_images", DATA.getProperty(id + ".app_android_images")) + "]}";
			case "/dev.php":
				if (DATA.getProperty(id + ".status") == null) return "{\"success\":0}";
				if ("get_status".equals(action)) return "{\"success\":1,\"status\":" + str(DATA.getProperty(id + ".status")) + "}";
				if (!"get_list".equals(action)) return "{\"success\":0}";
				StringJoiner projects = new StringJoiner(",", "{\"success\":1,\"projects\":[", "]}");
				for (String entry : DATA.getProperty(id + ".projects", "").split(",")) {
					String[] f = entry.trim().split("\\s+");
					if (f.length == 3) projects.add(obj("dev_id", f[0], "app_android_link", f[1], "app_android_images", f[2]));
				}
				return projects.toString();
			case "/get_like.php":
				if (recipe.isEmpty()) return "{\"success\":0}";
				Set<String> likers = LIKES.getOrDefault(recipe, Set.of());
				return "{\"success\":1,\"recipe_like\":[" + obj("count", "" + likers.size(),
						"vision", likers.contains(aId) ? "1" : "0") + "]}";
			case "/edit_like.php":
				if (!account || !recipe.matches("\\d+")) return "{\"success\":0}";
				Set<String> set = LIKES.computeIfAbsent(recipe, k -> new HashSet<>());
				if (!set.remove(aId)) set.add(aId);
				return "{\"success\":1}";
			case "/sync.php":
				List<Map<String, String>> entries = parseArray(p.get("favorites"));
				if (entries == null) return "{\"success\":false}";
				for (Map<String, String> e : entries)
					if (!e.getOrDefault("a_id", "").matches("\\d+") || !e.getOrDefault("recipe_id", "").matches("\\d+")
							|| !e.getOrDefault("f_status", "").matches("[01]")) return "{\"success\":false}";
				for (Map<String, String> e : entries) {
					Set<String> mine = FAVS.computeIfAbsent(e.getOrDefault("app", "") + "/" + e.get("a_id"), k -> new LinkedHashSet<>());
					if (e.get("f_status").equals("1")) mine.add(e.get("recipe_id"));
					else mine.remove(e.get("recipe_id"));
				}
				return "{\"success\":true}";
			case "/get_sync.php":
				Set<String> favs = FAVS.getOrDefault(app + "/" + aId, Set.of());
				if (!"favorites".equals(p.get("param")) || favs.isEmpty()) return "{\"success\":0}";
				StringJoiner list = new StringJoiner(",", "{\"success\":1,\"favorites\":[", "]}");
				for (String r : favs) list.add(obj("recipe_id", r));
				return list.toString();
			case "/get_support.php":
				String recall = p.getOrDefault("recall", "");
				if (!account || p.getOrDefault("email", "").trim().isEmpty() || recall.trim().isEmpty()) return "{\"success\":0}";
				for (Map<String, String> m : MSGS)
					if (m.get("a_id").equals(aId) && m.get("recall").equals(recall)) return "{\"success\":2}";
				p.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
				MSGS.add(p);
				return "{\"success\":1}";
			case "/support_answer.php":
				List<Map<String, String>> answered = new ArrayList<>();
				for (Map<String, String> m : MSGS)
					if (m.get("a_id").equals(aId) && app.equals(m.getOrDefault("app", "")) && m.containsKey("answer")) answered.add(m);
				if ("get_status".equals(action)) {
					boolean unread = answered.stream().anyMatch(m -> !m.containsKey("read"));
					return "{\"success\":1,\"status\":\"" + (unread ? "new" : "none") + "\"}";
				}
				if (!"get_list".equals(action) || answered.isEmpty()) return "{\"success\":0}";
				StringJoiner ans = new StringJoiner(",", "{\"success\":1,\"ans\":[", "]}");
				for (Map<String, String> m : answered) {
					ans.add(obj("recall", m.get("recall"), "answer", m.get("answer"), "time", m.get("time")));
					m.put("read", "1");
				}
				return ans.toString();
			case "/answer.php": // the support agent's side, never called by the app
				if (p.getOrDefault("answer", "").trim().isEmpty()) return "{\"success\":0}";
				for (Map<String, String> m : MSGS)
					if (m.get("a_id").equals(aId) && !m.containsKey("answer")) { m.put("answer", p.get("answer")); return "{\"success\":1}"; }
				return "{\"success\":0}";
			default:
				return null;
		}
	}

	/** A flat JSON array of flat objects with string or integer values, or null if the text is not one. */
	static List<Map<String, String>> parseArray(String s) {
		if (s == null || !s.matches("\\s*\\[\\s*(?:" + OBJ + "\\s*(?:,\\s*" + OBJ + "\\s*)*)?\\]\\s*")) return null;
		List<Map<String, String>> list = new ArrayList<>();
		for (Matcher o = Pattern.compile("\\{[^}]*\\}").matcher(s); o.find(); ) {
			Map<String, String> m = new HashMap<>();
			for (Matcher kv = Pattern.compile(PAIR).matcher(o.group()); kv.find(); )
				m.put(kv.group(1), kv.group(2) != null ? kv.group(2) : kv.group(3));
			list.add(m);
		}
		return list;
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static String obj(String... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) j.add(str(kv[i]) + ":" + str(kv[i + 1]));
		return j.toString();
	}

	static String str(String s) {
		if (s == null) return "null";
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') b.append('\\').append(ch);
			else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
			else b.append(ch);
		}
		return b.append('"').toString();
	}

	static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
