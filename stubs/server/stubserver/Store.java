// Stand-in for the charging backend's database (which can't be had here): the in-memory state of
// users, stations with their piles and guns, charges and bills, posts, comments and applications,
// seeded with a few plain records in Shenzhen; the shared row shapes the app's parsers read.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static stubserver.Http.row;

final class Store {
    static final long MIN = 60_000L;

    static final class User {
        String phone, password, card, nick, head, location, motto;
        int sex = 1;
        long birthday = -1;
        double balance;
    }

    static final class Station {
        int id;
        String name, addr, tel, contacts;
        double x, y, rate, park, ser;
    }

    /** A gun with its pile (device): devId and devAddr are one number. */
    static final class Gun {
        int dev, gunId, type, status, lock = 1;
        String devName;
        Station station;
        double power, meter;
    }

    /** A charge: flag 0 while it runs, 1 once stopped (an unpaid bill); paid when settled from the balance. */
    static final class Charge {
        String tradeNo, phone;
        Gun gun;
        long start, end;
        int flag;
        double kwh, cosum, ser, money, meterStart, before, after;
        boolean paid, invoiced;
    }

    static final class Maopao {
        int id;
        String owner, content, device;
        long time;
        List<String> pictures = new ArrayList<>();
        List<Map<String, Object>> comments = new ArrayList<>(); // newest first
        Set<String> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        String id, name, text, time;
        Station station;
        double stars;
        List<String> pictures = new ArrayList<>();
        List<Map<String, Object>> replies = new ArrayList<>();
    }

    static final class Reservation {
        String fid, phone, cancelTime;
        Gun gun;
        int minutes;
        long start;
        String status = "1";
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Set<List<String>> follows = new LinkedHashSet<>(); // [follower, followee]
    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final List<Gun> guns = new ArrayList<>();
    final Set<String> collects = new LinkedHashSet<>(); // phone#stationId
    final List<Charge> charges = new ArrayList<>();
    final List<Map<String, Object>> recharges = new ArrayList<>(); // newest first
    final List<Maopao> maopaos = new ArrayList<>(); // newest first
    final List<Comment> comments = new ArrayList<>(); // newest first
    final List<Reservation> reservations = new ArrayList<>();
    final List<Map<String, Object>> locks = new ArrayList<>(); // newest first
    final List<Map<String, Object>> addresses = new ArrayList<>();
    final List<Map<String, Object>> invoices = new ArrayList<>();
    final List<Map<String, Object>> applications = new ArrayList<>(); // newest first
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> news = new ArrayList<>();
    final Map<String, Http.Upload> files = new HashMap<>();
    int versionCode = 1;
    String versionName = "1.0";
    private int nextId = 100;

    int id() {
        return ++nextId;
    }

    // ---- look-ups -------------------------------------------------------------------------------

    /** A user by phone or by virtual card number (the app sends either in its identity params). */
    User user(String id) {
        if (id == null) {
            return null;
        }
        User u = users.get(id.trim());
        for (User v : users.values()) {
            if (u == null && id.trim().equals(v.card)) {
                u = v;
            }
        }
        return u;
    }

    Gun gun(int dev, int gunId) {
        for (Gun g : guns) {
            if (g.dev == dev && g.gunId == gunId) {
                return g;
            }
        }
        return null;
    }

    /** The running charge on a gun, or null. */
    Charge running(Gun g) {
        for (Charge c : charges) {
            if (c.gun == g && c.flag == 0) {
                return c;
            }
        }
        return null;
    }

    /** The user's running charge, else the oldest unpaid bill, else null. */
    Charge open(String phone) {
        Charge bill = null;
        for (Charge c : charges) {
            if (c.phone.equals(phone) && c.flag == 0) {
                return c;
            }
            if (bill == null && c.phone.equals(phone) && !c.paid) {
                bill = c;
            }
        }
        return bill;
    }

    boolean isDc(Gun g) {
        return g.type == 3 || g.type == 4 || (g.type == 2 && g.gunId != 1);
    }

    // ---- live values --------------------------------------------------------------------------------

    /** Brings a running charge's energy and money up to now: the gun's power over the time elapsed. */
    void grow(Charge c) {
        if (c.flag != 0) {
            return;
        }
        c.end = System.currentTimeMillis();
        c.kwh = r2(c.gun.power * (c.end - c.start) / 3_600_000.0);
        c.cosum = r2(c.kwh * c.gun.station.rate);
        c.ser = r2(c.kwh * c.gun.station.ser);
        c.money = r2(c.cosum + c.ser);
    }

    int minutes(Charge c) {
        return (int) ((c.end - c.start) / MIN);
    }

