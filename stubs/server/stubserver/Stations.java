// Stand-in for the charging backend's station endpoints (which can't be had here): the station
// list for the map, free-gun counts, search by name or address, a station's guns, collections,
// and station comments with photos and replies.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Http.Req;
import stubserver.Store.Comment;
import stubserver.Store.Gun;
import stubserver.Store.Station;
import stubserver.Store.User;

import static stubserver.Http.fail;
import static stubserver.Http.list;
import static stubserver.Http.ok;
import static stubserver.Http.row;

final class Stations {
    private Stations() {
    }

    static void register(Map<String, StubServer.Api> t) {
        t.put("app_initStations", Stations::init);
        t.put("app_getStationInfo", Stations::info);
        t.put("app_queryLikeStation", Stations::search);
        t.put("app_getDetailStation", Stations::detail);
        t.put("app_queryCollectItem", Stations::collected);
        t.put("app_addCollectitem", (s, r) -> collect(s, r, true));
        t.put("app_delCollectitem", (s, r) -> collect(s, r, false));
        t.put("csManage_getStationComment", Stations::comments);
        t.put("csManage_setUpComment", Stations::addComment);
        t.put("app_setUpReply", Stations::addReply);
    }

    private static String phone(Store s, Req r) {
        User u = s.user(r.get("phoneNum"));
        return u == null ? "" : u.phone;
    }

    /** Free (idle) guns of a station: [AC, DC], and all its guns. */
    private static int[] counts(Store s, Station st) {
        int[] n = new int[3];
        for (Gun g : s.guns) {
            if (g.station == st) {
                n[2]++;
                n[s.isDc(g) ? 1 : 0] += g.status == 1 ? 1 : 0;
            }
        }
        return n;
    }

    private static int collectFlag(Store s, String phone, Station st) {
        return s.collects.contains(phone + "#" + st.id) ? 1 : 2;
    }

    private static Object init(Store s, Req r) {
        List<Object> rows = new ArrayList<>();
        for (Station st : s.stations.values()) {
            rows.add(row("csName", st.name, "csId", st.id, "csAddr", st.addr, "tel", st.tel, "contacts", st.contacts,
                    "orientX", st.x, "orientY", st.y, "poleNum", counts(s, st)[2], "rate", st.rate,
                    "ParkRate", st.park, "ServerRate", st.ser));
        }
        return list(rows);
    }

    private static Object info(Store s, Req r) {
        String phone = phone(s, r);
        List<Object> rows = new ArrayList<>();
        for (Station st : s.stations.values()) {
            int[] n = counts(s, st);
            rows.add(row("stationId", st.id, "acNum", n[0], "dcNum", n[1], "rate", st.rate,
                    "iscollect", collectFlag(s, phone, st)));
        }
        return list(rows);
    }

    /** A station as the collection and search lists read it. */
    private static Map<String, Object> listed(Store s, Station st, String phone) {
        int[] n = counts(s, st);
        return row("csName", st.name, "csAddr", st.addr, "orientX", st.x, "orientY", st.y, "tel", st.tel,
                "contacts", st.contacts, "ChargeNum", n[2], "rate", st.rate, "ParkRate", st.park, "ServerRate", st.ser,
                "Detail", List.of(row("stationId", st.id, "dcNum", n[1], "acNum", n[0])),
                "iscollect", collectFlag(s, phone, st));
    }

    private static Object search(Store s, Req r) {
        String key = r.get("csName", "").trim();
        String phone = phone(s, r);
        List<Object> rows = new ArrayList<>();
        for (Station st : s.stations.values()) {
            if (st.name.contains(key) || st.addr.contains(key)) {
                rows.add(listed(s, st, phone));
            }
        }
        return list(rows);
    }

    private static Object detail(Store s, Req r) {
        Station st = s.stations.get(r.i("stationId", -1));
        if (st == null) {
            return fail("充电站不存在");
        }
        List<Object> guns = new ArrayList<>();
        for (Gun g : s.guns) {
            if (g.station == st) {
                Store.Charge c = s.running(g);
                guns.add(row("poleId", g.dev, "devAddr", g.dev, "poleName", g.devName, "Stutas", g.status,
                        "gunId", g.gunId, "Standard", "国标", "Deal", c == null ? "" : c.tradeNo, "chargeType", g.type));
            }
        }
        return ok("查询成功", row("iscollect", collectFlag(s, phone(s, r), st), "Detail", guns));
    }

    private static Object collected(Store s, Req r) {
        String phone = phone(s, r);
        List<Object> rows = new ArrayList<>();
        for (Station st : s.stations.values()) {
            if (collectFlag(s, phone, st) == 1) {
                rows.add(listed(s, st, phone));
            }
        }
        return list(rows);
    }

    private static Object collect(Store s, Req r, boolean add) {
        String phone = phone(s, r);
        Station st = s.stations.get(r.i("csId", -1));
        if (phone.isEmpty() || st == null) {
            return fail(phone.isEmpty() ? "请先登录" : "充电站不存在");
        }
        boolean changed = add ? s.collects.add(phone + "#" + st.id) : s.collects.remove(phone + "#" + st.id);
        return changed ? ok(add ? "收藏成功" : "取消收藏成功") : fail(add ? "已收藏" : "未收藏");
    }

    // ---- comments ---------------------------------------------------------------------------------------

    private static Map<String, Object> commentRow(Store s, Comment c, String base) {
        return row("stationId", c.station.id, "comment_id", c.id, "comment_Text", c.text, "comment_Time", c.time,
                "comment_Name", c.name, "startNum", c.stars, "stationPictures", s.urls(base, c.pictures),
                "Detail", c.replies);
    }

    private static Object comments(Store s, Req r) {
        List<Object> rows = new ArrayList<>();
        for (Comment c : s.comments) {
            if (c.station.id == r.i("stationId", -1)) {
                rows.add(commentRow(s, c, r.base));
            }
        }
        return list(rows);
    }

    /** A comment; without a station id (rating a charge just paid) it goes to the station of the user's last charge. */
    private static Object addComment(Store s, Req r) {
        Station st = s.stations.get(r.i("stationId", -1));
        String phone = phone(s, r);
        Station last = null;
        for (Store.Charge c : s.charges) {
            last = c.phone.equals(phone) && c.paid ? c.gun.station : last;
        }
        st = st == null ? last : st;
        if (st == null) {
            return fail("充电站不存在");
        } else if (r.get("comment_Text", "").trim().isEmpty()) {
            return fail("评论内容不能为空");
        }
        Comment c = new Comment();
        c.station = st;
        c.id = r.get("comment_id", phone + "_" + System.currentTimeMillis());
        c.name = r.get("comment_Name", phone);
        c.text = r.get("comment_Text");
        c.time = r.get("comment_Time", Store.dateTime(System.currentTimeMillis()));
        c.stars = r.d("startNum", 5);
        r.files("img_help_phone").forEach(f -> c.pictures.add(s.addFile(f)));
        s.comments.add(0, c);
        return ok("评论成功", commentRow(s, c, r.base));
    }

    private static Object addReply(Store s, Req r) {
        for (Comment c : s.comments) {
            if (c.id.equals(r.get("comment_id")) && !r.get("reply_Text", "").trim().isEmpty()) {
                c.replies.add(row("reply_id", r.get("reply_id"), "comment_id", c.id, "stationId", c.station.id,
                        "reply_Name", r.get("reply_Name", ""), "reply_Text", r.get("reply_Text"),
                        "reply_Time", r.get("reply_Time", Store.dateTime(System.currentTimeMillis()))));
                return ok("回复成功");
            }
        }
        return fail("回复失败");
    }
}
