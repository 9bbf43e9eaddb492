/*
 * Part of the platform server's stand-in: what the Home, Member and My tabs read and write. The
 * pending-order count (order/PayOrder/getShopNum: the shop's unpaid orders, order_status "0"), the
 * member counts (mobile/report/memberAnalyze type 1), today's and yesterday's takings
 * (mobile/report/orderAnalyze type 6: pay_money of the paid orders, order_status "1" or "2", that the
 * token's staff member took in the shop, by their "date"), the shop's mini-program picture
 * (mobile/payQrcode/getPayQrcode type 5, the shop's "applet_image", "" when it has none) and the
 * store's place (mobile/Shop/postAddr). The notices are LiveRoutes'.
 */
package com.renvefen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class HomeRoutes {
    static void register(StubServer s) {
        s.route("order/PayOrder/getShopNum", p -> {
            String shopId = p.get("shop_id");
            if (shopId == null || s.find("shops", "shop_id", shopId) == null) {
                return StubServer.fail(1, "门店不存在");
            }
            int number = 0;
            for (JsonElement e : s.records("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (shopId.equals(StubServer.str(order, "shop_id")) && "0".equals(StubServer.str(order, "order_status"))) {
                    number++;
                }
            }
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("number", String.valueOf(number));
            return StubServer.ok(answer);
        });
        s.route("mobile/report/memberAnalyze", "1", p -> {
            String shopId = s.shopOf(p);
            if (shopId == null) {
                return StubServer.fail(2, "登录已失效");
            }
            int total = 0;
            int today = 0;
            for (JsonElement e : s.records("members")) {
                JsonObject member = e.getAsJsonObject();
                if (shopId.equals(StubServer.str(member, "shop_id"))) {
                    total++;
                    if (StubServer.today().equals(StubServer.str(member, "date"))) {
                        today++;
                    }
                }
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("member_total", String.valueOf(total));
            row.put("new_member_number", String.valueOf(today));
            return StubServer.ok(Collections.singletonList(row));
        });
        s.route("mobile/report/orderAnalyze", "6", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            String shopId = StubServer.shopOf(staff, p);
            String today = StubServer.today();
            String yesterday = LocalDate.now().minusDays(1).toString();
            BigDecimal ofToday = BigDecimal.ZERO;
            BigDecimal ofYesterday = BigDecimal.ZERO;
            for (JsonElement e : s.records("orders")) {
                JsonObject order = e.getAsJsonObject();
                String status = StubServer.str(order, "order_status");
                if (!shopId.equals(StubServer.str(order, "shop_id")) || !StubServer.str(staff, "id").equals(StubServer.str(order, "staff_id"))
                        || !("1".equals(status) || "2".equals(status))) {
                    continue;
                }
                String payMoney = StubServer.str(order, "pay_money");
                BigDecimal money = payMoney == null || payMoney.isEmpty() ? BigDecimal.ZERO : new BigDecimal(payMoney);
                if (today.equals(StubServer.str(order, "date"))) {
                    ofToday = ofToday.add(money);
                } else if (yesterday.equals(StubServer.str(order, "date"))) {
                    ofYesterday = ofYesterday.add(money);
                }
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("today_order_amount", ofToday.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            row.put("yesterday_order_amount", ofYesterday.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            return StubServer.ok(Collections.singletonList(row));
        });
        s.route("mobile/payQrcode/getPayQrcode", "5", p -> {
            String shopId = s.shopOf(p);
            if (shopId == null) {
                return StubServer.fail(2, "登录已失效");
            }
            String image = StubServer.str(s.find("shops", "shop_id", shopId), "applet_image");
            return StubServer.ok(image == null ? "" : image);
        });
        s.route("mobile/Shop/postAddr", p -> {
            String shopId = s.shopOf(p);
            if (shopId == null) {
                return StubServer.fail(2, "登录已失效");
            }
            String address = p.get("address");
            try {
                Double.parseDouble(p.get("lat"));
                Double.parseDouble(p.get("lng"));
            } catch (NullPointerException | NumberFormatException e) {
                return StubServer.fail(1, "定位信息有误");
            }
            if (address == null || address.isEmpty()) {
                return StubServer.fail(1, "地址不能为空");
            }
            JsonObject shop = s.find("shops", "shop_id", shopId);
            shop.addProperty("address", address);
            shop.addProperty("lat", p.get("lat"));
            shop.addProperty("lng", p.get("lng"));
            return StubServer.ok("");
        });
    }

}
