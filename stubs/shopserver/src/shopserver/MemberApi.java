package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The shop server stand-in's paths for the member's settings, messages and favourites. */
class MemberApi {

	static void register(ShopServer s) {
		// addmemberaddress: a new delivery address (NAME, Mobile, Area, Address, Postalcode, Email, IsDefault) of the member
		s.on("/api/addmemberaddress", r -> {
			if (s.member(r.p("MemLoginID")) == null || !complete(r)) {
				return ShopServer.obj("return", "404");
			}
			JsonObject a = ShopServer.obj("MemLoginID", r.p("MemLoginID"), "Guid", UUID.randomUUID().toString());
			s.lines(s.addresses, r.p("MemLoginID")).add(fill(s, a, r));
			return ShopServer.obj("return", "200");
		});
		// updatememberaddress: changes the member's address of that Guid
		s.on("/api/updatememberaddress", r -> {
			for (JsonObject a : s.lines(s.addresses, r.p("MemLoginID"))) {
				if (a.get("Guid").getAsString().equals(r.p("Guid")) && complete(r)) {
					fill(s, a, r);
					return ShopServer.obj("return", "200");
				}
			}
			return ShopServer.obj("return", "404");
		});
		// updatepaypwd: sets the pay password; oldPwd must be the one the member has, if any
		s.on("/api/updatepaypwd", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			String pay = m == null ? "" : m.get("PayPwd").getAsString();
			if (m == null || r.p("newPwd").isEmpty() || !pay.isEmpty() && !pay.equals(r.p("oldPwd"))) {
				return ShopServer.obj("return", "404");
			}
			m.addProperty("PayPwd", r.p("newPwd"));
			return ShopServer.obj("return", "200");
		});
		// membermessage/read/{Guid}?ReLoginID=: marks the member's message read
		s.on("/api/membermessage/read/", r -> {
			for (JsonObject m : s.messages) {
				if (m.get("Guid").getAsString().equals(r.rest) && m.get("ReLoginID").getAsString().equals(r.p("ReLoginID"))) {
					m.addProperty("IsRead", 1);
					return ShopServer.obj("return", "200");
				}
			}
			return ShopServer.obj("return", "404");
		});
		// Shopcollect/list?memLoginID=: the shops the member has favourited, paged; Count is how many
		s.on("/api/Shopcollect/list", r -> {
			List<JsonObject> shops = new ArrayList<JsonObject>();
			Set<String> ids = new TreeSet<String>(s.favourites.getOrDefault(r.p("memLoginID"), Set.of()));
			for (String id : ids) {
				JsonObject sh = s.shop(id);
				if (sh != null) {
					shops.add(ShopServer.obj("ShopID", sh.get("ShopID").getAsString(), "ShopName", sh.get("ShopName"),
							"Address", sh.get("Address"), "Banner", s.abs(sh.get("Banner").getAsString())));
				}
			}
			JsonArray page = ShopServer.page(shops, r.p("pageIndex"), r.p("pageCount"));
			return ShopServer.obj("Count", shops.size(), "Data", page);
		});
	}

	/** Whether the address has its name, mobile and street address. */
	private static boolean complete(ShopServer.Req r) {
		return !r.p("NAME").isEmpty() && !r.p("Mobile").isEmpty() && !r.p("Address").isEmpty();
	}

	/** Sets the address's fields from the request; its region's code comes from the data file's regions. A new default unsets the others. */
	private static JsonObject fill(ShopServer s, JsonObject a, ShopServer.Req r) {
		String area = r.p("Area");
		List<JsonObject> region = s.find("regions", g -> g.get("Name").getAsString().replace(",", "").equals(area.replace(",", "")));
		for (String k : new String[] { "NAME", "Mobile", "Area", "Address", "Postalcode", "Email" }) {
			a.addProperty(k, r.p(k));
		}
		a.addProperty("AddressValue", area);
		a.addProperty("AddressCode", region.isEmpty() ? "" : region.get(0).get("Code").getAsString());
		a.addProperty("IsDefault", "1".equals(r.p("IsDefault")) ? 1 : 0);
		if (a.get("IsDefault").getAsInt() == 1) {
			for (JsonObject o : s.lines(s.addresses, a.get("MemLoginID").getAsString())) {
				if (o != a) {
					o.addProperty("IsDefault", 0);
				}
			}
		}
		return a;
	}
}
