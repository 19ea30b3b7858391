package com.android.dazhihui.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The web server's paths of the market, home and settings screens (not app code), added to the
 * HttpStub and built per request from stubs/data/home.json: the home content, the update offer and
 * its package, images, the cloud's self-stock groups per phone (kept in memory), news, messages,
 * the left-menu configuration, user settings, stock pages and plain pages.
 */
public class MarketWebStub {
    private final HttpStub http;
    private final QuoteServer quote;
    private final JSONObject data;
    private final Map<String, List<JSONObject>> groups = new HashMap<>();
    private final Map<String, String> userData = new HashMap<>();
    private int nextGroupId = 1;

    public MarketWebStub(HttpStub http, QuoteServer quote) throws Exception {
        this.http = http;
        this.quote = quote;
        data = StubServers.read("home.json");
        JSONObject seeded = data.getJSONObject("selfgroups");
        for (String phone : keys(seeded)) {
            JSONArray list = seeded.getJSONArray(phone);
            for (int i = 0; i < list.length(); i++) {
                addGroup(phone, list.getJSONObject(i).getString("name"), list.getJSONObject(i).getJSONArray("codes"));
            }
        }
        http.route("/home.json", "application/json", path -> home().toString());
        http.route("/update.json", "application/json", path -> {
            JSONObject update = data.getJSONObject("update");
            return new JSONObject().put("version", update.getString("version")).put("content", update.getString("content"))
                    .put("url", http.url() + update.getString("apk")).put("force", update.getBoolean("force"))
                    .put("notice", update.getString("notice")).put("risk", update.getBoolean("risk")).toString();
        });
        http.routeBytes("/apk/", "application/vnd.android.package-archive", path -> {
            // The package served here is only filler bytes, as many as the update's "apk_size" in
            // home.json, and never an Android package. A real update download is a ZIP archive
            // that begins with "PK", and these bytes never do, so the app can fetch the file and
            // check its size but cannot install it.
            byte[] apk = new byte[data.getJSONObject("update").getInt("apk_size")];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31 + path.length());
            }
            return apk;
        });
        http.routeBytes("/image/", "image/png", path -> {
            JSONObject image = data.getJSONObject("images").optJSONObject(path.substring("/image/".length()));
            return image == null ? null : png(image.getInt("width"), image.getInt("height"), image.getJSONArray("rgb"));
        });
        http.route("/selfgroup/", "application/json", this::selfGroup);
        http.route("/news/", "application/json", this::news);
        http.route("/messages/", "application/json", path ->
                String.valueOf(data.getJSONObject("messages").optJSONArray(path.substring("/messages/".length()))));
        http.route("/left_menu.json", "application/json", path -> data.getJSONObject("left_menu").toString());
        http.route("/userdata/", "application/json", path -> {
            String[] parts = path.substring("/userdata/".length()).split("/", 2);
            userData.put(parts[0], parts[1]);
            return new JSONObject().put("ok", true).toString();
        });
        http.route("/page/", "text/html; charset=utf-8", path -> page(data.getJSONObject("pages").optString(path.substring("/page/".length()), null)));
        http.route("/stock/", "text/html; charset=utf-8", path -> stockPage(path, "/stock/", ""));
        http.route("/stockinfo/", "text/html; charset=utf-8", path -> stockPage(path, "/stockinfo/", " F10资料"));
    }

    public JSONObject data() {
        return data;
    }

    /** The settings last pushed for a phone, as the app sent them. */
    public String userData(String phone) {
        return userData.get(phone);
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }

    private JSONObject home() throws Exception {
        JSONObject home = new JSONObject(data.getJSONObject("home").toString());
        JSONArray products = home.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            products.getJSONObject(i).put("h5_detail_url", http.url() + products.getJSONObject(i).getString("path"));
        }
        JSONArray popups = home.getJSONArray("popups");
        for (int i = 0; i < popups.length(); i++) {
            if (popups.getJSONObject(i).has("path")) {
                popups.getJSONObject(i).put("url", http.url() + popups.getJSONObject(i).getString("path"));
            }
        }
        return home;
    }

    private static String page(String title) {
        return title == null ? null : "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    private String stockPage(String path, String prefix, String suffix) throws Exception {
        JSONObject stock = quote.stock(path.substring(prefix.length()).replace(".html", ""));
        return stock == null ? null : page(stock.getString("name") + suffix);
    }

    private String news(String path) throws Exception {
        String[] parts = path.substring("/news/".length()).split("/");
        String codes = parts.length > 2 ? "," + parts[2] + "," : null;
        JSONArray out = new JSONArray();
        JSONArray news = data.getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            if (codes == null || (!item.getString("code").isEmpty() && codes.contains("," + item.getString("code") + ","))) {
                out.put(new JSONObject().put("title", item.getString("title")).put("url", http.url() + item.getString("path")));
            }
        }
        return out.toString();
    }

    private JSONObject addGroup(String phone, String name, JSONArray codes) throws Exception {
        JSONObject group = new JSONObject().put("groupId", String.valueOf(nextGroupId++)).put("name", name).put("codes", codes);
        groups.computeIfAbsent(phone, p -> new ArrayList<>()).add(group);
        return group;
    }

    /**
     * /selfgroup/<phone>/<op>/..: sync/<groups json> merges the phone's groups into the cloud's
     * (by name; a cloud with none gets "我的自选"); add/<name> (at most 8, names unique);
     * delete/<id>; put/<id>/<code> and remove/<id>/<code>. Each answers the groups, or an error.
     */
    private synchronized String selfGroup(String path) throws Exception {
        String[] parts = path.substring("/selfgroup/".length()).split("/", 3);
        String phone = parts[0];
        String op = parts.length > 1 ? parts[1] : "";
        String arg = parts.length > 2 ? parts[2] : "";
        List<JSONObject> list = groups.computeIfAbsent(phone, p -> new ArrayList<>());
        String error = null;
        if ("sync".equals(op)) {
            JSONArray local = new JSONArray(arg);
            for (int i = 0; i < local.length(); i++) {
                JSONObject mine = local.getJSONObject(i);
                JSONObject cloud = find(list, "name", mine.getString("name"));
                if (cloud == null) {
                    addGroup(phone, mine.getString("name"), mine.getJSONArray("codes"));
                } else {
                    for (int j = 0; j < mine.getJSONArray("codes").length(); j++) {
                        put(cloud, mine.getJSONArray("codes").getString(j));
                    }
                }
            }
            if (list.isEmpty()) {
                addGroup(phone, "我的自选", new JSONArray());
            }
        } else if ("add".equals(op)) {
            if (list.size() >= 8) {
                error = "超分组上限！";
            } else if (arg.isEmpty() || find(list, "name", arg) != null) {
                error = "分组名称为空或已存在";
            } else {
                addGroup(phone, arg, new JSONArray());
            }
        } else {
            String[] args = arg.split("/");
            JSONObject group = find(list, "groupId", args[0]);
            if (group == null) {
                error = "分组不存在";
            } else if ("delete".equals(op)) {
                list.remove(group);
            } else if ("put".equals(op) && args.length > 1) {
                put(group, args[1]);
            } else if ("remove".equals(op) && args.length > 1) {
                JSONArray codes = group.getJSONArray("codes");
                for (int i = codes.length() - 1; i >= 0; i--) {
                    if (codes.getString(i).equals(args[1])) {
                        codes.remove(i);
                    }
                }
            } else {
                error = "无效的操作";
            }
        }
        return error != null ? new JSONObject().put("error", error).toString()
                : new JSONObject().put("groups", new JSONArray(list)).toString();
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) throws Exception {
        for (JSONObject item : list) {
            if (item.getString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static void put(JSONObject group, String code) throws Exception {
        if (!group.getJSONArray("codes").toString().contains("\"" + code + "\"")) {
            group.getJSONArray("codes").put(code);
        }
    }

    /** A PNG of one colour. */
    private static byte[] png(int width, int height, JSONArray rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb.getInt(0));
                raw.write(rgb.getInt(1));
                raw.write(rgb.getInt(2));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[raw.size() + 64];
        byte[] idat = Arrays.copyOf(buffer, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws Exception {
        out.writeInt(body.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
