/*
 * Part of the platform server's stand-in: logging in (mobile/Login/uLogin); a staff member marked as
 * departed (status "0") is refused.
 */
package com.renvefen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoginRoutes {
    static void register(StubServer s) {
        s.route("mobile/Login/uLogin", p -> {
            JsonObject staff = s.find("staff", "phone_number", p.get("phone_number"));
            if (staff == null || !StubServer.str(staff, "pwd").equals(p.get("pwd"))) {
                return StubServer.fail(1, "账号或密码错误");
            }
            if ("0".equals(StubServer.str(staff, "status"))) {
                return StubServer.fail(1, "该账号已离职");
            }
            if (!staff.has("token")) {
                staff.addProperty("token", "tk" + StubServer.str(staff, "id") + "x" + s.nextId());
            }
            return StubServer.ok(user(s, staff, StubServer.str(staff, "shop_id")));
        });
    }

    /** The login answer: the staff member's fields, the shop's, a fresh token and the privileges. */
    static Map<String, Object> user(StubServer s, JsonObject staff, String shopId) {
        JsonObject shop = s.find("shops", "shop_id", shopId);
        if (shop == null) {
            shop = new JsonObject();   // an account tied to no one store
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("token", StubServer.str(staff, "token"));
        user.put("id", StubServer.str(staff, "id"));
        user.put("user_name", StubServer.str(staff, "user_name"));
        user.put("phone_number", StubServer.str(staff, "phone_number"));
        user.put("is_shopowner", StubServer.str(staff, "is_shopowner"));
        user.put("shop_id", shopId);
        user.put("shop_name", StubServer.str(shop, "shop_name"));
        user.put("org_id", StubServer.str(shop, "org_id"));
        user.put("address", StubServer.str(shop, "address"));
        user.put("lat", StubServer.str(shop, "lat"));
        user.put("lng", StubServer.str(shop, "lng"));
        List<Map<String, String>> privileges = new ArrayList<>();
        for (JsonElement id : staff.getAsJsonArray("privileges")) {
            Map<String, String> privilege = new LinkedHashMap<>();
            privilege.put("privilege_id", id.getAsString());
            privileges.add(privilege);
        }
        user.put("pv_list", privileges);
        return user;
    }
}
