/*
 * Part of the platform server's stand-in: SMS codes and passwords, the shop's staff, their
 * privileges, and the shops of a multi-store account. "stub/sms" is the stub's own path: it shows
 * the last code sent to a phone, as the phone would receive it.
 */
package com.renvefen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class AccountRoutes {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.route("mobile/Login/sendSms", p -> {
            if (s.find("staff", "phone_number", p.get("phone_number")) == null) {
                return StubServer.fail(1, "该手机号未注册");
            }
            JsonObject sms = s.find("sms_codes", "phone_number", p.get("phone_number"));
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("phone_number", p.get("phone_number"));
                s.records("sms_codes").add(sms);
            }
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            return StubServer.ok(null);
        });
        s.route("stub/sms", p -> {
            JsonObject sms = s.find("sms_codes", "phone_number", p.get("phone"));
            return sms == null ? StubServer.fail(1, "没有短信") : StubServer.ok(sms);
        });
        s.route("mobile/Login/forgetPwd", p -> {
            JsonObject staff = s.find("staff", "phone_number", p.get("phone_number"));
            JsonObject sms = s.find("sms_codes", "phone_number", p.get("phone_number"));
            if (staff == null) {
                return StubServer.fail(1, "该手机号未注册");
            }
            if (sms == null || !StubServer.str(sms, "code").equals(p.get("code"))) {
                return StubServer.fail(1, "验证码错误");
            }
            if (p.get("pwd1") == null || p.get("pwd1").isEmpty() || !p.get("pwd1").equals(p.get("pwd2"))) {
                return StubServer.fail(1, "两次密码不一致");
            }
            s.records("sms_codes").remove(sms);
            staff.addProperty("pwd", p.get("pwd1"));
            return StubServer.ok(null);
        });
        s.route("mobile/ShopAssistant/updatePwd", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            if (!StubServer.str(staff, "pwd").equals(p.get("pwd1"))) {
                return StubServer.fail(1, "原密码错误");
            }
            staff.addProperty("pwd", p.get("pwd2"));
            return StubServer.ok(null);
        });
        s.route("mobile/shopAssistant/getShopAssistant", p -> {
            JsonObject viewer = s.staff(p);
            if (viewer == null) {
                return StubServer.fail(2, "登录已失效");
            }
            String shopId = StubServer.shopOf(viewer, p);
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : s.records("staff")) {
                JsonObject staff = e.getAsJsonObject();
                if (!"1".equals(StubServer.str(staff, "is_shopowner")) && !"0".equals(StubServer.str(staff, "status"))
                        && staff.getAsJsonArray("shops").contains(new JsonPrimitive(shopId))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("id", StubServer.str(staff, "id"));
                    row.put("user_name", StubServer.str(staff, "user_name"));
                    row.put("phone_number", StubServer.str(staff, "phone_number"));
                    list.add(row);
                }
            }
            return StubServer.ok(list);
        });
        s.route("mobile/shopAssistant/postShopAssistant", p -> {
            if (s.staff(p) == null) {
                return StubServer.fail(2, "登录已失效");
            }
            JsonObject other = s.find("staff", "phone_number", p.get("phone_number"));
            JsonObject staff = p.get("id") == null ? null : s.find("staff", "id", p.get("id"));
            if (p.get("id") != null && staff == null) {
                return StubServer.fail(1, "员工不存在");
            }
            if (other != null && other != staff) {
                return StubServer.fail(1, "该手机号已被使用");
            }
            if (staff == null) {
                staff = new JsonObject();
                staff.addProperty("id", s.nextId());
                staff.addProperty("shop_id", p.get("shop_id"));
                JsonArray shops = new JsonArray();
                shops.add(p.get("shop_id"));
                staff.add("shops", shops);
                staff.addProperty("is_shopowner", "0");
                staff.add("privileges", new JsonArray());
                s.records("staff").add(staff);
            }
            staff.addProperty("user_name", p.get("user_name"));
            staff.addProperty("phone_number", p.get("phone_number"));
            if (p.get("password") != null && !p.get("password").isEmpty()) {   // empty: kept as it was
                staff.addProperty("pwd", p.get("password"));
            }
            staff.addProperty("status", p.get("status"));
            return StubServer.ok(null);
        });
        s.route("mobile/ShopAssistant/getAssistantPrivilege", p -> {
            JsonObject staff = s.find("staff", "id", p.get("assistant_id"));
            if (s.staff(p) == null) {
                return StubServer.fail(2, "登录已失效");
            }
            if (staff == null) {
                return StubServer.fail(1, "员工不存在");
            }
            JsonArray granted = staff.getAsJsonArray("privileges");
            List<Map<String, Object>> pvList = new ArrayList<>();
            List<Map<String, Object>> connectList = new ArrayList<>();
            for (JsonElement e : s.records("privilege_list")) {
                String id = StubServer.str(e.getAsJsonObject(), "id");
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", id);
                row.put("privilege_name", StubServer.str(e.getAsJsonObject(), "privilege_name"));
                row.put("bool", granted.contains(new JsonPrimitive(id)));
                pvList.add(row);
                if (granted.contains(new JsonPrimitive(id))) {
                    Map<String, Object> connect = new LinkedHashMap<>();
                    connect.put("a_id", p.get("assistant_id"));
                    connect.put("privilege_id", id);
                    connectList.add(connect);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("pv_list", pvList);
            answer.put("connect_list", connectList);
            return StubServer.ok(answer);
        });
        s.route("mobile/ShopAssistant/empowerAssistant", p -> {
            JsonObject staff = s.find("staff", "id", p.get("assistant_id"));
            if (s.staff(p) == null || staff == null || s.find("privilege_list", "id", p.get("p_id")) == null) {
                return StubServer.fail(1, "授权失败");
            }
            JsonArray granted = staff.getAsJsonArray("privileges");
            granted.remove(new JsonPrimitive(p.get("p_id")));
            if ("1".equals(p.get("is_start"))) {
                granted.add(p.get("p_id"));
            }
            return StubServer.ok(null);
        });
        s.route("mobile/ShopAssistant/getShopListByPhone", p -> {
            JsonObject staff = s.staff(p);
            if (staff == null) {
                return StubServer.fail(2, "登录已失效");
            }
            List<Map<String, String>> shops = new ArrayList<>();
            for (JsonElement id : staff.getAsJsonArray("shops")) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("shop_id", id.getAsString());
                row.put("shop_name", StubServer.str(s.find("shops", "shop_id", id.getAsString()), "shop_name"));
                shops.add(row);
            }
            return StubServer.ok(shops);
        });
        s.route("mobile/Login/selectShop", p -> {
            JsonObject staff = s.find("staff", "phone_number", p.get("phone_number"));
            if (staff == null || !staff.getAsJsonArray("shops").contains(new JsonPrimitive(String.valueOf(p.get("shop_id"))))) {
                return StubServer.fail(1, "门店不存在");
            }
            if (StubServer.str(staff, "token") == null) {
                staff.addProperty("token", "tk" + StubServer.str(staff, "id") + "x" + s.nextId());
            }
            return StubServer.ok(LoginRoutes.user(s, staff, p.get("shop_id")));
        });
    }

}
