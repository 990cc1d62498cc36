// Replacement of the app's unavailable server: answers MemberService's actions, uploads and files from an in-memory store.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Listens on 127.0.0.1 as the HTTP and HTTPS proxy of the app (useAsProxy), so the app's fixed addresses
 * reach it: http with absolute request URIs, https through a CONNECT tunnel to its own TLS listener, whose
 * certificate (stub.p12 beside the seed) names the app's hosts and which useAsProxy has the app trust.
 * It routes by path: .../Service (actions), .../Upload (multipart uploads), /files/<path> (uploaded
 * files, or a small generated PNG), /page/<detailUrl> (a small page).
 * The store is the seed's lists, changed in place by the actions; tests may read them.
 */
public class StubServer {
	public final List<Map<String, Object>> users, babies, relations, jours;
	public final List<Map<String, Object>> news = new ArrayList<>(), articles = new ArrayList<>(), collects = new ArrayList<>();
	public final Map<String, Object> hotWords;
	public final Map<Integer, String> codes = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();
	/** The address of each request, in order, with the scheme it came by. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnel;
	private SSLContext tls;

	/** An error answer {"Status":0,"Error":code}. */
	static class Fail extends RuntimeException {
		Fail(String code) {
			super(code);
		}
	}

	public static StubServer start(int port) throws IOException {
		return start(port, "stubs/server/seed.json");
	}

