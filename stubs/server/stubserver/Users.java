// Stand-in for the charging backend's user and community endpoints (which can't be had here): SMS
// codes (written to the server's log in place of a text message), register, login, password
// reset, profiles with head photos, follows and fans, maopao posts with photos, comments and
// likes, feedback and news.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import stubserver.Http.Req;
import stubserver.Store.Maopao;
import stubserver.Store.User;

import static stubserver.Http.fail;
import static stubserver.Http.list;
import static stubserver.Http.ok;
import static stubserver.Http.row;

final class Users {
    private Users() {
    }

    static void register(Map<String, StubServer.Api> t) {
        t.put("userManageAction_validate", Users::validate);
        t.put("userManageAction_phonelogin", Users::login);
        t.put("userManageAction_addMobilePhoneUser", Users::register);
        t.put("userManageAction_resetPwd", Users::resetPwd);
        t.put("userManageAction_getAppUserInfo", Users::info);
        t.put("userManageAction_ModifyAppUserInfo", Users::edit);
        t.put("userManageAction_queryUserFollow", (s, r) -> follows(s, r, false));
        t.put("userManageAction_queryUserFans", (s, r) -> follows(s, r, true));
        t.put("userManageAction_addUsermFollows", (s, r) -> follow(s, r, true));
        t.put("userManageAction_delUserFollows", (s, r) -> follow(s, r, false));
        t.put("mpApp_getAllMaopaos", Users::maopaos);
        t.put("mpApp_getAllMaopaoComments", Users::maopaoComments);
        t.put("mpApp_addMaopao", Users::addMaopao);
        t.put("mpApp_delMaopao", Users::delMaopao);
        t.put("mpApp_addMaopaoComment", Users::addComment);
        t.put("mpApp_delMaopaoComment", Users::delComment);
        t.put("mpApp_addlikes", (s, r) -> like(s, r, true));
        t.put("mpApp_delMaopaoLikes", (s, r) -> like(s, r, false));
        t.put("app_addFeedback", Users::feedback);
        t.put("app_getNews", Users::news);
    }

    // ---- account ------------------------------------------------------------------------------------

