package shopserver;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The shop server stand-in's paths for the account screens: login, register, verification codes, passwords, profile, addresses, store cards. */
class AccountApi {

	static void register(ShopServer s) {
		// Mobiles whose registration code was checked, and members whose reset code was checked (each good once).
		Set<String> verified = ConcurrentHashMap.newKeySet(), resetOk = ConcurrentHashMap.newKeySet();
		// Uploaded head pictures, by path.
		Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();
		// /api/account/{name}?MemberSource= with Pwd in the form body: the member's account, or ErroeMessage when the password is not the member's
		s.on("/api/account/", r -> info(s, r.rest, r.p("Pwd")));
		// login: 200 with the member's MemberSource and MemLoginID, 404 for a wrong name or password
		s.on("/api/account/login", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			if (m == null || !m.get("Pwd").getAsString().equals(r.p("Pwd"))) {
				return ShopServer.obj("return", 404);
			}
			return ShopServer.obj("return", 200, "MemberSource", m.get("MemberSource").getAsInt(), "MemLoginID", m.get("MemLoginID").getAsString());
		});
		s.on("/api/account/userexist/", r -> {
			JsonObject m = s.member(r.rest);
			return ShopServer.obj("return", m != null ? "true" : "false", "MemberSource", m == null ? 0 : m.get("MemberSource").getAsInt());
		});
		// Regist: 202 makes the member, once its mobile's code was checked (CheckInfo type 3)
		s.on("/api/account/Regist", r -> {
			String name = r.p("MemLoginID"), mobile = r.p("mobile");
			if (name.isEmpty() || r.p("Pwd").isEmpty() || s.member(name) != null || owner(s, mobile) != null || !verified.remove(mobile)) {
				return ShopServer.obj("return", 404);
			}
			JsonObject had = s.members.putIfAbsent(name, ShopServer.obj("MemLoginID", name, "Pwd", r.p("Pwd"), "PayPwd", "", "Mobile", mobile,
					"Email", "", "Name", "", "RealName", "", "Photo", "", "AdvancePayment", 0.0, "Reward", "0", "MemberSource", 0,
					"IdentityCard", "", "IdentificationIsAudit", "0", "Referrer", ""));
			return ShopServer.obj("return", had == null ? 202 : 404);
		});
		// updateloginpwd: oldPwd is the current password, or "cancelold" after a checked reset code
		s.on("/api/updateloginpwd", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			String old = r.p("oldPwd");
			if (m == null || r.p("newPwd").isEmpty() || !(old.equals("cancelold") ? resetOk.remove(m.get("MemLoginID").getAsString())
					: old.equals(m.get("Pwd").getAsString()))) {
				return ShopServer.obj("return", 404);
			}
			m.addProperty("Pwd", r.p("newPwd"));
			return ShopServer.obj("return", 200);
		});
		s.on("/api/UpdateAccount", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			if (m == null) {
				return ShopServer.obj("return", 404);
			}
			m.addProperty("Name", r.p("Name"));
			m.addProperty("Email", r.p("Email"));
			m.addProperty("RealName", r.p("RealName"));
			return ShopServer.obj("return", 200);
		});
		// uploadpic.ashx: a new head picture (Base64), kept and served under /upload/head/
		s.on("/api/main/member/uploadpic.ashx", r -> {
			JsonObject m = s.member(r.p("memloginid"));
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(r.p("originalimage"));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (m == null || img.length == 0) {
				return ShopServer.obj("tip", "0");
			}
			String path = m.get("MemLoginID").getAsString() + "/" + (photos.size() + 1) + ".jpg";
			photos.put(path, img);
			m.addProperty("Photo", "/upload/head/" + path);
			return ShopServer.obj("tip", "1");
		});
		s.on("/upload/head/", r -> photos.get(r.rest));
		// UpdateIdentityCard: binds a store card of the data file; the card's password becomes the login and pay password
		s.on("/api/UpdateIdentityCard", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			String card = r.p("IdentityCard");
			List<JsonObject> cards = s.find("storecards", c -> c.get("IdentityCard").getAsString().equals(card)
					&& c.get("Pwd").getAsString().equals(r.p("Pwd")));
			int code = m == null ? 400 : !m.get("IdentificationIsAudit").getAsString().equals("0") ? 404 : cards.isEmpty() ? 406
					: s.members.values().stream().anyMatch(o -> o.get("IdentityCard").getAsString().equals(card)) ? 405
					: !cards.get(0).get("Status").getAsString().equals("free") ? 407 : 200;
			if (code == 200) {
				m.addProperty("IdentityCard", card);
				m.addProperty("IdentificationIsAudit", "1");
				m.addProperty("MemberSource", 1);
				m.addProperty("Pwd", r.p("Pwd"));
				m.addProperty("PayPwd", r.p("Pwd"));
			}
			return ShopServer.obj("return", code);
		});
		// CheckInfo.ashx: sends and checks codes; types 1-5 answer a bare "1" or "0", types 21, 22, 24 {"result":..}
		s.on("/Api/CheckInfo.ashx", r -> {
			String mobile = r.p("mobile"), key = r.p("key");
			JsonObject owner = owner(s, mobile);
			switch (r.p("type")) {
			case "1":
				return owner == null ? "1" : "0";
			case "2":
				if (!mobile.matches("1\\d{10}")) {
					return "0";
				}
				s.sendCode(mobile);
				return "1";
			case "3":
				if (!check(s, mobile, key)) {
					return "0";
				}
				verified.add(mobile);
				return "1";
			case "4":
				if (!email(s, r.p("mid"), r.p("Email"))) {
					return "0";
				}
				s.sendCode(r.p("Email"));
				return "1";
			case "5":
				if (!email(s, r.p("mid"), r.p("email")) || !check(s, r.p("email"), key)) {
					return "0";
				}
				resetOk.add(r.p("mid"));
				return "1";
			case "21":
				// to a member's own mobile (a reset) or, with mid, to a mobile no other member holds
				boolean free = r.p("mid").isEmpty() ? owner != null : owner == null || owner.get("MemLoginID").getAsString().equals(r.p("mid"));
				if (!free || !mobile.matches("1\\d{10}")) {
					return result(false);
				}
				s.sendCode(mobile);
				return result(true);
			case "22":
				JsonObject m = s.member(r.p("memloginid"));
				if (m == null || m != owner || !check(s, mobile, key)) {
					return result(false);
				}
				resetOk.add(r.p("memloginid"));
				return result(true);
			case "24":
				JsonObject b = s.member(r.p("MemID"));
				if (b == null || (owner != null && owner != b) || !check(s, mobile, key)) {
					return result(false);
				}
				b.addProperty("Mobile", mobile);
				return result(true);
			default:
				return "0";
			}
		});
		// checkinfomobile.ashx: returnstate "1" when the mobile is the member's
		s.on("/api/checkinfomobile.ashx", r -> {
			JsonObject m = s.member(r.p("memid"));
			return ShopServer.obj("returnstate", m != null && m == owner(s, r.p("mobile")) ? "1" : "0");
		});
		s.on("/api/address/", r -> {
			JsonArray out = new JsonArray();
			s.lines(s.addresses, r.rest).forEach(out::add);
			return ShopServer.obj("AddressList", out);
		});
		// address/del/{Guid}?MemLoginID=: 201 when the member had that address
		s.on("/api/address/del/", r -> {
			List<JsonObject> list = s.lines(s.addresses, r.p("MemLoginID"));
			return ShopServer.obj("return", list.removeIf(a -> a.get("Guid").getAsString().equals(r.rest)) ? "201" : "404");
		});
		s.on("/api/getmemberaddressisdefault", r -> {
			for (JsonObject a : s.lines(s.addresses, r.p("MemLoginID"))) {
				if (a.get("IsDefault").getAsInt() == 1) {
					return ShopServer.obj("return", "1", "Data", a);
				}
			}
			return ShopServer.obj("return", "0");
		});
		// order/member/OrderList?memLoginID=&t=: the member's goods orders of that status, paged; Count is how many there are
		s.on("/api/order/member/OrderList", r -> {
			List<JsonObject> mine = OrderApi.orders(s, r.p("memLoginID"), false, r.p("t"));
			return ShopServer.obj("Count", mine.size(), "Data", ShopServer.page(mine, r.p("pageIndex"), r.p("pageCount")));
		});
	}

	/** {"AccoutInfo":{...}} for the right password (photo as an absolute URL, no password), else {"ErroeMessage":..}. */
	private static JsonObject info(ShopServer s, String name, String pwd) {
		JsonObject m = s.member(name);
		if (m == null || !m.get("Pwd").getAsString().equals(pwd)) {
			return ShopServer.obj("ErroeMessage", "用户名或密码错误");
		}
		JsonObject o = m.deepCopy();
		o.remove("Pwd");
		o.addProperty("Photo", s.abs(o.get("Photo").getAsString()));
		return ShopServer.obj("AccoutInfo", o);
	}

	/** The member whose bound mobile this is, or null. */
	private static JsonObject owner(ShopServer s, String mobile) {
		for (JsonObject m : s.members.values()) {
			if (!mobile.isEmpty() && m.get("Mobile").getAsString().equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	/** Whether the member's bound email is this one. */
	private static boolean email(ShopServer s, String name, String email) {
		JsonObject m = s.member(name);
		return m != null && !email.isEmpty() && m.get("Email").getAsString().equalsIgnoreCase(email);
	}

	/** Checks a code, which is then used up. */
	private static boolean check(ShopServer s, String to, String code) {
		return s.checkCode(to, code) && s.codes.remove(to) != null;
	}

	private static JsonObject result(boolean ok) {
		return ShopServer.obj("result", ok ? "1" : "0");
	}
}
