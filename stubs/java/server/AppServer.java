// Stand-in for the app's own server, which can't be had: a small working replacement written from
// the app's requests and beans, with the JDK and pinyin4j alone. It answers HTTP requests in proxy form whatever
// the host (the app reaches it through the http.proxyHost setting), and HTTPS ones through a CONNECT
// tunnel (https.proxyHost) with a certificate of its own for the app's hosts (see tls), keeps its
// state in memory from a small seed and computes every answer from that state. The SMS gateway is
// stood in for by printing the code (and keeping it, see lastCode).
// Run: java -cp target/classes:<pinyin4j jar> server.AppServer PORT
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AppServer {

	static final String API = "/app/v5.0.0";
	static final String BASE = "http://share.example";
	static final int PAGE_SIZE = 10;
	/** The hosts that the app's https addresses name, for the certificate. */
	static final String HOSTS = "dns:share.example,dns:api.example,dns:share.service.example,dns:share.app.example,"
			+ "dns:share.videoapp.example,dns:share.video.example,dns:share.channels.example,ip:192.168.20.175";
	private static SSLContext[] tls;

	static class User {
		int id;
		String phone, password, nickname;
		int sex;
		final Set<Integer> subscriptions = new LinkedHashSet<>();
	}

	static class Channel {
		int id;
		String nickname, category, introduction;
	}

	static class Post {
		int id, view_type;
		Channel channel;
		String title, content, date;
	}

	private final ServerSocket socket;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, User> sessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, String> categories = new LinkedHashMap<>();
	private final Map<Integer, Channel> channels = new LinkedHashMap<>();
	private final List<Post> posts = new ArrayList<>();
	private final List<String[]> reports = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();
	private String latestVersion = "1.0";

	public AppServer(int port) throws IOException {
		seed();
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "app-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws Exception {
		AppServer server = new AppServer(Integer.parseInt(args[0]));
		System.out.println("App server on 127.0.0.1:" + server.getPort()
				+ " (point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort()
				+ " and the same https.proxyHost and https.proxyPort, trusting AppServer.tls(false))");
		Thread.currentThread().join();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	/** The newest version that /updateinfo.html offers; it starts as the app's versionName. */
	public synchronized void setLatestVersion(String version) {
		latestVersion = version;
	}

	/** The last code "sent" to this phone for this type (signup or forgot), as the SMS would show it. */
	public synchronized String lastCode(String phone, String type) {
		return codes.get(phone + "/" + type);
	}

	/** The URLs asked for so far, oldest first; those that came through a tunnel as https://host:port/... */
	public synchronized List<String> requests() {
		return new ArrayList<>(requests);
	}

	/**
	 * The TLS of this server (server) or of a client that trusts it (!server): a key and self-signed
	 * certificate for the app's hosts, made once with the JDK's keytool.
	 */
	public static synchronized SSLContext tls(boolean server) throws Exception {
		if (tls == null) {
			File file = File.createTempFile("appserver", ".p12");
			file.delete();
			file.deleteOnExit();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "appserver", "-keyalg", "EC", "-dname", "CN=share.example", "-ext", "SAN=" + HOSTS,
					"-validity", "30", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "appserver")
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(file)) {
				keys.load(in, "appserver".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(keys, "appserver".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			tmf.init(keys);
			tls = new SSLContext[] { SSLContext.getInstance("TLS", "SunJSSE"), SSLContext.getInstance("TLS", "SunJSSE") };
			tls[0].init(null, tmf.getTrustManagers(), null);
			tls[1].init(kmf.getKeyManagers(), null, null);
		}
		return tls[server ? 1 : 0];
	}

	/** The reports received, each {post ID, reason, phone of the reporter or ""}. */
	public synchronized List<String[]> reports() {
		return new ArrayList<>(reports);
	}

	private void seed() {
		categories.put("1", "美食");
		categories.put("2", "旅行");
		categories.put("3", "音乐");
		String[][] seed = { { "美食日记", "1" }, { "Burger Lab", "1" }, { "甜品屋", "1" }, { "旅行者", "2" },
				{ "Alps Walker", "2" }, { "背包客", "2" }, { "音乐台", "3" }, { "Jazz Night", "3" }, { "9号现场", "3" },
				{ "长沙小吃", "1" } };
		for (String[] s : seed) {
			Channel c = new Channel();
			c.id = channels.size() + 1;
			c.nickname = s[0];
			c.category = s[1];
			c.introduction = s[0] + "的频道简介";
			channels.put(c.id, c);
		}
		for (int i = 1; i <= 40; i++) {
			Post p = new Post();
			p.id = i;
			// the two oldest are the last channel's, the next ten 美食日记's, the rest go round the others
			p.channel = channels.get(i <= 2 ? channels.size() : i <= 12 ? 1 : (i - 13) % (channels.size() - 1) + 1);
			p.view_type = i % 2 == 0 ? 2 : 1;
			p.title = p.channel.nickname + " 第" + i + "期";
			p.content = p.title + "的内容";
			p.date = String.format("2026-12-%02d %02d:00", 1 + i / 3, i % 24);
			posts.add(p);
		}
		User demo = new User();
		demo.id = 1;
		demo.phone = "13800138000";
		demo.password = "123456";
		demo.nickname = "演示用户";
		demo.sex = 1;
		demo.subscriptions.addAll(List.of(1, 2, 5, 6, 9));
		users.put(demo.phone, demo);
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				Thread t = new Thread(() -> serve(client, null), "app-server-request");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One request, in proxy form, or inside the tunnel to this host:port that a CONNECT opened. */
	private void serve(Socket client, String tunnel) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String line; !(line = readLine(in)).isEmpty();) {
				int colon = line.indexOf(':');
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
			if (requestLine[0].equals("CONNECT")) {
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
				serve(tls(true).getSocketFactory().createSocket(c, null, true), requestLine[1]);
				return;
			}
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			URI uri = URI.create(requestLine[1]);
			Map<String, String> params = new HashMap<>();
			parseForm(uri.getRawQuery(), params);
			parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
			Response response;
			synchronized (this) {
				requests.add(tunnel == null ? requestLine[1] : "https://" + tunnel + requestLine[1]);
				response = route(uri.getPath(), params, session(headers.get("cookie")));
			}
			OutputStream out = c.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + (response.status == HttpURLConnection.HTTP_OK ? " OK" : " Not Found") + "\r\nContent-Type: "
					+ response.type + "\r\nContent-Length: " + response.body.length + "\r\nConnection: close\r\n");
			for (String cookie : response.cookies) {
				head.append("Set-Cookie: ").append(cookie).append("\r\n");
			}
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			out.write(response.body);
			out.flush();
		} catch (Exception e) {
			// a broken request ends its connection
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n';) {
			if (b == -1) {
				throw new IOException("connection closed");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private User session(String cookieHeader) {
		if (cookieHeader != null) {
			for (String part : cookieHeader.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("ZSESSION") && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	static class Response {
		int status = HttpURLConnection.HTTP_OK;
		String type = "application/json; charset=UTF-8";
		byte[] body;
		List<String> cookies = new ArrayList<>();

		Response(Object json) {
			body = toJson(json).getBytes(StandardCharsets.UTF_8);
		}

		Response(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	private Response route(String path, Map<String, String> p, User user) throws IOException {
		if (path.equals("/updateinfo.html")) {
			return new Response(map("code", latestVersion, "des", "新版本 " + latestVersion + " 已发布", "apkurl",
					BASE + "/download/zendara-" + latestVersion + ".apk"));
		}
		if (path.startsWith("/download/")) {
			return new Response("application/vnd.android.package-archive",
					("APK " + path + "\n").repeat(2048).getBytes(StandardCharsets.UTF_8));
		}
		if (path.startsWith("/img/")) {
			return new Response("image/png", png(path));
		}
		if (path.startsWith("/video/") || path.startsWith("/share/")) {
			Post post = posts.get(Integer.parseInt(path.replaceAll("\\D", "")) - 1);
			return new Response("text/html; charset=UTF-8", ("<html><head><title>" + post.title + "</title></head><body><h1>"
					+ post.title + "</h1><p>" + post.content + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		if (!path.startsWith(API)) {
			return notFound();
		}
		switch (path.substring(API.length())) {
		case "/user/login":
			return login(p);
		case "/get/ver/code":
			return sendCode(p.getOrDefault("phone", ""), p.get("type"));
		case "/auth/ver/code":
			return p.getOrDefault("code", "").equals(codes.get(p.get("phone") + "/signup")) ? new Response(ok("验证成功"))
					: new Response(fail("验证码错误"));
		case "/user/signup":
			return signup(p);
		case "/user/password/recover":
			return recover(p);
		case "/index":
			return new Response(map("status", 1, "data", page(p, user)));
		case "/user/class":
			List<Object> list = new ArrayList<>();
			categories.forEach((id, name) -> list.add(map("ID", id, "name", name)));
			return new Response(map("status", 1, "data", list));
		case "/user/class/channel":
			return channelList(user, p.getOrDefault("category_id", ""), null, Integer.parseInt(p.getOrDefault("page", "1")));
		case "/user/browse/channel":
			return channelList(user, null, null, 0);
		case "/search/user":
			return channelList(user, null, p.getOrDefault("keyword", ""), 0);
		case "/user/report":
			reports.add(new String[] { p.getOrDefault("ID", ""), p.getOrDefault("reason", ""), user == null ? "" : user.phone });
			return new Response(ok("举报成功，我们会尽快处理"));
		default:
			return user == null ? new Response(fail("请先登录")) : sessionRoute(path.substring(API.length()), p, user);
		}
	}

	private Response sessionRoute(String path, Map<String, String> p, User user) {
		switch (path) {
		case "/user/password/edit":
			if (!user.password.equals(p.get("oldpassword"))) {
				return new Response(fail("旧密码错误"));
			}
			user.password = p.get("newpassword");
			return new Response(ok("密码修改成功"));
		case "/user/logout":
			sessions.values().removeIf(u -> u == user);
			return new Response(ok("已退出"));
		case "/user/toggle/subscribe":
			int id = Integer.parseInt(p.getOrDefault("user_id", "0"));
			if (!channels.containsKey(id)) {
				return new Response(fail("频道不存在"));
			}
			if (user.subscriptions.remove(id)) {
				return new Response(ok("取消订阅成功"));
			}
			user.subscriptions.add(id);
			return new Response(ok("订阅成功"));
		case "/user/subscribe/list":
			return subscribeList(user);
		default:
			return notFound();
		}
	}

	private Response login(Map<String, String> p) {
		User user = users.get(p.getOrDefault("phone", ""));
		if (user == null || !user.password.equals(p.get("password"))) {
			return new Response(fail("帐号或密码错误"));
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, user);
		Map<String, Object> data = map("ID", user.id, "nickname", user.nickname, "phone", user.phone, "sex", user.sex,
				"avatar", BASE + "/img/user" + user.id + ".png", "bg_img", BASE + "/img/userbg" + user.id + ".png");
		Response response = new Response(map("status", 1, "msg", "登录成功", "data", data));
		response.cookies.add("ZSESSION=" + token + "; Path=/");
		return response;
	}

	private Response sendCode(String phone, String type) {
		if (phone.isEmpty()) {
			return new Response(fail("请输入手机号码"));
		}
		if ("signup".equals(type) && users.containsKey(phone)) {
			return new Response(fail("该手机号已注册"));
		}
		if ("forgot".equals(type) && !users.containsKey(phone)) {
			return new Response(fail("该手机号未注册"));
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "/" + type, code);
		System.out.println("[SMS to " + phone + "] 验证码 " + code);
		return new Response(ok("验证码已发送，请留意短信"));
	}

	private Response signup(Map<String, String> p) {
		String phone = p.getOrDefault("phone", "");
		if (users.containsKey(phone)) {
			return new Response(fail("该手机号已注册"));
		}
		if (!p.getOrDefault("code", "").equals(codes.get(phone + "/signup"))) {
			return new Response(fail("验证码错误"));
		}
		if (phone.isEmpty() || p.getOrDefault("password", "").isEmpty() || p.getOrDefault("nickname", "").isEmpty()) {
			return new Response(fail("请填写完整的注册信息"));
		}
		User user = new User();
		user.id = users.size() + 1;
		user.phone = phone;
		user.password = p.get("password");
		user.nickname = p.get("nickname");
		users.put(phone, user);
		codes.remove(phone + "/signup");
		return new Response(ok("注册成功"));
	}

	private Response recover(Map<String, String> p) {
		User user = users.get(p.getOrDefault("phone", ""));
		if (user == null) {
			return new Response(fail("该手机号未注册"));
		}
		if (!p.getOrDefault("vcode", "").equals(codes.get(user.phone + "/forgot"))) {
			return new Response(fail("验证码错误"));
		}
		if (p.getOrDefault("password", "").isEmpty()) {
			return new Response(fail("请输入新密码"));
		}
		user.password = p.get("password");
		codes.remove(user.phone + "/forgot");
		return new Response(ok("密码已重置，请重新登录"));
	}

	private List<Object> page(Map<String, String> p, User user) {
		List<Post> selected = new ArrayList<>();
		for (Post post : posts) {
			if (!"user".equals(p.get("type")) || String.valueOf(post.channel.id).equals(p.get("type_id"))) {
				selected.add(post);
			}
		}
		Collections.reverse(selected);
		List<Object> data = new ArrayList<>();
		for (Post post : pageOf(selected, Integer.parseInt(p.getOrDefault("page", "1")))) {
			data.add(postJson(post, user));
		}
		return data;
	}

	private Map<String, Object> postJson(Post post, User user) {
		Channel c = post.channel;
		String video = BASE + "/video/" + post.id + ".html";
		List<Object> images = new ArrayList<>();
		if (post.view_type % 2 == 1) {
			for (int i = 1; i <= 3; i++) {
				images.add(map("ID", i, "src", BASE + "/img/post" + post.id + "-" + i + ".png", "big_src",
						BASE + "/img/postbig" + post.id + "-" + i + ".png", "content", post.title + " 图" + i));
			}
		}
		Map<String, Object> json = map("ID", post.id, "user_id", c.id, "nickname", c.nickname, "avatar", avatar(c), "bg_img",
				BASE + "/img/bg" + c.id + ".png", "content", post.content, "introduction", c.introduction, "date_create",
				post.date, "date_create2", String.valueOf(1796000000L + post.id * 3600L), "view_type", post.view_type);
		json.putAll(map("src", video, "share_url", BASE + "/share/" + post.id + ".html", "video_title", post.title,
				"cover_src", BASE + "/img/cover" + post.id + ".png", "view_count", String.valueOf(post.id * 37),
				"img_list", images, "video_info", map("video_id", post.id, "video_title", post.title, "src", video),
				"is_subscribe", user != null && user.subscriptions.contains(c.id)));
		return json;
	}

	private static String avatar(Channel c) {
		return BASE + "/img/avatar" + c.id + ".png";
	}

	private String firstContent(Channel c) {
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (posts.get(i).channel == c) {
				return posts.get(i).content;
			}
		}
		return "";
	}

	private Map<String, Object> channelJson(Channel c, User user) {
		return map("ID", c.id, "nickname", c.nickname, "avatar", avatar(c), "bg_img", BASE + "/img/bg" + c.id + ".png",
				"introduction", c.introduction, "first_content", firstContent(c), "is_updata", false, "subscribed",
				user != null && user.subscriptions.contains(c.id));
	}

	/** Channels of a category (in pages), matching a keyword, or all of them (page 0). */
	private Response channelList(User user, String category, String keyword, int page) {
		List<Channel> matches = new ArrayList<>();
		for (Channel c : channels.values()) {
			if ((category == null || c.category.equals(category)) && (keyword == null || c.nickname.contains(keyword))) {
				matches.add(c);
			}
		}
		List<Object> data = new ArrayList<>();
		for (Channel c : page == 0 ? matches : pageOf(matches, page)) {
			data.add(channelJson(c, user));
		}
		return new Response(map("status", 1, "data", data));
	}

	private Response subscribeList(User user) {
		Map<String, List<Object>> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1)
				: b.equals("#") ? -1 : a.compareTo(b));
		for (int id : user.subscriptions) {
			Channel c = channels.get(id);
			Map<String, Object> json = channelJson(c, user);
			json.put("ID", String.valueOf(c.id));
			json.put("is_update", false);
			groups.computeIfAbsent(initial(c.nickname), k -> new ArrayList<>()).add(json);
		}
		List<Object> data = new ArrayList<>();
		groups.forEach((initial, members) -> data.add(map("initial", initial, "users", members)));
		return new Response(map("status", 1, "data", data));
	}

	/**
	 * The upper-case first letter of a name's pinyin (first reading, as the app's CharacterParser takes
	 * it) or of the name itself, when that is a letter A-Z; else "#".
	 */
	static String initial(String name) {
		String first = name.isEmpty() ? "#" : name.substring(0, 1);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first.charAt(0));
		String letter = (pinyin != null && pinyin.length > 0 ? pinyin[0] : first).substring(0, 1).toUpperCase();
		return letter.matches("[A-Z]") ? letter : "#";
	}

	/** A small PNG of one plain colour, taken from its name. */
	private static byte[] png(String path) throws IOException {
		boolean big = path.contains("big") || path.contains("bg") || path.contains("cover");
		BufferedImage image = new BufferedImage(big ? 160 : 64, big ? 90 : 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Response notFound() {
		Response response = new Response(fail("not found"));
		response.status = HttpURLConnection.HTTP_NOT_FOUND;
		return response;
	}

	/** Page n (from 1) of a list, PAGE_SIZE at a time; empty past the end. */
	private static <T> List<T> pageOf(List<T> all, int page) {
		int from = (page - 1) * PAGE_SIZE;
		return from < 0 || from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static Map<String, Object> ok(String msg) {
		return map("status", 1, "msg", msg);
	}

	private static Map<String, Object> fail(String msg) {
		return map("status", 0, "msg", msg);
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	static String toJson(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(o));
			}
			return sb.append(']').toString();
		}
		if (value instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			for (char ch : ((String) value).toCharArray()) {
				if (ch == '"' || ch == '\\') {
					sb.append('\\').append(ch);
				} else if (ch < 0x20) {
					sb.append(String.format("\\u%04x", (int) ch));
				} else {
					sb.append(ch);
				}
			}
			return sb.append('"').toString();
		}
		return String.valueOf(value);
	}
}
