// Part of the server stand-in (stubs/server): the exercise and exam endpoints (do_exercises/*),
// answering from the question bank in data/questions.json and the signed-in user's answers.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A user's own state lives in the user's record: its "data" (the app's p.user) holds the progress
 * the screens read (progress.point.&lt;key&gt;, progress.qv.&lt;pno&gt;_&lt;no&gt;, progress.exam.&lt;pno&gt;_&lt;no&gt;)
 * and the collected questions (favorite.question, [{no, subject_key, addtime}]); beside it, "answers" holds each answered
 * question {r: last right 1/0, wrong: in the wrong book, consolidated: right again since} and
 * "sessions" each exercise's last submit {answers, answer_time, status}.
 */
class Exercises {
    /** Notes of a question per page inside the exercise, and on the note list. */
    static final int NOTE_PAGE = 5, LIST_PAGE = 10;

    final StubServer server;
    /**
     * Question id to question, in the bank's order, so questionIds and every list built from it
     * come out in that order.
     */
    final Map<String, JSONObject> questions = new LinkedHashMap<>();
    /**
     * material maps a question's qd key to its shared reading material; sets maps a set number to
     * its groups of question ids, with the optional score, test_time, name, explanation and cover.
     */
    final JSONObject material, sets;
    /** Every note, oldest first: {id, qid, mobile, nickname, content, addtime, praise, praised: [mobiles]}. */
    final JSONArray notes;
    /** The number of the last note. */
    int lastNote;
    /** Error reports received: {qid, type, content, mobile}. */
    final JSONArray corrections = new JSONArray();
    /** Question id to {answered, wrong} over every finished submit. */
    final Map<String, int[]> tally = new HashMap<>();