    /** State of charge of a 60 kWh battery that came in at 20%. */
    double soc(Charge c) {
        return Math.min(100, Math.round(20 + c.kwh * 100 / 60));
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    static String dateTime(long ms) {
        return time(ms, "yyyy-MM-dd HH:mm:ss");
    }

    /** The backend's timestamp text, e.g. 2024-05-01 10:00:00.0 */
    static String stamp(long ms) {
        return dateTime(ms) + ".0";
    }

    /** The rows of the list whose value under key is the user's phone; none without a user. */
    static List<Map<String, Object>> mine(List<Map<String, Object>> all, String key, User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : all) {
            if (u != null && u.phone.equals(m.get(key))) {
                rows.add(m);
            }
        }
        return rows;
    }

    // ---- rows --------------------------------------------------------------------------------------

    String url(String base, String file) {
        return file == null ? null : base + "/AppServer/files/" + file;
    }

    String urls(String base, List<String> files) {
        List<String> out = new ArrayList<>();
        files.forEach(f -> out.add(url(base, f)));
        return String.join(";", out);
    }

    Map<String, Object> userRow(User u, String viewer, String base) {
        int fans = 0, follows = 0;
        for (List<String> f : this.follows) {
            fans += f.get(1).equals(u.phone) ? 1 : 0;
            follows += f.get(0).equals(u.phone) ? 1 : 0;
        }
        boolean followed = viewer != null && this.follows.contains(List.of(viewer, u.phone));
        return row("phoneNum", u.phone, "nickName", u.nick, "img_help_phone", url(base, u.head), "mlocation", u.location,
                "birthday", u.birthday, "mmotto", u.motto, "fsex", u.sex, "mfans", fans, "mfollows", follows,
                "mfollowed", followed, "isfollowed", followed ? 1 : 0, "virtualCardId", u.card);
    }

    String name(User u) {
        return u.nick != null && !u.nick.isEmpty() ? u.nick : u.phone;
    }

    /** The bill or running charge as ChgPayEntity reads it: poleId is the devAddr, money the total to pay. */
    Map<String, Object> chargeRow(Charge c) {
        grow(c);
        Gun g = c.gun;
        User u = users.get(c.phone);
        return row("poleId", String.valueOf(g.dev), "chargeType", g.type, "devId", g.dev, "gunId", g.gunId,
                "stationId", g.station.id, "csName", g.station.name, "poleName", g.devName, "flag", c.flag,
                "money", c.money, "writeTime", dateTime(c.start), "tradeNo", c.tradeNo,
                "cosumAmount", c.cosum, "serAmount", c.ser, "chargeAmount", c.kwh, "rate", g.station.rate,
                "serRate", g.station.ser, "amount", u == null ? 0.0 : r2(u.balance), "dealDate", minutes(c));
    }

    /** A paid charge as ChgRecordList.ChgRecordEntity reads it: every value a string. */
    Map<String, Object> recordRow(Charge c) {
        Gun g = c.gun;
        return row("PayType", "2", "cosAmount", dec(c.cosum), "ServerRate", dec(g.station.ser), "csAddr", g.station.addr,
                "devName", g.devName, "devId", String.valueOf(g.dev), "startCardNo", users.get(c.phone).card,
                "dealStartDate", stamp(c.start), "dealEndDate", stamp(c.end), "startDealDl", dec(c.meterStart),
                "endDealDl", dec(r2(c.meterStart + c.kwh)), "dl", dec(c.kwh), "remainBeforeDeal", dec(c.before),
                "remainAfterDeal", dec(c.after), "dealNo", c.tradeNo, "csName", g.station.name, "remain", dec(c.money));
    }

    static String dec(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    // ---- seed ---------------------------------------------------------------------------------------

    /** Adds a user with a new virtual card number and a balance of 0. */
    User addUser(String phone, String password) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.card = String.format("88%014d", id());
        users.put(phone, u);
        return u;
    }

    private Station station(int id, String name, String addr, String tel, double x, double y, double rate,
            double park, double ser) {
        Station s = new Station();
        s.id = id;
        s.name = name;
        s.addr = addr;
        s.tel = tel;
        s.contacts = "站点管理员";
        s.x = x;
        s.y = y;
        s.rate = rate;
        s.park = park;
        s.ser = ser;
        stations.put(id, s);
        return s;
    }

    /** A pile of the given type with its guns (the ids that type uses) and their statuses. */
    private void pile(Station s, int dev, String name, int type, int... statuses) {
        int[][] ids = {{}, {1}, {3, 1}, {3}, {3, 2}, {1, 0}};
        for (int i = 0; i < statuses.length; i++) {
            Gun g = new Gun();
            g.station = s;
            g.dev = dev;
            g.devName = name;
            g.type = type;
            g.gunId = ids[type][i];
            g.status = statuses[i];
            g.power = isDc(g) ? 60 : 7;
            g.meter = 1000 + dev % 1000 * 100 + g.gunId * 10;
            guns.add(g);
        }
    }

    String addFile(String name, String type, byte[] data) {
        String file = id() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        files.put(file, new Http.Upload(name, type, data));
        return file;
    }

    String addFile(Http.Upload f) {
        return addFile(f.fileName, f.type, f.data);
    }

    /** A plain placeholder picture: one solid colour. */
    private String png(String name, int rgb, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return addFile(name, "image/png", out.toByteArray());
    }

