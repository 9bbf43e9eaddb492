/*
 * Part of the platform server's stand-in: the live room's goods (the shop's goods list, the goods
 * saved for the room), the notices, the shop's code pictures (getPayQrcode types 1-3)
 * and the MeiTuan top-up records. "stub/live/uploadCover" is the stub's own path: it plays the
 * picture store the live room uploads its cover to, and answers the stored picture as a data URL.
 */
package com.renvefen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class LiveRoutes {
    private static final String[] GOODS_FIELDS = {"goods_id", "goods_name", "img", "sale_price"};

    static void register(StubServer s) {
        s.route("mobile/Goods/getList", p -> {
            String shopId = s.shopOf(p);
            if (shopId == null) {
                return StubServer.fail(2, "登录已失效");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("list", select(s, "goods", shopId));
            return StubServer.ok(answer);
        });
        // The room's goods: the app sends the whole choice, which takes the place of the last one.
        s.route("app/LiveBroadcast/saveGoods", p -> {
            String shopId = p.get("shop_id");
            if (s.find("shops", "shop_id", shopId) == null) {
                return StubServer.fail(1, "门店不存在");
            }
            JsonArray saved = s.records("live_goods");
            for (Iterator<JsonElement> it = saved.iterator(); it.hasNext(); ) {
                if (shopId.equals(StubServer.str(it.next().getAsJsonObject(), "shop_id"))) {
                    it.remove();
                }
            }
            for (JsonElement e : JsonParser.parseString(p.get("goods")).getAsJsonArray()) {
                JsonObject goods = new JsonObject();
                goods.addProperty("shop_id", shopId);
                for (String field : GOODS_FIELDS) {
                    goods.addProperty(field, StubServer.str(e.getAsJsonObject(), field));
                }
                saved.add(goods);
            }
            return StubServer.ok(null);
        });
        s.route("app/LiveBroadcast/getGoods", p -> StubServer.ok(select(s, "live_goods", p.get("shop_id"))));
        s.route("stub/live/uploadCover", p -> {
            byte[] picture = p.get("file") == null ? null : s.files.get(p.get("file"));
            if (picture == null || picture.length == 0) {
                return StubServer.fail(1, "没有收到图片");
            }
            String type = picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            return StubServer.ok("data:" + type + ";base64," + Base64.getEncoder().encodeToString(picture));
        });
        s.route("mobile/Notice/getNoticeList", p -> {
            String shopId = s.shopOf(p);
            if (shopId == null) {
                return StubServer.fail(2, "登录已失效");
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : s.records("notices")) {
                if (shopId.equals(StubServer.str(e.getAsJsonObject(), "shop_id"))) {
                    Map<String, String> notice = new LinkedHashMap<>();
                    notice.put("title", StubServer.str(e.getAsJsonObject(), "title"));
                    notice.put("create_time", StubServer.str(e.getAsJsonObject(), "create_time"));
                    list.add(notice);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("count", String.valueOf(list.size()));
            answer.put("list", list);
            return StubServer.ok(answer);
        });
        // 1 the shop's collection code, 2 its member code, 3 the signed-in clerk's collection code.
        for (String type : new String[]{"1", "2", "3"}) {
            s.route("mobile/payQrcode/getPayQrcode", type, p -> {
                JsonObject staff = s.staff(p);
                if (staff == null) {
                    return StubServer.fail(2, "登录已失效");
                }
                String content = ("2".equals(type) ? "member" : "pay") + "?shop_id=" + s.shopOf(p)
                        + ("3".equals(type) ? "&staff_id=" + StubServer.str(staff, "id") : "");
                return StubServer.ok(qrCode(content));
            });
        }
        s.route("mobile/MeiTuan/getRecord", p -> {
            String shopId = s.shopOf(p);
            if (shopId == null) {
                return StubServer.fail(2, "登录已失效");
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (JsonElement e : s.records("meituan_recharges")) {
                JsonObject record = e.getAsJsonObject();
                if (shopId.equals(StubServer.str(record, "shop_id"))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("money", StubServer.str(record, "money"));
                    row.put("create_time", StubServer.str(record, "create_time"));
                    row.put("status", StubServer.str(record, "status"));
                    list.add(row);
                }
            }
            return StubServer.ok(list);
        });
    }


    private static List<Map<String, String>> select(StubServer s, String kind, String shopId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : s.records(kind)) {
            if (e.getAsJsonObject().has("shop_id") && StubServer.str(e.getAsJsonObject(), "shop_id").equals(shopId)) {
                Map<String, String> goods = new LinkedHashMap<>();
                for (String field : GOODS_FIELDS) {
                    goods.put(field, StubServer.str(e.getAsJsonObject(), field));
                }
                list.add(goods);
            }
        }
        return list;
    }

    /** A QR code picture of content, as a PNG data URL. */
    private static String qrCode(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
