package shopserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the shop's server, which can't be had here: a small HTTP server that answers the paths the
 * app requests, with the JSON shapes the app parses. The catalogue comes from stubs/shopserver/data.json;
 * what users do is kept in memory. Verification codes that the real server sends by SMS or mail are
 * printed to this console and kept for the check (a stand-in for the SMS/mail gateway). Images it names
 * are plain placeholder PNGs served under /img/.
 * Run alone: see the README.
 */
public class ShopServer {

	/** One request: the path after the route's prefix, the query and the form body. */
	public static class Req {
		public String method;
		public String path;
		public String rest;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		/** A query or form parameter, whatever the case of its name; "" when absent. */
		public String p(String name) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
			return "";
		}
	}

	/** Answers a request: a String is sent as it is (a page starting with <!DOCTYPE html> as HTML), byte[] as a PNG, a JsonElement as JSON. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	public final JsonObject data;
	/** Members by MemLoginID. */
	public final Map<String, JsonObject> members = new ConcurrentHashMap<String, JsonObject>();
	/** Verification codes sent, by mobile or email. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Cart lines (goods, and O2O services) and delivery addresses, by MemLoginID: use lines(map, name). */
	public final Map<String, List<JsonObject>> carts = new ConcurrentHashMap<String, List<JsonObject>>();
	public final Map<String, List<JsonObject>> o2oCarts = new ConcurrentHashMap<String, List<JsonObject>>();
	public final Map<String, List<JsonObject>> addresses = new ConcurrentHashMap<String, List<JsonObject>>();
	/** Favourite shops' ids, by MemLoginID. */
	public final Map<String, Set<String>> favourites = new ConcurrentHashMap<String, Set<String>>();
	/** All orders, made here (OrderApi's POST /api/order/); the data file holds none. */
	public final List<JsonObject> orders = new CopyOnWriteArrayList<JsonObject>();
	/** The members' messages: copies of the data file's, with their read state. */
	public final List<JsonObject> messages = new CopyOnWriteArrayList<JsonObject>();
	/** The recharges asked for (OrderApi's recharge.ashx): OrderNumber ("C..."), MemLoginID, Money, PaymentStatus. */
	public final List<JsonObject> recharges = new CopyOnWriteArrayList<JsonObject>();
	/** The vouchers members claimed (OrderApi's MemberVoucher paths): Guid, VoucherOrderNumber, MemLoginID, VoucherGuid, IsUse, UseTime, OrderNumber, CreateTime. */
	public final List<JsonObject> memberVouchers = new CopyOnWriteArrayList<JsonObject>();
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final HttpServer http;
	private final Random random = new Random();

	public ShopServer(int port, String dataFile) throws Exception {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		// What users change starts as copies of the data file's members, messages, addresses and claimed vouchers.
		for (JsonElement m : list("members")) {
			members.put(m.getAsJsonObject().get("MemLoginID").getAsString(), m.getAsJsonObject().deepCopy());
		}
		for (JsonElement m : list("messages")) {
			messages.add(m.getAsJsonObject().deepCopy());
		}
		for (JsonElement a : list("addresses")) {
			JsonObject o = a.getAsJsonObject().deepCopy();
			lines(addresses, o.get("MemLoginID").getAsString()).add(o);
		}
		for (JsonElement v : list("membervouchers")) {
			memberVouchers.add(v.getAsJsonObject().deepCopy());
		}
		// Flash sales run from StartHours to EndHours around the server's start.
		for (JsonElement f : list("flashsales")) {
			JsonObject o = f.getAsJsonObject();
			o.addProperty("StartTime", time(o.get("StartHours").getAsDouble()));
			o.addProperty("EndTime", time(o.get("EndHours").getAsDouble()));
		}
		// Vouchers are valid until ValidHours from the server's start.
		for (JsonElement v : list("vouchers")) {
			JsonObject o = v.getAsJsonObject();
			o.addProperty("Validity", time(o.get("ValidHours").getAsDouble()));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		on("/img/", r -> png(r.rest));
		// Each area of the shop adds its paths here.
		HomeApi.register(this);
		CatalogApi.register(this);
		AccountApi.register(this);
		OrderApi.register(this);
		ProductApi.register(this);
		CartApi.register(this);
		AfterSaleApi.register(this);
		MemberApi.register(this);
		http.start();
	}

	/** Starts the server on a free port (0) or the given one, with the data file of stubs/. */
	public static ShopServer start(int port) throws Exception {
		String file = System.getProperty("shopserver.data", "stubs/shopserver/data.json");
		return new ShopServer(port, file);
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop server replacement at " + s.url());
	}

	/** This server's base address, which the app's setting sjt.server is pointed at. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Adds a path: the longest matching prefix (case ignored) answers. A prefix that does not end in "/" matches whole
	 * path segments only: /api/account/login answers /api/account/login, not /api/account/loginx.
	 */
	public void on(String prefix, Handler h) {
		routes.put(prefix.toLowerCase(), h);
	}

	/** An absolute URL on this server for a path such as /img/p1.png. */
	public String abs(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : url() + path;
	}

	/** The SMS/mail gateway's stand-in: a new code for that mobile or email, printed and kept for the check. */
	public String sendCode(String to) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(to, code);
		System.out.println("[SMS/mail] verification code for " + to + ": " + code);
		return code;
	}

	/** Whether code is the one last sent to that mobile or email. */
	public boolean checkCode(String to, String code) {
		return code != null && !code.isEmpty() && code.equals(codes.get(to));
	}

	/** A time that many hours from now, as the app parses times: yyyy/MM/dd HH:mm:ss. */
	public static String time(double hours) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (long) (hours * 3600000)));
	}

	/** The member of that login id, or null. */
	public JsonObject member(String name) {
		return name == null ? null : members.get(name);
	}

	/**
	 * The member's list in carts, o2oCarts or addresses, made (a CopyOnWriteArrayList, as several handlers read and change
	 * it) when first needed; for a name that is no member's, an empty list that is kept nowhere.
	 */
	public List<JsonObject> lines(Map<String, List<JsonObject>> of, String name) {
		return member(name) == null ? new CopyOnWriteArrayList<JsonObject>() : of.computeIfAbsent(name, k -> new CopyOnWriteArrayList<JsonObject>());
	}

	/** A cart line's key: its Guid, or its ProductGuid when it has none. */
	public static String lineKey(JsonObject line) {
		return text(line, "Guid").isEmpty() ? text(line, "ProductGuid") : text(line, "Guid");
	}

	/** A cart's listing, /api/shoppingcart/{name} and /api/shoppingcartForO2O/{name}: {"shoppingCart": the member's lines}. */
	public Handler cartListing(Map<String, List<JsonObject>> carts) {
		return r -> {
			JsonArray out = new JsonArray();
			lines(carts, r.rest).forEach(out::add);
			return obj("shoppingCart", out);
		};
	}

	/** The order whose key (OrderNumber or Guid) has that value, or null. */
	public JsonObject order(String key, String value) {
		for (JsonObject o : orders) {
			if (o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The product of that Guid, or null. */
	public JsonObject product(String guid) {
		for (JsonElement p : list("products")) {
			if (p.getAsJsonObject().get("Guid").getAsString().equalsIgnoreCase(guid)) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	/** The shop of that ShopID, or null. */
	public JsonObject shop(String id) {
		for (JsonElement p : list("shops")) {
			if (p.getAsJsonObject().get("ShopID").getAsString().equals(id == null ? "" : id.trim())) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * A copy of the shop with its Banner and Pic as absolute URLs, and without the ratings' labels (ShopCharacter,
	 * ShopAttitude, ShopSpeed: the data file holds texts, which ShopMode and ShopInfoModel read as numbers) unless labels is true.
	 */
	public JsonObject shopItem(JsonObject shop, boolean labels) {
		JsonObject o = shop.deepCopy();
		if (!labels) {
			o.remove("ShopCharacter");
			o.remove("ShopAttitude");
			o.remove("ShopSpeed");
		}
		o.addProperty("Banner", abs(shop.get("Banner").getAsString()));
		o.addProperty("Pic", abs(shop.get("Pic").getAsString()));
		return o;
	}

	/** The catalogue's objects of that array that pass the test. */
	public List<JsonObject> find(String name, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(name)) {
			if (test.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** A product as the product lists give it, its image an absolute URL. */
	public JsonObject listItem(JsonObject p) {
		JsonObject o = p.deepCopy();
		o.remove("Detail");
		o.addProperty("OriginalImage", abs(p.get("OriginalImage").getAsString()));
		return o;
	}

	/** Whether the flash sale runs now: StartTime <= now < EndTime. */
	public static boolean running(JsonObject f) {
		String now = time(0);
		return f.get("StartTime").getAsString().compareTo(now) <= 0 && f.get("EndTime").getAsString().compareTo(now) > 0;
	}

	/** The flash sale of the product that runs now, or null. */
	public JsonObject sale(JsonObject p) {
		for (JsonObject f : find("flashsales", ShopServer::running)) {
			if (f.get("ProductGuid").getAsString().equals(p.get("Guid").getAsString())) {
				return f;
			}
		}
		return null;
	}

	/** The product's price now: its flash price while its flash sale runs, else its ShopPrice. */
	public JsonElement price(JsonObject p) {
		JsonObject f = sale(p);
		return f == null ? p.get("ShopPrice") : f.get("FlashPrice");
	}

	/** A copy of the product at the flash sale's price, with the sale's StartTime and EndTime. */
	public static JsonObject flashItem(JsonObject p, JsonObject f) {
		JsonObject o = p.deepCopy();
		o.add("ShopPrice", f.get("FlashPrice"));
		o.add("StartTime", f.get("StartTime"));
		o.add("EndTime", f.get("EndTime"));
		return o;
	}

	/** Whether the product passes the shopid, IsReal and name parameters that are given. */
	public static boolean matches(JsonObject p, Req r) {
		return (r.p("shopid").isEmpty() || p.get("ShopID").getAsString().equals(r.p("shopid").trim()))
				&& (r.p("IsReal").isEmpty() || p.get("IsReal").getAsString().equals(r.p("IsReal")))
				&& p.get("Name").getAsString().contains(r.p("name"));
	}

	/** A page of products as the lists give them: sorted by sorts/isASC, paged by pageIndex/pageCount. */
	public JsonObject productPage(List<JsonObject> items, Req r) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(items);
		sort(sorted, r.p("sorts"), r.p("isASC"));
		JsonArray out = new JsonArray();
		for (JsonElement e : page(sorted, r.p("pageIndex"), r.p("pageCount"))) {
			out.add(listItem(e.getAsJsonObject()));
		}
		return obj("Count", items.size(), "Data", out);
	}

	/** Sorts items by the field named in sorts (none when it is absent), ascending when isASC is "true". */
	public static void sort(List<JsonObject> items, String sorts, String isASC) {
		if (sorts.isEmpty()) {
			return;
		}
		Comparator<JsonObject> c = Comparator.comparing(o -> o.has(sorts) ? o.get(sorts).getAsString() : "");
		if (items.stream().allMatch(o -> o.has(sorts) && o.get(sorts).getAsJsonPrimitive().isNumber())) {
			c = Comparator.comparingDouble(o -> o.get(sorts).getAsDouble());
		}
		items.sort("true".equalsIgnoreCase(isASC) ? c : c.reversed());
	}

	/** Whether the shop lies within distance km of the given place; true when no place or distance is given. */
	public boolean near(JsonObject shop, String lat, String lon, String distance) {
		double d = toDouble(distance, 0), la = toDouble(lat, Double.NaN), lo = toDouble(lon, Double.NaN);
		if (d <= 0 || Double.isNaN(la) || Double.isNaN(lo) || shop == null) {
			return true;
		}
		return km(la, lo, shop.get("Latitude").getAsDouble(), shop.get("Longitude").getAsDouble()) <= d;
	}

	/** The distance between two places on the earth, in km. */
	public static double km(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The catalogue's array of that name (a copy of each element is the caller's to change). */
	public JsonArray list(String name) {
		return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
	}

	/** The elements of items from page pageIndex (from 1) of pageCount; pageCount 0 gives none. */
	public static JsonArray page(List<JsonObject> items, String pageIndex, String pageCount) {
		JsonArray out = new JsonArray();
		int size = toInt(pageCount, items.size());
		int from = (Math.max(toInt(pageIndex, 1), 1) - 1) * size;
		for (int i = from; i < Math.min(from + size, items.size()); i++) {
			out.add(items.get(i));
		}
		return out;
	}

	public static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public static double toDouble(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** The object's field as text; "" when the object or field is absent or JSON null. */
	public static String text(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** A JSON object {key: value, ...} from pairs. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty((String) kv[i], (Boolean) v);
			} else {
				o.addProperty((String) kv[i], v == null ? "" : v.toString());
			}
		}
		return o;
	}

	/** A plain placeholder: one solid square whose colour comes from the image's name. */
	private byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			parse(ex.getRequestURI().getRawQuery(), r.params);
			if ("POST".equals(r.method)) {
				InputStream in = ex.getRequestBody();
				parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), r.params);
			}
			String path = decode(r.path), lower = path.toLowerCase();
			String best = null;
			for (String prefix : routes.keySet()) {
				boolean whole = prefix.endsWith("/") || lower.length() == prefix.length() || lower.startsWith("/", prefix.length());
				if (lower.startsWith(prefix) && whole && (best == null || prefix.length() > best.length())) {
					best = prefix;
				}
			}
			Object reply = best == null ? null : routes.get(best).handle(withRest(r, path.substring(best.length())));
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) reply);
			} else {
				String text = reply.toString();
				send(ex, 200, reply instanceof String && text.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8"
						: reply instanceof String && !text.startsWith("{") && !text.startsWith("[") ? "text/plain; charset=utf-8"
						: "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static Req withRest(Req r, String rest) {
		r.rest = rest.startsWith("/") ? rest.substring(1) : rest;
		return r;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** k=v&k2=v2 into params; the app sends some values unencoded (raw JSON, Chinese), which stay as they are. */
	private static void parse(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