    private void addNews(int flag, String title, String text, String pic, long time) {
        String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        String file = addFile("news.html", "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        news.add(row("newsId", String.valueOf(id()), "newsTitle", title, "furl", file, "ficon", pic, "fpx",
                flag == 0 ? null : pic, "newsTime", time(time, "yyyy-MM-dd"), "flag", flag));
    }

    Store() {
        long now = System.currentTimeMillis();
        User me = addUser("13800000000", "123456");
        me.nick = "充电用户";
        me.location = "深圳";
        me.head = png("head1.png", 0xFDD835, 96, 96);
        User other = addUser("13900000000", "123456");
        other.nick = "电动车主";
        other.sex = 2;
        other.location = "深圳";
        other.motto = "绿色出行";
        other.head = png("head2.png", 0xE53935, 96, 96);
        other.balance = 50;
        follows.add(List.of(other.phone, me.phone));

        Station civic = station(1, "市民中心充电站", "深圳市福田区福中三路市民中心B区停车场", "0755-83000001",
                114.0596, 22.5431, 1.0, 5.0, 0.8);
        Station expo = station(2, "会展中心充电站", "深圳市福田区福华三路会展中心北停车场", "0755-83000002",
                114.0593, 22.5370, 1.1, 6.0, 0.8);
        Station hqb = station(3, "华强北充电站", "深圳市福田区华强北路1002号", "0755-83000003",
                114.0856, 22.5463, 0.9, 4.0, 0.6);
        pile(civic, 1001, "1号交直流桩", 2, 1, 0);
        pile(civic, 1002, "2号交流桩", 1, 1);
        pile(expo, 2001, "1号双直流桩", 4, 1, 2);
        pile(expo, 2002, "2号双交流桩", 5, 1, 1);
        pile(hqb, 3001, "1号直流桩", 3, 1);
        pile(hqb, 3002, "2号交流桩", 1, 3);

        // the second user charges on 1001 gun 1 (AC) since half an hour
        Charging.begin(this, other, gun(1001, 1), now - 30 * MIN);

        // the first user's wallet: 150.00 recharged two days ago, 50.00 paid for a charge yesterday
        recharges.add(row("phoneNum", me.phone, "rechargetime", stamp(now - 2 * 1440 * MIN), "money", 150.0,
                "afterMoney", 150.0));
        Charge paid = new Charge();
        paid.tradeNo = "T" + id();
        paid.phone = me.phone;
        paid.gun = gun(3001, 3);
        paid.start = now - 1440 * MIN;
        paid.end = paid.start + 34 * MIN;
        paid.flag = 1;
        paid.kwh = 33.33;
        paid.cosum = 30.0;
        paid.ser = 20.0;
        paid.money = 50.0;
        paid.meterStart = paid.gun.meter;
        paid.gun.meter = r2(paid.gun.meter + paid.kwh);
        paid.paid = true;
        paid.before = 150;
        paid.after = 100;
        charges.add(paid);
        me.balance = 100;

        collects.add(me.phone + "#" + civic.id);

        Maopao m = new Maopao();
        m.id = id();
        m.owner = other.phone;
        m.content = "今天在市民中心充电站充电，半小时就充了不少。";
        m.device = "来自Xiaomi MI 8 ";
        m.time = now - 120 * MIN;
        m.pictures.add(png("maopao.png", 0x43A047, 320, 240));
        m.likes.add(me.phone);
        m.comments.add(row("mId", id(), "mMaopaoId", m.id, "mOwnerId", me.phone, "mContent", "是的，快充很方便",
                "mPublishTime", now - 60 * MIN));
        maopaos.add(m);

        Comment c = new Comment();
        c.id = other.phone + "_" + (now - 300 * MIN);
        c.station = civic;
        c.name = other.nick;
        c.text = "车位充足，充电速度快。";
        c.time = dateTime(now - 300 * MIN);
        c.stars = 5;
        c.replies.add(row("reply_id", me.phone + "_" + (now - 200 * MIN), "comment_id", c.id, "stationId", civic.id,
                "reply_Name", me.nick, "reply_Text", "同感", "reply_Time", dateTime(now - 200 * MIN)));
        comments.add(c);

        addNews(2, "新站上线：市民中心充电站", "市民中心B区停车场新建交直流充电桩，欢迎使用。",
                png("banner1.png", 0x3949AB, 720, 300), now - 1440 * MIN);
        addNews(1, "周末充电服务费八折", "本周末在全市站点充电，服务费八折。", png("banner2.png", 0xFB8C00, 720, 300),
                now - 3 * 1440 * MIN);
        addNews(0, "如何扫码充电", "打开首页扫一扫，扫描充电桩上的二维码，确认后即可开始充电。", null, now - 5 * 1440 * MIN);
        addNews(0, "充电安全须知", "充电前请确认充电枪连接牢固，雷雨天气请勿在露天站点充电。", null, now - 7 * 1440 * MIN);
    }
}