    Exercises(StubServer server) {
        this.server = server;
        JSONObject bank;
        try (InputStream in = Exercises.class.getResourceAsStream("/stubdata/questions.json")) {
            bank = JSON.parseObject(in, JSONObject.class, Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object q : bank.getJSONArray("questions")) {
            questions.put(((JSONObject) q).getString("id"), (JSONObject) q);
        }
        material = bank.getJSONObject("material");
        sets = bank.getJSONObject("sets");
        notes = bank.getJSONArray("notes");
        // New notes are numbered on from the seeded count: with 3 seeded notes the next new note
        // gets id N4.
        lastNote = notes.size();
    }

    /** The exercise state of each stand-in, which the learning records (Records) read. */
    static final Map<StubServer, Exercises> OF = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(StubServer s) {
        Exercises e = new Exercises(s);
        OF.put(s, e);
        s.on("do_exercises/getQuestion", signedIn(e::getQuestion));
        s.on("do_exercises/submit", signedIn(e::submit));
        s.on("do_exercises/resetSchedule", signedIn(e::resetSchedule));
        // examCover is the only route here not wrapped in signedIn, so a guest can see an exam's
        // cover.
        s.on("do_exercises/examCover", e::examCover);
        s.on("do_exercises/getCollectInfo", signedIn(e::collectInfo));
        s.on("do_exercises/collect", signedIn(e::collect));
        s.on("do_exercises/getAllNotes", signedIn(e::allNotes));
        s.on("do_exercises/getNotes2Page", signedIn(e::notesPage));
        s.on("do_exercises/getMoreNotes", signedIn(e::moreNotes));
        s.on("do_exercises/addNote", signedIn(e::addNote));
        s.on("do_exercises/praiseNote", signedIn(e::praiseNote));
        s.on("do_exercises/addCorrection", signedIn(e::addCorrection));
    }

    /**
     * A handler that runs only once signedIn has found the user for the call.
     */
    interface UserCall {
        JSONObject apply(Call call, JSONObject user);
    }

    /**
     * A guest gets "请先登录" without f being called, so every wrapped handler may assume a user
     * record.
     */
    static Function<Call, JSONObject> signedIn(UserCall f) {
        return call -> {
            JSONObject user = call.user();
            return user == null ? Call.error("请先登录") : f.apply(call, user);
        };
    }

    /**
     * Gets the child object, creating an ordered empty one when it is missing; the object returned
     * is the one stored in o, so edits to it persist in the user record.
     */
    static JSONObject child(JSONObject o, String key) {
        JSONObject c = o.getJSONObject(key);
        if (c == null) {
            o.put(key, c = new JSONObject(true));
        }
        return c;
    }

    /**
     * A missing field reads as "", so a request without type, no or item_no gets the default
     * branches rather than a null check.
     */
    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    // ---- the question bank ----

    /** The point with this key in the catalogue's point trees, or null. */
    JSONObject point(String key) {
        // Searches each subject's point tree in catalogue order and returns the first match.
        for (Object tree : server.catalogue.getJSONObject("point").values()) {
            JSONObject found = Courses.nested((JSONArray) tree, "key", key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The point's key and those of all points under it. */
    static List<String> keysUnder(JSONObject point, List<String> into) {
        // Depth first, the point before its children: A with child B, and B with child C, gives
        // [A, B, C].
        into.add(point.getString("key"));
        for (Object c : point.getJSONArray("child") == null ? new JSONArray() : point.getJSONArray("child")) {
            keysUnder((JSONObject) c, into);
        }
        return into;
    }

    /** The subject whose point tree holds the point. */
    String subjectOf(String pointKey) {
        // "" when no subject's tree holds the point, and no favorite subject equals "" unless a
        // request sends an empty no.
        for (Map.Entry<String, Object> e : server.catalogue.getJSONObject("point").entrySet()) {
            if (Courses.nested((JSONArray) e.getValue(), "key", pointKey) != null) {
                return e.getKey();
            }
        }
        return "";
    }

    /**
     * Ids of the questions that pass the filter, in bank order.
     */
    List<String> questionIds(Predicate<JSONObject> which) {
        List<String> ids = new ArrayList<>();
        questions.values().stream().filter(which).forEach(q -> ids.add(q.getString("id")));
        return ids;
    }

    /** Whether the answer (marks, or the blanks' texts for fill-in) is the question's right one. */
    static boolean right(JSONObject q, JSONArray a) {
        // The right answer is either an array in oa or the array under oa.a.
        JSONArray oa = q.get("oa") instanceof JSONArray ? q.getJSONArray("oa") : q.getJSONObject("oa").getJSONArray("a");
        List<String> want = oa.toJavaList(String.class), got = a == null ? new ArrayList<>() : a.toJavaList(String.class);
        // Both sides are sorted, so the order of marks does not matter: ["B", "A"] matches oa
        // ["A", "B"]; a repeated mark still counts, and an empty or missing answer is never right.
        Collections.sort(want);
        Collections.sort(got);
        return !got.isEmpty() && want.equals(got);
    }

    /** A question as an exercise page shows it to this user. */
    JSONObject view(Call call, JSONObject user, JSONObject q) {
        // Works on a copy made by a JSON round trip, so replacing {origin} with this server's
        // address never changes the bank's own question.
        JSONObject v = JSON.parseObject(JSON.toJSONString(q).replace("{origin}", call.origin));
        JSONObject point = point(q.getString("pk"));
        v.put("pn", point == null ? "" : point.getString("name"));
        // s is "1" when the user has collected the question; w is its wrong count over finished
        // submits.
        v.put("s", collected(user).contains(q.getString("id")) ? "1" : "0");
        int[] t = tally.get(q.getString("id"));
        v.put("w", t == null ? "0" : String.valueOf(t[1]));
        // The share of right answers, truncated by integer division: 4 answered with 1 wrong gives
        // 3 * 100 / 4 = 75, so "75%"; 3 with 1 wrong gives 66%. A tally exists only after a
        // finished submit, so t[0] is at least 1 here.
        v.put("p", t == null ? "" : (t[0] - t[1]) * 100 / t[0] + "%");
        return v;
    }

    // ---- do_exercises/getQuestion ----

    /** Session key of an exercise: what is practised, and where. */
    static String sessionKey(String type, String itemNo, String no, String consolidate) {
        // For type qv, item I1, set S1 and consolidate "", the key is "qv:I1:S1:"; resetSchedule
        // relies on consolidate being the part after the last colon.
        return type + ":" + itemNo + ":" + no + ":" + consolidate;
    }

    /**
     * The questions of a practice or exam: {type point, no}, {type qv, no, item_no}, {type exam or
     * special, no, item_no, mode 1 start, 0 restart, 2 continue, 3 analysis}, {type wrong, mode
     * point|qv, no, item_no, consolidate 1|0}, {type note, no: question id}, {type favorite, no:
     * subject}. An unfinished practice continues with its saved answers; a finished one starts
     * afresh.
     */
    JSONObject getQuestion(Call call, JSONObject user) {
        String type = str(call.data, "type"), no = str(call.data, "no"), itemNo = str(call.data, "item_no");
        String mode = str(call.data, "mode"), consolidate = str(call.data, "consolidate");
        // set is null for point, note and favorite, unless a set shares that number.
        JSONObject set = sets.getJSONObject(no), records = child(user, "answers");
        JSONArray groups = new JSONArray();
        // One list of ids per group; the page shows each list under the header at the same index
        // in groups.
        List<List<String>> ids = new ArrayList<>();
        String name = null;
        switch (type) {
            case "point": {
                JSONObject point = point(no);
                if (point == null) {
                    return Call.error("知识点不存在");
                }
                List<String> keys = keysUnder(point, new ArrayList<>());
                // A point's practice covers the point and every point under it, all in one group.
                ids.add(questionIds(q -> keys.contains(q.getString("pk"))));
                name = point.getString("name");
                break;
            }
            case "qv":
            case "exam":
            case "special":
                if (set == null) {
                    return Call.error("题目不存在");
                }
                // A set keeps its own groups of ids and their headers.
                for (Object g : set.getJSONArray("questions")) {
                    ids.add(((JSONArray) g).toJavaList(String.class));
                }
                groups.addAll(set.getJSONArray("groups"));
                break;
            case "wrong": {
                JSONObject point = "point".equals(mode) ? point(no) : null;
                // The pool is the point's subtree in mode point, otherwise the set's questions
                // flattened into one group.
                List<String> in = point != null ? questionIds(q -> keysUnder(point, new ArrayList<>()).contains(q.getString("pk")))
                        : set != null ? set.getJSONArray("questions").stream().flatMap(g -> ((JSONArray) g).toJavaList(String.class).stream())
                        .collect(Collectors.toList()) : new ArrayList<>();
                // Keeps only questions in the wrong book whose consolidated flag matches the
                // request: consolidate "1" lists those answered right again since, any other value
                // lists those not yet consolidated.
                in.removeIf(id -> {
                    JSONObject r = records.getJSONObject(id);
                    return r == null || !r.getBooleanValue("wrong") || r.getBooleanValue("consolidated") != "1".equals(consolidate);
                });
                ids.add(in);
                name = point != null ? point.getString("name") : set != null ? set.getString("name") : null;
                break;
            }
            case "note":
                ids.add(questions.containsKey(no) ? Collections.singletonList(no) : new ArrayList<>());
                break;
            case "favorite":
                // The collected questions whose point lies in the tree of subject no.
                ids.add(questionIds(q -> collected(user).contains(q.getString("id")) && no.equals(subjectOf(q.getString("pk")))));
                name = server.catalogue.getJSONObject("subject").containsKey(no) ? server.catalogue.getJSONObject("subject").getJSONObject(no).getString("name") : null;
                break;
            default:
                return Call.error("题目不存在");
        }
        // Empty groups are dropped; when none is left the reply is "暂无试题" and no session is
        // touched.
        ids.removeIf(List::isEmpty);
        if (ids.isEmpty()) {
            return Call.error("暂无试题");
        }
        // Without headers from a set, one header names the practice and counts the first group: 12
        // questions give intro "共12道题". These cases build a single group, so that count is the
        // whole practice.
        if (groups.isEmpty()) {
            int n = ids.get(0).size();
            groups.add(new JSONObject(true).fluentPut("title", name == null ? "" : name).fluentPut("intro", "共" + n + "道题"));
        }

        JSONObject sessions = child(user, "sessions");
        String key = sessionKey(type, itemNo, no, consolidate);
        JSONObject session = sessions.getJSONObject(key);
        // An exam keeps its saved answers only when continued (mode 2) or analysed (mode 3); any
        // other mode starts it afresh. A practice keeps an unfinished session (status 0) and drops
        // a finished one.
        boolean exam = "exam".equals(type) || "special".equals(type);
        if (session != null && (exam ? !"2".equals(mode) && !"3".equals(mode) : session.getIntValue("status") == 1)) {
            sessions.remove(key);
            session = null;
        }

        JSONObject data = new JSONObject(true);
        // Every practice kind is sent as "normal"; only exam and special keep their own type.
        data.put("type", exam ? type : "normal");
        // The session key doubles as the exercise id the page sees.
        data.put("id", key);
        data.put("no", no);
        data.put("item_no", itemNo);
        data.put("commit", "1");
        data.put("answer_time", session == null ? "0" : session.getString("answer_time"));
        // The cover is shown only for a set that has one, and not in analysis mode or from the
        // wrong book.
        if (set != null && set.containsKey("cover") && !"3".equals(mode) && !"wrong".equals(type)) {
            data.put("cover", set.getJSONObject("cover"));
        }
        data.put("groups", groups);
        JSONArray qs = new JSONArray();
        JSONObject qd = new JSONObject(), scores = new JSONObject(), answer = new JSONObject();
        for (List<String> group : ids) {
            JSONArray g = new JSONArray();
            for (String id : group) {
                JSONObject q = questions.get(id);
                g.add(view(call, user, q));
                if (q.containsKey("qd")) {
                    // Material shared by several questions is put into qd once, under its key.
                    qd.put(q.getString("qd"), material.getJSONArray(q.getString("qd")));
                }
                if (exam) {
                    // Each exam question's score as a plain string: a set scored 100 over 3
                    // questions gives 33.3; over 4 it gives 25.0, shown as "25".
                    scores.put(id, each(set).stripTrailingZeros().toPlainString());
                }
                JSONArray a = session == null ? null : session.getJSONObject("answers").getJSONArray(id);
                // Only non-empty saved answers are sent back, so an untouched question stays blank
                // when the exercise continues.
                if (a != null && !a.isEmpty()) {
                    answer.put(id, new JSONObject().fluentPut("a", a));
                }
            }
            qs.add(g);
        }
        data.put("questions", qs);
        data.put("qd", qd);
        data.put("answer", answer);
        data.put("scores", scores);
        data.put("identity", new JSONArray());
        return Call.ok(new JSONObject().fluentPut("data", data), null);
    }

    // ---- do_exercises/submit ----

    /**
     * Saves the answers of an exercise ({data: {no, item_no, type, mode, consolidate, answer_time,
     * status 1 finished, answer: [{i, a}]}}), scores them, keeps each question's record for the
     * wrong book and updates the progress the screens read.
     */
    JSONObject submit(Call call, JSONObject user) {
        // The submit's fields arrive nested under data.data.
        JSONObject s = call.data.getJSONObject("data");
        if (s == null) {
            return Call.error("提交数据错误");
        }
        String type = str(s, "type"), no = str(s, "no"), itemNo = str(s, "item_no");
        // Only status 1 counts as finished; any other value, or none, saves the answers as
        // unfinished.
        boolean finished = s.getIntValue("status") == 1;
        JSONObject records = child(user, "answers"), given = new JSONObject(true);
        List<String> answered = new ArrayList<>();
        int right = 0;
        BigDecimal score = BigDecimal.ZERO;
        JSONObject set = sets.getJSONObject(no);
        // Practices have no score, so each is zero there and the score stays 0.
        BigDecimal each = set == null || !set.containsKey("score") ? BigDecimal.ZERO : each(set);
        for (Object o : s.getJSONArray("answer") == null ? new JSONArray() : s.getJSONArray("answer")) {
            JSONObject a = (JSONObject) o;
            JSONObject q = questions.get(a.getString("i"));
            JSONArray marks = a.getJSONArray("a");
            // Unknown question ids and empty answers are skipped: they do not enter the records,
            // the count of right answers or the saved session.
            if (q == null || marks == null || marks.isEmpty()) {
                continue;
            }
            String id = q.getString("id");
            boolean r = right(q, marks);
            given.put(id, marks);
            answered.add(id);
            JSONObject rec = child(records, id);
            rec.put("r", r ? 1 : 0);
            // A wrong answer puts the question into the wrong book and clears consolidated; a
            // right answer to a wrong-book question marks it consolidated. Nothing here clears
            // wrong, so a question once in the wrong book stays there.
            if (!r) {
                rec.put("wrong", true);
                rec.put("consolidated", false);
            } else if (rec.getBooleanValue("wrong")) {
                rec.put("consolidated", true);
            }
            if (r) {
                right++;
                score = score.add(each);
            }
            // Only finished submits add to the tally that view turns into w and p.
            if (finished) {
                int[] t = tally.computeIfAbsent(id, k -> new int[2]);
                t[0]++;
                t[1] += r ? 0 : 1;
            }
        }
        // The session keeps just the answers accepted above; answer_time is "0" when none is sent.
        JSONObject session = new JSONObject(true).fluentPut("answers", given)
                .fluentPut("answer_time", str(s, "answer_time").isEmpty() ? "0" : str(s, "answer_time"))
                .fluentPut("status", finished ? 1 : 0);
        // Moved to the end: the last submitted practice is the one progress/getContinue offers.
        String key = sessionKey(type, itemNo, no, str(s, "consolidate"));
        child(user, "sessions").remove(key);
        child(user, "sessions").put(key, session);

        JSONObject dp = new JSONObject(true);
        // Progress lives under data, the app's p.user, so each value set here is also sent in dp
        // under the same path.
        JSONObject progress = child(child(user, "data"), "progress");
        for (String id : answered) {
            String pk = questions.get(id).getString("pk");
            // For each answered question, its point's counts are recomputed over the questions of
            // that point alone, not the points under it; several answers on one point overwrite
            // the same dp entry with the same value.
            dp.put("p.user.progress.point." + pk, put(child(progress, "point"), pk, counts(records, questionIds(q -> pk.equals(q.getString("pk"))))));
        }
        // A set's progress also changes when its questions are redone from the wrong book in qv
        // mode.
        if (set != null && ("qv".equals(type) || "wrong".equals(type) && "qv".equals(str(s, "mode")))) {
            List<String> ids = new ArrayList<>();
            set.getJSONArray("questions").forEach(g -> ids.addAll(((JSONArray) g).toJavaList(String.class)));
            dp.put("p.user.progress.qv." + itemNo + "_" + no, put(child(progress, "qv"), itemNo + "_" + no, counts(records, ids)));
        }
        // The score rounds half up to a whole number: two right answers at 33.3 make 66.6, shown
        // as "67".
        String shown = score.setScale(0, RoundingMode.HALF_UP).toPlainString();
        if ("exam".equals(type) || "special".equals(type)) {
            // An unfinished exam submit keeps the score of the last finished attempt, or "" when
            // there is none, while answer_time, answer_number and status follow this submit.
            JSONObject last = child(progress, "exam").getJSONObject(itemNo + "_" + no);
            JSONObject p = new JSONObject(true).fluentPut("answer_time", session.getString("answer_time"))
                    .fluentPut("answer_number", String.valueOf(answered.size()))
                    .fluentPut("score", finished ? shown : last == null ? "" : str(last, "score"))
                    .fluentPut("status", finished ? "1" : "0");
            dp.put("p.user.progress.exam." + itemNo + "_" + no, put(child(progress, "exam"), itemNo + "_" + no, p));
        }
        // right counts the answers that scored; score is the same rounded value as in the exam
        // progress.
        JSONObject d = new JSONObject(true).fluentPut("right", right).fluentPut("score", shown);
        return Call.ok(new JSONObject().fluentPut("data", d), dp);
    }

    /** The score of each question of an exam: its total score shared out evenly. */
    static BigDecimal each(JSONObject set) {
        // The total score is shared out over the questions of all groups and rounded half up to
        // one decimal.
        int n = set.getJSONArray("questions").stream().mapToInt(g -> ((JSONArray) g).size()).sum();
        return new BigDecimal(str(set, "score")).divide(BigDecimal.valueOf(n), 1, RoundingMode.HALF_UP);
    }

    /**
     * Returns the value it stores, so one expression can both save progress and put it into dp.
     */
    static JSONObject put(JSONObject into, String key, JSONObject value) {
        into.put(key, value);
        return value;
    }

    /** {exercise: answered, wrong: in the wrong book, consolidate: of those, right again since}. */
    static JSONObject counts(JSONObject records, List<String> ids) {
        // A question without a record is not counted; consolidate counts only records marked
        // consolidated, which submit sets only on wrong-book questions.
        int done = 0, wrong = 0, consolidated = 0;
        for (String id : ids) {
            JSONObject r = records.getJSONObject(id);
            if (r != null) {
                done++;
                wrong += r.getBooleanValue("wrong") ? 1 : 0;
                consolidated += r.getBooleanValue("consolidated") ? 1 : 0;
            }
        }
        return new JSONObject(true).fluentPut("exercise", done).fluentPut("wrong", wrong).fluentPut("consolidate", consolidated);
    }

    /**
     * Clears a practice's answers and progress: {type qv, no, item_no} a set's, {type point, no}
     * a point's and those under it.
     */
    JSONObject resetSchedule(Call call, JSONObject user) {
        String type = str(call.data, "type"), no = str(call.data, "no"), itemNo = str(call.data, "item_no");
        JSONObject progress = child(child(user, "data"), "progress"), records = child(user, "answers");
        JSONObject dp = new JSONObject(true);
        List<String> ids = new ArrayList<>();
        // A set's reset covers all of its questions; dp sends null for its qv progress so the app
        // clears it too.
        if ("qv".equals(type) && sets.containsKey(no)) {
            sets.getJSONObject(no).getJSONArray("questions").forEach(g -> ids.addAll(((JSONArray) g).toJavaList(String.class)));
            child(progress, "qv").remove(itemNo + "_" + no);
            dp.put("p.user.progress.qv." + itemNo + "_" + no, null);
        } else if ("point".equals(type) && point(no) != null) {
            // A point's reset clears the progress of the point and of every point under it.
            for (String k : keysUnder(point(no), new ArrayList<>())) {
                ids.addAll(questionIds(q -> k.equals(q.getString("pk"))));
                child(progress, "point").remove(k);
                dp.put("p.user.progress.point." + k, null);
            }
        } else {
            return Call.error("没有可重置的进度");
        }
        // Records are kept per question, so any other set or point holding one of these questions
        // loses that answer too.
        ids.forEach(records::remove);
        // The practices of the set, or of the point and each point under it.
        List<String> practices = "qv".equals(type) ? Collections.singletonList(sessionKey(type, itemNo, no, ""))
                : keysUnder(point(no), new ArrayList<>()).stream().map(k -> sessionKey(type, "", k, "")).collect(Collectors.toList());
        // Compares each session key up to its last colon, so "qv:I1:S1:1" and "qv:I1:S1:" both
        // match the prefix "qv:I1:S1:", whatever consolidate was. Only sessions of the reset type
        // go; wrong-book sessions stay.
        child(user, "sessions").keySet().removeIf(k -> practices.contains(k.substring(0, k.lastIndexOf(':') + 1)));
        // After a set's reset, the points of its questions are recounted without the cleared
        // records. After a point's reset every point is already in dp as null, so nothing is
        // recounted.
        for (String id : ids) {
            String pk = questions.get(id).getString("pk");
            if (!dp.containsKey("p.user.progress.point." + pk)) {
                dp.put("p.user.progress.point." + pk, put(child(progress, "point"), pk, counts(records, questionIds(q -> pk.equals(q.getString("pk"))))));
            }
        }
        return Call.ok(null, dp);
    }

    /** An exam's cover: {name, score, test_time (minutes), explanation, question_number}. */
    JSONObject examCover(Call call) {
        JSONObject set = sets.getJSONObject(str(call.data, "no"));
        // Only sets with a test_time are exams, so a practice set is refused here.
        if (set == null || !set.containsKey("test_time")) {
            return Call.error("试卷不存在");
        }
        // The question count sums every group.
        int n = set.getJSONArray("questions").stream().mapToInt(g -> ((JSONArray) g).size()).sum();
        JSONObject d = new JSONObject(true).fluentPut("name", set.getString("name")).fluentPut("score", set.getString("score"))
                .fluentPut("test_time", set.getString("test_time")).fluentPut("explanation", set.getString("explanation"))
                .fluentPut("question_number", String.valueOf(n));
        return Call.ok(new JSONObject().fluentPut("data", d), null);
    }

    // ---- collecting questions (p.user.favorite.question) ----

    static List<String> collected(JSONObject user) {
        // The question ids in the user's favorite.question list; reading it through child creates
        // an empty favorite object in the user's data when there is none.
        JSONArray list = child(child(user, "data"), "favorite").getJSONArray("question");
        List<String> ids = new ArrayList<>();
        for (Object o : list == null ? new JSONArray() : list) {
            ids.add(((JSONObject) o).getString("no"));
        }
        return ids;
    }

    /** {qids} → the ones the user has collected. */
    JSONObject collectInfo(Call call, JSONObject user) {
        JSONArray qids = call.data.getJSONArray("qids");
        JSONArray mine = new JSONArray();
        for (Object id : qids == null ? new JSONArray() : qids) {
            // Ids are matched as strings but returned as sent.
            if (collected(user).contains(String.valueOf(id))) {
                mine.add(id);
            }
        }
        return Call.ok(new JSONObject().fluentPut("data", mine), null);
    }

    /** {qid, action add|del}. */
    JSONObject collect(Call call, JSONObject user) {
        String qid = str(call.data, "qid");
        if (!questions.containsKey(qid)) {
            return Call.error("试题不存在");
        }
        JSONObject favorite = child(child(user, "data"), "favorite");
        JSONArray list = favorite.getJSONArray("question") == null ? new JSONArray() : favorite.getJSONArray("question");
        // Any entry for the question is removed first, so adding again moves it to the end with a
        // new addtime and never duplicates it, and del only removes.
        list.removeIf(o -> qid.equals(((JSONObject) o).getString("no")));
        if ("add".equals(str(call.data, "action"))) {
            list.add(new JSONObject(true).fluentPut("no", qid).fluentPut("subject_key", subjectOf(questions.get(qid).getString("pk")))
                    .fluentPut("addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        // Puts the list back, which is needed when it was made new above.
        favorite.put("question", list);
        return Call.ok(null, new JSONObject().fluentPut("p.user.favorite.question", list));
    }

    // ---- notes ----

    JSONObject note(String id) {
        for (Object o : notes) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The notes of a question, newest first; mine: the user's own (true), the others' (false), or all (null). */
    List<JSONObject> notesOf(String qid, JSONObject user, Boolean mine) {
        List<JSONObject> list = new ArrayList<>();
        // Walks the notes from the end, so the newest come first. mine null takes every note; true
        // takes only the user's own, false only the others'.
        for (int i = notes.size() - 1; i >= 0; i--) {
            JSONObject n = notes.getJSONObject(i);
            if (qid.equals(n.getString("qid")) && (mine == null || mine == n.getString("mobile").equals(user.getString("mobile")))) {
                list.add(n);
            }
        }
        return list;
    }

    /** A note as this user sees it. */
    static JSONObject noteView(JSONObject n, JSONObject user) {
        // is_praised and self_note are worked out for the user asking, so one note reads
        // differently for each user.
        JSONArray praised = n.getJSONArray("praised") == null ? new JSONArray() : n.getJSONArray("praised");
        return new JSONObject(true).fluentPut("id", n.getString("id")).fluentPut("content", n.getString("content"))
                .fluentPut("addtime", n.getString("addtime")).fluentPut("nickname", n.getString("nickname"))
                .fluentPut("portrait", str(n, "portrait")).fluentPut("praise", n.getIntValue("praise"))
                .fluentPut("is_praised", praised.contains(user.getString("mobile")) ? 1 : 0)
                .fluentPut("self_note", n.getString("mobile").equals(user.getString("mobile")) ? 1 : 0);
    }

    JSONArray page(List<JSONObject> list, int from, int size, JSONObject user) {
        JSONArray out = new JSONArray();
        // Bounds are clamped, so a page past the end is empty: with 7 notes, from 5 and size 5
        // gives the notes at 5 and 6.
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + size); i++) {
            out.add(noteView(list.get(i), user));
        }
        return out;
    }

    /** {qids} → {self: {qid: the user's note}, other: {qid: the first page of the others' notes}}. */
    JSONObject allNotes(Call call, JSONObject user) {
        JSONObject self = new JSONObject(), other = new JSONObject();
        for (Object id : call.data.getJSONArray("qids") == null ? new JSONArray() : call.data.getJSONArray("qids")) {
            String qid = String.valueOf(id);
            List<JSONObject> mine = notesOf(qid, user, true);
            if (!mine.isEmpty()) {
                // Only the user's newest own note is shown.
                self.put(qid, noteView(mine.get(0), user));
            }
            other.put(qid, page(notesOf(qid, user, false), 0, NOTE_PAGE, user));
        }
        return Call.ok(new JSONObject().fluentPut("data", new JSONObject(true).fluentPut("self", self).fluentPut("other", other)), null);
    }

    /** {qid, page from 2} → the others' notes on that page. */
    JSONObject notesPage(Call call, JSONObject user) {
        // A page below 1 counts as 1; page 2 starts at the sixth note (from 5), after the first
        // page that allNotes already sent.
        int page = Math.max(1, call.data.getIntValue("page"));
        return Call.ok(new JSONObject().fluentPut("data", page(notesOf(str(call.data, "qid"), user, false), (page - 1) * NOTE_PAGE, NOTE_PAGE, user)), null);
    }

    /**
     * The note list of a question: {qid, page, ids: the top notes shown, id: the list's notes
     * shown} → {top: on the first page, the most praised notes, list: the next newest notes not
     * shown yet}.
     */
    JSONObject moreNotes(Call call, JSONObject user) {
        String qid = str(call.data, "qid");
        List<String> shown = new ArrayList<>();
        // Notes the client lists in ids and id are left out, so the list pages by what has been
        // shown rather than by an offset.
        for (String k : new String[]{"ids", "id"}) {
            for (String id : str(call.data, k).split(",")) {
                shown.add(id);
            }
        }
        List<JSONObject> all = notesOf(qid, user, null);
        JSONArray top = new JSONArray();
        // On the first page, up to two notes with at least one praise go to top, most praised
        // first; the sort keeps ties newest first, and those notes are marked shown so the list
        // does not repeat them.
        if (call.data.getIntValue("page") <= 1) {
            all.stream().filter(n -> n.getIntValue("praise") > 0).sorted((a, b) -> b.getIntValue("praise") - a.getIntValue("praise"))
                    .limit(2).forEach(n -> {
                        top.add(noteView(n, user));
                        shown.add(n.getString("id"));
                    });
        }
        all.removeIf(n -> shown.contains(n.getString("id")));
        // The list is the ten newest notes not shown yet.
        JSONObject d = new JSONObject(true).fluentPut("top", top).fluentPut("list", page(all, 0, LIST_PAGE, user));
        return Call.ok(new JSONObject().fluentPut("data", d), null);
    }

    /** {id: "" for a new note or the user's own note's id, qid, content} → {id, addtime}. */
    JSONObject addNote(Call call, JSONObject user) {
        String id = str(call.data, "id"), qid = str(call.data, "qid"), content = str(call.data, "content").trim();
        if (!questions.containsKey(qid)) {
            return Call.error("试题不存在");
        }
        if (content.isEmpty()) {
            return Call.error("请输入内容");
        }
        JSONObject n = id.isEmpty() ? null : note(id);
        // Only the user's own note can be edited; another's note or an unknown id gives "笔记不存在".
        if (!id.isEmpty() && (n == null || !n.getString("mobile").equals(user.getString("mobile")))) {
            return Call.error("笔记不存在");
        }
        if (n == null) {
            // A new note starts with no praise and gets the next number.
            n = new JSONObject(true).fluentPut("id", "N" + ++lastNote).fluentPut("qid", qid)
                    .fluentPut("mobile", user.getString("mobile")).fluentPut("praise", 0);
            notes.add(n);
        }
        // Nickname, content and addtime are set on both create and edit, so an edited note takes
        // the user's current nickname and today's date (yyyy-MM-dd).
        n.put("nickname", user.getJSONObject("data").getJSONObject("profile").getString("nickname"));
        n.put("content", content);
        n.put("addtime", LocalDate.now().toString());
        return Call.ok(new JSONObject().fluentPut("data", new JSONObject(true).fluentPut("id", n.getString("id")).fluentPut("addtime", n.getString("addtime"))), null);
    }

    /** {id, qid, action add|del}: the user's praise of another's note. */
    JSONObject praiseNote(Call call, JSONObject user) {
        JSONObject n = note(str(call.data, "id"));
        if (n == null) {
            return Call.error("笔记不存在");
        }
        String mobile = user.getString("mobile");
        if (n.getString("mobile").equals(mobile)) {
            return Call.error("不能赞自己的笔记");
        }
        JSONArray praised = n.getJSONArray("praised") == null ? new JSONArray() : n.getJSONArray("praised");
        boolean add = "add".equals(str(call.data, "action"));
        // Only a change of state counts: a second add or a del without an earlier praise changes
        // neither the praised list nor the praise count, so the count stays the list's size.
        if (add != praised.contains(mobile)) {
            if (add) {
                praised.add(mobile);
            } else {
                praised.remove(mobile);
            }
            n.put("praise", n.getIntValue("praise") + (add ? 1 : -1));
        }
        // Puts the list back, needed when the note had none.
        n.put("praised", praised);
        return Call.ok(new JSONObject().fluentPut("data", new JSONObject().fluentPut("praise", n.getIntValue("praise"))), null);
    }

    /** {qid, type: the checked kinds, content}: an error report on a question. */
    JSONObject addCorrection(Call call, JSONObject user) {
        String qid = str(call.data, "qid");
        if (!questions.containsKey(qid)) {
            return Call.error("试题不存在");
        }
        // A report needs at least one kind; the content may be empty.
        if (str(call.data, "type").isEmpty()) {
            return Call.error("请选择纠错类型");
        }
        corrections.add(new JSONObject(true).fluentPut("qid", qid).fluentPut("type", str(call.data, "type"))
                .fluentPut("content", str(call.data, "content")).fluentPut("mobile", user.getString("mobile")));
        return Call.ok(null, null);
    }
}
