// Stand-in for the app's PHP backend (settings, projects, likes, favourites sync, support, pictures); run: java stubs/server/backend/Backend.java
package backend;

import static java.nio.charset.StandardCharsets.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

/**
 * Listens on 127.0.0.1:80 for any host name. HttpServer drops a request for "//settings.php" (it reads
 * "settings.php" as an authority), so a front on port 80 collapses the leading slashes of each request line
 * and pipes the connection to the HttpServer on a free loopback port, one request per connection.
 */
public class Backend {
	static final Path DIR = Paths.get("stubs/server/backend");
	static final Properties DATA = new Properties();
	static final Map<String, Set<String>> LIKES = new HashMap<>(); // recipe_id -> a_ids that like it
	static final Map<String, Set<String>> FAVS = new HashMap<>(); // app/a_id -> recipe_ids
	static final List<Map<String, String>> MSGS = new ArrayList<>(); // support messages, oldest first
	static final String NO = "{\"success\":0}", OK = "{\"success\":1}", FALSE = "{\"success\":false}";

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
		ServerSocket front = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try { for (;;) { Socket c = front.accept(); new Thread(() -> relay(c, http.getAddress().getPort())).start(); } }
			catch (IOException e) { e.printStackTrace(); }
		}, "backend-front").start();
	}

	static void relay(Socket c, int port) {
		try (c; Socket b = new Socket("127.0.0.1", port)) {
			InputStream in = c.getInputStream();
			OutputStream out = b.getOutputStream();
			String line = "";
			for (int ch; (ch = in.read()) != '\n'; line += (char) ch) if (ch < 0) return;
			out.write((line.replaceFirst(" /+", " /") + "\nConnection: close\r\n").getBytes(ISO_8859_1));
			new Thread(() -> { try { in.transferTo(out); } catch (IOException e) { /* closed */ } }).start();
			b.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) { /* client went away */ }
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/"), type = "application/json; charset=utf-8";
		byte[] body = null;
		if (path.matches("/images?/[\\w.-]+")) {
			Path f = DIR.resolve("pictures" + path);
			if (Files.isRegularFile(f)) body = Files.readAllBytes(f);
			type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		} else {
			Map<String, String> p = new HashMap<>();
			for (String kv : (ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
				String[] s = kv.split("=", 2);
				if (s.length == 2) p.put(URLDecoder.decode(s[0], UTF_8), URLDecoder.decode(s[1], UTF_8));
			}
			String json = reply(path, p);
			if (json != null) body = json.getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) ex.getResponseBody().write(body);
		ex.close();
	}

	static String reply(String path, Map<String, String> p) {
		String id = p.getOrDefault("app_android", ""), aId = p.getOrDefault("a_id", ""), app = p.getOrDefault("app", "");
		String recipe = p.getOrDefault("recipe_id", ""), action = p.getOrDefault("action", ""), d = DATA.getProperty(id + ".status");
		boolean account = aId.matches("\\d+");
		List<String> items = new ArrayList<>();
		switch (path) {
			case "/settings.php":
				if (!DATA.containsKey(id + ".work_link")) return NO;
				return list("app_android", List.of(obj("work_link", DATA.getProperty(id + ".work_link"),
						"group_vk", DATA.getProperty(id + ".group_vk"), "app_android_images", DATA.getProperty(id + ".app_android_images"))));
			case "/dev.php":
				if (d != null && action.equals("get_status")) return "{\"success\":1,\"status\":" + str(d) + "}";
				if (d == null || !action.equals("get_list")) return NO;
				for (String e : DATA.getProperty(id + ".projects", "").split(",")) {
					String[] f = e.trim().split("\\s+");
					if (f.length == 3) items.add(obj("dev_id", f[0], "app_android_link", f[1], "app_android_images", f[2]));
				}
				return list("projects", items);
			case "/get_like.php":
				if (recipe.isEmpty()) return NO;
				Set<String> likers = LIKES.getOrDefault(recipe, Set.of());
				return list("recipe_like", List.of(obj("count", "" + likers.size(), "vision", likers.contains(aId) ? "1" : "0")));
			case "/edit_like.php":
				if (!account || !recipe.matches("\\d+")) return NO;
				Set<String> set = LIKES.computeIfAbsent(recipe, k -> new HashSet<>());
				if (!set.remove(aId)) set.add(aId);
				return OK;
			case "/sync.php": // every entry is checked before any is applied
				String favorites = p.getOrDefault("favorites", "");
				if (!favorites.matches("\\s*\\[\\s*(\\{[^{}]*\\}[\\s,]*)*\\]\\s*")) return FALSE;
				for (Matcher o = Pattern.compile("\\{[^}]*\\}").matcher(favorites); o.find(); ) {
					String e = field(o.group(), "app") + "/" + field(o.group(), "a_id") + " " + field(o.group(), "recipe_id")
							+ " " + field(o.group(), "f_status");
					if (!e.matches("[\\w.]*/\\d+ \\d+ [01]")) return FALSE;
					items.add(e);
				}
				for (String e : items) {
					String[] f = e.split(" ");
					if (f[2].equals("1")) FAVS.computeIfAbsent(f[0], k -> new LinkedHashSet<>()).add(f[1]);
					else FAVS.getOrDefault(f[0], new HashSet<>()).remove(f[1]);
				}
				return "{\"success\":true}";
			case "/get_sync.php":
				for (String r : FAVS.getOrDefault(app + "/" + aId, Set.of())) items.add(obj("recipe_id", r));
				return !"favorites".equals(p.get("param")) || items.isEmpty() ? NO : list("favorites", items);
			case "/get_support.php":
				String recall = p.getOrDefault("recall", "");
				if (!account || p.getOrDefault("email", "").trim().isEmpty() || recall.trim().isEmpty()) return NO;
				for (Map<String, String> m : MSGS)
					if (m.get("a_id").equals(aId) && m.get("recall").equals(recall)) return "{\"success\":2}";
				p.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
				MSGS.add(p);
				return OK;
			case "/support_answer.php":
				boolean unread = false;
				for (Map<String, String> m : MSGS)
					if (m.get("a_id").equals(aId) && app.equals(m.getOrDefault("app", "")) && m.containsKey("answer")) {
						unread |= !m.containsKey("read");
						items.add(obj("recall", m.get("recall"), "answer", m.get("answer"), "time", m.get("time")));
						if (action.equals("get_list")) m.put("read", "1");
					}
				if (action.equals("get_status")) return "{\"success\":1,\"status\":\"" + (unread ? "new" : "none") + "\"}";
				return !action.equals("get_list") || items.isEmpty() ? NO : list("ans", items);
			case "/answer.php": // the support agent's side, never called by the app
				if (p.getOrDefault("answer", "").trim().isEmpty()) return NO;
				for (Map<String, String> m : MSGS)
					if (m.get("a_id").equals(aId) && !m.containsKey("answer")) { m.put("answer", p.get("answer")); return OK; }
				return NO;
			default:
				return null;
		}
	}

	/** The value of key in a flat JSON object, quoted or not; "" if absent or not a plain word. */
	static String field(String obj, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"?)([\\w.]*)\\1\\s*[,}]").matcher(obj);
		return m.find() ? m.group(2) : "";
	}

	static String list(String key, List<String> items) {
		return "{\"success\":1,\"" + key + "\":[" + String.join(",", items) + "]}";
	}

	static String obj(String... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) j.add(str(kv[i]) + ":" + str(kv[i + 1]));
		return j.toString();
	}

	static String str(String s) {
		return s == null ? "null" : '"' + Pattern.compile("[\"\\\\\\x00-\\x1f]").matcher(s)
				.replaceAll(m -> String.format("\\\\u%04x", (int) m.group().charAt(0))) + '"';
	}
}