    private static Object validate(Store s, Req r) {
        String phone = r.get("phoneNum", "");
        boolean known = s.users.containsKey(phone);
        if (!phone.matches("[0-9]{11}")) {
            return fail("手机号码格式不正确");
        } else if ("2".equals(r.get("flag")) && known) {
            return fail("该手机号已注册");
        } else if (!"2".equals(r.get("flag")) && !known) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        s.codes.put(phone, code);
        System.out.println("[stub server] SMS code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    /** The code typed in ("check") must be the last one made for the phone. */
    private static boolean codeOk(Store s, Req r) {
        String code = s.codes.get(r.get("phoneNum", ""));
        return code != null && code.equals(r.get("check", "").trim());
    }

    private static Object login(Store s, Req r) {
        User u = s.users.get(r.get("phoneNum", ""));
        if (u == null || !u.password.equals(r.get("password"))) {
            return fail("用户名或密码错误");
        }
        return codeOk(s, r) ? ok("登录成功", s.userRow(u, null, r.base)) : fail("验证码错误");
    }

    private static Object register(Store s, Req r) {
        String phone = r.get("phoneNum", "");
        if (!codeOk(s, r)) {
            return fail("验证码错误");
        } else if (s.users.containsKey(phone)) {
            return fail("该手机号已注册");
        } else if (r.get("password", "").isEmpty()) {
            return fail("密码不能为空");
        }
        s.addUser(phone, r.get("password"));
        return ok("注册成功");
    }

    private static Object resetPwd(Store s, Req r) {
        User u = s.users.get(r.get("phoneNum", ""));
        if (u == null) {
            return fail("该手机号未注册");
        } else if (!codeOk(s, r)) {
            return fail("验证码错误");
        } else if (r.get("password", "").isEmpty()) {
            return fail("密码不能为空");
        }
        u.password = r.get("password");
        return ok("重置密码成功");
    }

    private static Object info(Store s, Req r) {
        User u = s.user(r.get("phoneNum"));
        User viewer = s.user(r.get("mOwnerId"));
        return u == null ? fail("用户不存在") : ok("查询成功", s.userRow(u, viewer == null ? null : viewer.phone, r.base));
    }

    private static Object edit(Store s, Req r) {
        User u = s.user(r.get("phoneNum"));
        if (u == null) {
            return fail("用户不存在");
        }
        u.nick = r.get("nickName", u.nick);
        u.location = r.get("mlocation", u.location);
        u.motto = r.get("mmotto", u.motto);
        int sex = r.i("fsex", u.sex);
        u.sex = sex == 1 || sex == 2 ? sex : u.sex;
        u.birthday = (long) r.d("birthday", u.birthday);
        for (Http.Upload f : r.files("img_help_phone")) {
            u.head = s.addFile(f);
        }
        return ok("保存个人信息成功");
    }

    private static Object follows(Store s, Req r, boolean fans) {
        User u = s.user(r.get("phoneNum"));
        if (u == null) {
            return fail("用户不存在");
        }
        List<Object> rows = new ArrayList<>();
        for (List<String> f : s.follows) {
            if (f.get(fans ? 1 : 0).equals(u.phone)) {
                rows.add(s.userRow(s.users.get(f.get(fans ? 0 : 1)), u.phone, r.base));
            }
        }
        return list(rows);
    }

    private static Object follow(Store s, Req r, boolean add) {
        User me = s.user(r.get("mOwnerId"));
        User you = s.user(r.get("myouId"));
        if (me == null || you == null) {
            return fail("用户不存在");
        } else if (me == you) {
            return fail("不能关注自己");
        }
        List<String> edge = List.of(me.phone, you.phone);
        if (add) {
            s.follows.add(edge);
            return ok("关注成功！");
        }
        s.follows.remove(edge);
        return ok("取消关注成功！");
    }

    // ---- maopao ------------------------------------------------------------------------------------

    private static String head(Store s, User u, String base) {
        return u == null || u.head == null ? "" : s.url(base, u.head);
    }

    private static Map<String, Object> commentRow(Store s, Map<String, Object> c, String base) {
        Map<String, Object> m = new HashMap<>(c);
        User u = s.users.get((String) c.get("mOwnerId"));
        m.put("mNickName", u == null ? "" : s.name(u));
        m.put("mHead", head(s, u, base));
        return m;
    }

    private static Map<String, Object> maopaoRow(Store s, Maopao m, String viewer, String base) {
        List<Object> likes = new ArrayList<>();
        for (String phone : m.likes) {
            User u = s.users.get(phone);
            likes.add(row("mOwnerId", phone, "mNickName", s.name(u), "mHead", head(s, u, base)));
        }
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> c : m.comments.subList(0, Math.min(3, m.comments.size()))) {
            comments.add(commentRow(s, c, base));
        }
        return row("mId", m.id, "mContent", m.content, "mPublishTime", m.time, "mComments", m.comments.size(),
                "mLikes", m.likes.size(), "mLiked", m.likes.contains(viewer) ? 1 : 0, "mDevice", m.device,
                "mPictures", s.urls(base, m.pictures), "mOwner", List.of(s.userRow(s.users.get(m.owner), viewer, base)),
                "likes", likes, "comments", comments);
    }

    private static Maopao maopao(Store s, int id) {
        for (Maopao m : s.maopaos) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** ftype 1 newest, 2 hot (likes and comments), 3 the posts of mOwnerId. */
    private static Object maopaos(Store s, Req r) {
        User viewer = s.user(r.get("mOwnerId"));
        String me = viewer == null ? null : viewer.phone;
        List<Maopao> all = new ArrayList<>();
        for (Maopao m : s.maopaos) {
            if (r.i("ftype", 1) != 3 || m.owner.equals(me)) {
                all.add(m);
            }
        }
        if (r.i("ftype", 1) == 2) {
            all.sort(Comparator.comparingInt((Maopao m) -> m.likes.size() + m.comments.size()).reversed());
        }
        List<Object> rows = new ArrayList<>();
        all.forEach(m -> rows.add(maopaoRow(s, m, me, r.base)));
        return Http.page(rows, r, 5);
    }

    private static Object maopaoComments(Store s, Req r) {
        Maopao m = maopao(s, r.i("mId", -1));
        if (m == null) {
            return fail("该冒泡已删除");
        }
        List<Object> rows = new ArrayList<>();
        m.comments.forEach(c -> rows.add(commentRow(s, c, r.base)));
        return list(rows);
    }

    private static Object addMaopao(Store s, Req r) {
        User u = s.user(r.get("phoneNum"));
        if (u == null) {
            return fail("请先登录");
        } else if (r.get("mContent", "").trim().isEmpty() && r.files("img").isEmpty()) {
            return fail("内容不能为空");
        }
        Maopao m = new Maopao();
        m.id = s.id();
        m.owner = u.phone;
        m.content = r.get("mContent", "");
        m.device = r.get("mDevice");
        m.time = System.currentTimeMillis();
        r.files("img").forEach(f -> m.pictures.add(s.addFile(f)));
        s.maopaos.add(0, m);
        return ok("发布成功", maopaoRow(s, m, u.phone, r.base));
    }

    private static Object delMaopao(Store s, Req r) {
        Maopao m = maopao(s, r.i("mId", -1));
        User u = s.user(r.get("mOwnerId"));
        if (m == null || u == null || !m.owner.equals(u.phone)) {
            return fail("只能删除自己的冒泡");
        }
        s.maopaos.remove(m);
        return ok("删除成功");
    }

    private static Object addComment(Store s, Req r) {
        Maopao m = maopao(s, r.i("mMaopaoId", -1));
        User u = s.user(r.get("mOwnerId"));
        if (m == null || u == null) {
            return fail(m == null ? "该冒泡已删除" : "请先登录");
        } else if (r.get("mContent", "").trim().isEmpty()) {
            return fail("评论内容不能为空");
        }
        Map<String, Object> c = row("mId", s.id(), "mMaopaoId", m.id, "mOwnerId", u.phone, "mContent",
                r.get("mContent"), "mPublishTime", System.currentTimeMillis());
        m.comments.add(0, c);
        return ok("评论成功", commentRow(s, c, r.base));
    }

    private static Object delComment(Store s, Req r) {
        Maopao m = maopao(s, r.i("mMaopaoId", -1));
        User u = s.user(r.get("mOwnerId"));
        if (m != null && u != null && m.comments.removeIf(c -> c.get("mId").equals(r.i("mId", -1))
                && (c.get("mOwnerId").equals(u.phone) || m.owner.equals(u.phone)))) {
            return ok("删除成功");
        }
        return fail("删除评论失败");
    }

    private static Object like(Store s, Req r, boolean add) {
        Maopao m = maopao(s, r.i("mMaopaoId", -1));
        User u = s.user(r.get("mOwnerId"));
        if (m == null || u == null) {
            return fail(m == null ? "该冒泡已删除" : "请先登录");
        }
        if (add) {
            m.likes.add(u.phone);
        } else {
            m.likes.remove(u.phone);
        }
        return ok(add ? "点赞成功" : "取消点赞成功");
    }

    // ---- feedback, news ------------------------------------------------------------------------------

    private static Object feedback(Store s, Req r) {
        String text = r.get("mContent", "").trim();
        if (text.isEmpty() || text.length() > 200) {
            return fail("反馈内容应为1到200个字");
        }
        s.feedback.add(row("phoneNum", r.get("phoneNum"), "mContent", text, "time", System.currentTimeMillis()));
        return ok("反馈成功");
    }

    private static Object news(Store s, Req r) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> n : s.news) {
            Map<String, Object> m = new HashMap<>(n);
            for (String k : new String[] {"furl", "ficon", "fpx"}) {
                m.computeIfPresent(k, (key, file) -> s.url(r.base, (String) file));
            }
            rows.add(m);
        }
        return list(rows);
    }
}
