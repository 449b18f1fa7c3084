// Backend stand-in for tests and local runs: an in-memory server for the app's api/index.php calls, seeded from /stub-seed.json.
package com.elvatia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

/** Replies {"code":0,"msg":"","data":{...}} (non-zero code + msg on errors); one case of {@link #call} per action. */
public class StubServer {
  private static final String COOKIE = "PHPSESSID";
  private static final long DAY = 86_400_000L, TZ_ROUND = 300_000L;
  private static final String[] PET = {"uid", "file", "name", "cat_name", "element", "url", "level", "exp", "nickname"},
      SEAT = {"user_id", "nickname", "level", "level_icon", "mic_type", "mic_index", "rate", "sort"};

  private final HttpServer http;
  private final JSONObject seed;
  private final Random rnd = new Random();
  private int seq = 1000;
  private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
  private final Map<String, Integer> sessions = new HashMap<>();
  private final List<JSONObject> rooms, bills = new ArrayList<>(), orders = new ArrayList<>(), danmaku = new ArrayList<>(),
      horns = new ArrayList<>(), pms = new ArrayList<>(), service = new ArrayList<>(), giftLog = new ArrayList<>(),
      bag = new ArrayList<>(), pets = new ArrayList<>(), wbLog = new ArrayList<>();
  private final Map<Integer, Set<Integer>> online = new HashMap<>();
  private final Map<Integer, List<JSONObject>> seats = new HashMap<>(), queues = new HashMap<>();
  private final Map<String, Integer> pushing = new HashMap<>();
  private JSONObject boss;
  private final Map<String, Chess> tables = new HashMap<>();
  private final Map<Integer, String> myTable = new HashMap<>(), myTz = new HashMap<>();
  private final Map<Integer, Integer> chessQueue = new LinkedHashMap<>();
  private final Map<String, Tz> tz = new HashMap<>();
  private final Map<Integer, Qd> qd = new HashMap<>();
  private final Map<Integer, Tug> tug = new HashMap<>();
  private final Map<Integer, Wb> wb = new HashMap<>();
  private final Map<Integer, Sx> sx = new HashMap<>();
  private long wbPool, sxPool;
  // the request being answered; handle() is synchronized
  private Map<String, String> p;
  private JSONObject me;
  private int uid;

