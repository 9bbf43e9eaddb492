/*
 * Part of the platform server's stand-in: coupon write-off by scanned code, the stored-value
 * card's gift tiers and top-ups, the MeiTuan account (balance, WeChat-paid top-ups) and SMS
 * packages (WeChat-paid top-ups). "stub/wxpay" is the stub's own path: WeChat paying a prepay
 * order (prepayid), which only the WeChat app could do.
 */
package com.renvefen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class ScanRechargeRoutes {
    private ScanRechargeRoutes() {
    }

    static void register(StubServer s) {
        // 扫码核销: coupon_id is the code on the customer's coupon (the coupon's "offset_number"),
        // offset_number the number of tickets to write off (a coupon holds "number", default 1).
        s.route("order/ProductOffset/offsetProduct", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(401, "登录已失效，请重新登录");
            }
            String shopId = StubServer.shopOf(staff, p);
            JsonObject coupon = s.find("coupons", "offset_number", String.valueOf(p.get("coupon_id")));
            if (coupon == null || !shopId.equals(StubServer.str(coupon, "shop_id"))) {
                return StubServer.fail(1, "优惠券不存在");
            }
            if (!"0".equals(StubServer.str(coupon, "status"))) {
                return StubServer.fail(2, "该优惠券已核销");
            }
            int count;
            try {
                count = Integer.parseInt(String.valueOf(p.get("offset_number")));
            } catch (NumberFormatException e) {
                return StubServer.fail(3, "核销张数有误");
            }
            int left = coupon.has("number") ? coupon.get("number").getAsInt() : 1;
            if (count <= 0 || count > left) {
                return StubServer.fail(4, "可核销张数不足，剩余" + left + "张");
            }
            coupon.addProperty("number", left - count);
            if (left == count) {
                coupon.addProperty("status", "1");
            }
            JsonObject writeOff = new JsonObject();
            writeOff.addProperty("id", s.nextId());
            writeOff.addProperty("shop_id", shopId);
            writeOff.addProperty("staff_id", StubServer.str(staff, "id"));
            writeOff.addProperty("coupon_name", StubServer.str(coupon, "ticket_name"));
            writeOff.addProperty("coupon_number", StubServer.str(coupon, "offset_number"));
            writeOff.addProperty("offset_number", count);
            writeOff.addProperty("create_time", now());
            writeOff.addProperty("date", StubServer.today());
            s.records("write_offs").add(writeOff);
            return StubServer.ok(null);
        });

        // 赠送金额: money in cents (a decimal string); the answer is the gift in cents.
        s.route("mobile/RechargeAct/getRechargeAct", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(401, "登录已失效，请重新登录");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(String.valueOf(p.get("money"))).movePointLeft(2);
            } catch (NumberFormatException e) {
                return StubServer.fail(1, "金额有误");
            }
            return StubServer.ok(gift(s, StubServer.shopOf(staff, p), money).movePointRight(2).setScale(0, RoundingMode.DOWN).toPlainString());
        });

        // 美团余额: the shop's MeiTuan account balance in yuan.
        s.route("mobile/MeiTuan/queryBalance", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(401, "登录已失效，请重新登录");
            }
            return StubServer.ok(StubServer.str(account(s, "meituan_accounts", StubServer.shopOf(staff, p), "balance", "0.00"), "balance"));
        });

        // 美团充值: a WeChat prepay order for money (cents); paid through stub/wxpay.
        s.route("mobile/MeiTuan/appPay", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(401, "登录已失效，请重新登录");
            }
            BigDecimal money = yuan(p.get("money"));
            if (money == null || money.signum() <= 0) {
                return StubServer.fail(1, "充值金额有误");
            }
            return prepay(s, "meituan_recharges", StubServer.shopOf(staff, p), money, null);
        });

        // 短信充值: money (cents) and number must be one of the shop's SMS packages.
        s.route("mobile/MemberSms/appPay", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(401, "登录已失效，请重新登录");
            }
            BigDecimal money = yuan(p.get("money"));
            for (JsonElement e : s.records("sms_packages")) {
                JsonObject pack = e.getAsJsonObject();
                if (money != null && money.compareTo(new BigDecimal(StubServer.str(pack, "money"))) == 0
                        && StubServer.str(pack, "number").equals(p.get("number"))) {
                    return prepay(s, "sms_recharges", StubServer.shopOf(staff, p), money, p.get("number"));
                }
            }
            return StubServer.fail(1, "没有该短信套餐");
        });

        // WeChat pays a prepay order: the MeiTuan balance or the SMS count goes up, once.
        s.route("stub/wxpay", p -> {
            for (String kind : new String[]{"meituan_recharges", "sms_recharges"}) {
                JsonObject order = s.find(kind, "prepayid", String.valueOf(p.get("prepayid")));
                if (order == null) {
                    continue;
                }
                if ("1".equals(StubServer.str(order, "status"))) {
                    return StubServer.fail(2, "订单已支付");
                }
                order.addProperty("status", "1");
                String shopId = StubServer.str(order, "shop_id");
                if (kind.equals("meituan_recharges")) {
                    add(account(s, "meituan_accounts", shopId, "balance", "0.00"), "balance", new BigDecimal(StubServer.str(order, "money")));
                } else {
                    JsonObject sms = account(s, "sms_accounts", shopId, "count", "0");
                    sms.addProperty("count", String.valueOf(Long.parseLong(StubServer.str(sms, "count")) + Long.parseLong(StubServer.str(order, "number"))));
                }
                return StubServer.ok(order);
            }
            return StubServer.fail(1, "没有该预支付订单");
        });
    }

    /**
     * A card top-up (order_type "3" for the member user_id) that has just been paid: the member's
     * balance goes up by the amount (total_amount, cents) and the shop's gift for it, once.
     */
    static void recharged(StubServer s, JsonObject order) {
        if (!"3".equals(StubServer.str(order, "order_type")) || order.has("credited")) {
            return;
        }
        JsonObject member = s.find("members", "id", String.valueOf(StubServer.str(order, "user_id")));
        if (member == null) {
            return;
        }
        BigDecimal money = new BigDecimal(StubServer.str(order, "total_amount")).movePointLeft(2);
        add(member, "balance", money.add(gift(s, StubServer.str(order, "shop_id"), money)));
        order.addProperty("credited", "1");
    }

    /** The gift (yuan) of the shop's highest recharge tier that money (yuan) reaches, else 0. */
    private static BigDecimal gift(StubServer s, String shopId, BigDecimal money) {
        BigDecimal best = BigDecimal.ZERO;
        BigDecimal bestFrom = BigDecimal.ZERO;
        for (JsonElement e : s.records("recharge_acts")) {
            JsonObject tier = e.getAsJsonObject();
            BigDecimal from = new BigDecimal(StubServer.str(tier, "money"));
            if (String.valueOf(shopId).equals(StubServer.str(tier, "shop_id")) && money.compareTo(from) >= 0 && from.compareTo(bestFrom) >= 0) {
                best = new BigDecimal(StubServer.str(tier, "give_money"));
                bestFrom = from;
            }
        }
        return best;
    }

    /** A WeChat app-pay order, answered as WXReturnBean signed the way WeChat checks it. */
    private static Object prepay(StubServer s, String kind, String shopId, BigDecimal money, String number) throws Exception {
        JsonObject pay = s.data.getAsJsonObject("wechat_pay");
        String id = s.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("shop_id", shopId);
        order.addProperty("money", money.toPlainString());
        if (number != null) {
            order.addProperty("number", number);
        }
        order.addProperty("prepayid", "wx" + id);
        order.addProperty("status", "0"); // "1" once paid (LiveRoutes lists these)
        order.addProperty("create_time", now());
        s.records(kind).add(order);

        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", StubServer.str(pay, "appid"));
        signed.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        signed.put("package", "Sign=WXPay");
        signed.put("partnerid", StubServer.str(pay, "partnerid"));
        signed.put("prepayid", "wx" + id);
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(StubServer.str(pay, "key"));
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        Map<String, String> answer = new LinkedHashMap<>(signed);
        answer.remove("package");
        answer.put("sign", sign.toString());
        return StubServer.ok(answer);
    }

    /** The shop's record of kind, made with field = initial when it has none yet. */
    private static JsonObject account(StubServer s, String kind, String shopId, String field, String initial) {
        JsonObject account = s.find(kind, "shop_id", shopId);
        if (account == null) {
            account = new JsonObject();
            account.addProperty("shop_id", shopId);
            account.addProperty(field, initial);
            s.records(kind).add(account);
        }
        return account;
    }

    private static void add(JsonObject record, String field, BigDecimal amount) {
        BigDecimal now = new BigDecimal(StubServer.str(record, field) == null ? "0" : StubServer.str(record, field));
        record.addProperty(field, now.add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** Cents (an integer string) as yuan, or null when it isn't a number. */
    private static BigDecimal yuan(String value) {
        try {
            return new BigDecimal(String.valueOf(value)).movePointLeft(2);
        } catch (NumberFormatException e) {
            return null;
        }
    }


    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
