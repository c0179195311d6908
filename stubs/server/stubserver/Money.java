// Stand-in for the charging backend's wallet, invoice and application endpoints (which can't be
// had here): balance, recharge records (no payment gateway exists, so nothing tops a wallet up),
// deposit slips and invoices, invoice addresses, applications for new stations and for private and
// shared piles, and the app's update check.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Http.Req;
import stubserver.Store.Charge;
import stubserver.Store.User;

import static stubserver.Http.fail;
import static stubserver.Http.list;
import static stubserver.Http.ok;
import static stubserver.Http.row;
import static stubserver.Store.mine;

final class Money {
    private Money() {
    }

    /** The fields an application keeps from its request, as PublicSationRecordItem names them. */
    private static final String[] APPLY = {"fcsAddr", "fchargeType", "facNum", "fdcnum", "frate", "fserrate",
        "fparkrate", "fparkfield", "fopentime", "fremark", "fname", "fphone", "fcity", "fcarType", "chargePoleAddr",
        "fpark", "fisopen", "fispower", "fcontactTel"};

    static void register(Map<String, StubServer.Api> t) {
        t.put("app_getBalance", Money::balance);
        t.put("app_rechargePhone", (s, r) -> fail("未找到支付交易"));
        t.put("notify.do", (s, r) -> fail("未找到支付交易"));
        t.put("notifyRecharge.do", (s, r) -> fail("未找到支付交易"));
        t.put("app_getMoneyRecord", Money::recharges);
        t.put("bill_queryDepositSlip", Money::slips);
        t.put("bill_querySum", Money::invoiceSum);
        t.put("bill_addInvoice", Money::addInvoice);
        t.put("bill_queryBilladdr", Money::addresses);
        t.put("bill_addBilladdr", (s, r) -> saveAddress(s, r, false));
        t.put("bill_updateBilladdr", (s, r) -> saveAddress(s, r, true));
        t.put("bill_delBilladdr", Money::delAddress);
        t.put("apply_addnewChargeStation", (s, r) -> apply(s, r, "station", "fcsname"));
        t.put("apply_addpersonalPole", (s, r) -> apply(s, r, "private", "fname"));
        t.put("apply_addsharPole", (s, r) -> apply(s, r, "shared", "chargePoleAddr"));
        t.put("apply_querynewChargeStation", (s, r) -> applications(s, r, "station"));
        t.put("apply_querypersonalPole", (s, r) -> applications(s, r, "private"));
        t.put("apply_querysharPole", (s, r) -> applications(s, r, "shared"));
        t.put("apply_editNewChargeStationStatus", Money::editApplication);
        t.put("apply_updateNewChargeStationStatus", Money::cancelApplication);
        t.put("apply_deleNewChargeStationStatus", Money::delApplication);
        t.put("app_getVersion", Money::version);
    }

    private static Object balance(Store s, Req r) {
        User u = s.user(r.get("phoneNum"));
        return u == null ? fail("用户不存在") : ok("查询成功", row("money", Store.r2(u.balance)));
    }

    private static Object recharges(Store s, Req r) {
        return Http.page(mine(s.recharges, "phoneNum", s.user(r.get("phoneNum"))), r, 10);
    }