  static class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;
    ApiError(int code, String msg) { super(msg); this.code = code; }
  }
  static class Chess { String no, password = "", turn = "r", status = "waiting", winner = "", reason = ""; String board =
      "rheakaehr........." + ".c.....c.p.p.p.p.p" + ".........".repeat(2) + "P.P.P.P.P.C.....C." + ".........RHEAKAEHR";
    int red, black, stake, drawOffer; }
  static class Tz { int round = 1; long deadline; final Set<Integer> players = new LinkedHashSet<>(); }
  static class Qd { String status = "idle"; int size = 5, round, rounds, winner; long prize; final List<Integer> players = new ArrayList<>();
    final Map<Integer, Integer> seats = new LinkedHashMap<>(); }
  static class Tug { String status = "idle"; int rope = 50; long left, right, pool; final Map<Integer, String> side = new LinkedHashMap<>(); }
  static class Wb { long ore, digs; int gifts, miners; double strike; }
  static class Sx { long merit; int seat; final Map<String, Integer> bag = new LinkedHashMap<>(); }

  private StubServer(int port) throws Exception {
    try (InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json")) {
      seed = new JSONObject(new String(Objects.requireNonNull(in, "/stub-seed.json").readAllBytes(), StandardCharsets.UTF_8));
    }
    for (JSONObject u : sl("users")) users.put(u.optInt("id"), u);
    rooms = sl("rooms");
    spawnBoss(seed.optJSONObject("boss").optInt("level"));
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  /** Starts a server on {@code port}; 0 picks a free port. */
  public static StubServer start(int port) {
    try { return new StubServer(port); } catch (Exception e) { throw new IllegalStateException(e); }
  }

  public int port() { return http.getAddress().getPort(); }

  public void stop() { http.stop(0); }

  /** args[0] = port (8080 if absent); runs until killed. */
  public static void main(String[] args) {
    System.out.println("StubServer listening on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
  }

  // ---------------- transport ----------------

  private synchronized void handle(HttpExchange ex) {
    try {
      String path = ex.getRequestURI().getPath();
      // In this stub, every path under /publish/Assets/ gets the same fixed placeholder HTML page
      // instead of an actual game asset. The page title is the part of the path after that
      // 16-character prefix, with any '<' removed.
      if (path.startsWith("/publish/Assets/")) {
        send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path.substring(16).replace("<", "")
            + "</title></head><body><p>placeholder game page</p></body></html>");
        return;
      }
      if (!path.equals("/api/index.php")) { send(ex, 404, "text/plain", "not found"); return; }
      p = new HashMap<>();
      parse(ex.getRequestURI().getRawQuery(), p);
      if ("POST".equalsIgnoreCase(ex.getRequestMethod())) parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
      JSONObject reply = new JSONObject();
      try {
        String act = p.getOrDefault("act", "");
        Integer id = sessions.get(cookie(ex));
        if (id == null && !act.matches("user\\.(login|register|guest)")) throw new ApiError(401, "未登录或登录已失效");
        me = id == null ? null : users.get(id);
        uid = id == null ? 0 : id;
        reply.put("code", 0).put("msg", "").put("data", call(act, ex));
      } catch (ApiError e) {
        reply.put("code", e.code).put("msg", e.getMessage()).put("data", ok());
      } catch (Exception e) {
        reply.put("code", 500).put("msg", "服务器错误：" + e).put("data", ok());
      }
      send(ex, 200, "application/json", reply.toString());
    } catch (Exception e) {
      try { send(ex, 500, "text/plain", String.valueOf(e)); } catch (Exception ignored) { ex.close(); }
    }
  }

  private static void send(HttpExchange ex, int status, String type, String body) throws Exception {
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    ex.sendResponseHeaders(status, b.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(b); }
  }

  private static void parse(String raw, Map<String, String> into) {
    if (raw != null && !raw.isEmpty()) for (String kv : raw.split("&")) {
      int i = kv.indexOf('=');
      into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
    }
  }

  private static String dec(String s) {
    try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
  }

  private static String cookie(HttpExchange ex) {
    for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
      for (String c : h.split(";")) if (c.trim().startsWith(COOKIE + "=")) return c.trim().substring(COOKIE.length() + 1);
    return "";
  }

  private JSONObject session(HttpExchange ex, JSONObject u) throws Exception {
    String token = UUID.randomUUID().toString().replace("-", "");
    sessions.put(token, u.optInt("id"));
    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
    return o("user", pub(u));
  }

  // ---------------- helpers ----------------

  static ApiError err(String msg) { return new ApiError(1, msg); }

  static JSONObject ok() { return new JSONObject(); }

  static JSONObject o(Object... kv) throws Exception {
    JSONObject j = new JSONObject();
    for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
    return j;
  }

  static JSONObject pick(JSONObject src, String... keys) throws Exception {
    JSONObject j = new JSONObject();
    for (String k : keys) if (src.has(k)) j.put(k, src.opt(k));
    return j;
  }

  /** {"list": [each item reduced to keys]} */
  static JSONObject picks(List<JSONObject> src, String... keys) throws Exception {
    JSONArray a = new JSONArray();
    for (JSONObject j : src) a.put(pick(j, keys));
    return o("list", a);
  }

  static List<JSONObject> list(JSONArray a) {
    List<JSONObject> l = new ArrayList<>();
    for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) l.add(a.optJSONObject(i));
    return l;
  }

  private List<JSONObject> sl(String key) { return list(seed.optJSONArray(key)); }

  static JSONObject find(List<JSONObject> l, String key, Object val) {
    for (JSONObject j : l) if (String.valueOf(j.opt(key)).equals(String.valueOf(val))) return j;
    return null;
  }

  private String s(String k) { return p.getOrDefault(k, "").trim(); }

  private long l(String k) {
    try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { return 0; }
  }

  private int i(String k) { return (int) l(k); }

  private List<JSONObject> mine(Collection<JSONObject> src, String key) {
    List<JSONObject> r = new ArrayList<>();
    for (JSONObject j : src) if (j.optInt(key) == uid) r.add(j);
    return r;
  }

  private static String now() { return fmt(System.currentTimeMillis()); }

  private static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

  private static String ago(long t) {
    long s = (System.currentTimeMillis() - t) / 1000;
    return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : s / 86400 + "天前";
  }

  private JSONObject pub(JSONObject u) throws Exception {
    return pick(u, "id", "username", "nickname", "avatar", "gold", "points", "level", "vip", "role", "bio").put("pet_url", petUrl(u.optInt("id")));
  }

  private String petUrl(int uid) { return pets.stream().filter(m -> m.optInt("owner") == uid).map(m -> m.optString("url")).findFirst().orElse(""); }

  private JSONObject user(int id) {
    if (!users.containsKey(id)) throw err("用户不存在");
    return users.get(id);
  }

  private String nick(int id) { return users.containsKey(id) ? users.get(id).optString("nickname") : "神秘人"; }

  private JSONObject byName(String name) {
    for (JSONObject u : users.values()) if (u.optString("username").equalsIgnoreCase(name)) return u;
    return null;
  }

  private int room(String key) { return roomObj(i(key)).optInt("id"); }

  private JSONObject roomObj(int id) {
    JSONObject r = find(rooms, "id", id);
    if (r == null) throw err("房间不存在");
    return r;
  }

  private boolean roomHit(JSONObject r, String kw) {
    return kw.isEmpty() || r.optString("name").contains(kw) || nick(r.optInt("anchor_id")).contains(kw) || kw.equals(r.optString("id"));
  }

  private Set<Integer> online(int roomId) { return online.computeIfAbsent(roomId, k -> new LinkedHashSet<>()); }

  private JSONObject roomOut(JSONObject r) throws Exception {
    return pick(r, "name", "thumb", "status", "type", "category_id").put("room_id", r.optInt("id"))
        .put("anchor_name", nick(r.optInt("anchor_id"))).put("online_count", online(r.optInt("id")).size());
  }

  /** Adds {@code amount} (negative = spent) to the user's gold and records it in the bill. */
  private void gold(JSONObject u, long amount, String type, String remark) throws Exception {
    long bal = u.optLong("gold") + amount;
    if (bal < 0) throw err("金币不足");
    u.put("gold", bal);
    bills.add(o("id", ++seq, "user_id", u.optInt("id"), "type", type, "amount", amount, "balance", bal, "remark", remark, "created_at", now()));
  }

  private void points(JSONObject u, long amount) throws Exception {
    if (u.optLong("points") + amount < 0) throw err("积分不足");
    u.put("points", u.optLong("points") + amount);
  }

  private JSONObject bagItem(int uid, String type, String name, int refId) {
    for (JSONObject b : bag)
      if (b.optInt("user_id") == uid && b.optString("goods_type").equals(type) && (name == null ? b.optInt("ref_id") == refId : b.optString("name").equals(name))) return b;
    return null;
  }

  private void addBag(int uid, String name, String type, int refId, int num, int days) throws Exception {
    JSONObject it = bagItem(uid, type, type.equals("gift") ? null : name, refId);
    if (it == null) bag.add(it = o("id", ++seq, "user_id", uid, "name", name, "goods_type", type, "expire_at", "", "ref_id", refId, "num", 0, "until", 0L));
    it.put("num", it.optInt("num") + num);
    if (days > 0) {
      long until = Math.max(it.optLong("until"), System.currentTimeMillis()) + days * DAY;
      it.put("until", until).put("expire_at", fmt(until));
    }
  }

  private JSONObject randomGift(int uid) throws Exception {
    List<JSONObject> g = sl("gifts");
    JSONObject x = g.get(rnd.nextInt(g.size()));
    addBag(uid, x.optString("name"), "gift", x.optInt("id"), 1, 0);
    return x;
  }

  private List<JSONObject> seats(int roomId) { return seats.computeIfAbsent(roomId, k -> new ArrayList<>()); }

  private List<JSONObject> queue(int roomId) { return queues.computeIfAbsent(roomId, k -> new ArrayList<>()); }

  private JSONObject micSeat(int roomId, int uid) { return find(seats(roomId), "user_id", uid); }

  private JSONArray top(Map<Integer, Long> m, String unit) throws Exception {
    List<Map.Entry<Integer, Long>> es = new ArrayList<>(m.entrySet());
    es.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
    JSONArray a = new JSONArray();
    for (Map.Entry<Integer, Long> e : es) if (a.length() < 10) a.put(o("nickname", nick(e.getKey()), "val", e.getValue(), "unit", unit));
    return a;
  }

  private JSONObject msgList(List<JSONObject> src, int roomId) throws Exception {
    int last = i("last_id");
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject m : src) if ((roomId == 0 || m.optInt("room_id") == roomId) && m.optInt("id") > last) out.add(m);
    return picks(last <= 0 && out.size() > 50 ? out.subList(out.size() - 50, out.size()) : out, "id", "user_id", "nickname", "content", "created_at", "color");
  }

  private JSONObject msg(int roomId, String color) throws Exception {
    if (s("content").isEmpty()) throw err("内容不能为空");
    return o("id", ++seq, "room_id", roomId, "user_id", me.optInt("id"), "nickname", nick(uid), "content", s("content"),
        "color", s("color").isEmpty() ? color : s("color"), "created_at", now());
  }

  // ---------------- the calls ----------------

  private JSONObject call(String act, HttpExchange ex) throws Exception {
    switch (act) {
      case "user.login": {
        JSONObject u = byName(s("username"));
        if (u == null) throw err("用户不存在");
        if (!u.optString("password").equals(p.getOrDefault("password", ""))) throw err("密码错误");
        return session(ex, u);
      }
      case "user.register": return session(ex, newUser(s("username"), p.getOrDefault("password", ""), s("nickname"), 0));
      case "user.guest": {
        JSONObject u = newUser("guest" + (seq + 1), UUID.randomUUID().toString(), "", 0);
        return session(ex, u.put("nickname", "游客" + u.optInt("id")).put("role", "guest"));
      }
      case "user.info": return o("user", pub(me));
      case "user.bill": {
        List<JSONObject> b = mine(bills, "user_id");
        Collections.reverse(b);
        return picks(b.subList(0, Math.min(b.size(), i("limit") > 0 ? i("limit") : 100)), "id", "type", "amount", "balance", "remark", "created_at");
      }
      case "user.noble_levels": return picks(sl("noble_levels"), "level", "name", "icon", "price", "days", "rights");
      case "user.noble_buy": {
        JSONObject n = find(sl("noble_levels"), "level", i("level"));
        if (n == null) throw err("贵族等级不存在");
        gold(me, -n.optLong("price"), "noble", "开通贵族 " + n.optString("name"));
        long nowMs = System.currentTimeMillis(), until = (me.optInt("vip") == n.optInt("level") ? Math.max(me.optLong("noble_until"), nowMs) : nowMs) + n.optInt("days") * DAY;
        me.put("vip", n.optInt("level")).put("noble_until", until);
        return o("expire", fmt(until));
      }
      // ----- room -----
      case "room.categories": return o("categories", picks(sl("categories"), "id", "name").get("list"));
      case "room.list": {
        int cat = i("category_id"), page = Math.max(1, i("page"));
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject r : rooms) if ((cat <= 0 || r.optInt("category_id") == cat) && roomHit(r, s("keyword"))) hit.add(r);
        JSONArray a = new JSONArray();
        for (int k = (page - 1) * 20; k < Math.min(hit.size(), page * 20); k++) a.put(roomOut(hit.get(k)));
        return o("list", a);
      }
      case "room.carousel": {
        JSONArray a = new JSONArray();
        for (JSONObject r : rooms) if (r.optInt("status") == 1 && a.length() < 5) a.put(roomOut(r));
        return o("list", a);
      }
      case "room.info": {
        int id = room("room_id");
        JSONArray a = new JSONArray();
        for (int u : online(id)) {
          JSONObject x = users.get(u);
          a.put(o("user_id", u, "nickname", x.optString("nickname"), "level", x.optInt("level"), "user_role", x.optString("role"),
              "on_mic", micSeat(id, u) != null ? 1 : 0, "avatar", x.optString("avatar"), "pet_url", petUrl(u)));
        }
        return roomOut(roomObj(id)).put("online_users", a);
      }
      case "room.enter": {
        int id = room("room_id");
        for (Set<Integer> s : online.values()) s.remove(uid);
        online(id).add(uid);
        return ok();
      }
      case "room.rank": {
        int id = room("room_id");
        Map<Integer, Long> dragon = new HashMap<>(), phoenix = new HashMap<>(), group = new HashMap<>();
        for (JSONObject g : giftLog) if (g.optInt("room_id") == id) {
          dragon.merge(g.optInt("from"), g.optLong("value"), Long::sum);
          phoenix.merge(g.optInt("to"), g.optLong("value"), Long::sum);
        }
        for (JSONObject m : danmaku) if (m.optInt("room_id") == id) group.merge(m.optInt("user_id"), 1L, Long::sum);
        return o("dragon", top(dragon, "金币"), "phoenix", top(phoenix, "金币"), "group", top(group, "条"));
      }
      // ----- order: manual payment only, nothing is ever credited here -----
      case "order.config": {
        JSONObject c = seed.optJSONObject("order");
        return pick(c, "min_recharge", "recharge_ratio", "manual_qr", "manual").put("thirdparty_configured", false).put("thirdparty", new JSONArray());
      }
      case "order.create": {
        JSONObject c = seed.optJSONObject("order");
        String ch = s("channel");
        int amount = i("amount");
        if (!ch.equals("manual") && find(list(c.optJSONArray("manual")), "code", ch) == null) throw err("第三方支付未配置");
        if (amount < c.optInt("min_recharge")) throw err("最低充值 " + c.optInt("min_recharge") + " 元");
        JSONObject ord = o("order_no", "R" + System.currentTimeMillis() + (++seq), "user_id", uid, "amount", amount, "gold", amount * c.optInt("recharge_ratio"),
            "channel", ch, "type", "manual", "status", 0, "submitted", false, "created_at", now());
        orders.add(ord);
        return pick(ord, "order_no", "amount", "gold", "type", "status").put("paid", false).put("message", "请扫码付款后提交，等待人工确认")
            .put("thirdparty_configured", false).put("pay_url", "").put("manual_qr", c.optJSONObject("manual_qr"));
      }
      case "order.submit": {
        JSONObject ord = find(orders, "order_no", s("order_no"));
        if (ord == null || ord.optInt("user_id") != uid) throw err("订单不存在");
        if (ord.optBoolean("submitted")) throw err("订单已提交，等待人工确认");
        ord.put("submitted", true); // status stays 0: a manual order reads 待确认 until staff confirm it
        return ok();
      }
      case "order.list": {
        List<JSONObject> b = mine(orders, "user_id");
        Collections.reverse(b);
        return picks(b, "order_no", "amount", "gold", "channel", "type", "status", "created_at");
      }
      // ----- stream (WHIP/WHEP media endpoints are left out) -----
      case "stream.stream": {
        int id = room("room_id");
        String st = "room_" + id;
        return streamOut(ex, id, st, "", "", pushing.keySet().stream().anyMatch(k -> k.equals(st) || k.startsWith(st + "_")) ? 1 : 0);
      }
      case "stream.push": {
        JSONObject r = roomObj(i("room_id"));
        int id = r.optInt("id");
        if (r.optInt("anchor_id") != uid && micSeat(id, uid) == null) throw err("请先上麦");
        String st = s("stream").isEmpty() ? "room_" + id + "_mic" + uid : s("stream");
        pushing.put(st, uid);
        return streamOut(ex, id, st, "/live/" + st, UUID.randomUUID().toString().replace("-", ""), 1);
      }
      // ----- chat -----
      case "danmaku.list": return msgList(danmaku, room("room_id"));
      case "danmaku.send": danmaku.add(msg(room("room_id"), "#FFFFFF")); return ok();
      case "horn.list": return msgList(horns, 0);
      case "horn.send": horns.add(msg(i("room_id"), "#FF6A00")); return ok();
      case "pm.list": {
        int peer = i("user_id"), last = i("last_id");
        if (peer > 0) {
          List<JSONObject> out = new ArrayList<>();
          for (JSONObject m : pms) {
            int f = m.optInt("from_id"), t = m.optInt("to_id");
            if (m.optInt("id") > last && (f == uid && t == peer || f == peer && t == uid)) out.add(m);
          }
          return picks(out, "id", "from_id", "from_name", "content", "created_at");
        }
        JSONArray a = new JSONArray();
        Set<Integer> seen = new HashSet<>();
        for (int k = pms.size() - 1; k >= 0; k--) {
          JSONObject m = pms.get(k);
          int other = m.optInt("from_id") == uid ? m.optInt("to_id") : m.optInt("to_id") == uid ? m.optInt("from_id") : 0;
          if (other > 0 && seen.add(other)) a.put(o("peer_id", other, "peer_name", nick(other), "content", m.optString("content"), "time_ago", ago(m.optLong("ts"))));
        }
        return o("list", a);
      }
      case "pm.send": {
        int to = user(i("user_id")).optInt("id");
        if (to == uid) throw err("不能给自己发私信");
        if (s("content").isEmpty()) throw err("内容不能为空");
        pms.add(o("id", ++seq, "from_id", uid, "to_id", to, "from_name", nick(uid), "content", s("content"), "created_at", now(), "ts", System.currentTimeMillis()));
        return ok();
      }
      // ----- gift -----
      case "gift.list": {
        List<JSONObject> g = sl("gifts");
        return picks(g.subList(0, Math.min(i("size") > 0 ? i("size") : 100, g.size())), "id", "name", "icon", "price", "cat_id", "cat_name");
      }
      case "gift.send": {
        JSONObject r = roomObj(i("room_id")), g = find(sl("gifts"), "id", i("gift_id"));
        if (g == null) throw err("礼物不存在");
        int num = Math.max(1, i("num"));
        JSONObject to = user(i("to_id") > 0 ? i("to_id") : r.optInt("anchor_id"));
        long value = g.optLong("price") * num;
        if ("1".equals(s("from_bag"))) {
          JSONObject it = bagItem(uid, "gift", null, g.optInt("id"));
          if (it == null || it.optInt("num") < num) throw err("背包中该礼物不足");
          if (it.put("num", it.optInt("num") - num).optInt("num") == 0) bag.remove(it);
        } else gold(me, -value, "gift", "送出 " + g.optString("name") + " x" + num + " 给 " + to.optString("nickname"));
        points(to, value);
        giftLog.add(o("room_id", r.optInt("id"), "from", "1".equals(s("anonymous")) ? -1 : uid, "to", to.optInt("id"), "value", value));
        return o("remain_gold", me.optLong("gold"));
      }
      // ----- mic: public seats 1..6, then a queue; private and paid seats have index 0 -----
      case "mic.list": {
        int id = room("room_id");
        return o("on_mic", picks(seats(id), SEAT).get("list"), "queue", picks(queue(id), SEAT).get("list"));
      }
      case "mic.up": {
        int id = room("room_id"), idx = i("mic_index");
        List<JSONObject> on = seats(id), q = queue(id);
        if (micSeat(id, uid) != null || find(q, "user_id", uid) != null) throw err("已在麦上或排队中");
        String type = s("mic_type");
        if (type.isEmpty()) idx = freePublic(on);
        else if (type.equals("public")) {
          if (idx < 1 || idx > 6) throw err("麦位不存在");
          if (publicTaken(on, idx)) throw err("该麦位已有人");
        } else if (type.equals("private") || type.equals("paid")) idx = 0;
        else throw err("麦位类型错误");
        JSONObject seat = o("user_id", uid, "nickname", nick(uid), "level", me.optInt("level"), "level_icon", "",
            "mic_type", type.isEmpty() ? "public" : type, "mic_index", idx, "rate", Math.max(0, i("rate")));
        if (type.isEmpty() && idx == 0) q.add(seat.put("sort", q.size() + 1));
        else on.add(seat.put("sort", on.size() + 1));
        return ok();
      }
      case "mic.down": {
        int id = room("room_id");
        List<JSONObject> on = seats(id), q = queue(id);
        JSONObject seat = micSeat(id, uid), queued = find(q, "user_id", uid);
        if (seat == null && queued == null) throw err("你不在麦上");
        q.remove(queued);
        if (seat != null) {
          on.remove(seat);
          pushing.values().removeIf(v -> v == uid);
          if (seat.optString("mic_type").equals("public") && !q.isEmpty()) on.add(q.remove(0).put("mic_index", seat.optInt("mic_index")));
        }
        for (int k = 0; k < on.size(); k++) on.get(k).put("sort", k + 1);
        for (int k = 0; k < q.size(); k++) q.get(k).put("sort", k + 1);
        return ok();
      }
      case "mic.watch": {
        JSONObject seat = micSeat(room("room_id"), i("user_id"));
        if (seat == null) throw err("该用户不在麦上");
        if (seat.optInt("rate") > 0 && seat.optInt("user_id") != uid) gold(me, -seat.optInt("rate"), "mic", "付费麦计时 " + seat.optString("nickname"));
        return pick(seat, "rate");
      }
      // ----- agent -----
      case "agent.open": newUser(s("username"), p.getOrDefault("password", ""), s("nickname"), uid); return ok();
      case "agent.team": return picks(mine(users.values(), "agent_id"), "id", "username", "nickname", "created_at");
      // ----- boss -----
      case "boss.state": return o("state", new JSONObject(boss.toString()));
      case "boss.join": {
        if (boss.optBoolean("killed")) spawnBoss(boss.optInt("level") + 1);
        if (fighter(uid) != null) throw err("你已参战");
        gold(me, -boss.optLong("fee"), "boss", "BOSS 讨伐报名费");
        boss.getJSONArray("fighters").put(o("user_id", uid, "name", nick(uid), "damage", 0L, "paid", true, "hp", 100, "max_hp", 100, "dead", false));
        return o("state", new JSONObject(boss.toString()), "remain_gold", me.optLong("gold"), "msg", "参战成功");
      }
      case "boss.hit": {
        JSONObject f = fighter(uid);
        if (boss.optBoolean("killed")) throw err("BOSS 已被击杀");
        if (f == null) throw err("请先参战");
        if (f.optBoolean("dead")) throw err("你已阵亡");
        long dmg = Math.min(50 + rnd.nextInt(101), boss.optLong("hp"));
        boss.put("hp", boss.optLong("hp") - dmg);
        int hp = Math.max(0, f.optInt("hp") - 5 - rnd.nextInt(16));
        f.put("damage", f.optLong("damage") + dmg).put("hp", hp).put("dead", hp == 0);
        JSONArray rewards = new JSONArray();
        if (boss.optLong("hp") <= 0) {
          boss.put("killed", true).put("killed_at", now());
          for (JSONObject x : list(boss.optJSONArray("fighters"))) {
            JSONObject g = randomGift(x.optInt("user_id"));
            rewards.put(o("user_id", x.optInt("user_id"), "name", x.optString("name"), "gift_id", g.optInt("id"), "gift_name", g.optString("name")));
          }
        }
        return o("damage", dmg, "killed", boss.optBoolean("killed"), "rewards", rewards, "state", new JSONObject(boss.toString()));
      }
      // ----- search -----
      case "search.index": {
        String kw = s("keyword");
        if (kw.isEmpty()) throw err("请输入关键词");
        JSONArray rs = new JSONArray(), us = new JSONArray();
        for (JSONObject r : rooms) if (roomHit(r, kw)) rs.put(roomOut(r));
        for (JSONObject u : users.values())
          if (u.optString("username").contains(kw) || u.optString("nickname").contains(kw) || kw.equals(u.optString("id"))) us.put(pub(u));
        return o("rooms", rs, "users", us);
      }
      // ----- pet -----
      case "pet.list": {
        JSONArray a = new JSONArray();
        for (JSONObject pt : sl("pets")) a.put(pick(pt, "file", "name", "cat_name", "element", "price", "url").put("owned", ownsPet(uid, pt.optString("file"))));
        return o("list", a);
      }
      case "pet.mine": return picks(mine(pets, "owner"), PET);
      case "pet.buy": {
        JSONObject pt = find(sl("pets"), "file", s("file"));
        if (pt == null) throw err("宠物不存在");
        if (ownsPet(uid, pt.optString("file"))) throw err("已拥有该宠物");
        gold(me, -pt.optLong("price"), "pet", "购买宠物 " + pt.optString("name"));
        givePet(uid, pt);
        return ok();
      }
      case "pet.recruit": {
        long cost = l("cost");
        int count = i("count");
        if (cost <= 0 || count < 1 || count > 10) throw err("招募参数错误");
        gold(me, -cost * count, "pet", "招募宠物 x" + count);
        List<JSONObject> all = sl("pets"), got = new ArrayList<>();
        for (int k = 0; k < count; k++) got.add(givePet(uid, all.get(rnd.nextInt(all.size()))));
        return picks(got, PET);
      }
      case "pet.train": {
        JSONObject pt = find(pets, "uid", s("uid"));
        if (pt == null || pt.optInt("owner") != uid) throw err("宠物不存在");
        if (i("exp") <= 0) throw err("经验值错误");
        if (l("gold") > 0) gold(me, -l("gold"), "pet", "训练宠物 " + pt.optString("name"));
        int exp = pt.optInt("exp") + i("exp");
        pt.put("exp", exp).put("level", 1 + exp / 1000);
        return ok();
      }
      // ----- spin -----
      case "game.spin": {
        long bet = l("bet");
        int pick = i("pick"), pos = 1 + rnd.nextInt(8), mult = seed.optJSONArray("spin_mults").optInt(pos - 1);
        if (bet <= 0) throw err("押注金额错误");
        if (pick < 1 || pick > 8) throw err("位置需在 1-8 之间");
        gold(me, -bet, "game", "转盘押注 位置" + pick);
        long reward = pos == pick ? bet * mult : 0;
        if (reward > 0) gold(me, reward, "game", "转盘中奖 x" + mult);
        return o("win_pos", pos, "mult", mult, "win", reward > 0, "reward", reward, "gold", me.optLong("gold"));
      }
      // ----- shop / bag / bank -----
      case "shop.categories": return picks(sl("shop_categories"), "id", "name");
      case "shop.list": {
        List<JSONObject> g = new ArrayList<>();
        for (JSONObject x : sl("goods")) if (i("cat_id") <= 0 || x.optInt("cat_id") == i("cat_id")) g.add(x);
        return picks(g, "id", "goods_id", "name", "type", "price", "currency", "days", "description");
      }
      case "shop.buy": {
        JSONObject g = find(sl("goods"), "goods_id", s("goods_id"));
        if (g == null) throw err("商品不存在");
        if (g.optString("currency").equals("points")) points(me, -g.optLong("price"));
        else gold(me, -g.optLong("price"), "shop", "购买 " + g.optString("name"));
        addBag(uid, g.optString("name"), g.optString("type"), g.optInt("ref_id"), Math.max(1, g.optInt("num")), g.optInt("days"));
        return ok();
      }
      case "bag.list": return picks(mine(bag, "user_id"), "id", "name", "goods_type", "expire_at", "ref_id", "num");
      case "bank.index": return pick(seed.optJSONObject("bank"), "gold_to_points_rate", "points_to_gold_rate").put("gold", me.optLong("gold")).put("points", me.optLong("points"));
      case "bank.exchange": {
        long amount = l("amount");
        boolean toPoints = s("type").equals("gold2points");
        if (amount <= 0) throw err("请输入兑换数量");
        if (!toPoints && !s("type").equals("points2gold")) throw err("兑换类型错误");
        long got = (long) Math.floor(amount * seed.optJSONObject("bank").optDouble(toPoints ? "gold_to_points_rate" : "points_to_gold_rate"));
        if (got < 1) throw err("兑换数量太少");
        if (toPoints) { gold(me, -amount, "bank", "兑换积分 +" + got); points(me, got); }
        else { points(me, -amount); gold(me, got, "bank", "积分兑换 -" + amount); }
        return ok();
      }
      // ----- chess: board is 90 chars, row-major from black's back rank; upper case = red -----
      case "chess.config": return o("presets", seed.optJSONArray("chess_presets"));
      case "chess.lobby": {
        JSONArray a = new JSONArray();
        for (Chess t : tables.values()) if (t.status.equals("waiting")) a.put(o("no", t.no, "stake", t.stake, "players", 1));
        return o("list", a);
      }
      case "chess.create": {
        chessFree(i("stake"));
        String no = s("no").isEmpty() ? "T" + (++seq) : s("no");
        if (tables.containsKey(no)) throw err("房间号已存在");
        newTable(no, i("stake"), uid).password = p.getOrDefault("password", "");
        return chessOut(uid);
      }
      case "chess.join": {
        Chess t = tables.get(s("no"));
        if (t == null || !t.status.equals("waiting") || t.red == uid) throw err("房间不存在或已开局");
        if (!t.password.equals(p.getOrDefault("password", ""))) throw err("房间密码错误");
        chessFree(t.stake);
        t.black = uid; t.status = "playing";
        myTable.put(uid, t.no);
        return chessOut(uid);
      }
      case "chess.match": {
        int stake = i("stake");
        chessFree(stake);
        for (Map.Entry<Integer, Integer> e : chessQueue.entrySet())
          if (e.getValue() == stake) {
            Chess t = newTable("T" + (++seq), stake, e.getKey());
            chessQueue.remove(t.red);
            t.black = uid; t.status = "playing";
            myTable.put(uid, t.no);
            return chessOut(uid);
          }
        chessQueue.put(uid, stake);
        return chessOut(uid);
      }
      case "chess.cancel": {
        chessQueue.remove(uid);
        Chess t = tables.get(myTable.getOrDefault(uid, ""));
        if (t != null && t.status.equals("waiting")) { tables.remove(t.no); myTable.remove(uid); }
        return chessOut(uid);
      }
      case "chess.move": {
        Chess t = playing(uid);
        boolean red = t.red == uid;
        if (!t.turn.equals(red ? "r" : "b")) throw err("还没轮到你");
        int from = cell(s("from")), to = cell(s("to"));
        char[] b = t.board.toCharArray();
        char pc = b[from], cap = b[to];
        if (pc == '.' || Character.isUpperCase(pc) != red) throw err("请选择自己的棋子");
        if (from == to || cap != '.' && Character.isUpperCase(cap) == red) throw err("不能吃自己的棋子");
        b[to] = pc; b[from] = '.';
        t.board = new String(b); t.turn = red ? "b" : "r"; t.drawOffer = 0;
        if (Character.toUpperCase(cap) == 'K') chessOver(t, red ? "r" : "b", "将帅被吃");
        return chessOut(uid);
      }
      case "chess.resign": {
        Chess t = playing(uid);
        chessOver(t, t.red == uid ? "b" : "r", "认输");
        return chessOut(uid);
      }
      case "chess.draw": {
        Chess t = playing(uid);
        if (t.drawOffer != 0 && t.drawOffer != uid) chessOver(t, "draw", "双方同意和棋");
        else t.drawOffer = uid;
        return chessOut(uid);
      }
      case "chess.state": return chessOut(uid);
      // ----- tuanzhan: each event runs 5-minute signup rounds -----
      case "tuanzhan.list": return picks(sl("tuanzhan"), "id", "mode", "start", "end", "fee", "signup_min");
      case "tuanzhan.join": {
        JSONObject ev = find(sl("tuanzhan"), "id", s("id"));
        if (ev == null) throw err("团战不存在");
        Tz t = tzTick(ev);
        if (t.players.contains(uid)) throw err("你已报名本期");
        gold(me, -ev.optLong("fee"), "tuanzhan", "团战报名 " + ev.optString("mode"));
        t.players.add(uid);
        myTz.put(uid, ev.optString("id"));
        return o("msg", "报名成功，当前 " + t.players.size() + " 人");
      }
      case "tuanzhan.state": {
        JSONObject ev = myTz.containsKey(uid) ? find(sl("tuanzhan"), "id", myTz.get(uid)) : sl("tuanzhan").get(0);
        Tz t = tzTick(ev);
        return o("phase", t.players.size() >= ev.optInt("signup_min") ? "待开战" : "报名中", "countdown", Math.max(0, (t.deadline - System.currentTimeMillis()) / 1000),
            "count", t.players.size(), "bid", ev.optString("id") + "-" + t.round);
      }
      // ----- qiangdengzi (musical chairs): each round one fewer seat than players -----
      case "qiangdengzi.status": return qdOut(qd(), uid);
      case "qiangdengzi.enter": {
        Qd g = qd();
        if (g.status.equals("playing")) throw err("游戏进行中，请等下一局");
        if (g.status.equals("over")) qdClear(g);
        if (g.players.contains(uid)) throw err("你已参与");
        if (g.players.isEmpty()) g.size = Math.max(2, Math.min(9, i("size") > 0 ? i("size") : 5));
        gold(me, -seed.optLong("qiangdengzi_fee"), "qiangdengzi", "抢凳子报名");
        g.players.add(uid); g.prize += seed.optLong("qiangdengzi_fee"); g.status = "waiting";
        if (g.players.size() >= g.size) { g.status = "playing"; g.round = 1; g.rounds = g.size - 1; }
        return qdOut(g, uid);
      }
      case "qiangdengzi.leave": {
        Qd g = qd();
        if (g.status.equals("over") || !g.players.remove(Integer.valueOf(uid))) throw err("你未参与");
        if (g.status.equals("waiting")) {
          g.prize -= seed.optLong("qiangdengzi_fee");
          gold(me, seed.optLong("qiangdengzi_fee"), "qiangdengzi", "抢凳子退出退款");
          if (g.players.isEmpty()) g.status = "idle";
        } else { g.seats.remove(uid); qdCheck(g); }
        return qdOut(g, uid);
      }
      case "qiangdengzi.grab": {
        Qd g = qd();
        if (!g.status.equals("playing") || !g.players.contains(uid)) throw err("游戏未开始或你未参与");
        if (g.seats.containsKey(uid)) throw err("你已有座位");
        g.seats.put(uid, g.seats.size() + 1);
        if (g.seats.size() >= g.players.size() - 1) {
          g.players.removeIf(x -> !g.seats.containsKey(x));
          g.seats.clear();
          if (g.players.size() > 1) g.round++;
          qdCheck(g);
        }
        return qdOut(g, uid);
      }
      case "qiangdengzi.reset": {
        Qd g = qd();
        if (g.status.equals("playing")) throw err("游戏进行中");
        if (g.status.equals("waiting")) for (int x : g.players) gold(user(x), seed.optLong("qiangdengzi_fee"), "qiangdengzi", "抢凳子重开退款");
        qdClear(g);
        return qdOut(g, uid);
      }
      // ----- tug of war: rope 0..100, each skill pulls 5 toward its side -----
      case "tugofwar.status": return tugOut(tug(), uid);
      case "tugofwar.join": {
        Tug g = tug();
        if (!s("side").matches("left|right")) throw err("请选择左队或右队");
        if (g.status.equals("playing") && g.side.containsKey(uid)) throw err("对局中不能换边");
        g.side.put(uid, s("side"));
        return tugOut(g, uid);
      }
      case "tugofwar.leave": {
        Tug g = tug();
        if (g.side.remove(uid) == null) throw err("你不在队伍中");
        return tugOut(g, uid);
      }
      case "tugofwar.skill": {
        Tug g = tug();
        String side = g.side.get(uid);
        if (!g.status.equals("playing")) throw err("对局未开始");
        if (side == null || !side.equals(s("side"))) throw err("你不在该队");
        long cost = seed.optLong("tug_skill_cost");
        gold(me, -cost, "tugofwar", "拔河绝技");
        g.pool += cost;
        if (side.equals("left")) { g.left += cost; g.rope -= 5; } else { g.right += cost; g.rope += 5; }
        if (g.rope <= 0 || g.rope >= 100) {
          g.status = "over";
          List<Integer> win = new ArrayList<>();
          for (Map.Entry<Integer, String> e : g.side.entrySet()) if (e.getValue().equals(g.rope <= 0 ? "left" : "right")) win.add(e.getKey());
          for (int w : win) gold(user(w), g.pool / win.size(), "tugofwar", "拔河获胜分奖池");
          g.pool = 0;
        }
        return tugOut(g, uid);
      }
      case "tugofwar.start": {
        Tug g = tug();
        if (g.status.equals("playing")) throw err("对局已在进行中");
        if (g.side.isEmpty()) throw err("还没有人加入");
        g.status = "playing"; g.rope = 50; g.left = g.right = g.pool = 0;
        return tugOut(g, uid);
      }
      // ----- wabao (treasure digging): miners dig ore each tick; every 100 ore yields a gift -----
      case "wabao.state": return wbOut();
      case "wabao.hire": {
        int lv = i("lv");
        JSONArray costs = seed.optJSONArray("wabao_hire");
        if (lv < 1 || lv > costs.length()) throw err("矿工等级错误");
        gold(me, -costs.optLong(lv - 1), "wabao", "雇佣矿工 Lv" + lv);
        Wb w = wb(uid);
        w.miners += lv;
        w.strike = Math.min(0.5, w.strike + 0.02 * lv);
        wbPool += costs.optLong(lv - 1) / 2;
        wbLog.add(o("nickname", nick(uid), "content", "雇佣了 Lv" + lv + " 矿工", "created_at", now()));
        return wbOut();
      }
      case "wabao.tick": {
        Wb w = wb(uid);
        if (w.miners == 0) throw err("请先雇佣矿工");
        long before = w.ore;
        w.digs++;
        w.ore += (long) w.miners * (rnd.nextDouble() < w.strike ? 2 : 1);
        if (w.ore / 100 > before / 100) {
          w.gifts++;
          wbLog.add(o("nickname", nick(uid), "content", "挖到礼物 " + randomGift(uid).optString("name"), "created_at", now()));
        }
        return wbOut();
      }
      case "wabao.records": return picks(wbLog.subList(Math.max(0, wbLog.size() - 50), wbLog.size()), "nickname", "content", "created_at");
      case "wabao.rank": {
        Map<Integer, Long> ore = new HashMap<>();
        for (Map.Entry<Integer, Wb> e : wb.entrySet()) ore.put(e.getKey(), e.getValue().ore);
        return o("list", top(ore, "矿石"));
      }
      // ----- sxdt (incense): offerings add merit; a draw spends threshold merit for a prize -----
      case "sxdt.state": return sxOut();
      case "sxdt.room": return o("seat", sx(uid).seat = Math.max(1, i("seat")), "gender", s("gender"), "title", s("title"));
      case "sxdt.leave": return o("seat", sx(uid).seat = 0);
      case "sxdt.offer": {
        JSONArray tiers = seed.optJSONObject("sxdt").optJSONArray("tiers");
        int tier = i("tier");
        if (tier < 1 || tier > tiers.length()) throw err("香火档位错误");
        gold(me, -tiers.optLong(tier - 1), "sxdt", "上香 " + tier + " 档");
        sx(uid).merit += tiers.optLong(tier - 1);
        sxPool += tiers.optLong(tier - 1);
        return sxOut();
      }
      case "sxdt.draw": {
        JSONObject c = seed.optJSONObject("sxdt");
        Sx x = sx(uid);
        if (x.merit < c.optLong("threshold")) throw err("功德不足");
        x.merit -= c.optLong("threshold");
        String prize = c.optJSONArray("prizes").optString(rnd.nextInt(c.optJSONArray("prizes").length()));
        x.bag.merge(prize, 1, Integer::sum);
        return o("prizes", new JSONArray().put(o("name", prize, "num", 1)));
      }
      case "sxdt.bag": {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Integer> e : sx(uid).bag.entrySet()) a.put(o("name", e.getKey(), "num", e.getValue()));
        return o("list", a);
      }
      // ----- bulletin / service (officials are users with role "service") -----
      case "bulletin.list": {
        List<JSONObject> b = new ArrayList<>();
        int tops = 0;
        for (JSONObject x : sl("bulletins")) b.add(x.optBoolean("is_top") ? tops++ : b.size(), x);
        return picks(b, "id", "title", "content", "type", "is_top");
      }
      case "service.officials": {
        JSONArray a = new JSONArray();
        for (JSONObject u : users.values())
          if (u.optString("role").equals("service")) a.put(o("uid", u.optInt("id"), "nickname", u.optString("nickname"), "online", sessions.containsValue(u.optInt("id"))));
        return o("list", a);
      }
      case "service.list": {
        int peer = i("user_id");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : service) {
          int f = m.optInt("user_id"), t = m.optInt("to_id");
          if ((f == uid || t == uid) && (peer <= 0 || f == peer || t == peer)) out.add(m);
        }
        return picks(out, "id", "user_id", "content", "created_at");
      }
      case "service.send": {
        int to = i("user_id");
        if (s("content").isEmpty()) throw err("内容不能为空");
        for (JSONObject u : users.values()) if (to <= 0 && u.optString("role").equals("service")) to = u.optInt("id");
        if (!user(to).optString("role").equals("service") && !me.optString("role").equals("service")) throw err("只能联系官方服务号");
        service.add(o("id", ++seq, "user_id", uid, "to_id", to, "content", s("content"), "created_at", now(), "read", false));
        return ok();
      }
      case "service.read": {
        for (JSONObject m : service) if (m.optInt("to_id") == uid && m.optInt("user_id") == i("user_id")) m.put("read", true);
        return ok();
      }
      default: throw new ApiError(404, "未知接口：" + act);
    }
  }

  // ---------------- pieces used by the calls ----------------

  private JSONObject newUser(String username, String password, String nickname, int agentId) throws Exception {
    if (username.isEmpty() || password.isEmpty()) throw err("账号和密码必填");
    if (byName(username) != null) throw err("用户名已存在");
    JSONObject u = o("id", ++seq, "username", username, "password", password, "nickname", nickname.isEmpty() ? username : nickname, "avatar", "",
        "gold", 0L, "points", 0L, "level", 1, "vip", 0, "role", "user", "bio", "", "agent_id", agentId, "created_at", now());
    users.put(seq, u);
    return u;
  }

  private JSONObject streamOut(HttpExchange ex, int roomId, String stream, String pushPath, String token, int status) throws Exception {
    String host = Objects.toString(ex.getRequestHeaders().getFirst("Host"), "127.0.0.1").replaceAll(":\\d+$", "");
    return o("room_id", roomId, "stream", stream, "play_url", "http://" + host + ":8889/" + stream + "/",
        "push_url", pushPath.isEmpty() ? "" : "rtmp://" + host + pushPath, "token", token, "stream_status", status);
  }

  private static int freePublic(List<JSONObject> on) {
    for (int k = 1; k <= 6; k++) if (!publicTaken(on, k)) return k;
    return 0;
  }

  private static boolean publicTaken(List<JSONObject> on, int idx) {
    for (JSONObject m : on) if (m.optString("mic_type").equals("public") && m.optInt("mic_index") == idx) return true;
    return false;
  }

  private boolean ownsPet(int uid, String file) {
    for (JSONObject m : pets) if (m.optInt("owner") == uid && m.optString("file").equals(file)) return true;
    return false;
  }

  private JSONObject givePet(int uid, JSONObject pt) throws Exception {
    JSONObject m = pick(pt, "file", "name", "cat_name", "element", "url").put("uid", "P" + (++seq)).put("owner", uid)
        .put("level", 1).put("exp", 0).put("nickname", pt.optString("name"));
    pets.add(m);
    return m;
  }

  private void spawnBoss(int level) throws Exception {
    JSONObject c = seed.optJSONObject("boss"), pet = find(sl("pets"), "file", c.optString("pet_file"));
    long hp = c.optLong("max_hp") + (level - c.optInt("level")) * 500L;
    boss = o("active", true, "killed", false, "boss_id", "B" + (++seq), "pet_name", pet == null ? "BOSS" : pet.optString("name"),
        "pet_url", pet == null ? "" : pet.optString("url"), "level", level, "room_id", c.optInt("room_id"), "fee", c.optInt("fee"),
        "hp", hp, "max_hp", hp, "started_at", now(), "killed_at", "", "fighters", new JSONArray());
  }

  private JSONObject fighter(int uid) { return find(list(boss.optJSONArray("fighters")), "user_id", uid); }

  private Chess newTable(String no, int stake, int red) {
    Chess t = new Chess();
    t.no = no; t.stake = stake; t.red = red;
    tables.put(no, t);
    myTable.put(red, no);
    return t;
  }

  private void chessFree(int stake) {
    Chess t = tables.get(myTable.getOrDefault(uid, ""));
    if (chessQueue.containsKey(uid) || t != null && !t.status.equals("over")) throw err("你已在匹配或对局中");
    if (stake <= 0 || me.optLong("gold") < stake) throw err("押注无效或金币不足");
  }

  private Chess playing(int uid) {
    Chess t = tables.get(myTable.getOrDefault(uid, ""));
    if (t == null || !t.status.equals("playing")) throw err("当前没有进行中的对局");
    return t;
  }

  private static int cell(String rc) {
    try {
      String[] a = rc.split(",");
      int r = Integer.parseInt(a[0].trim()), c = Integer.parseInt(a[1].trim());
      if (r >= 0 && r < 10 && c >= 0 && c < 9) return r * 9 + c;
    } catch (RuntimeException ignored) { }
    throw err("坐标错误：" + rc);
  }

  private void chessOver(Chess t, String winner, String reason) throws Exception {
    t.status = "over"; t.winner = winner; t.reason = reason;
    if (winner.equals("draw")) return;
    JSONObject w = user(winner.equals("r") ? t.red : t.black), lo = user(winner.equals("r") ? t.black : t.red);
    long amount = Math.min(t.stake, lo.optLong("gold"));
    gold(lo, -amount, "chess", "象棋输 " + t.no);
    gold(w, amount, "chess", "象棋赢 " + t.no);
  }

  private JSONObject chessOut(int uid) throws Exception {
    if (chessQueue.containsKey(uid))
      return o("status", "matching", "stake", chessQueue.get(uid), "queue_pos", new ArrayList<>(chessQueue.keySet()).indexOf(uid) + 1);
    Chess t = tables.get(myTable.getOrDefault(uid, ""));
    if (t == null) return o("status", "idle");
    int opp = t.red == uid ? t.black : t.red;
    return o("table", o("board", t.board, "turn", t.turn, "status", t.status, "my_color", t.red == uid ? "r" : "b",
        "opp_name", opp == 0 ? "" : nick(opp), "winner", t.winner, "reason", t.reason));
  }

  /** Settles an event's round once its signup time is up (random winner takes the fees, or refunds), then returns the current round. */
  private Tz tzTick(JSONObject ev) throws Exception {
    Tz t = tz.computeIfAbsent(ev.optString("id"), k -> new Tz());
    long nowMs = System.currentTimeMillis();
    if (t.deadline == 0) t.deadline = nowMs + TZ_ROUND;
    if (nowMs < t.deadline) return t;
    List<Integer> ps = new ArrayList<>(t.players);
    if (ps.size() >= ev.optInt("signup_min")) gold(user(ps.get(rnd.nextInt(ps.size()))), ev.optLong("fee") * ps.size(), "tuanzhan", "团战第 " + t.round + " 期获胜");
    else for (int x : ps) gold(user(x), ev.optLong("fee"), "tuanzhan", "团战人数不足退款");
    t.players.clear();
    t.round++;
    t.deadline = nowMs + TZ_ROUND;
    return t;
  }

  private Qd qd() { return qd.computeIfAbsent(room("roomId"), k -> new Qd()); }

  private static void qdClear(Qd g) {
    g.status = "idle"; g.round = g.rounds = g.winner = 0; g.prize = 0;
    g.players.clear(); g.seats.clear();
  }

  private void qdCheck(Qd g) throws Exception {
    if (g.players.size() > 1) return;
    g.status = "over";
    if (!g.players.isEmpty()) gold(user(g.winner = g.players.get(0)), g.prize, "qiangdengzi", "抢凳子获胜");
  }

  private JSONObject qdOut(Qd g, int uid) throws Exception {
    JSONArray a = new JSONArray();
    for (int x : g.players) a.put(o("uid", x, "nickname", nick(x), "seat", g.seats.getOrDefault(x, -1)));
    return o("status", g.status, "joined", g.players.contains(uid), "round", g.round, "rounds", g.rounds, "winnerUid", g.winner, "prize", g.prize, "players", a);
  }

  private Tug tug() { return tug.computeIfAbsent(room("roomId"), k -> new Tug()); }

  private JSONObject tugOut(Tug g, int uid) throws Exception {
    JSONArray l = new JSONArray(), r = new JSONArray();
    for (Map.Entry<Integer, String> e : g.side.entrySet()) (e.getValue().equals("left") ? l : r).put(o("uid", e.getKey(), "nickname", nick(e.getKey())));
    JSONObject out = o("status", g.status, "rope", g.rope, "scores", o("left", g.left, "right", g.right), "left", l, "right", r);
    return g.side.containsKey(uid) ? out.put("me", o("side", g.side.get(uid))) : out;
  }

  private JSONObject wbOut() throws Exception {
    Wb w = wb(uid);
    return o("me", o("gold", me.optLong("gold"), "ore", w.ore, "digs", w.digs, "gifts", w.gifts, "miners", w.miners, "strike", w.strike), "pool", wbPool);
  }

  private Wb wb(int uid) { return wb.computeIfAbsent(uid, k -> new Wb()); }

  private Sx sx(int uid) { return sx.computeIfAbsent(uid, k -> new Sx()); }

  private JSONObject sxOut() throws Exception {
    return o("cfg", o("threshold", seed.optJSONObject("sxdt").optLong("threshold")), "merit", sx(uid).merit, "pool", sxPool, "gold", me.optLong("gold"));
  }
}