	public static StubServer start(int port, String seedPath) throws IOException {
		StubServer s = new StubServer(map(Json.parse(new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8))));
		System.setProperty("sun.net.httpserver.nodelay", "true"); // its answers too, in TLS records
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		try (InputStream in = new FileInputStream(Paths.get(seedPath).resolveSibling("stub.p12").toFile())) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "stubpass".toCharArray());
			KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			km.init(keys, "stubpass".toCharArray());
			TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tm.init(keys);
			s.tls = SSLContext.getInstance("TLS");
			s.tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.https.setHttpsConfigurator(new HttpsConfigurator(s.tls));
		s.https.createContext("/", s::handle);
		s.https.start();
		s.tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(s::tunnel);
		return s;
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Answers each CONNECT with a tunnel to the TLS listener, whatever host it names. */
	private void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket app = tunnel.accept();
				InputStream in = app.getInputStream();
				for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) >= 0;) last = last << 8 | c;
				app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
				Socket tls = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
				app.setTcpNoDelay(true); // small TLS records pass at once, not after a delayed acknowledgement
				tls.setTcpNoDelay(true);
				InputStream back = tls.getInputStream();
				daemon(() -> pipe(in, tls));
				daemon(() -> pipe(back, app));
			} catch (IOException e) {
				// closed by stop(), or one connection lost
			}
		}
	}

	private static void pipe(InputStream from, Socket to) {
		try (Socket out = to) {
			from.transferTo(out.getOutputStream());
		} catch (IOException e) {
			// the other side closed
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer s = args.length > 1 ? start(Integer.parseInt(args[0]), args[1]) : start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("server replacement on 127.0.0.1:" + s.port() + " (use it as HTTP proxy; HTTPS proxy on " + s.tunnel.getLocalPort() + ")");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
		}
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.clearProperty("http.nonProxyHosts");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	StubServer(Map<String, Object> seed) {
		users = list(seed.get("users"));
		babies = list(seed.get("babies"));
		relations = list(seed.get("relations"));
		jours = list(seed.get("jours"));
		hotWords = map(seed.get("hotWords"));
		for (Map<String, Object> j : jours) { // "ago" = days before now; written an hour after its time
			long t = System.currentTimeMillis() - n(j.remove("ago")) * 86400000L - 7200000L;
			j.putIfAbsent("photo", new ArrayList<Object>());
			j.put("jourWhen", time(new Date(t)));
			j.put("createTime", time(new Date(t + 3600000L)));
		}
		Map<String, Object> ns = map(seed.get("news"));
		for (Map.Entry<String, Object> e : map(ns.get("sorts")).entrySet()) {
			List<Object> titles = list(e.getValue());
			for (int k = 0; k < n(ns.get("days")); k++) {
				int id = n(e.getKey()) * 1000 + k;
				news.add(obj("id", id, "sortId", n(e.getKey()), "date", day(-k), "title", titles.get(k % titles.size()),
						"picUrl", "news/" + id + ".png", "detailUrl", "news/" + id + ".html"));
			}
		}
		Map<String, Object> as = map(seed.get("articles"));
		List<Object> ages = list(as.get("ages")), topics = list(as.get("topics")), kinds = list(as.get("titles"));
		for (int sort = 1; sort <= ages.size() * topics.size(); sort++) {
			String age = (String) ages.get((sort - 1) / topics.size()), topic = (String) topics.get((sort - 1) % topics.size());
			for (int k = 1; k <= n(as.get("perSort")); k++) {
				int id = sort * 100 + k;
				articles.add(obj("id", id, "sortId", sort, "ageId", (sort - 1) / topics.size() + 1,
						"title", age + topic + kinds.get(k % kinds.size()) + "（" + k + "）", "keyWord", topic + " " + age,
						"detailUrl", "article/" + id + ".html"));
			}
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		requests.add((ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + path);
		byte[] body = ex.getRequestBody().readAllBytes(), out;
		try {
			if (path.endsWith("/Service")) {
				out = Json.write(service(map(Json.parse(new String(body, UTF_8))))).getBytes(UTF_8);
			} else if (path.endsWith("/Upload")) {
				out = Json.write(upload(ex.getRequestHeaders().getFirst("Content-Type"), body)).getBytes(UTF_8);
			} else if (path.startsWith("/files/")) {
				out = file(path.substring(7));
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (path.startsWith("/page/")) {
				out = page(path.substring(6));
				type = "text/html; charset=utf-8";
			} else {
				out = null;
			}
		} catch (Fail f) {
			out = Json.write(obj("Status", 0, "Error", f.getMessage())).getBytes(UTF_8);
		} catch (RuntimeException e) {
			out = Json.write(obj("Status", 0, "Error", "BAD_REQUEST")).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null || out.length == 0 ? -1 : out.length);
		if (out != null) ex.getResponseBody().write(out);
		ex.close();
	}

	Map<String, Object> service(Map<String, Object> q) {
		String a = s(q.get("Action"));
		if (a.equals("Login")) {
			for (Map<String, Object> u : users) {
				if (s(q.get("Account")).equals(u.get("account"))) {
					if (!s(q.get("Psd")).equals(u.get("psd"))) throw new Fail("WRONG_PASSWORD");
					return obj("Status", 1, "Data", userOut(u));
				}
			}
			throw new Fail("NO_USER");
		}
		Map<String, Object> u = auth(q);
		if (u == null) throw new Fail("NOT_LOGIN");
		return obj("Status", 1, "Data", act(a, q, u));
	}

	/** The user the request's credentials name: UserId + UserPsd, or ThirdOrigin + ThirdId (qq, weixin, sina). */
	Map<String, Object> auth(Map<String, ?> q) {
		String psd = s(q.get("UserPsd")), third = s(q.get("ThirdId"));
		for (Map<String, Object> u : users) {
			if (!psd.isEmpty() ? s(u.get("id")).equals(s(q.get("UserId"))) && psd.equals(u.get("psd"))
					: !third.isEmpty() && third.equals(u.get(s(q.get("ThirdOrigin")).toLowerCase() + "Id"))) return u;
		}
		return null;
	}

	Object act(String a, Map<String, Object> q, Map<String, Object> u) {
		int uid = n(u.get("id"));
		switch (a) {
		case "GetBabies":
		case "GetBabyFriends": {
			int b = a.equals("GetBabies") ? 0 : defaultBaby(u);
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> r : relations) {
				if (b == 0 ? n(r.get("userId")) == uid : n(r.get("babyId")) == b) l.add(relOut(r));
			}
			return l;
		}
		case "GetBaby":
			return relOut(rel(uid, n(q.get("BabyId"))));
		case "DefaultBaby": {
			int b = n(q.get("BabyId"));
			Map<String, Object> r = rel(uid, b > 0 ? b : defaultBaby(u));
			u.put("defaultBabyId", r.get("babyId"));
			return obj("relation", relOut(r), "pagedObject", jourPage(u, n(r.get("babyId")), map(q.get("Page"))));
		}
		case "GetJours":
			rel(uid, n(q.get("BabyId")));
			return jourPage(u, n(q.get("BabyId")), map(q.get("Page")));
		case "AddJour": {
			Map<String, Object> in = map(q.get("Jour"));
			int b = n(map(in.get("baby")).get("id"));
			rel(uid, b);
			String now = time(new Date()), when = s(in.get("jourWhen"));
			int today = 0;
			long id = 0;
			for (Map<String, Object> j : jours) {
				id = Math.max(id, n(j.get("id")));
				if (n(j.get("userId")) == uid && s(j.get("createTime")).startsWith(now.substring(0, 10))) today++;
			}
			jours.add(obj("id", ++id, "babyId", b, "userId", uid, "type", in.get("type"), "textDesp", in.get("textDesp"),
					"jourWhen", (when.length() >= 10 ? when.substring(0, 10) : now.substring(0, 10)) + now.substring(10),
					"createTime", now, "media_duration", in.get("media_duration"), "visibleRange", in.get("visibleRange"),
					"commentNum", 0, "praiseNum", 0, "tag", in.get("tag"), "photo", new ArrayList<Object>()));
			// the first record of the day earns more
			return obj("addCoins", today == 0 ? 5 : 1, "addLevelScores", today == 0 ? 10 : 2, "jId", id);
		}
		case "ModifyBNickname": {
			Map<String, Object> b = map(q.get("Baby"));
			rel(uid, n(b.get("id")));
			baby(n(b.get("id"))).put("nickname", b.get("nickname"));
			return null;
		}
		case "ModifyBRelation": {
			Map<String, Object> in = map(q.get("Relationship")), r = rel(uid, n(map(in.get("baby")).get("id")));
			for (String k : new String[] { "roleType", "roleName", "isFamily", "isParent" }) r.put(k, in.get(k));
			return null;
		}
		case "ModifyUCity":
			u.put("cityId", n(q.get("CityId")));
			return null;
		case "GetInventCode": {
			int b = defaultBaby(u);
			if (!codes.containsKey(b)) {
				Random rnd = new Random();
				String c = "";
				while (c.length() < 6 || codes.containsValue(c)) c = (c.length() < 6 ? c : "") + "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32));
				codes.put(b, c);
			}
			return codes.get(b);
		}
		case "GetBabyNews": {
			Map<String, Object> f = map(q.get("SearchNewsFactor"));
			String from = s(f.get("fromDate")), to = f.get("toDate") == null ? "9" : s(f.get("toDate"));
			TreeMap<String, List<Object>> days = new TreeMap<>(Comparator.reverseOrder());
			for (Map<String, Object> x : news) { // window (fromDate, toDate], newest day first
				String d = s(x.get("date"));
				if (n(x.get("sortId")) == n(f.get("sortId")) && d.compareTo(from) > 0 && d.compareTo(to) <= 0) {
					days.computeIfAbsent(d, k -> new ArrayList<>()).add(x);
				}
			}
			List<Object> l = new ArrayList<>();
			for (Map.Entry<String, List<Object>> e : days.entrySet()) l.add(obj("dateStr", e.getKey(), "list", e.getValue()));
			return obj("list", l);
		}
		case "GetWikiHotWords": {
			Object l = hotWords.get(String.valueOf(n(q.get("AgeId"))));
			return l == null ? new ArrayList<Object>() : l;
		}
		case "GetArticles": {
			Map<String, Object> f = map(q.get("SearchArticleFactor"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> x : articles) {
				if (n(x.get("sortId")) == n(f.get("sortId")) && (n(f.get("ageId")) <= 0 || n(x.get("ageId")) == n(f.get("ageId")))) l.add(x);
			}
			return paged(l, map(f.get("page")), x -> x);
		}
		case "AddCollect": {
			Map<String, Object> c = obj("userId", uid, "contentId", s(map(q.get("AddCollect")).get("contentId")),
					"sortId", s(map(q.get("AddCollect")).get("sortId")));
			if (collects.contains(c)) throw new Fail("COLLECTED");
			collects.add(c);
			return null;
		}
		case "BindQQ":
		case "BindWeiXin":
		case "BindSina":
		case "UnBindQQ":
		case "UnBindWeiXin":
		case "UnBindSina": {
			String p = a.replace("UnBind", "").replace("Bind", "").toLowerCase();
			Map<String, Object> t = a.startsWith("Un") ? new HashMap<String, Object>() : map(q.get("ThirdParty"));
			u.put(p + "Id", t.get("id"));
			u.put(p + "Name", t.get("name"));
			return userOut(u);
		}
		default:
			throw new Fail("BAD_REQUEST");
		}
	}

	/** The user's relationship with the baby, else NO_BABY. */
	Map<String, Object> rel(int uid, int babyId) {
		for (Map<String, Object> r : relations) {
			if (n(r.get("userId")) == uid && n(r.get("babyId")) == babyId) return r;
		}
		throw new Fail("NO_BABY");
	}

	/** The user's default baby if he still relates to it, else his first baby. */
	int defaultBaby(Map<String, Object> u) {
		Integer first = null;
		for (Map<String, Object> r : relations) {
			if (n(r.get("userId")) != n(u.get("id"))) continue;
			if (n(r.get("babyId")) == n(u.get("defaultBabyId"))) return n(r.get("babyId"));
			if (first == null) first = n(r.get("babyId"));
		}
		if (first == null) throw new Fail("NO_BABY");
		return first;
	}

	Map<String, Object> baby(int id) {
		return find(babies, id);
	}

	Map<String, Object> find(List<Map<String, Object>> l, long id) {
		for (Map<String, Object> m : l) {
			if (n(m.get("id")) == id) return m;
		}
		throw new Fail("BAD_REQUEST");
	}

	Map<String, Object> relOut(Map<String, Object> r) {
		Map<String, Object> o = new LinkedHashMap<>(r), b = new LinkedHashMap<>(baby(n(r.get("babyId"))));
		int count = 0;
		for (Map<String, Object> j : jours) {
			if (n(j.get("babyId")) == n(b.get("id"))) count++;
		}
		b.put("recordNum", count);
		for (Map<String, Object> x : relations) {
			String k = "妈妈".equals(x.get("roleType")) ? "ma" : "爸爸".equals(x.get("roleType")) ? "pa" : null;
			if (k != null && n(x.get("babyId")) == n(b.get("id"))) {
				b.put(k + "Id", s(x.get("userId")));
				b.put(k + "PortraitUrl", find(users, n(x.get("userId"))).get("portraitUrl"));
			}
		}
		o.put("baby", b);
		o.put("user", userOut(find(users, n(r.get("userId")))));
		return o;
	}

	Map<String, Object> userOut(Map<String, Object> u) {
		Map<String, Object> o = new LinkedHashMap<>(u);
		o.remove("psd");
		return o;
	}

	/** The page of the baby's records the user may see (visibleRange 0 all, -1 the writer, -2 also the parents), newest first. */
	Map<String, Object> jourPage(Map<String, Object> u, int babyId, Map<String, Object> page) {
		int uid = n(u.get("id"));
		boolean parent = n(rel(uid, babyId).get("isParent")) == 1;
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> j : jours) {
			int range = n(j.get("visibleRange"));
			if (n(j.get("babyId")) == babyId && (range == 0 || n(j.get("userId")) == uid || range == -2 && parent)) l.add(j);
		}
		l.sort(Comparator.comparing((Map<String, Object> j) -> s(j.get("jourWhen"))).thenComparing(j -> n(j.get("id"))).reversed());
		return paged(l, page, j -> {
			Map<String, Object> o = new LinkedHashMap<>(j);
			List<Object> photos = new ArrayList<>();
			for (Object p : list(j.get("photo"))) photos.add(obj("sUrl", p, "mUrl", p));
			o.put("photo", photos);
			o.put("baby", obj("id", o.remove("babyId")));
			Map<String, Object> w = find(users, n(o.remove("userId")));
			o.put("user", obj("id", w.get("id"), "nickname", w.get("nickname"), "portraitUrl", w.get("portraitUrl")));
			return o;
		});
	}

	/** {list, page{pageNum, pageSize, totalPageCount, totalCount}} for the requested page (defaults 1 and 10). */
	Map<String, Object> paged(List<Map<String, Object>> all, Map<String, Object> page, Function<Map<String, Object>, Object> out) {
		int num = page == null || n(page.get("pageNum")) < 1 ? 1 : n(page.get("pageNum"));
		int size = page == null || n(page.get("pageSize")) < 1 ? 10 : n(page.get("pageSize"));
		List<Object> l = new ArrayList<>();
		for (int k = (num - 1) * size; k < Math.min(all.size(), num * size); k++) l.add(out.apply(all.get(k)));
		return obj("list", l, "page", obj("pageNum", num, "pageSize", size, "totalPageCount", (all.size() + size - 1) / size,
				"totalCount", all.size()));
	}

	/** Multipart upload: params jourId, when, BId and credentials; pictures become photos of the record, .amr its sound. */
	Map<String, Object> upload(String contentType, byte[] body) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		Map<String, String> params = new HashMap<>();
		Map<String, byte[]> got = new LinkedHashMap<>();
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = new String(part.substring(0, h).getBytes(ISO_8859_1), UTF_8), data = part.substring(h + 4);
			data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName != null) got.put(fileName, data.getBytes(ISO_8859_1));
			else params.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
		}
		Map<String, Object> u = auth(params);
		if (u == null) throw new Fail("NOT_LOGIN");
		Map<String, Object> j = find(jours, Long.parseLong(params.get("jourId")));
		if (n(j.get("babyId")) != n(params.get("BId"))) throw new Fail("BAD_REQUEST");
		rel(n(u.get("id")), n(j.get("babyId")));
		for (Map.Entry<String, byte[]> f : got.entrySet()) {
			String p = "up/" + j.get("id") + "/" + (files.size() + 1) + "_" + f.getKey();
			files.put(p, f.getValue());
			if (p.endsWith(".amr")) j.put("mediaUrl", p);
			else list(j.get("photo")).add(p);
		}
		return obj("Status", 1);
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** An uploaded file, else a small PNG coloured after the path for any picture address. */
	byte[] file(String path) throws IOException {
		if (files.containsKey(path)) return files.get(path);
		if (!path.endsWith(".png") && !path.endsWith(".jpg")) return null;
		BufferedImage im = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		for (int k = 0; k < 24 * 24; k++) im.setRGB(k % 24, k / 24, path.hashCode() & 0xffffff);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(im, "png", b);
		return b.toByteArray();
	}

	/** A small page for an article's or a daily-focus item's detailUrl. */
	byte[] page(String path) {
		List<Map<String, Object>> all = new ArrayList<>(articles);
		all.addAll(news);
		for (Map<String, Object> x : all) {
			if (path.equals(x.get("detailUrl"))) {
				return ("<html><head><meta charset=\"utf-8\"><title>" + x.get("title") + "</title></head><body><h1>" + x.get("title")
						+ "</h1><p>" + s(x.get("keyWord")) + "</p></body></html>").getBytes(UTF_8);
			}
		}
		return null;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o == null ? new HashMap<String, Object>() : (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> list(Object o) {
		return (List<T>) o;
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static int n(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : s(o).isEmpty() ? 0 : Integer.parseInt(s(o).trim());
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
