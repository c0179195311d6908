// Stand-in for the charging backend's pile-control endpoints (a server that commands charging
// piles, which can't be had here): gun details, starting a charge whose energy and cost grow with
// time, stopping it into an unpaid bill, paying bills from the balance into charge records,
// reservations and ground locks.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Http.Req;
import stubserver.Store.Charge;
import stubserver.Store.Gun;
import stubserver.Store.Reservation;
import stubserver.Store.User;

import static stubserver.Http.fail;
import static stubserver.Http.list;
import static stubserver.Http.ok;
import static stubserver.Http.row;
import static stubserver.Store.MIN;
import static stubserver.Store.dateTime;
import static stubserver.Store.dec;
import static stubserver.Store.mine;

final class Charging {
    private Charging() {
    }

    static void register(Map<String, StubServer.Api> t) {
        t.put("gun_queryChargePoleGun", Charging::gunDetail);
        t.put("gun_opearChargepole", Charging::start);
        t.put("app_opearChargepole", Charging::start);
        t.put("app_getChargePole", Charging::live);
        t.put("app_payBilling", Charging::stop);
        t.put("app_getNoPayBill", Charging::noPayBill);
        t.put("app_paid", Charging::pay);
        t.put("app_getChargeRecord", Charging::records);
        t.put("app_getChargeRecordItem", Charging::record);
        t.put("gun_lockControl", Charging::lock);
        t.put("gun_queryLock", Charging::locks);
        t.put("gun_applyChargePole", Charging::reserve);
        t.put("gun_queryApplyCharge", Charging::reservations);
        t.put("gun_cancelApply", Charging::cancel);
    }

    private static User user(Store s, Req r) {
        User u = s.user(r.get("phoneNum"));
        return u != null ? u : s.user(r.get("virtualCardId"));
    }

