package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's content server, which can't be had. The JDK's HTTP server answers the
 * requests of cn.soltetro.protocol and GetConf (path = request, form or query parameters) with
 * {"code":0,"data":...,"moreData":{"next_page":...}} or {"code":N,"msg":...}, from content.json
 * beside this file: paging (pno, pse), lookup by id, sort order, accounts (register, login,
 * third-party login, info, photo, forgotten password), feedback, friend sync, config, languages,
 * news, schedules, music details.
 * "{host}" in the content becomes this server's address. Tests: start(0) returns the port, stop().
 * By hand: main [port] (README).
 */
public class ContentServer {
    /** content.json as loaded by start; tests may change it */
    public static JsonObject db;
    public static int pushClicks;
    /** feedback received since start */
    public static final JsonArray feedbacks = new JsonArray();
    private static final Map<String, JsonObject> items = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, byte[]> photos = new HashMap<>();
    private static HttpServer server;
    private static String host;

    public static void main(String[] args) throws IOException {
        System.out.println("content server on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8360));
    }

    public static synchronized int start(int port) throws IOException {
        String dir = System.getProperty("contentserver.dir", "stubs/contentserver/");
        db = JsonParser.parseReader(new InputStreamReader(new FileInputStream(dir + "content.json"), UTF_8)).getAsJsonObject();
        items.clear();
        users.clear();
        photos.clear();
        pushClicks = 0;
        feedbacks.asList().clear();
        for (String kind : new String[]{"albums", "djs", "categories", "radios", "music", "news"}) {
            for (JsonObject o : list(kind)) {
                items.put(str(o, "id"), o);
                if (o.has("mData")) {
                    for (JsonElement s : o.getAsJsonObject("mData").getAsJsonArray("mList")) {
                        items.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
                    }
                }
            }
        }
        for (JsonObject a : list("accounts")) {
            users.put(str(a, "uid"), a.deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        Object r;
        synchronized (ContentServer.class) {
            try {
                r = route(ex.getRequestURI().getPath().substring(1), p);
            } catch (RuntimeException e) {
                r = fail(6, "bad request: " + e);
            }
        }
        byte[] body = r instanceof byte[] ? (byte[]) r : String.valueOf(r).replace("{host}", host).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(r == null ? 404 : 200, LiveHls.otherForm && ex.getRequestURI().getPath().endsWith(".m3u8") ? 0 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** One case per request path: a JsonObject answer, byte[] content, or null for 404. */
    private static Object route(String path, Map<String, String> p) {
        JsonObject user = users.get(p.get("sid"));
        JsonObject o = items.get(p.get("id"));
        switch (path) {
            case "album/types":
                return page(list("albumTypes"), p);
            case "album/list": {
                List<JsonObject> albums = albums("tid", p.get("tid"));
                sort(albums, "new".equals(p.get("ord")) ? "time" : "hot", true);
                return page(albums, p);
            }
            case "album/details": {
                JsonObject a = items.get(p.get("amd"));
                if (a == null || !a.has("chapters")) {
                    return fail(5, "no such album");
                }
                List<JsonObject> chapters = chapters(a);
                if (!"asc".equals(p.get("csb"))) {
                    Collections.reverse(chapters);
                }
                return ok(array(one("mData", chapterList(a, page(chapters, p)))));
            }
            case "cri/last": {
                List<JsonObject> albums = albums("parent", p.get("aid"));
                sort(albums, "time", true);
                if (albums.isEmpty()) {
                    return ok(new JsonArray());
                }
                List<JsonObject> chapters = chapters(albums.get(0));
                Collections.reverse(chapters);
                JsonObject page = page(chapters, p);
                JsonObject a = album(albums.get(0));
                a.add("mData", page.get("data"));
                a.add("moreData", page.get("moreData"));
                return ok(array(a));
            }
            case "list":
            case "radio/areas": {
                String id = p.get("id");
                for (JsonObject c : list("categories")) {
                    // radio/areas without an id: the areas, i.e. the children of the radio_areas category
                    if (path.equals("radio/areas") && (id == null || id.isEmpty()) && str(c, "typeStr").equals("radio_areas")) {
                        id = str(c, "id");
                    }
                }
                List<JsonObject> children = new ArrayList<>();
                for (String kind : new String[]{"categories", "radios", "albums"}) {
                    for (JsonObject c : list(kind)) {
                        if (id != null && id.equals(str(c, "parent"))) {
                            children.add(kind.equals("albums") ? album(c) : c);
                        }
                    }
                }
                return page(children, p);
            }
            case "dj/details":
                return o == null || !"4".equals(str(o, "type")) ? fail(5, "no such dj") : ok(array(one("dj", o)));
            case "dj/albums":
                return page(djAlbums(p.get("djd")), p);
            case "dj/chapters": {
                List<JsonObject> chapters = new ArrayList<>();
                for (JsonObject a : djAlbums(p.get("djd"))) {
                    chapters.addAll(chapters(a));
                }
                return page(chapters, p);
            }
            case "recommend/slide": {
                // by ctp, else rid, else rtp (the Selected page sends rtp alone)
                String where = p.containsKey("ctp") ? p.get("ctp") : p.containsKey("rid") ? p.get("rid") : p.get("rtp");
                JsonArray slides = new JsonArray();
                for (JsonObject s : list("slides")) {
                    if (str(s, "where").equals(where)) {
                        JsonObject slide = one("data", items.get(str(s, "item")));
                        slide.add("logo", s.get("logo"));
                        slides.add(slide);
                    }
                }
                return ok(slides);
            }
            case "recommend/triple": {
                String rtp = p.getOrDefault("rtp", "");
                List<JsonObject> rows = rtp.equals("music") ? list("music") : rtp.equals("star_dj") ? list("djs")
                        : rtp.equals("category") ? albums("tid", p.get("rid")) : recommended(rtp);
                JsonArray dataList = new JsonArray();
                rows.forEach(dataList::add);
                return ok(one("dataList", dataList));
            }
            case "news/most_read": {
                List<JsonObject> news = list("news");
                sort(news, "reads", true);
                return page(news, p);
            }
            case "news/detail":
                return o == null || !o.has("content") ? fail(5, "no such news") : ok(array(o));
            case "languages":
                return ok(db.get("languages"));
            case "music/details": {
                JsonObject song = items.get(p.get("msd"));
                for (JsonObject m : list("music")) {
                    List<JsonElement> all = m.getAsJsonObject("mData").getAsJsonArray("mList").asList();
                    if (song != null && all.contains(song)) {
                        // all its songs with their addresses, the one asked for first: the app plays the answer from its start
                        JsonArray playable = new JsonArray();
                        int first = all.indexOf(song);
                        for (int i = 0; i < all.size(); i++) {
                            JsonObject s = all.get((first + i) % all.size()).getAsJsonObject().deepCopy();
                            s.addProperty("url", "{host}/media/" + str(s, "id") + ".aac");
                            playable.add(s);
                        }
                        JsonObject music = m.deepCopy();
                        music.remove("mData");
                        JsonObject songs = one("music", music.deepCopy());
                        songs.add("mList", playable);
                        music.add("mData", songs);
                        return ok(music);
                    }
                }
                return fail(5, "no such song");
            }
            case "schedule": {
                JsonObject radio = items.get(p.get("rid"));
                JsonArray programs = new JsonArray();
                String now = new SimpleDateFormat("HH:mm").format(new Date());
                if (radio != null && db.getAsJsonObject("schedules").has(str(radio, "id"))) {
                    for (JsonElement e : db.getAsJsonObject("schedules").getAsJsonArray(str(radio, "id"))) {
                        JsonArray s = e.getAsJsonArray();
                        JsonObject prog = new JsonObject();
                        prog.addProperty("id", str(radio, "id") + "-" + s.get(0).getAsString());
                        prog.addProperty("type", 3);
                        prog.addProperty("start_time", s.get(0).getAsString());
                        prog.addProperty("end_time", s.get(1).getAsString());
                        prog.addProperty("name", s.get(2).getAsString());
                        if (s.get(1).getAsString().compareTo(now) <= 0) {
                            // only a programme that has ended (by this server's clock) has a recording
                            prog.addProperty("playback_url", "{host}/media/" + prog.get("id").getAsString() + ".aac");
                        }
                        if (s.size() > 3) {
                            prog.add("albumData", album(items.get(s.get(3).getAsString())));
                        }
                        programs.add(prog);
                    }
                }
                JsonObject details = one("radio", radio);
                details.add("mList", programs);
                return radio == null ? fail(5, "no such radio") : ok(array(details));
            }
            case "conf": {
                JsonObject conf = db.getAsJsonObject("conf").deepCopy();
                if (num(p.get("ver"), 0) >= conf.get("version").getAsInt()) {
                    conf.addProperty("apk_path", "");
                }
                return ok(conf);
            }
            case "user/forgot":
                // the reset mail itself is not sent: the request only has to name an account
                return account("register_name", p.get("name")) == null ? fail(5, "no such account") : ok(null);
            case "feedback": {
                if (p.getOrDefault("content", "").trim().isEmpty()) {
                    return fail(3, "feedback needed");
                }
                JsonObject f = new JsonObject();
                f.addProperty("content", p.get("content"));
                f.addProperty("uid", user == null ? "" : str(user, "uid"));
                feedbacks.add(f);
                return ok(null);
            }
            case "apk/update.apk":
                return "stand-in apk of version ".concat(db.getAsJsonObject("conf").get("version").getAsString()).getBytes(UTF_8);
            case "push/click":
                pushClicks++;
                return ok(null);
            case "user/register": {
                String name = p.getOrDefault("name", "");
                if (name.isEmpty() || p.getOrDefault("pwd", "").isEmpty()) {
                    return fail(3, "name and password needed");
                }
                if (account("register_name", name) != null) {
                    return fail(2, "account exists");
                }
                JsonObject a = new JsonObject();
                a.addProperty("uid", "u" + (users.size() + 1));
                a.addProperty("register_name", name);
                a.addProperty("pwd", p.get("pwd"));
                users.put(str(a, "uid"), a);
                return ok(array(info(a)));
            }
            case "user/login": {
                JsonObject a = account("register_name", p.get("name"));
                if (a == null || !str(a, "pwd").equals(p.get("pwd"))) {
                    return fail(1, "wrong account or password");
                }
                return ok(array(info(a)));
            }
            case "user/login3": {
                // the app may send no uid: then the token names the account
                String third = p.get("tpf") + ":" + p.getOrDefault("uid", p.get("ats"));
                JsonObject a = account("third", third);
                if (a == null) {
                    a = new JsonObject();
                    a.addProperty("uid", "u" + (users.size() + 1));
                    a.addProperty("register_name", third);
                    a.addProperty("third", third);
                    users.put(str(a, "uid"), a);
                }
                a.addProperty(p.get("tpf") + "_id", p.get("uid"));
                a.addProperty(p.get("tpf") + "_token", p.get("ats"));
                return ok(array(info(a)));
            }
            case "user/info":
                return user == null ? fail(4, "not logged in") : ok(array(info(user)));
            case "user/update":
                if (user == null) {
                    return fail(4, "not logged in");
                }
                user.addProperty("nickname", p.getOrDefault("unk", str(user, "nickname")));
                user.addProperty("sex", p.getOrDefault("usx", str(user, "sex")));
                return ok(null);
            case "user/photo": {
                if (user == null || !p.containsKey("phc")) {
                    return fail(4, "not logged in");
                }
                String file = str(user, "uid") + "." + p.getOrDefault("phe", "jpg");
                photos.put(file, Base64.getMimeDecoder().decode(p.get("phc")));
                user.addProperty("photo", "{host}/photo/" + file);
                return ok(null);
            }
            case "user/friends": {
                if (user == null) {
                    return fail(4, "not logged in");
                }
                if (!user.has("follows")) {
                    user.add("follows", new JsonArray());
                }
                JsonArray follows = user.getAsJsonArray("follows");
                for (JsonElement f : JsonParser.parseString(p.getOrDefault("rfs", "[]")).getAsJsonArray()) {
                    JsonElement rid = f.getAsJsonObject().get("rid");
                    if (rid != null && items.containsKey(rid.getAsString()) && !follows.contains(rid)) {
                        follows.add(rid);
                    }
                }
                JsonArray friends = new JsonArray();
                for (JsonElement rid : follows) {
                    JsonObject friend = one("dj", items.get(rid.getAsString()));
                    friend.addProperty("id", String.valueOf(follows.size()));
                    friends.add(friend);
                }
                return ok(friends);
            }
            default:
                if (path.startsWith("hls/") || path.startsWith("media/")) {
                    return LiveHls.answer(path, items);
                }
                return path.startsWith("photo/") ? photos.get(path.substring(6)) : null;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Page pno (from 1) of pse items (10 by default); moreData.next_page while more remain. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int pno = Math.max(1, num(p.get("pno"), 1));
        int pse = Math.max(1, num(p.get("pse"), 10));
        JsonArray data = new JsonArray();
        for (int i = (pno - 1) * pse; i < Math.min(all.size(), pno * pse); i++) {
            data.add(all.get(i));
        }
        JsonObject answer = ok(data);
        if (pno * pse < all.size()) {
            answer.add("moreData", new JsonObject());
            answer.getAsJsonObject("moreData").addProperty("next_page", String.valueOf(pno + 1));
        }
        return answer;
    }

    private static JsonObject chapterList(JsonObject album, JsonObject page) {
        JsonObject list = one("album", album(album));
        list.add("mList", page.get("data"));
        list.add("moreData", page.get("moreData"));
        return list;
    }

    /** Album as the app reads it: with chapters_count and its DJs. */
    private static JsonObject album(JsonObject a) {
        JsonObject album = a.deepCopy();
        album.addProperty("chapters_count", a.get("chapters").getAsInt());
        JsonArray djs = new JsonArray();
        for (JsonElement d : a.getAsJsonArray("djs")) {
            djs.add(items.get(d.getAsString()));
        }
        album.add("albumDJDataList", djs);
        return album;
    }

    private static List<JsonObject> chapters(JsonObject a) {
        List<JsonObject> chapters = new ArrayList<>();
        for (int n = 1; n <= a.get("chapters").getAsInt(); n++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", str(a, "id") + "-" + n);
            c.addProperty("type", 5);
            c.addProperty("name", str(a, "name") + " " + n);
            c.addProperty("logo", str(a, "logo"));
            c.addProperty("url", "{host}/media/" + str(a, "id") + "/" + n + ".aac");
            chapters.add(c);
        }
        return chapters;
    }

    private static List<JsonObject> albums(String key, String value) {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject a : list("albums")) {
            if (value != null && value.equals(str(a, key))) {
                albums.add(album(a));
            }
        }
        return albums;
    }

    /** The rows content.json recommends for rtp (the live tab's is empty): each its item in its row style. */
    private static List<JsonObject> recommended(String rtp) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray recommend = db.getAsJsonObject("recommend").getAsJsonArray(rtp);
        for (JsonElement e : recommend == null ? new JsonArray() : recommend) {
            JsonObject item = items.get(str(e.getAsJsonObject(), "item"));
            JsonObject row = item.has("chapters") ? album(item) : item.deepCopy();
            row.add("style", e.getAsJsonObject().get("style"));
            rows.add(row);
        }
        return rows;
    }

    private static List<JsonObject> djAlbums(String djd) {
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject a : list("albums")) {
            if (djd != null && a.getAsJsonArray("djs").contains(new JsonPrimitive(djd))) {
                albums.add(album(a));
            }
        }
        return albums;
    }

    private static JsonObject account(String key, String value) {
        for (JsonObject a : users.values()) {
            if (str(a, key).equals(value)) {
                return a;
            }
        }
        return null;
    }

    /** What the app may see of an account: no password, no server-side fields. */
    private static JsonObject info(JsonObject a) {
        JsonObject info = a.deepCopy();
        info.remove("pwd");
        info.remove("third");
        info.remove("follows");
        if (!info.has("sex")) {
            info.addProperty("sex", "");
        }
        return info;
    }

    private static void sort(List<JsonObject> list, String key, boolean descending) {
        list.sort((a, b) -> (descending ? -1 : 1) * (a.get(key).getAsJsonPrimitive().isNumber()
                ? Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble()) : str(a, key).compareTo(str(b, key))));
    }

    private static List<JsonObject> list(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(kind)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject one(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
        }
    }
}
