// Part of the server stand-in (stubs/server): the check-in tasks (task/*) and the user's messages
// (message/*). Tasks and check-ins are seeded from pages.json with their days counted from today;
// a user's applied tasks and messages are lists in the user's record (users.json), empty for a user who has none.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

class Tasks {

    /** Check-ins and messages on one page of their lists. */
    static final int PAGE = 10;

    static void register(StubServer s) {
        s.on("task/lists", call -> signedIn(call, Tasks::lists));
        s.on("task/apply", call -> signedIn(call, Tasks::apply));
        s.on("task/task_record", call -> signedIn(call, Tasks::clocked));
        s.on("task/clock_in", call -> signedIn(call, Tasks::clockIn));
        s.on("task/task_result_record", call -> signedIn(call, Tasks::results));
        s.on("task/task_praise", call -> signedIn(call, Tasks::praise));
        s.on("message/messageList", call -> signedIn(call, Tasks::messages));
        s.on("message/del_message", call -> signedIn(call, Tasks::deleteMessage));
    }

    interface UserAction {
        JSONObject apply(Call call, JSONObject user);
    }

    static JSONObject signedIn(Call call, UserAction action) {
        JSONObject user = call.user();
        return user == null ? Call.error("请先登录") : action.apply(call, user);
    }

    static JSONObject task(Call call, String id) {
        for (Object t : call.server.pages.getJSONArray("tasks")) {
            if (((JSONObject) t).getString("id").equals(id)) {
                return (JSONObject) t;
            }
        }
        return null;
    }

    static String date(int day) {
        return LocalDate.now().plusDays(day).toString();
    }

    /** doing (applied, not ended), waiting (not applied, not ended), done (applied, ended) or null. */
    static String state(JSONObject task, JSONObject user) {
        boolean applied = Wallet.list(user, "tasks").contains(task.getString("id"));
        boolean ended = task.getIntValue("end") < 0;
        return applied ? (ended ? "done" : "doing") : (ended ? null : "waiting");
    }

    /** The tasks of a state ({type}); "all" gives the doing and the waiting ones apart. */
    static JSONObject lists(Call call, JSONObject user) {
        String type = call.data.getString("type");
        JSONObject groups = new JSONObject(true).fluentPut("doing", new JSONArray()).fluentPut("waiting", new JSONArray())
                .fluentPut("done", new JSONArray());
        for (Object o : call.server.pages.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            String state = state(t, user);
            if (state != null) {
                groups.getJSONArray(state).add(new JSONObject(true).fluentPut("id", t.get("id")).fluentPut("title", t.get("title"))
                        .fluentPut("content", t.get("content")).fluentPut("income", t.get("income"))
                        .fluentPut("starttime", date(t.getIntValue("start"))).fluentPut("endtime", date(t.getIntValue("end")))
                        .fluentPut("retroactive", t.get("retroactive")));
            }
        }
        Object data = "all".equals(type) ? new JSONObject(true).fluentPut("doing", groups.get("doing")).fluentPut("waiting", groups.get("waiting"))
                : groups.getOrDefault(type, new JSONArray());
        return Call.ok(new JSONObject().fluentPut("data", data), null);
    }

    /** Applies for a task ({id}) that the user has not joined and that has not ended. */
    static JSONObject apply(Call call, JSONObject user) {
        JSONObject t = task(call, call.data.getString("id"));
        if (t == null) {
            return Call.error("任务不存在");
        }
        String state = state(t, user);
        if (!"waiting".equals(state)) {
            return Call.error(state == null ? "任务已结束" : "你已报名该任务");
        }
        Wallet.list(user, "tasks").add(t.getString("id"));
        return Call.ok(new JSONObject().fluentPut("msg", "报名成功"), null);
    }