    /** Recharges and balance payments between the dates, newest first. */
    private static Object slips(Store s, Req r) {
        User u = s.user(r.get("phoneNum"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : mine(s.recharges, "phoneNum", u)) {
            String time = (String) m.get("rechargetime");
            if (Charging.inRange(Charging.bound(time.substring(0, 16), false), r)) {
                rows.add(row("amount", m.get("money"), "payType", "充值", "payTime", time));
            }
        }
        for (Charge c : Charging.paid(s, u, r)) {
            rows.add(row("amount", c.money, "payType", "余额支付", "payTime", Store.stamp(c.end)));
        }
        rows.sort((a, b) -> ((String) b.get("payTime")).compareTo((String) a.get("payTime")));
        return list(rows);
    }

    /** Paid charges between the dates that no invoice has taken yet. */
    private static List<Charge> invoiceable(Store s, Req r) {
        List<Charge> out = new ArrayList<>();
        for (Charge c : Charging.paid(s, s.user(r.get("phoneNum")), r)) {
            if (!c.invoiced) {
                out.add(c);
            }
        }
        return out;
    }

    private static double sum(List<Charge> charges) {
        double sum = 0;
        for (Charge c : charges) {
            sum += c.money;
        }
        return Store.r2(sum);
    }

    private static Object invoiceSum(Store s, Req r) {
        List<Charge> deals = invoiceable(s, r);
        return ok("查询成功", row("money", sum(deals), "dsCount", deals.size()));
    }

    private static Object addInvoice(Store s, Req r) {
        List<Charge> deals = invoiceable(s, r);
        if (deals.isEmpty()) {
            return fail("没有可开票的消费");
        } else if (r.get("billTitle", "").trim().isEmpty()) {
            return fail("请填写发票抬头");
        }
        deals.forEach(c -> c.invoiced = true);
        s.invoices.add(row("phoneNum", r.get("phoneNum"), "billType", r.get("billType"), "billTitle", r.get("billTitle"),
                "expressType", r.get("expressType"), "addrId", r.get("addrId"), "money", sum(deals)));
        return ok("发票申请已提交");
    }

    // ---- addresses ------------------------------------------------------------------------------------

    private static Object addresses(Store s, Req r) {
        return list(mine(s.addresses, "phoneNum", s.user(r.get("phoneNum"))));
    }

    private static Map<String, Object> address(Store s, Req r, User u) {
        for (Map<String, Object> m : mine(s.addresses, "phoneNum", u)) {
            if (m.get("addrId").equals(r.i("addrId", -1))) {
                return m;
            }
        }
        return null;
    }

    private static Object saveAddress(Store s, Req r, boolean update) {
        User u = s.user(r.get("phoneNum"));
        Map<String, Object> m = update ? address(s, r, u) : row("phoneNum", u == null ? null : u.phone, "addrId", s.id());
        if (u == null || m == null) {
            return fail(u == null ? "请先登录" : "地址不存在");
        } else if (!update && mine(s.addresses, "phoneNum", u).size() >= 3) {
            return fail("最多只能添加3个地址");
        }
        for (String k : new String[] {"contacts", "contactsNum", "addr"}) {
            if (r.get(k, "").trim().isEmpty()) {
                return fail("请填写完整的收件信息");
            }
        }
        for (String k : new String[] {"contacts", "contactsNum", "addr"}) {
            m.put(k, r.get(k).trim());
        }
        if (!update) {
            s.addresses.add(m);
        }
        return ok(update ? "修改地址成功" : "添加地址成功");
    }

    private static Object delAddress(Store s, Req r) {
        return s.addresses.remove(address(s, r, s.user(r.get("phoneNum")))) ? ok("删除地址成功") : fail("地址不存在");
    }

    // ---- applications -----------------------------------------------------------------------------------

    private static void copy(Req r, Map<String, Object> m) {
        for (String k : APPLY) {
            if (r.get(k) != null) {
                m.put(k, r.get(k));
            }
        }
        if (r.get("fcsname") != null) {
            m.put("Fcsname", r.get("fcsname"));
        }
    }

    /** kind: station, private or shared; the named field must be filled. */
    private static Object apply(Store s, Req r, String kind, String required) {
        User u = s.user(r.get("virtualCard_ID"));
        u = u != null ? u : s.user(r.get("phoneNum"));
        if (u == null) {
            return fail("请先登录");
        } else if (r.get(required, "").trim().isEmpty()) {
            return fail("请填写完整的申请信息");
        }
        String now = Store.dateTime(System.currentTimeMillis());
        Map<String, Object> m = row("fid", String.valueOf(s.id()), "kind", kind, "virtualCard_ID", u.phone,
                "fstatus", "1", "fcreateTime", now, "fdatatime", now);
        copy(r, m);
        List<Http.Upload> img = r.files("img");
        if (!img.isEmpty()) {
            m.put("Fcsimg", s.addFile(img.get(0)));
        }
        s.applications.add(0, m);
        return ok("申请已提交，请等待审核");
    }

    private static Object applications(Store s, Req r, String kind) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> m : mine(s.applications, "virtualCard_ID", s.user(r.get("virtualCard_ID")))) {
            if (kind.equals(m.get("kind"))) {
                Map<String, Object> row = new HashMap<>(m);
                row.computeIfPresent("Fcsimg", (k, file) -> s.url(r.base, (String) file));
                rows.add(row);
            }
        }
        return Http.page(rows, r, 7);
    }

    private static Map<String, Object> application(Store s, Req r) {
        for (Map<String, Object> m : s.applications) {
            if (m.get("fid").equals(r.get("fid"))) {
                return m;
            }
        }
        return null;
    }

    private static Object editApplication(Store s, Req r) {
        Map<String, Object> m = application(s, r);
        if (m == null || "3".equals(m.get("fstatus"))) {
            return fail(m == null ? "申请不存在" : "申请已审核，不能修改");
        }
        copy(r, m);
        return ok("修改成功");
    }

    private static Object cancelApplication(Store s, Req r) {
        Map<String, Object> m = application(s, r);
        if (m == null || !"1".equals(m.get("fstatus"))) {
            return fail(m == null ? "申请不存在" : "该申请不能取消");
        }
        m.put("fstatus", "2");
        return ok("取消申请成功");
    }

    private static Object delApplication(Store s, Req r) {
        Map<String, Object> m = application(s, r);
        User u = s.user(r.get("phoneNum"));
        if (m == null || u == null || !u.phone.equals(m.get("virtualCard_ID"))) {
            return fail("申请不存在");
        }
        s.applications.remove(m);
        return ok("删除成功");
    }

    /** The latest version: the APK is a placeholder file served beside the photos. */
    private static Object version(Store s, Req r) {
        String file = "chargingpile-" + s.versionCode + ".apk";
        s.files.putIfAbsent(file, new Http.Upload(file, "application/vnd.android.package-archive",
                ("placeholder APK " + s.versionName).getBytes(StandardCharsets.UTF_8)));
        return ok("查询成功", row("versionCode", s.versionCode, "versionName", s.versionName, "url", s.url(r.base, file),
                "content", "快充派 " + s.versionName));
    }
}
