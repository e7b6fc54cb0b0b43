// Part of the backend's stand-in (see StubServer): wallet: balance and bills, recharge, withdraw, bank cards.
package server;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.page;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The user's balance is the user record's "userBalance"; each move of money is a bill in table
 * "balanceOperation" (Balance JSON plus "id" and "userId"); recharges wait in "chargeApplication"
 * until the app reports them paid; cards are "bankCard" records (Bank JSON plus "userId", "cardName",
 * "branchName"), the newest of a user's cards being the default one.
 */
public class WalletMethods {

	/** 每月免费提现次数 */
	static final int FREE_WITHDRAWALS = 3;
	/** 超出免费次数后的提现费率（百分比） */
	static final double EXCHANGE_RATE = 1;

	public static void register(StubServer s) {
		Store st = s.store;
		String svc = "balanceOperationService";
		s.register(svc, "getMyBalance", c -> {
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				JsonObject r = new JsonObject();
				r.addProperty("userBalance", balance(u));
				return ok(r);
			}
		});
		s.register(svc, "getUserBalanceOperationList", c -> {
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				List<JsonObject> bills = new ArrayList<JsonObject>(mine(st, "balanceOperation", c.userId));
				java.util.Collections.reverse(bills); // 最新的在前
				return ok(page(bills, c));
			}
		});
		s.register(svc, "submitChargeApplication", c -> {
			BigDecimal money = money(c.str("money"));
			String type = c.str("type");
			if (money == null || money.signum() <= 0 || money.scale() > 2) {
				return fail("MONEY_ERROR");
			}
			if (!"alipay".equals(type) && !"WXPay".equals(type)) {
				return fail("PAY_TYPE_ERROR");
			}
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				JsonObject a = new JsonObject();
				a.addProperty("id", st.newId());
				a.addProperty("userId", c.userId);
				a.addProperty("money", money.doubleValue());
				a.addProperty("type", type);
				a.addProperty("status", "audit");
				st.table("chargeApplication").put(a.get("id").getAsString(), a);
				return ok(a.get("id").getAsString());
			}
		});
		// The app calls it only once the payment reports paid: then the recharge is credited, once.
		s.register(svc, "changeChargeApplicationStatus", c -> {
			synchronized (st) {
				JsonObject a = c.str("id") == null ? null : st.table("chargeApplication").get(c.str("id"));
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				if (a == null || !c.userId.equals(a.get("userId").getAsString())) {
					return fail("CHARGE_APPLICATION_NOT_EXIST");
				}
				if ("audit".equals(a.get("status").getAsString())) {
					a.addProperty("status", "achieve");
					double money = a.get("money").getAsDouble();
					bill(st, c.user(st), money, a.get("type").getAsString(), "achieve");
				}
				return ok(a.get("id").getAsString());
			}
		});
		s.register(svc, "changeUserBankCard", c -> {
			String[] fields = { "cardName", "bankName", "bankCardNumber", "branchName", "bankType" };
			for (String f : fields) {
				if (c.str(f) == null || c.str(f).isEmpty()) {
					return fail("BANKCARD_INFO_ERROR");
				}
			}
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				String id = c.str("bankCardId");
				JsonObject card;
				if (id == null || id.isEmpty()) {
					card = new JsonObject();
					card.addProperty("id", st.newId());
					card.addProperty("userId", c.userId);
					st.table("bankCard").put(card.get("id").getAsString(), card);
				} else {
					card = ownCard(st, c.userId, id);
					if (card == null) {
						return fail("BANKCARD_NOT_EXIST");
					}
				}
				for (String f : fields) {
					card.addProperty(f, c.str(f));
				}
				return ok(card.get("id").getAsString());
			}
		});
		s.register(svc, "getUserBankCardList", c -> {
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				List<JsonObject> cards = mine(st, "bankCard", c.userId);
				return ok(page(cards, 1, Math.max(cards.size(), 1)));
			}
		});
		s.register(svc, "getDefaultBankCard", c -> {
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				List<JsonObject> cards = mine(st, "bankCard", c.userId);
				return ok(cards.isEmpty() ? null : cards.get(cards.size() - 1));
			}
		});
		s.register(svc, "deleteUserBankCard", c -> {
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				if (ownCard(st, c.userId, c.str("id")) == null) {
					return fail("BANKCARD_NOT_EXIST");
				}
				st.table("bankCard").remove(c.str("id"));
				return ok(c.str("id"));
			}
		});
		s.register(svc, "getInterest", c -> {
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				JsonObject r = new JsonObject();
				r.addProperty("withdrawCount", withdrawalsThisMonth(st, c.userId));
				r.addProperty("exchangeRate", EXCHANGE_RATE);
				return ok(r);
			}
		});
		// 提现：余额立即扣除，本月免费次数用完后另扣手续费
		s.register(svc, "submitWithdrawChargeApplication", c -> {
			BigDecimal money = money(c.str("money"));
			if (money == null || money.signum() <= 0 || money.scale() > 2) {
				return fail("MONEY_ERROR");
			}
			synchronized (st) {
				JsonObject u = c.user(st);
				if (u == null) {
					return fail("TOKEN_INVALID");
				}
				if (ownCard(st, c.userId, c.str("bankCardId")) == null) {
					return fail("BANKCARD_NOT_EXIST");
				}
				double fee = withdrawalsThisMonth(st, c.userId) >= FREE_WITHDRAWALS
						? Math.round(money.doubleValue() * EXCHANGE_RATE) / 100.0 : 0;
				if (money.doubleValue() + fee > balance(u) + 1e-9) {
					return fail("TOO_LITTLE_BALANCE");
				}
				JsonObject b = bill(st, u, -money.doubleValue(), "Withdraw", "accepted");
				b.addProperty("bankCardId", c.str("bankCardId"));
				if (fee > 0) {
					bill(st, u, -fee, "Poundage", "accepted");
				}
				return ok(b.get("id").getAsString());
			}
		});
		// 微信统一下单：为待支付的充值申请生成预支付单，支付结果由客户端回报
		s.register("tencentPayService", "unificationPay", c -> {
			synchronized (st) {
				if (c.userId == null) {
					return fail("TOKEN_INVALID");
				}
				JsonObject a = c.str("orderId") == null ? null : st.table("chargeApplication").get(c.str("orderId"));
				if (a == null || !c.userId.equals(a.get("userId").getAsString()) || !"WXPay".equals(a.get("type").getAsString())
						|| !"audit".equals(a.get("status").getAsString())) {
					return fail("CHARGE_APPLICATION_NOT_EXIST");
				}
				if (!String.valueOf(Math.round(a.get("money").getAsDouble() * 100)).equals(c.str("price"))) {
					return fail("MONEY_ERROR");
				}
				JsonObject r = new JsonObject();
				r.addProperty("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
				r.addProperty("packages", "Sign=WXPay");
				r.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
				r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				r.addProperty("sign", md5("noncestr=" + r.get("noncestr").getAsString() + "&package=Sign=WXPay&prepayid="
						+ r.get("prepayid").getAsString() + "&timestamp=" + r.get("timestamp").getAsString()));
				a.addProperty("prepayid", r.get("prepayid").getAsString());
				return ok(r);
			}
		});
	}

	private static BigDecimal money(String text) {
		try {
			return new BigDecimal(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static double balance(JsonObject user) {
		return user.has("userBalance") ? user.get("userBalance").getAsDouble() : 0;
	}

	/** Moves money on the user's balance and keeps the bill of it. */
	private static JsonObject bill(Store st, JsonObject user, double money, String type, String status) {
		double after = BigDecimal.valueOf(balance(user)).add(BigDecimal.valueOf(money)).doubleValue();
		user.addProperty("userBalance", after);
		JsonObject b = new JsonObject();
		b.addProperty("id", st.newId());
		b.addProperty("userId", user.get("userId").getAsString());
		b.addProperty("userBalance", after);
		b.addProperty("money", money);
		b.addProperty("type", type);
		b.addProperty("status", status);
		b.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		st.table("balanceOperation").put(b.get("id").getAsString(), b);
		return b;
	}

	/** The user's records of a table, oldest first. */
	private static List<JsonObject> mine(Store st, String table, String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : st.table(table).values()) {
			if (userId.equals(r.get("userId").getAsString())) {
				list.add(r);
			}
		}
		return list;
	}

	private static JsonObject ownCard(Store st, String userId, String id) {
		JsonObject card = id == null ? null : st.table("bankCard").get(id);
		return card != null && userId.equals(card.get("userId").getAsString()) ? card : null;
	}

	private static int withdrawalsThisMonth(Store st, String userId) {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		int n = 0;
		for (JsonObject b : mine(st, "balanceOperation", userId)) {
			if ("Withdraw".equals(b.get("type").getAsString()) && b.get("date").getAsString().startsWith(month)) {
				n++;
			}
		}
		return n;
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
