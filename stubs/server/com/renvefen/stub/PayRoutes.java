/*
 * Part of the platform server's stand-in: taking a payment. Members by phone (getMemberList), the
 * coupons a member can use (getReceivable), the price of an order (getDiscount), orders made and
 * kept (appPayDown) and their state (doOrderAction). "stub/pay?my_order_id=…" is the stub's own
 * path: the customer paying an order (scanning its QR code, or confirming a scanned pay code).
 *
 * Money: the app sends and reads cents; the data keeps yuan ("200.00") as its seed records do.
 * A price, in this order, on the amount less undiscount_amount: the shop's full-cut activity
 * (discount_activities; dropped for a coupon when its with_coupon is "0"), the member's
 * card_discount, the manual discount (discount_number, 85 = 8.5折), the coupon (face_val yuan, or
 * for ticket_type "4" the discount rate); then, on that plus the undiscounted amount, the member's
 * points (is_use_score "2"; 100 points = 1 yuan) and balance (is_use_balance "2", at most
 * balance_number cents when sent).
 * Orders keep the seed records' shape: yuan, staff_id, member_id, pay_type 1 wechat 2 alipay
 * 3 union 4 card 5 cash 6 balance, coupon_amount and score_amount (ReportRoutes reads them),
 * order_status "0" unpaid, "1" paid, "3" closed, "4" refunded; the app reads order_status "1"
 * waiting, "2" paid, "3" closed, "4" refunded.
 */
