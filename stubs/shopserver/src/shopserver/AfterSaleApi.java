package shopserver;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The shop server stand-in's paths for receipt, refunds, returns, reviews and the payment and logistics pages.
 * An after-sale request is kept on its order (the record OrderApi documents): RefundStatus "0" and Refund {Type (1 money
 * back before shipment, 2 goods sent back), Reason, Price, LogisticsCompany and ShipmentNumber (of the parcel sent back),
 * CreateTime}. A review puts Rank (1 to 5) and Comment on each of the order's lines and IsBuyComment 1.
 * Shipping an order (OderStatus 2, ShipmentStatus 1, LogisticsCompanyCode, ShipmentNumber) and answering a refund are
 * the seller's acts, which the app has no screen for. The Alipay page is a billing stand-in: it shows the bill and
 * never reports it paid.
 */
class AfterSaleApi {

	static void register(ShopServer s) {
		// /api/order/ConfirmReceipt/{order Guid}?MemLoginID=: the buyer has received a shipped order, which is then done
		s.on("/api/order/ConfirmReceipt/", r -> {
			JsonObject o = mine(s, r.rest, r.p("MemLoginID"));
			synchronized (s.members) {
				if (o == null || o.get("OderStatus").getAsInt() != 2) {
					return ShopServer.obj("return", "202");
				}
				o.addProperty("OderStatus", 3);
				o.addProperty("ShipmentStatus", 2);
				o.addProperty("ConfirmTime", ShopServer.time(0));
			}
			return ShopServer.obj("return", "200");
		});
		// POST /api/order/RefundMoney/ OrderID=&ShopID=&MemLoginID=&Reason=&Price=: the money back of a paid order not yet shipped
		s.on("/api/order/RefundMoney/", r -> refund(s, r, 1));
		// POST /api/order/ReturnGoods/ the same and LogisticsCompany=&ShipmentNumber= of the parcel sent back: a shipped order's goods go back
		s.on("/api/order/ReturnGoods/", r -> refund(s, r, 2));
		// POST /api/order/Comment/ OrderGuid=&MemLoginID=&Data=[{Guid (the line's), Rank, Comment}, ...]: the buyer reviews every
		// line of a done order, once
		s.on("/api/order/Comment/", r -> {
			JsonObject o = mine(s, r.p("OrderGuid"), r.p("MemLoginID"));
			JsonArray data;
			try {
				data = JsonParser.parseString(r.p("Data")).getAsJsonArray();
			} catch (Exception e) {
				return ShopServer.obj("return", "400");
			}
			synchronized (s.members) {
				if (o == null || o.get("OderStatus").getAsInt() != 3 || o.get("IsBuyComment").getAsInt() != 0
						|| data.size() != o.getAsJsonArray("ProductList").size()) {
					return ShopServer.obj("return", "202");
				}
				for (JsonElement l : o.getAsJsonArray("ProductList")) {
					JsonObject c = null;
					for (JsonElement e : data) {
						c = ShopServer.text(e.getAsJsonObject(), "Guid").equals(ShopServer.text(l.getAsJsonObject(), "Guid")) ? e.getAsJsonObject() : c;
					}
					int rank = c == null ? 0 : ShopServer.toInt(ShopServer.text(c, "Rank"), 0);
					if (rank < 1 || rank > 5 || ShopServer.text(c, "Comment").trim().isEmpty()) {
						return ShopServer.obj("return", "202");
					}
				}
				for (JsonElement l : o.getAsJsonArray("ProductList")) {
					for (JsonElement e : data) {
						if (ShopServer.text(e.getAsJsonObject(), "Guid").equals(ShopServer.text(l.getAsJsonObject(), "Guid"))) {
							l.getAsJsonObject().addProperty("Rank", ShopServer.toInt(ShopServer.text(e.getAsJsonObject(), "Rank"), 0));
							l.getAsJsonObject().addProperty("Comment", ShopServer.text(e.getAsJsonObject(), "Comment").trim());
						}
					}
				}
				o.addProperty("IsBuyComment", 1);
			}
			return ShopServer.obj("return", "200");
		});
		// /AliPay/default.ashx?type=1|3&out_trade_no=&total_fee=: the Alipay cashier page for an order (its number, or the
		// TradeID of a checkout's orders) or a recharge (type 3); a stand-in that shows the bill and takes no payment
		s.on("/AliPay/default.ashx", r -> {
			String no = r.p("out_trade_no");
			double amount = 0;
			boolean found = false, paid = false;
			for (JsonObject b : r.p("type").equals("3") ? s.recharges : s.orders) {
				if (r.p("type").equals("3") ? b.get("OrderNumber").getAsString().equals(no) : !no.isEmpty()
						&& (b.get("OrderNumber").getAsString().equals(no) || b.get("TradeID").getAsString().equals(no))) {
					found = true;
					paid |= b.get("PaymentStatus").getAsInt() != 0 || b.has("OderStatus") && b.get("OderStatus").getAsInt() != 0;
					amount += b.get(r.p("type").equals("3") ? "Money" : "ShouldPayPrice").getAsDouble();
				}
			}
			String state = !found || !r.p("type").matches("[13]") ? "账单不存在" : paid ? "账单已支付或已关闭"
					: Math.abs(amount - ShopServer.toDouble(r.p("total_fee"), -1)) > 0.005 ? "金额不符" : "未支付";
			return page("支付宝收银台", "账单号：" + no, "金额：￥" + String.format("%.2f", amount), "状态：" + state,
					"本环境不连接支付宝，此处不能付款。");
		});
		// /Logistics/default.ashx?code=&id=: the tracking page of a parcel the seller sent with that company (code) and number
		s.on("/Logistics/default.ashx", r -> {
			List<JsonObject> company = s.find("logistics", c -> c.get("Code").getAsString().equals(r.p("code")));
			String name = company.isEmpty() ? r.p("code") : company.get(0).get("Name").getAsString();
			for (JsonObject o : s.orders) {
				if (!r.p("id").isEmpty() && ShopServer.text(o, "LogisticsCompanyCode").equals(r.p("code")) && ShopServer.text(o, "ShipmentNumber").equals(r.p("id"))
						&& o.get("ShipmentStatus").getAsInt() > 0) {
					return page("物流信息", "快递公司：" + name, "运单号：" + r.p("id"), "收货人：" + ShopServer.text(o, "Name") + " " + ShopServer.text(o, "Address"),
							"卖家已发货", o.get("ShipmentStatus").getAsInt() == 2 ? "已签收 " + ShopServer.text(o, "ConfirmTime") : "运输中");
				}
			}
			return page("物流信息", "快递公司：" + name, "运单号：" + r.p("id"), "未查到该运单");
		});
	}

