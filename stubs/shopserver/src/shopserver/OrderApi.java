package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The shop server stand-in's paths for orders, payment, coins, tasks, vouchers and the team.
 *
 * The order record (s.orders), which every order screen reads (OrderMode.DataBean, OrderInfo's Orderinfo):
 * Guid, OrderNumber (from getorderno), TradeID (the checkout's, "" when none), MemLoginID, ShopID (the shop's
 * ShopID as text), ShopName, shopPhone, OrderType (1 goods, 2 O2O service / e-voucher), PostType, FeeType,
 * Name, Mobile, Address, Postalcode, Email, Tel, RegionCode (delivery; "" for O2O), ClientToSellerMsg,
 * ProductList [{Guid, OrderInfoGuid, ProductGuid, ProductName, ProductImg, SpecificationName, SpecificationValue,
 * BuyNumber, ShopPrice (unit price), BuyPrice (line total), ShopID, MemLoginID}], ProductPrice (sum of the lines),
 * DispatchPrice, ShouldPayPrice (ProductPrice + DispatchPrice), AlreadPayPrice (what was paid), PaymentGuid and
 * PaymentName ("" until chosen), CreateTime, PayTime, identifycode (consumption code of a paid O2O order),
 * LogisticsCompanyCode, ShipmentNumber, IsBuyComment (0 not reviewed, 1 reviewed), RefundStatus.
 * OderStatus: 0 unpaid, 1 paid (goods: to ship; O2O: to consume), 2 shipped (to receive), 3 done, 4 closed,
 * 5 closed by the seller, 6 cancelled by the buyer. PaymentStatus: 0 unpaid, 2 paid. ShipmentStatus: 0 not
 * shipped, 1 shipped, 2 received. RefundStatus: JSON null none asked, "0" asked, "1" refunded, "2" refused.
 * Only order/BuyAdvancePayment (the pay password the server holds and a balance that covers the amount) turns an
 * unpaid order paid; WeChat pay only gets a prepay id and is never reported paid.
 * Cart lines (s.carts, s.o2oCarts) that an order takes need ProductGuid; BuyNumber, Guid, SpecificationName and
 * SpecificationValue are used when present. Each line is charged the product's price at order time (ShopServer.price),
 * not the BuyPrice the cart shows.
 */
class OrderApi {

	static void register(ShopServer s) {
		Random random = new Random();
		AtomicLong serial = new AtomicLong(System.currentTimeMillis() / 1000);
		Set<String> issued = ConcurrentHashMap.newKeySet();
		Map<String, String> received = new ConcurrentHashMap<String, String>();

		// /api/checkequalpaypwd/: whether the pay password is the member's
		s.on("/api/checkequalpaypwd/", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			boolean ok = m != null && !m.get("PayPwd").getAsString().isEmpty() && m.get("PayPwd").getAsString().equals(r.p("PayPwd"));
			return ShopServer.obj("return", ok ? "200" : "404");
		});
		// /api/payment/: the payment methods
		s.on("/api/payment/", r -> ShopServer.obj("PaymentList", s.list("payments")));
		// /api/getorderno: a new order number
		s.on("/api/getorderno", r -> {
			String no = "G" + serial.incrementAndGet();
			issued.add(no);
			return ShopServer.obj("OrderNumber", no);
		});
		// /api/shoppingcartForO2O/{name}: the member's O2O cart lines
		s.on("/api/shoppingcartForO2O/", s.cartListing(s.o2oCarts));
		// POST /api/order/ Data=[{order}, ...]: new unpaid orders from the member's cart lines, which leave the cart (a cart
		// line taken twice in one request, or an order number not issued or used already, refuses them all);
		// GET /api/order/{OrderNumber}: one order
		s.on("/api/order/", r -> {
			if (!"POST".equals(r.method)) {
				JsonObject o = s.order("OrderNumber", r.rest);
				return o == null ? null : ShopServer.obj("Orderinfo", o);
			}
			JsonArray data;
			try {
				data = JsonParser.parseString(r.p("Data")).getAsJsonArray();
			} catch (Exception e) {
				return ShopServer.obj("return", "400");
			}
			List<JsonObject> made = new ArrayList<JsonObject>();
			Set<JsonObject> taken = Collections.newSetFromMap(new IdentityHashMap<JsonObject, Boolean>());
			for (JsonElement e : data) {
				JsonObject o = newOrder(s, e.getAsJsonObject(), issued, taken);
				if (o == null) {
					made.forEach(x -> issued.add(x.get("OrderNumber").getAsString()));
					return ShopServer.obj("return", "400");
				}
				made.add(o);
			}
			for (JsonObject o : made) {
				for (JsonElement l : o.getAsJsonArray("ProductList")) {
					takeLine(s, o.get("MemLoginID").getAsString(), l.getAsJsonObject().get("CartGuid").getAsString());
					l.getAsJsonObject().remove("CartGuid");
				}
				s.orders.add(o);
			}
			return ShopServer.obj("return", made.isEmpty() ? "400" : "201");
		});
		// /api/order/BuyAdvancePayment/{name}?OrderNumber= with PayPwd in the form body: pays one order from the balance (a multi-order
		// checkout sends one such request for each order of its list); RESULT "1" when paid
		s.on("/api/order/BuyAdvancePayment/", r -> {
			JsonObject m = s.member(r.rest);
			JsonObject o = s.order("OrderNumber", r.p("OrderNumber"));
			if (m == null || m.get("PayPwd").getAsString().isEmpty() || !m.get("PayPwd").getAsString().equals(r.p("PayPwd"))) {
				return ShopServer.obj("RESULT", "0", "Message", "支付密码错误");
			}
			if (o == null || !o.get("MemLoginID").getAsString().equals(m.get("MemLoginID").getAsString())) {
				return ShopServer.obj("RESULT", "0", "Message", "订单不存在");
			}
			synchronized (s.members) {
				double amount = o.get("ShouldPayPrice").getAsDouble(), balance = m.get("AdvancePayment").getAsDouble();
				if (o.get("OderStatus").getAsInt() != 0 || o.get("PaymentStatus").getAsInt() != 0) {
					return ShopServer.obj("RESULT", "0", "Message", "订单不能付款");
				}
				if (balance < amount) {
					return ShopServer.obj("RESULT", "0", "Message", "余额不足");
				}
				m.addProperty("AdvancePayment", round(balance - amount));
				JsonObject pay = s.find("payments", p -> p.get("PaymentType").getAsString().equals("PreDeposits.aspx")).get(0);
				o.addProperty("PaymentGuid", pay.get("Guid").getAsString());
				o.addProperty("PaymentName", pay.get("NAME").getAsString());
				o.addProperty("AlreadPayPrice", amount);
				o.addProperty("PaymentStatus", 2);
				o.addProperty("OderStatus", 1);
				o.addProperty("PayTime", ShopServer.time(0));
				if (o.get("OrderType").getAsInt() == 2) {
					o.addProperty("identifycode", String.format("%08d", random.nextInt(100000000)));
				}
			}
			return ShopServer.obj("RESULT", "1");
		});
		// /api/order/UpdatePayment/{OrderNumber}/{payment Guid}/{payment name}/{name}: the payment method an order is
		// to be paid with (a paid order keeps its own)
		s.on("/api/order/UpdatePayment/", r -> {
			String[] part = r.rest.split("/");
			JsonObject o = part.length < 4 ? null : s.order("OrderNumber", part[0]);
			List<JsonObject> pay = s.find("payments", p -> part.length > 1 && p.get("Guid").getAsString().equals(part[1]));
			// under the lock BuyAdvancePayment holds, so that a paid order keeps the method it was paid with
			synchronized (s.members) {
				if (o == null || pay.isEmpty() || !o.get("MemLoginID").getAsString().equals(part[3])
						|| (o.get("PaymentStatus").getAsInt() != 0 && !o.get("PaymentGuid").getAsString().equals(part[1]))) {
					return ShopServer.obj("return", "202");
				}
				o.addProperty("PaymentGuid", part[1]);
				o.addProperty("PaymentName", pay.get(0).get("NAME").getAsString());
			}
			return ShopServer.obj("return", "200");
		});
		// /api/order/OrderUpdate/{order Guid}: the buyer cancels an unpaid order
		s.on("/api/order/OrderUpdate/", r -> {
			JsonObject o = s.order("Guid", r.rest);
			synchronized (s.members) {
				if (o == null || o.get("OderStatus").getAsInt() != 0 || o.get("PaymentStatus").getAsInt() != 0) {
					return ShopServer.obj("return", "202");
				}
				o.addProperty("OderStatus", 6);
			}
			return ShopServer.obj("return", "200");
		});
		// /api/order/member/O2OOrderList?memLoginID=&t=: the member's O2O orders, newest first, paged; t 0 all,
		// 1 unpaid, 2 to consume, 8 to review, 7 refunds
		s.on("/api/order/member/O2OOrderList", r -> {
			List<JsonObject> items = orders(s, r.p("memLoginID"), true, r.p("t"));
			return ShopServer.obj("Count", items.size(), "Data", ShopServer.page(items, r.p("pageIndex"), r.p("pageCount")));
		});
		// /api/GetShopsetting/?Key=: one of the shop's settings
		s.on("/api/GetShopsetting/", r -> {
			JsonObject set = s.data.getAsJsonObject("settings");
			return ShopServer.obj("data", set.has(r.p("Key")) ? set.get(r.p("Key")).getAsString() : "");
		});
		// /api/GetReward/?Money=: the coins a recharge of that many yuan brings
		s.on("/api/GetReward/", r -> ShopServer.obj("data", String.valueOf((long) Math.floor(Math.max(0, ShopServer.toDouble(r.p("Money"), 0))
				* s.data.getAsJsonObject("settings").get("RewardPerYuan").getAsDouble()))));
		// /api/ExchangeReward/?MemLoginID=&Reward= with Pwd in the form body: exchanges that many of the member's coins for balance, at the exchange ratio
		s.on("/api/ExchangeReward/", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			double reward = ShopServer.toDouble(r.p("Reward"), 0);
			int ratio = ShopServer.toInt(s.data.getAsJsonObject("settings").get("ExchangeRatio").getAsString(), 0);
			if (m == null || !m.get("Pwd").getAsString().equals(r.p("Pwd")) || ratio <= 0) {
				return ShopServer.obj("data", "404");
			}
			synchronized (s.members) {
				double have = m.get("Reward").getAsDouble();
				if (reward <= 0 || reward > have) {
					return ShopServer.obj("data", "202");
				}
				m.addProperty("Reward", number(have - reward));
				m.addProperty("AdvancePayment", round(m.get("AdvancePayment").getAsDouble() + reward / ratio));
			}
			return ShopServer.obj("data", "200");
		});
		// /Api/mobile/recharge.ashx?memloginid=&money=&ordernum=C{no}: an unpaid recharge under a number from getorderno
		s.on("/Api/mobile/recharge.ashx", r -> {
			String no = r.p("ordernum");
			double money = ShopServer.toDouble(r.p("money"), 0);
			if (s.member(r.p("memloginid")) == null || money <= 0 || !no.startsWith("C") || !issued.remove(no.substring(1))) {
				return ShopServer.obj("tip", "0");
			}
			s.recharges.add(ShopServer.obj("OrderNumber", no, "MemLoginID", r.p("memloginid"), "Money", money, "PaymentStatus", 0,
					"CreateTime", ShopServer.time(0)));
			return ShopServer.obj("tip", "1");
		});
		// /WxPay/default.ashx?out_trade_no=&total_fee=: WeChat's prepay id for an unpaid order or recharge of that amount
		s.on("/WxPay/default.ashx", r -> {
			JsonObject bill = s.order("OrderNumber", r.p("out_trade_no"));
			String amount = "ShouldPayPrice";
			if (bill == null) {
				amount = "Money";
				for (JsonObject c : s.recharges) {
					bill = c.get("OrderNumber").getAsString().equals(r.p("out_trade_no")) ? c : bill;
				}
			}
			if (bill == null || bill.get("PaymentStatus").getAsInt() != 0
					|| Math.abs(bill.get(amount).getAsDouble() - ShopServer.toDouble(r.p("total_fee"), -1)) > 0.005) {
				return ShopServer.obj("Status", "404");
			}
			return ShopServer.obj("Status", "200", "prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
		});
		// /api/GetMemberTask/?MemLoginID=: the tasks, each completed or not by its Rule on the member's state
		s.on("/api/GetMemberTask/", r -> {
			JsonArray out = new JsonArray();
			JsonObject m = s.member(r.p("MemLoginID"));
			for (JsonElement e : m == null ? new JsonArray() : s.list("tasks")) {
				JsonObject t = e.getAsJsonObject();
				String guid = taskGuid(m, t), time = received.getOrDefault(guid, "");
				out.add(ShopServer.obj("Guid", guid, "TaskGuid", t.get("TaskGuid"), "Name", t.get("Name"), "reward", t.get("reward"),
						"IsCompletion", done(s, m, t) ? 1 : 0, "IsReceive", time.isEmpty() ? 0 : 1, "CompletionTime", "",
						"ReceiveTime", time));
			}
			return ShopServer.obj("data", out);
		});
		// /api/UpDateMemberTaskReceive/?Guid=&MemLoginID=: the reward of a completed task, once
		s.on("/api/UpDateMemberTaskReceive/", r -> {
			JsonObject m = s.member(r.p("MemLoginID"));
			synchronized (s.members) {
				for (JsonElement e : m == null ? new JsonArray() : s.list("tasks")) {
					JsonObject t = e.getAsJsonObject();
					String guid = taskGuid(m, t);
					if (guid.equals(r.p("Guid")) && done(s, m, t) && !received.containsKey(guid)) {
						received.put(guid, ShopServer.time(0));
						m.addProperty("Reward", number(m.get("Reward").getAsDouble() + t.get("reward").getAsDouble()));
						return ShopServer.obj("return", "200");
					}
				}
			}
			return ShopServer.obj("return", "202");
		});
		// /api/ShopVoucher/GetShopVoucher?pageIndex=&pageCount=: the shops' vouchers still valid, paged
		s.on("/api/ShopVoucher/GetShopVoucher", r -> {
			List<JsonObject> items = s.find("vouchers", OrderApi::valid);
			return ShopServer.obj("Count", items.size(), "Data", ShopServer.page(items, r.p("pageIndex"), r.p("pageCount")));
		});
		// /api/openapi/MemberVoucher.ashx?type=getVoucher&guid=&memid=: a member claims a shop's voucher; statu goon
		// (claimed), noget (claimed as often as allowed), nocount (none left), self (the shop's own)
		s.on("/api/openapi/MemberVoucher.ashx", r -> {
			List<JsonObject> v = s.find("vouchers", x -> x.get("Guid").getAsString().equals(r.p("guid")) && valid(x));
			String mem = r.p("memid");
			if (!"getVoucher".equals(r.p("type")) || v.isEmpty() || s.member(mem) == null) {
				return ShopServer.obj("statu", "error");
			}
			JsonObject voucher = v.get(0);
			synchronized (s.memberVouchers) {
				long all = s.memberVouchers.stream().filter(x -> x.get("VoucherGuid").getAsString().equals(r.p("guid"))).count();
				long mine = s.memberVouchers.stream().filter(x -> x.get("VoucherGuid").getAsString().equals(r.p("guid"))
						&& x.get("MemLoginID").getAsString().equals(mem)).count();
				String statu = voucher.get("ShopMemLoginID").getAsString().equals(mem) ? "self"
						: mine >= voucher.get("EveryOnlyNumber").getAsInt() ? "noget"
								: all >= voucher.get("Circulation").getAsInt() ? "nocount" : "goon";
				if (statu.equals("goon")) {
					s.memberVouchers.add(ShopServer.obj("Guid", UUID.randomUUID().toString(), "VoucherOrderNumber", "V" + serial.incrementAndGet(),
							"MemLoginID", mem, "VoucherGuid", r.p("guid"), "IsUse", 0, "UseTime", "", "OrderNumber", "",
							"CreateTime", ShopServer.time(0)));
				}
				return ShopServer.obj("statu", statu);
			}
		});
		// /api/MemberVoucher/GetMemberVoucher?MemLoginID=: the member's vouchers with their shop voucher's terms, paged
		s.on("/api/MemberVoucher/GetMemberVoucher", r -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject mv : s.memberVouchers) {
				List<JsonObject> v = s.find("vouchers", x -> x.get("Guid").getAsString().equals(mv.get("VoucherGuid").getAsString()));
				if (mv.get("MemLoginID").getAsString().equals(r.p("MemLoginID")) && !v.isEmpty()) {
					JsonObject o = mv.deepCopy();
					for (String k : new String[] { "ParValue", "Validity", "IsCondition", "ConditionsMoney", "ShopMemLoginID", "SkinImage" }) {
						o.add(k, v.get(0).get(k));
					}
					List<JsonObject> shop = s.find("shops", x -> x.get("MemLoginID").equals(v.get(0).get("ShopMemLoginID")));
					o.addProperty("ShopID", shop.isEmpty() ? "" : shop.get(0).get("ShopID").getAsString());
					o.addProperty("ShopName", shop.isEmpty() ? "" : shop.get(0).get("ShopName").getAsString());
					o.addProperty("Name", o.get("ShopName").getAsString() + o.get("ParValue").getAsString() + "元券");
					items.add(o);
				}
			}
			return ShopServer.obj("Count", items.size(), "Data", ShopServer.page(items, r.p("pageIndex"), r.p("pageCount")));
		});
		// /api/GetLower?MemLoginID=&Level=1|2|3: the members the member brought in (level 1), whom they brought in
		// (level 2), and so on; money is what each has spent, paid orders included
		s.on("/api/GetLower", r -> {
			List<List<JsonObject>> levels = new ArrayList<List<JsonObject>>();
			List<String> up = List.of(r.p("MemLoginID"));
			for (int i = 0; i < 3; i++) {
				List<JsonObject> level = new ArrayList<JsonObject>();
				for (JsonObject m : s.members.values()) {
					if (up.contains(m.get("Referrer").getAsString())) {
						level.add(m);
					}
				}
				level.sort((a, b) -> a.get("MemLoginID").getAsString().compareTo(b.get("MemLoginID").getAsString()));
				levels.add(level);
				up = level.stream().map(m -> m.get("MemLoginID").getAsString()).toList();
			}
			int n = ShopServer.toInt(r.p("Level"), 1);
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject m : n >= 1 && n <= 3 ? levels.get(n - 1) : new ArrayList<JsonObject>()) {
				String name = m.get("Name").getAsString();
				items.add(ShopServer.obj("MemLoginID", m.get("MemLoginID"), "GetLower", name.isEmpty() ? m.get("MemLoginID").getAsString() : name,
						"OperateMoney", round(base(m) + spent(s, m, null))));
			}
			double all = 0, daily = 0;
			String yesterday = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L));
			for (List<JsonObject> level : levels) {
				for (JsonObject m : level) {
					all += base(m) + spent(s, m, null);
					daily += spent(s, m, yesterday);
				}
			}
			return ShopServer.obj("AllOperateMoney", round(all), "DailyOperateMoney", round(daily), "Count", items.size(),
					"Data", ShopServer.page(items, r.p("pageIndex"), r.p("pageCount")));
		});
	}

	/**
	 * The member's O2O orders (OrderType 2), or goods orders (the others), with status t, newest first: 0 all, 1 to pay
	 * (OderStatus 0, PaymentStatus 0), 2 to ship or consume (OderStatus 1), 3 to receive (OderStatus 2), 8 to review
	 * (OderStatus 3, IsBuyComment 0), 7 refunds (RefundStatus set); an order with a refund asked is neither to ship,
	 * consume nor receive.
	 */
	static List<JsonObject> orders(ShopServer s, String name, boolean o2o, String t) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : s.orders) {
			int status = o.get("OderStatus").getAsInt();
			boolean refund = o.has("RefundStatus") && !o.get("RefundStatus").isJsonNull();
			boolean match = t.equals("0") || t.equals("1") && status == 0 && o.get("PaymentStatus").getAsInt() == 0
					|| t.equals("2") && status == 1 && !refund || t.equals("3") && status == 2 && !refund
					|| t.equals("8") && status == 3 && o.get("IsBuyComment").getAsInt() == 0 || t.equals("7") && refund;
			if (o.get("MemLoginID").getAsString().equals(name) && match && (o.has("OrderType") && o.get("OrderType").getAsInt() == 2) == o2o) {
				out.add(0, o);
			}
		}
		return out;
	}

	/**
	 * An unpaid order from a posted one: its lines are the member's cart lines, each added to taken (the lines this
	 * request takes); null when it does not hold or takes a line already taken. It claims its issued order number.
	 */
	private static JsonObject newOrder(ShopServer s, JsonObject in, Set<String> issued, Set<JsonObject> taken) {
		String name = ShopServer.text(in, "MemLoginID"), no = ShopServer.text(in, "OrderNumber");
		if (s.member(name) == null || s.order("OrderNumber", no) != null || !in.has("ProductList")) {
			return null;
		}
		String guid = UUID.randomUUID().toString();
		JsonArray lines = new JsonArray();
		JsonObject shop = null;
		double total = 0;
		for (JsonElement e : in.getAsJsonArray("ProductList")) {
			JsonObject line = cartLine(s, name, e.getAsJsonObject());
			JsonObject p = line == null ? null : s.product(ShopServer.text(line, "ProductGuid"));
			int n = line == null || !line.has("BuyNumber") ? 1 : line.get("BuyNumber").getAsInt();
			if (p == null || n <= 0 || shop != null && !shop.equals(s.shop(p.get("ShopID").getAsString())) || !taken.add(line)) {
				return null;
			}
			shop = s.shop(p.get("ShopID").getAsString());
			double price = s.price(p).getAsDouble();
			total += price * n;
			lines.add(ShopServer.obj("Guid", UUID.randomUUID().toString(), "OrderInfoGuid", guid, "ProductGuid", p.get("Guid"),
					"ProductName", p.get("Name"), "ProductImg", s.abs(p.get("OriginalImage").getAsString()),
					"SpecificationName", ShopServer.text(line, "SpecificationName"), "SpecificationValue", ShopServer.text(line, "SpecificationValue"),
					"BuyNumber", n, "ShopPrice", price, "BuyPrice", round(price * n), "ShopID", shop.get("ShopID").getAsString(),
					"MemLoginID", name, "CartGuid", ShopServer.lineKey(line)));
		}
		if (lines.size() == 0 || !issued.remove(no)) {
			return null;
		}
		double dispatch = Math.max(0, ShopServer.toDouble(ShopServer.text(in, "DispatchPrice"), 0));
		JsonObject o = ShopServer.obj("Guid", guid, "OrderNumber", no, "TradeID", ShopServer.text(in, "TradeID"), "MemLoginID", name,
				"ShopID", shop.get("ShopID").getAsString(), "ShopName", shop.get("ShopName"), "shopPhone", shop.get("Phone"),
				"OrderType", ShopServer.toInt(ShopServer.text(in, "OrderType"), 1), "PostType", ShopServer.toInt(ShopServer.text(in, "PostType"), 0),
				"FeeType", ShopServer.toInt(ShopServer.text(in, "FeeType"), 0), "OderStatus", 0, "PaymentStatus", 0, "ShipmentStatus", 0);
		for (String k : new String[] { "Name", "Mobile", "Address", "Postalcode", "Email", "Tel", "RegionCode", "ClientToSellerMsg" }) {
			o.addProperty(k, ShopServer.text(in, k));
		}
		o.add("ProductList", lines);
		o.addProperty("ProductPrice", round(total));
		o.addProperty("DispatchPrice", dispatch);
		o.addProperty("ShouldPayPrice", round(total + dispatch));
		o.addProperty("AlreadPayPrice", 0.0);
		for (String k : new String[] { "PaymentGuid", "PaymentName", "PayTime", "identifycode", "LogisticsCompanyCode", "ShipmentNumber" }) {
			o.addProperty(k, "");
		}
		o.addProperty("CreateTime", ShopServer.time(0));
		o.addProperty("IsBuyComment", 0);
		o.add("RefundStatus", JsonNull.INSTANCE);
		return o;
	}

	/** The member's cart line (O2O cart first) that a posted line stands for: same Guid, or same ProductGuid. */
	private static JsonObject cartLine(ShopServer s, String name, JsonObject posted) {
		for (Map<String, List<JsonObject>> carts : List.of(s.o2oCarts, s.carts)) {
			for (JsonObject line : s.lines(carts, name)) {
				if (ShopServer.lineKey(posted).equals(ShopServer.text(line, ShopServer.text(posted, "Guid").isEmpty() ? "ProductGuid" : "Guid"))) {
					return line;
				}
			}
		}
		return null;
	}

	/** Takes the ordered line out of the member's carts. */
	private static void takeLine(ShopServer s, String name, String key) {
		for (Map<String, List<JsonObject>> carts : List.of(s.o2oCarts, s.carts)) {
			if (s.lines(carts, name).removeIf(l -> key.equals(ShopServer.lineKey(l)))) {
				return;
			}
		}
	}

	/** Whether the shop voucher is still valid: its Validity is yet to come. */
	private static boolean valid(JsonObject v) {
		return v.get("Validity").getAsString().compareTo(ShopServer.time(0)) > 0;
	}

	/** Whether the member has done what the task's Rule asks: a mobile bound, an email set, an order paid. */
	private static boolean done(ShopServer s, JsonObject m, JsonObject task) {
		switch (task.get("Rule").getAsString()) {
		case "mobile":
			return !ShopServer.text(m, "Mobile").isEmpty();
		case "email":
			return !ShopServer.text(m, "Email").isEmpty();
		case "order":
			return spent(s, m, null) > 0;
		default:
			return false;
		}
	}

	/** The member's own task record's Guid. */
	private static String taskGuid(JsonObject m, JsonObject task) {
		return UUID.nameUUIDFromBytes((m.get("MemLoginID").getAsString() + "/" + task.get("TaskGuid").getAsString()).getBytes()).toString();
	}

	/** What a member spent before the orders kept here: the data file's OperateMoney. */
	private static double base(JsonObject m) {
		return m.has("OperateMoney") ? m.get("OperateMoney").getAsDouble() : 0;
	}

	/** What a member has paid for orders (only those paid on day, yyyy/MM/dd, when given). */
	private static double spent(ShopServer s, JsonObject m, String day) {
		double sum = 0;
		for (JsonObject o : s.orders) {
			if (o.get("MemLoginID").getAsString().equals(m.get("MemLoginID").getAsString()) && o.get("PaymentStatus").getAsInt() == 2
					&& (day == null || o.get("PayTime").getAsString().startsWith(day))) {
				sum += o.get("AlreadPayPrice").getAsDouble();
			}
		}
		return sum;
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** A whole number without ".0", as the members' Reward is kept. */
	private static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(round(d));
	}
}
