// Part of the server stand-in (stubs/server): the account endpoints (log in, register, reset the
// password, bind a mobile, log out, the profile) and the SMS gateway's codes, on the users of
// users.json kept in memory.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.function.Function;

class Account {
    /** The command that opens the main container, as startup/init gives it to a signed-in user. */
    static final String HOME = "openUnit://home";

    private final StubServer server;
    /** Client code to the third-party profile it signed in with and that has no account yet. */
    private final Map<String, JSONObject> pending = new HashMap<>();
    private final Random random = new Random();

    private Account(StubServer server) {
        this.server = server;
    }

    static void register(StubServer s) {
        Account a = new Account(s);
        s.on("portal/login", a::login);
        s.on("portal/user_wx", a::userWx);
        s.on("user_reg/sendCode", a::sendCode);
        s.on("user_reg/register", a::register);
        s.on("user_reg/findpassword", a::findPassword);
        s.on("binding/binding_mobile", a::bindMobile);
        s.on("settings/sendCode", a.signedIn(a::sendNewMobileCode));
        s.on("settings/upadteUserInfo", a.signedIn(a::updateUserInfo));
        s.on("settings/loginOut", a::loginOut);
        s.on("user_center/deleteUser", a.signedIn(a::deleteUser));
    }

    /** {mobile, password}: signs the user in and opens the main container with the user's data. */
    JSONObject login(Call call) {
        String mobile = call.data.getString("mobile");
        String password = call.data.getString("password");
        if (empty(mobile) || empty(password)) {
            return Call.error("请输入手机号和密码");
        }
        JSONObject user = byMobile(mobile);
        if (user == null) {
            return Call.error("该手机号未注册");
        }
        if (!password.equals(user.getString("password"))) {
            return Call.error("密码错误");
        }
        return signIn(call, user);
    }

    /**
     * {openid, nickname, portrait} of a WeChat sign-in: the account bound to the openid is signed
     * in; without one the profile waits for a mobile to be bound (the binding unit).
     */
    JSONObject userWx(Call call) {
        String openid = call.data.getString("openid");
        if (empty(openid)) {
            return Call.error("微信授权失败");
        }
        for (Object u : server.users) {
            if (openid.equals(((JSONObject) u).getString("openid"))) {
                return signIn(call, (JSONObject) u);
            }
        }
        pending.put(call.client, call.data);
        return Call.ok(new JSONObject().fluentPut("cmd", "openUnit://binding?from=weixin"), null);
    }

    /** {mobile, type: regist | findpassword}: "sends" a code to a mobile that is new, or registered. */
    JSONObject sendCode(Call call) {
        String mobile = call.data.getString("mobile");
        if (!isMobile(mobile)) {
            return Call.error("请输入正确的手机号");
        }
        boolean registered = byMobile(mobile) != null;
        if ("findpassword".equals(call.data.getString("type"))) {
            if (!registered) {
                return Call.error("该手机号未注册");
            }
        } else if (registered) {
            return Call.error("该手机号已注册");
        }
        return sms(mobile);
    }

    /** {mobile, code, password}: a new account, signed in. */
    JSONObject register(Call call) {
        JSONObject refused = checkNew(call);
        if (refused != null) {
            return refused;
        }
        String mobile = call.data.getString("mobile");
        return signIn(call, newUser(mobile, call.data.getString("password"), "学员" + mobile.substring(7), ""));
    }

    /** {mobile, code, password}: a new password; the screen goes back to log in. */
    JSONObject findPassword(Call call) {
        String mobile = call.data.getString("mobile");
        JSONObject user = byMobile(mobile);
        if (user == null) {
            return Call.error("该手机号未注册");
        }
        if (!codeMatches(mobile, call.data.getString("code"))) {
            return Call.error("验证码错误");
        }
        String password = call.data.getString("password");
        if (password == null || password.length() < 6) {
            return Call.error("密码至少6位");
        }
        user.put("password", password);
        server.sms.remove(mobile);
        return Call.ok(null, null);
    }

    /**
     * {mobile, code, password, from}: the third-party profile that signed in on this client gets an
     * account under the mobile; it then logs in with either.
     */
    JSONObject bindMobile(Call call) {
        JSONObject third = pending.get(call.client);
        if (third == null || !"weixin".equals(call.data.getString("from"))) {
            return Call.error("请先使用微信登录");
        }
        JSONObject refused = checkNew(call);
        if (refused != null) {
            return refused;
        }
        JSONObject user = newUser(call.data.getString("mobile"), call.data.getString("password"), third.getString("nickname"), third.getString("portrait"));
        user.put("openid", third.getString("openid"));
        pending.remove(call.client);
        return Call.ok(null, null);
    }

