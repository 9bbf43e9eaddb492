/*
 * Part of the platform server's stand-in: the sales reports (mobile/report/orderAnalyze types 7–12),
 * computed from the paid orders of the viewer's shop (order_status "1" or "2"), for all guides
 * (assistant_id "") or one (the order's staff_id). An order's day is its "date" (else the day of its
 * pay_time or create_time, text or Unix seconds); total_amount is the
 * sale, pay_money what was taken, pay_type how ("1"/wechat, "2"/alipay, "3"/union, "4"/card,
 * "5"/cash, "6"/balance); an order's optional coupon_amount and score_amount are what a coupon or
 * points took off.
 */
package com.renvefen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ReportRoutes {
    private static final String PATH = "mobile/report/orderAnalyze";
    /** The app sends "2024-03-05" or, from its date pickers, "2024-3-5". */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    /** Payment type → the report field of its takings. */
    private static final Map<String, String> PAY_FIELD = new LinkedHashMap<>();
    /** The takings fields of a collection row, in the app's order. */
    private static final String[] PAY_FIELDS = {"weixin_amount", "alipay_amount", "unionpay_amount",
        "back_card_amount", "cash_amount", "balance_amount", "coupon_amount", "score_amount"};

    static {
        String[][] names = {{"1", "wechat", "weixin_amount"}, {"2", "alipay", "alipay_amount"},
            {"3", "union", "unionpay_amount"}, {"4", "card", "back_card_amount"}, {"5", "cash", "cash_amount"},
            {"6", "balance", "balance_amount"}};
        for (String[] n : names) {
            PAY_FIELD.put(n[0], n[2]);
            PAY_FIELD.put(n[1], n[2]);
        }
    }

    static void register(StubServer s) {
        // Shop totals (7) and a guide's totals (9): orders and sales so far (or in start_date..end_date
        // when given), and today's.
        for (String type : new String[] {"7", "9"}) {
            s.route(PATH, type, p -> {
                JsonObject staff = s.staff(p);
                if (staff == null) {
                    return StubServer.fail(2, "登录已失效");
                }
                LocalDate[] range = p.get("start_date") == null ? new LocalDate[] {LocalDate.MIN, LocalDate.MAX} : StubServer.range(p);
                if (range == null) {
                    return StubServer.fail(1, "日期格式错误");
                }
                LocalDate today = LocalDate.now();
                List<JsonObject> orders = orders(s, staff, p);
                Map<String, String> row = new LinkedHashMap<>();
                Sum all = new Sum();
                Sum ofToday = new Sum();
                for (JsonObject order : orders) {
                    LocalDate day = dayOf(order);
                    if (!day.isBefore(range[0]) && !day.isAfter(range[1])) {
                        all.add(order);
                    }
                    if (day.equals(today)) {
                        ofToday.add(order);
                    }
                }
                row.put("order_number", String.valueOf(all.number));
                row.put("order_amount", money(all.amount));
                row.put("today_order_number", String.valueOf(ofToday.number));
                row.put("today_order_amount", money(ofToday.amount));
                return StubServer.ok(Collections.singletonList(row));
            });
        }
        // Shop trend and list (8): one row per day of the range with orders.
        s.route(PATH, "8", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            LocalDate[] range = StubServer.range(p);
            if (range == null) {
                return StubServer.fail(1, "日期格式错误");
            }
            return StubServer.ok(trend(perDay(orders(s, staff, p), range)));
        });
        // Guide trend and list (10), plus each guide's orders and sales in the range.
        s.route(PATH, "10", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            LocalDate[] range = StubServer.range(p);
            if (range == null) {
                return StubServer.fail(1, "日期格式错误");
            }
            List<JsonObject> orders = orders(s, staff, p);
            Map<String, Object> answer = trend(perDay(orders, range));
            List<Map<String, String>> guides = new ArrayList<>();
            for (JsonObject guide : guides(s, staff, p)) {
                Sum sum = new Sum();
                for (JsonObject order : orders) {
                    LocalDate day = dayOf(order);
                    if (StubServer.str(guide, "id").equals(StubServer.str(order, "staff_id"))
                            && !day.isBefore(range[0]) && !day.isAfter(range[1])) {
                        sum.add(order);
                    }
                }
                if ("1".equals(StubServer.str(guide, "is_shopowner")) && sum.number == 0) {
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("user_name", StubServer.str(guide, "user_name"));
                row.put("order_number", String.valueOf(sum.number));
                row.put("order_amount", money(sum.amount));
                guides.add(row);
            }
            answer.put("assistant_chart", guides);
            return StubServer.ok(answer);
        });
        // Today's takings by payment type (11).
        s.route(PATH, "11", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            LocalDate today = LocalDate.now();
            Sum sum = new Sum();
            for (JsonObject order : orders(s, staff, p)) {
                if (dayOf(order).equals(today)) {
                    sum.add(order);
                }
            }
            return StubServer.ok(Collections.singletonList(sum.payRow(null)));
        });
        // Takings by payment type, one row per day of the range with orders (12).
        s.route(PATH, "12", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            LocalDate[] range = StubServer.range(p);
            if (range == null) {
                return StubServer.fail(1, "日期格式错误");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map.Entry<LocalDate, Sum> day : perDay(orders(s, staff, p), range).entrySet()) {
                rows.add(day.getValue().payRow(day.getKey().toString()));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("chart", rows);
            answer.put("list", rows);
            return StubServer.ok(answer);
        });
    }

    /** Sums of a set of orders: count, sales, takings, takings per payment type, coupon and points. */
    private static final class Sum {
        int number;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal paid = BigDecimal.ZERO;
        final Map<String, BigDecimal> byField = new LinkedHashMap<>();

        void add(JsonObject order) {
            number++;
            amount = amount.add(num(order, "total_amount"));
            BigDecimal pay = num(order, "pay_money");
            paid = paid.add(pay);
            String field = PAY_FIELD.get(StubServer.str(order, "pay_type"));
            if (field != null) {
                byField.merge(field, pay, BigDecimal::add);
            }
            byField.merge("coupon_amount", num(order, "coupon_amount"), BigDecimal::add);
            byField.merge("score_amount", num(order, "score_amount"), BigDecimal::add);
        }

        Map<String, String> payRow(String date) {
            Map<String, String> row = new LinkedHashMap<>();
            if (date != null) {
                row.put("trade_date", date);
            }
            for (String field : PAY_FIELDS) {
                row.put(field, money(byField.getOrDefault(field, BigDecimal.ZERO)));
            }
            return row;
        }
    }

    /** chart (oldest day first) and list (newest first) of per-day orders, sales and takings. */
    private static Map<String, Object> trend(TreeMap<LocalDate, Sum> perDay) {
        List<Map<String, String>> chart = new ArrayList<>();
        for (Map.Entry<LocalDate, Sum> day : perDay.entrySet()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("trade_date", day.getKey().toString());
            row.put("order_number", String.valueOf(day.getValue().number));
            row.put("order_amount", money(day.getValue().amount));
            row.put("trade_total", money(day.getValue().paid));
            chart.add(row);
        }
        List<Map<String, String>> list = new ArrayList<>(chart);
        Collections.reverse(list);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("chart", chart);
        answer.put("list", list);
        return answer;
    }

    private static TreeMap<LocalDate, Sum> perDay(List<JsonObject> orders, LocalDate[] range) {
        TreeMap<LocalDate, Sum> perDay = new TreeMap<>();
        for (JsonObject order : orders) {
            LocalDate day = dayOf(order);
            if (!day.isBefore(range[0]) && !day.isAfter(range[1])) {
                perDay.computeIfAbsent(day, d -> new Sum()).add(order);
            }
        }
        return perDay;
    }

    /** The paid orders of the viewer's shop, of the asked guide when assistant_id is set. */
    private static List<JsonObject> orders(StubServer s, JsonObject staff, Map<String, String> p) {
        String shopId = StubServer.shopOf(staff, p);
        String guide = p.get("assistant_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.records("orders")) {
            JsonObject order = e.getAsJsonObject();
            String status = StubServer.str(order, "order_status");
            if (shopId.equals(StubServer.str(order, "shop_id")) && ("1".equals(status) || "2".equals(status))
                    && dayOf(order) != null && (guide == null || guide.isEmpty() || guide.equals(StubServer.str(order, "staff_id")))) {
                out.add(order);
            }
        }
        return out;
    }

    /** The staff of the viewer's shop, or only the asked guide (an owner counts when they sold). */
    private static List<JsonObject> guides(StubServer s, JsonObject staff, Map<String, String> p) {
        String shopId = StubServer.shopOf(staff, p);
        String guide = p.get("assistant_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.records("staff")) {
            JsonObject staffMember = e.getAsJsonObject();
            boolean inShop = staffMember.has("shops") ? staffMember.getAsJsonArray("shops").contains(new JsonPrimitive(shopId))
                    : shopId.equals(StubServer.str(staffMember, "shop_id"));
            if (inShop && (guide == null || guide.isEmpty() || guide.equals(StubServer.str(staffMember, "id")))) {
                out.add(staffMember);
            }
        }
        return out;
    }


    /** The order's day: its "date", else the day of its pay_time or create_time; null when none. */
    private static LocalDate dayOf(JsonObject order) {
        for (String field : new String[] {"date", "pay_time", "create_time"}) {
            String value = StubServer.str(order, field);
            if (value != null && value.matches("\\d{9,}")) {
                return java.time.Instant.ofEpochSecond(Long.parseLong(value)).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            }
            if (value != null && !value.isEmpty()) {
                try {
                    return day(value.split(" ")[0]);
                } catch (DateTimeParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static LocalDate day(String text) {
        return LocalDate.parse(text.trim(), DAY);
    }

    private static BigDecimal num(JsonObject record, String field) {
        String value = StubServer.str(record, field);
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

}
