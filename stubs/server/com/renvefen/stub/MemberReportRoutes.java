/*
 * Part of the platform server's stand-in: the member-analysis and cross-industry coupon reports
 * (mobile/report/memberAnalyze types 9 and 10, mobile/report/marketingAnalyze types 1 and 2),
 * computed from the members (join date, member_type, staff_id) and the coupons (taken on "date",
 * used when status is "1", on "use_date" or "use_days_ago").
 */
package com.renvefen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MemberReportRoutes {
    /** The app sends "2024-03-05" or, from its date pickers, "2024-3-5". */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    static void register(StubServer s) {
        // Counts: all members of the type (and guide) so far, and those who joined today.
        s.route("mobile/report/memberAnalyze", "9", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            LocalDate today = LocalDate.now();
            int total = 0;
            int fresh = 0;
            for (LocalDate joined : joinDates(s, staff, p)) {
                total += joined.isAfter(today) ? 0 : 1;
                fresh += joined.equals(today) ? 1 : 0;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("new_member_number", String.valueOf(fresh));
            row.put("member_total", String.valueOf(total));
            return StubServer.ok(Collections.singletonList(row));
        });
        // Trend and list: one row per day of the range on which members joined, with the running total.
        s.route("mobile/report/memberAnalyze", "10", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            LocalDate[] range = StubServer.range(p);
            if (range == null) {
                return StubServer.fail(1, "日期格式错误");
            }
            List<LocalDate> joins = joinDates(s, staff, p);
            TreeMap<LocalDate, Integer> perDay = new TreeMap<>();
            for (LocalDate joined : joins) {
                if (!joined.isBefore(range[0]) && !joined.isAfter(range[1])) {
                    perDay.merge(joined, 1, Integer::sum);
                }
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map.Entry<LocalDate, Integer> day : perDay.entrySet()) {
                int total = 0;
                for (LocalDate joined : joins) {
                    total += joined.isAfter(day.getKey()) ? 0 : 1;
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("date", day.getKey().toString());
                row.put("new_member_number", String.valueOf(day.getValue()));
                row.put("member_total", String.valueOf(total));
                rows.add(row);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("chart", rows);
            answer.put("list", rows);
            return StubServer.ok(answer);
        });
        // Totals: coupons of the act_type taken so far, used, and taken but not yet used.
        s.route("mobile/report/marketingAnalyze", "1", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            int taken = 0;
            int used = 0;
            for (JsonObject coupon : coupons(s, staff, p)) {
                taken++;
                used += useDate(coupon) == null ? 0 : 1;
            }
            return StubServer.ok(Collections.singletonList(couponRow(null, taken, used, taken - used)));
        });
        // Trend and list: one row per day of the range on which coupons were taken or used.
        s.route("mobile/report/marketingAnalyze", "2", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            LocalDate[] range = StubServer.range(p);
            if (range == null) {
                return StubServer.fail(1, "日期格式错误");
            }
            TreeMap<LocalDate, int[]> perDay = new TreeMap<>();
            for (JsonObject coupon : coupons(s, staff, p)) {
                LocalDate takenOn = day(StubServer.str(coupon, "date"));
                LocalDate usedOn = useDate(coupon);
                if (!takenOn.isBefore(range[0]) && !takenOn.isAfter(range[1])) {
                    int[] counts = perDay.computeIfAbsent(takenOn, d -> new int[3]);
                    counts[0]++;
                    counts[2] += usedOn == null ? 1 : 0;
                }
                if (usedOn != null && !usedOn.isBefore(range[0]) && !usedOn.isAfter(range[1])) {
                    perDay.computeIfAbsent(usedOn, d -> new int[3])[1]++;
                }
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map.Entry<LocalDate, int[]> day : perDay.entrySet()) {
                rows.add(couponRow(day.getKey().toString(), day.getValue()[0], day.getValue()[1], day.getValue()[2]));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("chart", rows);
            answer.put("list", rows);
            return StubServer.ok(answer);
        });
    }

    /** Join dates of the viewer's shop's members of member_type ("" all) and guide (assistant_id, "" all). */
    private static List<LocalDate> joinDates(StubServer s, JsonObject staff, Map<String, String> p) {
        String shopId = StubServer.shopOf(staff, p);
        String type = p.getOrDefault("member_type", "");
        String guide = p.getOrDefault("assistant_id", "");
        List<LocalDate> dates = new ArrayList<>();
        for (JsonElement e : s.records("members")) {
            JsonObject member = e.getAsJsonObject();
            if (shopId.equals(StubServer.str(member, "shop_id"))
                    && (type.isEmpty() || type.equals(StubServer.str(member, "member_type")))
                    && (guide.isEmpty() || guide.equals(StubServer.str(member, "staff_id")))) {
                dates.add(day(StubServer.str(member, "date")));
            }
        }
        return dates;
    }

    /** The viewer's shop's taken coupons of act_type whose member belongs to the guide (assistant_id, "" all). */
    private static List<JsonObject> coupons(StubServer s, JsonObject staff, Map<String, String> p) {
        String shopId = StubServer.shopOf(staff, p);
        String actType = p.getOrDefault("act_type", "");
        String guide = p.getOrDefault("assistant_id", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.records("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            String memberId = StubServer.str(coupon, "member_id");
            JsonObject member = memberId == null ? null : s.find("members", "id", memberId);
            if (member != null && shopId.equals(StubServer.str(coupon, "shop_id"))
                    && (actType.isEmpty() || actType.equals(StubServer.str(coupon, "act_type")))
                    && (guide.isEmpty() || guide.equals(StubServer.str(member, "staff_id")))) {
                out.add(coupon);
            }
        }
        return out;
    }

    /** Taken, used and (of those taken) not yet used; per day in the trend, so far in the totals. */
    private static Map<String, String> couponRow(String date, int taken, int used, int unused) {
        Map<String, String> row = new LinkedHashMap<>();
        if (date != null) {
            row.put("date", date);
        }
        row.put("get_number", String.valueOf(taken));
        row.put("use_number", String.valueOf(used));
        row.put("not_use_number", String.valueOf(unused));
        return row;
    }

    /** The day a coupon was used, or null while it is unused. */
    private static LocalDate useDate(JsonObject coupon) {
        if (!"1".equals(StubServer.str(coupon, "status"))) {
            return null;
        }
        if (StubServer.str(coupon, "use_date") != null) {
            return day(StubServer.str(coupon, "use_date"));
        }
        if (coupon.has("use_days_ago")) {
            return LocalDate.now().minusDays(coupon.get("use_days_ago").getAsLong());
        }
        return day(StubServer.str(coupon, "date"));
    }

    /** A record's day; a record written without one counts as today's. */
    private static LocalDate day(String text) {
        return text == null ? LocalDate.now() : LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text, DAY);
    }


}