	/** The order of that Guid if it is the member's, else null. */
	private static JsonObject mine(ShopServer s, String guid, String name) {
		JsonObject o = s.order("Guid", guid);
		return o != null && o.get("MemLoginID").getAsString().equals(name) ? o : null;
	}

	/** A refund asked for: type 1 money back (a paid order to ship), type 2 goods sent back (a shipped order). */
	private static JsonObject refund(ShopServer s, ShopServer.Req r, int type) {
		JsonObject o = mine(s, r.p("OrderID"), r.p("MemLoginID"));
		double price = ShopServer.toDouble(r.p("Price"), 0);
		synchronized (s.members) {
			if (o == null || !o.get("ShopID").getAsString().equals(r.p("ShopID")) || !o.get("RefundStatus").isJsonNull()
					|| o.get("OderStatus").getAsInt() != type || o.get("PaymentStatus").getAsInt() != 2
					|| r.p("Reason").trim().isEmpty() || price <= 0 || price > o.get("AlreadPayPrice").getAsDouble() + 0.005
					|| type == 2 && (r.p("LogisticsCompany").trim().isEmpty() || r.p("ShipmentNumber").trim().isEmpty())) {
				return ShopServer.obj("return", "202");
			}
			o.addProperty("RefundStatus", "0");
			o.add("Refund", ShopServer.obj("Type", type, "Reason", r.p("Reason").trim(), "Price", price, "LogisticsCompany",
					r.p("LogisticsCompany").trim(), "ShipmentNumber", r.p("ShipmentNumber").trim(), "CreateTime", ShopServer.time(0)));
		}
		return ShopServer.obj("return", "200");
	}

	/** A small HTML page: a title and one paragraph per line. */
	private static String page(String title, String... lines) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>");
		for (String l : lines) {
			b.append("<p>").append(l.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
		}
		return b.append("</body></html>").toString();
	}
}