    /** The start (or, with end, the last millisecond) of a yyyy-MM-dd or yyyy-MM-dd HH:mm bound; none if unreadable. */
    static long bound(String text, boolean end) {
        try {
            boolean day = text.trim().length() <= 10;
            long t = new SimpleDateFormat(day ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm").parse(text.trim()).getTime();
            return end ? t + (day ? 1440 * MIN : MIN) - 1 : t;
        } catch (ParseException | RuntimeException e) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
    }

    static boolean inRange(long t, Req r) {
        return t >= bound(r.get("beginTime", ""), false) && t <= bound(r.get("endTime", ""), true);
    }

    // ---- guns and charging ---------------------------------------------------------------------------

    private static Object gunDetail(Store s, Req r) {
        Gun g = s.gun(r.i("devId", -1), r.i("innerId", -1));
        if (g == null) {
            return fail("充电枪不存在");
        }
        Charge c = s.running(g);
        if (c != null) {
            s.grow(c);
        }
        boolean dc = s.isDc(g);
        double volts = dc ? 750 : 220;
        return ok("查询成功", row("devAddr", String.valueOf(g.dev), "maxPower", dec(g.power), "ratedVoltage", dec(volts),
                "ratedCurrent", dec(g.power * 1000 / volts), "soc", dec(c == null ? 0 : s.soc(c)),
                "dcU", dec(c != null && dc ? 500 : 0), "dcI", dec(c != null && dc ? g.power * 2 : 0)));
    }

    /** Starts a charge on the gun: it is charging from then on, and any reservation on it ends. */
    static Charge begin(Store s, User u, Gun g, long start) {
        Charge c = new Charge();
        c.tradeNo = "T" + s.id();
        c.phone = u.phone;
        c.gun = g;
        c.start = start;
        c.meterStart = g.meter;
        s.charges.add(c);
        g.status = 0;
        Reservation res = reservation(s, g);
        if (res != null) {
            end(res, "3", start);
        }
        return c;
    }

    /** Stops a charge: it becomes an unpaid bill, and the gun is idle again. */
    static void settle(Store s, Charge c) {
        s.grow(c);
        c.flag = 1;
        c.gun.status = 1;
        c.gun.meter = Store.r2(c.gun.meter + c.kwh);
    }

    /** Ends a reservation (status 2 cancelled, 3 over) at the time; a gun it held is free again. */
    private static void end(Reservation res, String status, long at) {
        res.status = status;
        res.cancelTime = dateTime(at);
        res.gun.status = res.gun.status == 9 ? 1 : res.gun.status;
    }

    private static Reservation reservation(Store s, Gun g) {
        for (Reservation res : s.reservations) {
            if (res.gun == g && res.status.equals("1")) {
                return res;
            }
        }
        return null;
    }

    private static Object start(Store s, Req r) {
        User u = user(s, r);
        Gun g = s.gun(r.i("devAddr", -1), r.i("gunId", -1));
        Reservation res = g == null ? null : reservation(s, g);
        if (u == null || g == null) {
            return fail(u == null ? "请先登录" : "充电枪不存在");
        } else if (s.open(u.phone) != null) {
            return fail("有未支付的账单，请先支付账单");
        } else if (g.status != 1 && !(g.status == 9 && res != null && res.phone.equals(u.phone))) {
            return fail("该充电枪当前不可用");
        } else if (u.balance <= 0) {
            return fail("余额不足，请先充值");
        }
        return ok("启动充电成功", s.chargeRow(begin(s, u, g, System.currentTimeMillis())));
    }

    private static Object live(Store s, Req r) {
        Gun g = s.gun(r.i("poleId", -1), r.i("gunId", -1));
        Charge c = g == null ? null : s.running(g);
        if (g == null) {
            return fail("充电枪不存在");
        } else if (c == null) {
            return ok("查询成功", row("status", g.status));
        }
        s.grow(c);
        return ok("查询成功", row("status", 0, "poleAmount", c.kwh, "poleMoney", c.money, "Soc", s.soc(c),
                "poleTime", s.minutes(c), "rate", g.station.rate, "serAmount", c.ser, "serRate", g.station.ser));
    }

    private static Object stop(Store s, Req r) {
        User u = user(s, r);
        Gun g = s.gun(r.i("poleId", -1), r.i("gunId", -1));
        Charge c = g == null ? null : s.running(g);
        if (u == null || c == null || !c.phone.equals(u.phone)) {
            return fail("没有正在进行的充电");
        }
        settle(s, c);
        return ok("结束充电成功");
    }

    private static Object noPayBill(Store s, Req r) {
        User u = user(s, r);
        Charge c = u == null ? null : s.open(u.phone);
        return c == null ? fail("此卡无未支付信息!") : ok("查询成功", s.chargeRow(c));
    }

    private static Object pay(Store s, Req r) {
        User u = user(s, r);
        Charge c = null;
        for (Charge x : s.charges) {
            c = x.tradeNo.equals(r.get("tradeNo")) && u != null && x.phone.equals(u.phone) && x.flag == 1 ? x : c;
        }
        if (c == null || c.paid) {
            return fail(c == null ? "未找到该账单" : "该账单已支付");
        } else if (!"0".equals(r.get("paidType", "0"))) {
            return fail("不支持的支付方式");
        } else if (Math.abs(r.d("money", c.money) - c.money) >= 0.01) {
            return fail("支付金额有误");
        } else if (u.balance < c.money) {
            return fail("余额不足");
        }
        c.before = u.balance;
        u.balance = Store.r2(u.balance - c.money);
        c.after = u.balance;
        c.paid = true;
        return ok("支付成功!");
    }

    /** The user's paid charges that began between the request's dates, oldest first; none without a user. */
    static List<Charge> paid(Store s, User u, Req r) {
        List<Charge> out = new ArrayList<>();
        for (Charge c : s.charges) {
            if (u != null && c.paid && c.phone.equals(u.phone) && inRange(c.start, r)) {
                out.add(c);
            }
        }
        return out;
    }

    private static Object records(Store s, Req r) {
        List<Object> rows = new ArrayList<>();
        for (Charge c : paid(s, user(s, r), r)) {
            rows.add(0, s.recordRow(c));
        }
        return list(rows);
    }

    /** One record, its fields at the top level as well as in rows. */
    private static Object record(Store s, Req r) {
        User u = user(s, r);
        for (Charge c : s.charges) {
            if (u != null && c.paid && c.phone.equals(u.phone) && c.tradeNo.equals(r.get("dealNo"))) {
                Map<String, Object> rec = s.recordRow(c);
                Map<String, Object> m = ok("查询成功", rec);
                m.putAll(rec);
                return m;
            }
        }
        return fail("没有该充电记录");
    }

    // ---- locks and reservations ---------------------------------------------------------------------

    private static Object lock(Store s, Req r) {
        User u = user(s, r);
        Gun g = s.gun(r.i("devAddr", -1), r.i("gunId", -1));
        Reservation res = g == null ? null : reservation(s, g);
        if (u == null || g == null) {
            return fail(u == null ? "请先登录" : "充电枪不存在");
        } else if (res != null && !res.phone.equals(u.phone)) {
            return fail("该车位已被他人预约");
        }
        g.lock = g.lock == 1 ? 2 : 1;
        s.locks.add(0, row("fphone", u.phone, "csName", g.station.name, "devName", g.devName, "devAddr",
                String.valueOf(g.dev), "csAddr", g.station.addr, "lockCreateTime", dateTime(System.currentTimeMillis()),
                "lockStatus", String.valueOf(g.lock)));
        return ok(g.lock == 2 ? "地锁已降下" : "地锁已升起");
    }

    private static Object locks(Store s, Req r) {
        return list(mine(s.locks, "fphone", s.user(r.get("fphone"))));
    }

    private static Object reserve(Store s, Req r) {
        User u = user(s, r);
        Gun g = s.gun(r.i("devAddr", -1), r.i("gunId", -1));
        if (u == null || g == null) {
            return fail(u == null ? "请先登录" : "充电枪不存在");
        } else if (r.i("minute", 0) <= 0) {
            return fail("请选择预约时长");
        }
        for (Reservation res : s.reservations) {
            if (res.phone.equals(u.phone) && res.status.equals("1")) {
                return fail("您已有一个预约，请先取消");
            }
        }
        if (g.status != 1) {
            return fail("该充电枪当前不可预约");
        }
        Reservation res = new Reservation();
        res.fid = String.valueOf(s.id());
        res.phone = u.phone;
        res.gun = g;
        res.minutes = r.i("minute", 0);
        res.start = System.currentTimeMillis();
        s.reservations.add(0, res);
        g.status = 9;
        return ok("预约成功");
    }

    private static Object reservations(Store s, Req r) {
        User u = s.user(r.get("fphone"));
        List<Object> rows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Reservation res : s.reservations) {
            if (u != null && res.phone.equals(u.phone)) {
                int left = res.status.equals("1") ? (int) Math.max(0, res.minutes - (now - res.start) / MIN) : 0;
                rows.add(row("fid", res.fid, "csName", res.gun.station.name, "csAddr", res.gun.station.addr,
                        "devAddr", String.valueOf(res.gun.dev), "devName", res.gun.devName,
                        "spearCount", String.valueOf(res.gun.gunId), "appointMentTime", dateTime(res.start),
                        "applyminute", String.valueOf(left), "appointMentStatus", res.status, "cancelTime", res.cancelTime));
            }
        }
        return list(rows);
    }

    private static Object cancel(Store s, Req r) {
        User u = user(s, r);
        for (Reservation res : s.reservations) {
            if (res.fid.equals(r.get("fid")) && u != null && res.phone.equals(u.phone) && res.status.equals("1")) {
                end(res, "2", System.currentTimeMillis());
                return ok("取消预约成功");
            }
        }
        return fail("该预约已结束");
    }

    /** Reservations whose time has run out end, and their guns are free again. */
    static void expire(Store s) {
        long now = System.currentTimeMillis();
        for (Reservation res : s.reservations) {
            long end = res.start + res.minutes * MIN;
            if (res.status.equals("1") && now >= end) {
                end(res, "3", end);
            }
        }
    }
}