    /** {mobile}: a code to a mobile that no account has, for changing the signed-in user's mobile. */
    JSONObject sendNewMobileCode(Call call, JSONObject user) {
        String mobile = call.data.getString("mobile");
        if (!isMobile(mobile)) {
            return Call.error("请输入正确的手机号");
        }
        if (byMobile(mobile) != null) {
            return Call.error("该手机号已绑定账号");
        }
        return sms(mobile);
    }

    /**
     * One change of the signed-in user's profile: {nickname}, {portrait}, {mobile, code} or
     * {old_password, password}. The reply carries the profile as it now is.
     */
    JSONObject updateUserInfo(Call call, JSONObject user) {
        JSONObject data = call.data;
        JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
        if (data.containsKey("nickname")) {
            if (empty(data.getString("nickname"))) {
                return Call.error("请填写您的昵称");
            }
            profile.put("nickname", data.getString("nickname"));
        } else if (data.containsKey("portrait")) {
            profile.put("icon", data.getString("portrait"));
        } else if (data.containsKey("mobile")) {
            String mobile = data.getString("mobile");
            if (byMobile(mobile) != null) {
                return Call.error("该手机号已绑定账号");
            }
            if (!codeMatches(mobile, data.getString("code"))) {
                return Call.error("验证码错误");
            }
            server.sms.remove(mobile);
            server.sessions.replaceAll((client, m) -> m.equals(user.getString("mobile")) ? mobile : m);
            user.put("mobile", mobile);
            profile.put("mobile", mobile);
        } else if (data.containsKey("password")) {
            if (!user.getString("password").equals(data.getString("old_password"))) {
                return Call.error("原密码错误");
            }
            if (data.getString("password").length() < 6) {
                return Call.error("密码至少6位");
            }
            user.put("password", data.getString("password"));
        } else {
            return Call.error("没有要修改的资料");
        }
        return Call.ok(null, new JSONObject().fluentPut("p.user.profile", profile));
    }

    /** Signs this client out; the user's data leaves the app's pool. */
    JSONObject loginOut(Call call) {
        server.sessions.remove(call.client);
        return Call.ok(null, new JSONObject().fluentPut("p.user", new JSONObject()));
    }

    /** Deletes the signed-in user's account and signs out every client it was signed in on. */
    JSONObject deleteUser(Call call, JSONObject user) {
        server.users.remove(user);
        server.sessions.values().removeIf(m -> m.equals(user.getString("mobile")));
        return Call.ok(null, new JSONObject().fluentPut("p.user", new JSONObject()));
    }

    private Function<Call, JSONObject> signedIn(BiFunction<Call, JSONObject, JSONObject> action) {
        return call -> {
            JSONObject user = call.user();
            return user == null ? Call.error("请先登录") : action.apply(call, user);
        };
    }

    private JSONObject signIn(Call call, JSONObject user) {
        server.signIn(call.client, user.getString("mobile"));
        return Call.ok(new JSONObject().fluentPut("cmd", HOME), new JSONObject().fluentPut("p.user", user.getJSONObject("data")));
    }

    /** Why {mobile, code, password} cannot open a new account, or null when it can. */
    private JSONObject checkNew(Call call) {
        String mobile = call.data.getString("mobile");
        if (!isMobile(mobile)) {
            return Call.error("请输入正确的手机号");
        }
        if (byMobile(mobile) != null) {
            return Call.error("该手机号已注册");
        }
        if (!codeMatches(mobile, call.data.getString("code"))) {
            return Call.error("验证码错误");
        }
        String password = call.data.getString("password");
        if (password == null || password.length() < 6) {
            return Call.error("密码至少6位");
        }
        server.sms.remove(mobile);
        return null;
    }

    /** A user record as users.json has them: mobile, password and the app's p.user data. */
    private JSONObject newUser(String mobile, String password, String nickname, String icon) {
        JSONObject profile = new JSONObject(true);
        profile.put("nickname", nickname);
        profile.put("mobile", mobile);
        profile.put("icon", icon == null ? "" : icon);
        profile.put("uniquecode", String.format("U%04d", server.users.size() + 1));
        profile.put("tester", "0");
        profile.put("subjectgroup", "");
        profile.put("area", "");
        profile.put("subject", "");
        profile.put("group", new JSONArray());
        profile.put("balance", "0.00");
        profile.put("integral", "0");
        profile.put("coupon", "0");
        profile.put("deadline", "0");
        JSONObject user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("data", new JSONObject(true).fluentPut("profile", profile));
        server.users.add(user);
        return user;
    }

    private JSONObject sms(String mobile) {
        server.sms.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return Call.ok(null, null);
    }

    private boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(server.sms.get(mobile));
    }

    private JSONObject byMobile(String mobile) {
        for (Object u : server.users) {
            if (((JSONObject) u).getString("mobile").equals(mobile)) {
                return (JSONObject) u;
            }
        }
        return null;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