    /** The user's check-ins of a task. */
    static JSONArray checkIns(Call call, JSONObject user, String task) {
        JSONArray mine = new JSONArray();
        for (Object o : call.server.pages.getJSONArray("task_records")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("task").equals(task) && r.getString("mobile").equals(user.getString("mobile"))) {
                mine.add(r);
            }
        }
        return mine;
    }

    /** The dates ("yyyy-MM-dd") the user has checked in on a task ({id}). */
    static JSONObject clocked(Call call, JSONObject user) {
        JSONArray dates = new JSONArray();
        for (Object r : checkIns(call, user, call.data.getString("id"))) {
            dates.add(date(((JSONObject) r).getIntValue("day")));
        }
        return Call.ok(new JSONObject().fluentPut("data", dates), null);
    }

    /**
     * A check-in ({id, time: the day in seconds, content, audio}) of an applied task, on a day of the
     * task up to today that has none yet; a day before today only where the task allows making up.
     */
    static JSONObject clockIn(Call call, JSONObject user) {
        JSONObject t = task(call, call.data.getString("id"));
        if (t == null || !Wallet.list(user, "tasks").contains(t.getString("id"))) {
            return Call.error("请先报名该任务");
        }
        LocalDate on = Instant.ofEpochSecond(call.data.getLongValue("time")).atZone(ZoneId.systemDefault()).toLocalDate();
        int day = (int) (on.toEpochDay() - LocalDate.now().toEpochDay());
        if (day < t.getIntValue("start") || day > t.getIntValue("end")) {
            return Call.error("不在任务日期内");
        }
        if (day > 0) {
            return Call.error("还未到打卡日期");
        }
        if (day < 0 && !"1".equals(t.getString("retroactive"))) {
            return Call.error("该任务不支持补卡");
        }
        for (Object r : checkIns(call, user, t.getString("id"))) {
            if (((JSONObject) r).getIntValue("day") == day) {
                return Call.error("这一天已打卡");
            }
        }
        JSONArray records = call.server.pages.getJSONArray("task_records");
        JSONObject profile = user.getJSONObject("data").getJSONObject("profile");
        records.add(new JSONObject(true).fluentPut("id", "R" + (records.size() + 1)).fluentPut("task", t.getString("id"))
                .fluentPut("mobile", user.getString("mobile")).fluentPut("nickname", profile.getString("nickname"))
                .fluentPut("portrait", profile.getString("icon")).fluentPut("day", day)
                .fluentPut("content", call.data.getString("content")).fluentPut("audio", call.data.getString("audio"))
                .fluentPut("video", "").fluentPut("praise", 0).fluentPut("praised", new JSONArray()));
        return Call.ok(new JSONObject().fluentPut("msg", "打卡成功"), null);
    }

    /** One page ({type: all | mine, id: task id, page}) of a task's check-ins, the latest day first. */
    static JSONObject results(Call call, JSONObject user) {
        JSONArray of = new JSONArray();
        for (Object o : call.server.pages.getJSONArray("task_records")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("task").equals(call.data.getString("id"))
                    && (!"mine".equals(call.data.getString("type")) || r.getString("mobile").equals(user.getString("mobile")))) {
                of.add(0, r);
            }
        }
        of.sort((a, b) -> ((JSONObject) b).getIntValue("day") - ((JSONObject) a).getIntValue("day"));
        int from = Math.min((Math.max(1, call.data.getIntValue("page")) - 1) * PAGE, of.size());
        JSONArray page = new JSONArray();
        for (Object o : of.subList(from, Math.min(from + PAGE, of.size()))) {
            JSONObject r = (JSONObject) o;
            page.add(new JSONObject(true).fluentPut("id", r.get("id")).fluentPut("nickname", r.get("nickname"))
                    .fluentPut("portrait", r.get("portrait")).fluentPut("addtime", date(r.getIntValue("day")))
                    .fluentPut("content", r.get("content")).fluentPut("audio", r.get("audio"))
                    .fluentPut("video", r.getString("video").replace("{origin}", call.origin)).fluentPut("praise", r.get("praise"))
                    .fluentPut("is_praise", r.getJSONArray("praised").contains(user.getString("mobile")) ? "1" : "0"));
        }
        return Call.ok(new JSONObject().fluentPut("data", page), null);
    }

    /** Likes (type add) or unlikes (type del) a check-in ({ut_id: task id, id}). */
    static JSONObject praise(Call call, JSONObject user) {
        for (Object o : call.server.pages.getJSONArray("task_records")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("id").equals(call.data.getString("id")) && r.getString("task").equals(call.data.getString("ut_id"))) {
                JSONArray praised = r.getJSONArray("praised");
                boolean add = "add".equals(call.data.getString("type"));
                if (add == praised.contains(user.getString("mobile"))) {
                    return Call.error(add ? "你已赞过" : "你还没有赞过");
                }
                if (add) {
                    praised.add(user.getString("mobile"));
                } else {
                    praised.remove(user.getString("mobile"));
                }
                r.put("praise", r.getIntValue("praise") + (add ? 1 : -1));
                return Call.ok(null, null);
            }
        }
        return Call.error("打卡记录不存在");
    }

    /** One page ({page}) of the user's messages, the newest first. */
    static JSONObject messages(Call call, JSONObject user) {
        JSONArray all = Wallet.list(user, "messages");
        int from = Math.min((Math.max(1, call.data.getIntValue("page")) - 1) * PAGE, all.size());
        return Call.ok(new JSONObject().fluentPut("data", new JSONArray(new ArrayList<>(all.subList(from, Math.min(from + PAGE, all.size()))))), null);
    }

    /** Deletes one of the user's messages ({mid}). */
    static JSONObject deleteMessage(Call call, JSONObject user) {
        boolean removed = Wallet.list(user, "messages").removeIf(m -> ((JSONObject) m).getString("id").equals(call.data.getString("mid")));
        return removed ? Call.ok(null, null) : Call.error("消息不存在");
    }
}