package com.renvefen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PayRoutes {
    private static final List<String> PAY_TYPES = Arrays.asList("wechat", "alipay", "union", "card", "cash", "balance");

    private PayRoutes() {
    }

    /** An answer of code and message instead of the route's usual one. */
    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Answer {
        Object answer(Map<String, String> p) throws Exception;
    }

    private static StubServer.Route refusable(Answer answer) {
        return p -> {
            try {
                return answer.answer(p);
            } catch (Refused r) {
                return StubServer.fail(r.code, r.getMessage());
            }
        };
    }

    static void register(StubServer s) {
        // 查找会员: the shop's members, those whose phone holds phone_number when it is sent.
        s.route("mobile/AppInterface/getMemberList", refusable(p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            String shopId = StubServer.shopOf(staff, p);
            String phone = p.get("phone_number");
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : s.records("members")) {
                JsonObject member = e.getAsJsonObject();
                if (shopId.equals(StubServer.str(member, "shop_id"))
                        && (phone == null || String.valueOf(StubServer.str(member, "phone_number")).contains(phone))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String field : new String[]{"id", "integral", "phone_number", "shop_id", "shop_name", "user_name", "wechat_nick_name", "wechat_pic"}) {
                        row.put(field, StubServer.str(member, field));
                    }
                    row.put("balance", String.valueOf(cents(StubServer.str(member, "balance"))));
                    list.add(row);
                }
            }
            return StubServer.ok(list);
        }));

        // 可用优惠券: the member's unused, unexpired coupons of the shop that the total (cents) reaches.
        s.route("mobile/Ticket/getReceivable", refusable(p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            long total = number(p.get("total"));
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : s.records("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (usable(coupon, StubServer.shopOf(staff, p), p.get("user_id"), total)) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String field : new String[]{"id", "ticket_name", "e_time", "picture", "ticket_type", "face_val"}) {
                        row.put(field, StubServer.str(coupon, field));
                    }
                    // the app shows the rate in 折: 0.8 is "8折"
                    String rate = StubServer.str(coupon, "discount");
                    row.put("discount", rate == null ? null : new BigDecimal(rate).movePointRight(1).stripTrailingZeros().toPlainString());
                    list.add(row);
                }
            }
            return StubServer.ok(list);
        }));

        // 优惠计算: the price of the order the request describes.
        s.route("order/PayOrder/getDiscount", refusable(p -> {
            Price price = price(s, p);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("total_amount", String.valueOf(price.total));
            answer.put("other_amount", String.valueOf(price.other));
            answer.put("need_pay_money", String.valueOf(price.needPay));
            answer.put("coupon_desc_money", String.valueOf(price.coupon));
            answer.put("balance_desc_money", String.valueOf(price.balance));
            answer.put("sale_desc_money", String.valueOf(price.sale));
            answer.put("score_desc_money", String.valueOf(price.score));
            answer.put("user_desc_money", String.valueOf(price.user));
            answer.put("is_use_coupon", price.couponStacks ? "1" : "0");
            Map<String, String> act = null;
            if (price.actName != null) {
                act = new LinkedHashMap<>();
                act.put("act_name", price.actName);
            }
            answer.put("act_info", act);
            return StubServer.ok(answer);
        }));

        // 下单: an order priced as getDiscount prices it. QR pay (pay_class 2) answers a qrCode;
        // card, cash and balance are settled at once; with a scanned auth_code the pay type is the
        // code's, and a code that pay_codes marks "pays": "now" settles at once.
        s.route("order/PayOrder/appPayDown", refusable(p -> {
            Price price = price(s, p);
            if (price.total == 0) {
                throw new Refused(1, "金额有误");
            }
            String authCode = p.get("auth_code");
            String payType;
            boolean settle;
            if (authCode != null) {
                JsonObject code = s.find("pay_codes", "auth_code", authCode);
                payType = code != null && StubServer.str(code, "pay_type") != null ? StubServer.str(code, "pay_type") : codePayType(authCode);
                if (payType == null) {
                    throw new Refused(1, "付款码无效");
                }
                settle = code != null && "now".equals(StubServer.str(code, "pays"));
            } else {
                payType = p.get("pay_type");
                if (!PAY_TYPES.contains(payType)) {
                    throw new Refused(1, "支付方式有误");
                }
                settle = "card".equals(payType) || "cash".equals(payType) || "balance".equals(payType);
            }
            JsonObject order = new JsonObject();
            String id = "O" + s.nextId();
            order.addProperty("my_order_id", id);
            order.addProperty("shop_id", p.get("shop_id"));
            order.addProperty("staff_id", p.get("waiter_id"));
            order.addProperty("member_id", price.member == null ? "" : StubServer.str(price.member, "id"));
            order.addProperty("total_amount", yuan(price.total));
            order.addProperty("pay_money", yuan(price.needPay));
            order.addProperty("pay_type", String.valueOf(PAY_TYPES.indexOf(payType) + 1));
            order.addProperty("order_status", "0");
            order.addProperty("days_ago", 0);
            order.addProperty("date", StubServer.today());
            order.addProperty("create_time", now());
            order.addProperty("order_type", p.get("order_type"));
            order.addProperty("pay_class", p.get("pay_class"));
            order.addProperty("order_remarks", p.get("order_remarks"));
            order.addProperty("coupon_id", price.couponRecord == null ? "" : StubServer.str(price.couponRecord, "id"));
            order.addProperty("sale_desc_money", yuan(price.sale));
            order.addProperty("user_desc_money", yuan(price.user));
            order.addProperty("other_desc_money", yuan(price.other));
            order.addProperty("coupon_amount", yuan(price.coupon));
            order.addProperty("score_amount", yuan(price.score));
            order.addProperty("balance_desc_money", yuan(price.balance));
            s.records("orders").add(order);
            if (settle || price.needPay == 0) {
                settle(s, order);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("my_order_id", id);
            if (authCode == null && "2".equals(p.get("pay_class"))) {
                String payUrl = "http://127.0.0.1:" + s.port() + "/stub/pay?my_order_id=" + id;
                // WeChat's code comes as an image address, Alipay's as the text to draw
                answer.put("qrCode", "wechat".equals(payType) ? "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(payUrl)) : payUrl);
            }
            answer.put("pay_type", payType);
            answer.put("pay_money", String.valueOf(price.needPay));
            answer.put("order_status", appStatus(order));
            answer.put("pay_time", StubServer.str(order, "pay_time"));
            return StubServer.ok(answer);
        }));

        // 订单操作: queryInfo reports the order; revoke / cancelOrder close an unpaid order and
        // refund a paid one (balance, points and coupon go back to the member).
        s.route("order/PayOrder/doOrderAction", refusable(p -> {
            JsonObject order = s.find("orders", "my_order_id", String.valueOf(p.get("my_order_id")));
            if (order == null) {
                throw new Refused(1, "订单不存在");
            }
            String action = String.valueOf(p.get("action"));
            if (action.equals("queryInfo")) {
                return StubServer.ok(view(order));
            }
            if (!action.equals("revoke") && !action.equals("cancelOrder")) {
                throw new Refused(1, "不支持的操作");
            }
            String status = StubServer.str(order, "order_status");
            if ("0".equals(status)) {
                order.addProperty("order_status", "3");
            } else if ("1".equals(status) && !"3".equals(StubServer.str(order, "order_type"))) {
                refund(s, order);
                order.addProperty("order_status", "4");
            } else {
                throw new Refused(1, "1".equals(status) ? "充值订单不能撤销" : "订单已关闭");
            }
            return StubServer.ok(view(order));
        }));

        // The customer pays an unpaid order.
        s.route("stub/pay", refusable(p -> {
            JsonObject order = s.find("orders", "my_order_id", String.valueOf(p.get("my_order_id")));
            if (order == null) {
                throw new Refused(1, "订单不存在");
            }
            if (!"0".equals(StubServer.str(order, "order_status"))) {
                throw new Refused(1, "1".equals(StubServer.str(order, "order_status")) ? "订单已支付" : "订单已关闭");
            }
            settle(s, order);
            return StubServer.ok(view(order));
        }));
    }

    /** A priced order; amounts in cents. */
    private static final class Price {
        long total;
        long undiscount;
        long sale;
        long user;
        long other;
        long coupon;
        long score;
        long balance;
        long needPay;
        String actName;
        boolean couponStacks = true;
        JsonObject member;
        JsonObject couponRecord;
    }

    private static Price price(StubServer s, Map<String, String> p) throws Refused {
        Price price = new Price();
        price.total = number(p.get("total_amount"));
        if (price.total < 0) {
            throw new Refused(1, "金额有误");
        }
        price.undiscount = Math.min(Math.max(number(p.get("undiscount_amount")), 0), price.total);
        String shopId = String.valueOf(p.get("shop_id"));
        String userId = p.get("user_id");
        if (userId != null && !userId.isEmpty()) {
            price.member = s.find("members", "id", userId);
            if (price.member == null || !shopId.equals(StubServer.str(price.member, "shop_id"))) {
                throw new Refused(1, "会员不存在");
            }
        }
        if ("3".equals(p.get("order_type"))) { // a card top-up: no discounts
            price.needPay = price.total;
            return price;
        }
        String couponId = p.get("coupon_id");
        if (couponId != null && !couponId.isEmpty()) {
            price.couponRecord = s.find("coupons", "id", couponId);
            if (price.couponRecord == null || !usable(price.couponRecord, shopId, userId, price.total)) {
                throw new Refused(1, "优惠券不可用");
            }
        }
        long rest = price.total - price.undiscount;
        JsonObject act = activity(s, shopId, rest);
        if (act != null) {
            price.couponStacks = !"0".equals(StubServer.str(act, "with_coupon"));
            if (price.couponRecord == null || price.couponStacks) {
                price.sale = Math.min(cents(StubServer.str(act, "minus_money")), rest);
                price.actName = StubServer.str(act, "act_name");
            }
        }
        rest -= price.sale;
        if (price.member != null && StubServer.str(price.member, "card_discount") != null) {
            price.user = rest - times(rest, new BigDecimal(StubServer.str(price.member, "card_discount")));
            rest -= price.user;
        }
        long manual = number(p.get("discount_number"));
        if (manual > 0 && manual <= 100) {
            price.other = rest - times(rest, BigDecimal.valueOf(manual, 2));
            rest -= price.other;
        }
        if (price.couponRecord != null) {
            if ("4".equals(StubServer.str(price.couponRecord, "ticket_type"))) {
                price.coupon = rest - times(rest, new BigDecimal(StubServer.str(price.couponRecord, "discount")));
            } else {
                price.coupon = Math.min(cents(StubServer.str(price.couponRecord, "face_val")), rest);
            }
            rest -= price.coupon;
        }
        long payable = rest + price.undiscount;
        if (price.member != null && "2".equals(p.get("is_use_score"))) {
            price.score = Math.max(0, Math.min(number(StubServer.str(price.member, "integral")), payable));
            payable -= price.score;
        }
        if (price.member != null && "2".equals(p.get("is_use_balance"))) {
            long cap = cents(StubServer.str(price.member, "balance"));
            if (p.get("balance_number") != null && !p.get("balance_number").isEmpty()) {
                cap = Math.min(cap, number(p.get("balance_number")));
            }
            price.balance = Math.max(0, Math.min(cap, payable));
            payable -= price.balance;
        }
        price.needPay = payable;
        return price;
    }

    /** The shop's full-cut activity with the highest threshold that amount (cents) reaches, else null. */
    private static JsonObject activity(StubServer s, String shopId, long amount) {
        JsonObject best = null;
        for (JsonElement e : s.records("discount_activities")) {
            JsonObject act = e.getAsJsonObject();
            long full = cents(StubServer.str(act, "full_money"));
            if (shopId.equals(StubServer.str(act, "shop_id")) && amount >= full
                    && (best == null || full > cents(StubServer.str(best, "full_money")))) {
                best = act;
            }
        }
        return best;
    }

    private static boolean usable(JsonObject coupon, String shopId, String memberId, long total) {
        return memberId != null && memberId.equals(StubServer.str(coupon, "member_id"))
                && shopId.equals(StubServer.str(coupon, "shop_id"))
                && "0".equals(StubServer.str(coupon, "status"))
                && number(StubServer.str(coupon, "e_time")) * 1000 > System.currentTimeMillis()
                && total >= cents(StubServer.str(coupon, "min_total"));
    }

    /** The order is paid: the member's balance, points and coupon are used, a top-up credited. */
    private static void settle(StubServer s, JsonObject order) {
        order.addProperty("order_status", "1");
        order.addProperty("pay_time", now());
        JsonObject member = s.find("members", "id", String.valueOf(StubServer.str(order, "member_id")));
        if (member != null) {
            add(member, "balance", -cents(StubServer.str(order, "balance_desc_money")));
            member.addProperty("integral", String.valueOf(number(StubServer.str(member, "integral")) - cents(StubServer.str(order, "score_amount"))));
        }
        JsonObject coupon = s.find("coupons", "id", String.valueOf(StubServer.str(order, "coupon_id")));
        if (coupon != null) {
            coupon.addProperty("status", "1");
            coupon.addProperty("use_date", StubServer.today());
        }
        if (member != null && "3".equals(StubServer.str(order, "order_type"))) {
            // ScanRechargeRoutes credits a top-up; it reads the amount in cents and the member as user_id
            JsonObject topUp = new JsonObject();
            topUp.addProperty("order_type", "3");
            topUp.addProperty("user_id", StubServer.str(member, "id"));
            topUp.addProperty("total_amount", String.valueOf(cents(StubServer.str(order, "total_amount"))));
            topUp.addProperty("shop_id", StubServer.str(order, "shop_id"));
            ScanRechargeRoutes.recharged(s, topUp);
        }
    }

    /** A paid order is undone: the member gets back the balance, points and coupon it used. */
    private static void refund(StubServer s, JsonObject order) {
        JsonObject member = s.find("members", "id", String.valueOf(StubServer.str(order, "member_id")));
        if (member != null) {
            add(member, "balance", cents(StubServer.str(order, "balance_desc_money")));
            member.addProperty("integral", String.valueOf(number(StubServer.str(member, "integral")) + cents(StubServer.str(order, "score_amount"))));
        }
        JsonObject coupon = s.find("coupons", "id", String.valueOf(StubServer.str(order, "coupon_id")));
        if (coupon != null) {
            coupon.addProperty("status", "0");
            coupon.remove("use_date");
        }
    }

    /** The order as queryInfo answers it (CheckOrderBean), in cents. */
    private static Map<String, Object> view(JsonObject order) {
        Map<String, Object> view = new LinkedHashMap<>();
        long total = cents(StubServer.str(order, "total_amount"));
        long pay = cents(StubServer.str(order, "pay_money"));
        view.put("order_status", appStatus(order));
        int type = (int) number(StubServer.str(order, "pay_type"));
        view.put("pay_type", type >= 1 && type <= PAY_TYPES.size() ? PAY_TYPES.get(type - 1) : null);
        view.put("my_order_id", StubServer.str(order, "my_order_id"));
        view.put("total_amount", String.valueOf(total));
        view.put("pay_money", String.valueOf(pay));
        view.put("pay_time", StubServer.str(order, "pay_time"));
        view.put("create_time", StubServer.str(order, "create_time"));
        view.put("open_id", null);
        String member = StubServer.str(order, "member_id");
        view.put("user_id", member == null || member.isEmpty() ? null : member);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("coupon_desc_money", String.valueOf(cents(StubServer.str(order, "coupon_amount"))));
        for (String field : new String[]{"balance_desc_money", "sale_desc_money", "user_desc_money"}) {
            info.put(field, String.valueOf(cents(StubServer.str(order, field))));
        }
        info.put("total_desc_money", String.valueOf(total - pay));
        view.put("discount_info", info);
        return view;
    }

    private static String appStatus(JsonObject order) {
        String status = StubServer.str(order, "order_status");
        return "0".equals(status) ? "1" : "1".equals(status) ? "2" : status;
    }

    /** The pay type of a customer's pay code by its first digits (WeChat 10-15, Alipay 25-30), else null. */
    private static String codePayType(String code) {
        if (!code.matches("\\d{16,24}")) {
            return null;
        }
        int head = Integer.parseInt(code.substring(0, 2));
        return head >= 10 && head <= 15 ? "wechat" : head >= 25 && head <= 30 ? "alipay" : null;
    }

    /** A QR code of text as a PNG (grey scale, 4 pixels a module). */
    private static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        int scale = 4;
        int size = matrix.getWidth() * scale;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            rows.write(0);
            for (int x = 0; x < size; x++) {
                rows.write(matrix.get(x / scale, y / scale) ? 0 : 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** amount × rate, rounded to the cent. */
    private static long times(long amount, BigDecimal rate) {
        return BigDecimal.valueOf(amount).multiply(rate).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    /** An integer in the request or the data (cents, points, seconds), 0 when absent or not one. */
    private static long number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : new BigDecimal(value).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Yuan in the data as cents; 0 when absent. */
    private static long cents(String yuan) {
        return yuan == null || yuan.isEmpty() ? 0 : new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static void add(JsonObject record, String field, long cents) {
        record.addProperty(field, yuan(cents(StubServer.str(record, field)) + cents));
    }


    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
