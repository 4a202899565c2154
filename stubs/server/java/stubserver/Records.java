// Part of the server stand-in (stubs/server): the learning records (wrongs/*, progress/*, notes/*),
// computed from what the exercise stand-in (Exercises) keeps: the user's answered questions, the
// last submit of each practice, the progress in p.user.progress and the notes.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Records {
    /** The user's notes on one page of the note list. */
    static final int NOTES_PAGE = 10;

    final Exercises e;

    Records(Exercises e) {
        this.e = e;
    }

    static void register(StubServer s) {
        Records r = new Records(Exercises.OF.get(s));
        s.on("wrongs/qvList", Exercises.signedIn(r::qvList));
        s.on("progress/getReport", Exercises.signedIn(r::report));
        s.on("progress/getContinue", Exercises.signedIn(r::toContinue));
        s.on("progress/resetSchedule", Exercises.signedIn(r::reset));
        s.on("notes/listData", Exercises.signedIn(r::notes));
        s.on("notes/deleteNotes", Exercises.signedIn(r::deleteNote));
    }

    JSONObject product(String no) {
        return e.server.catalogue.getJSONObject("product").getJSONObject(no);
    }

    /** Whether the product (a course or question set) is one of the subject's. */
    boolean productOf(String no, String subject) {
        JSONObject p = product(no);
        return p != null && p.getJSONArray("subject_key") != null && p.getJSONArray("subject_key").contains(subject);
    }

    static JSONObject progress(JSONObject user, String kind) {
        return Exercises.child(Exercises.child(Exercises.child(user, "data"), "progress"), kind);
    }

    /**
     * The question sets with wrong answers ({key: [item_no_no ...], subject_key: only the
     * subject's products, if given}), by product: {no, name, child: [{no, name}], exercise,
     * wrong, consolidate: the sums of its sets' progress}.
     */
    JSONObject qvList(Call call, JSONObject user) {
        String subject = Exercises.str(call.data, "subject_key");
        JSONObject qv = progress(user, "qv");
        Map<String, JSONObject> products = new LinkedHashMap<>();
        for (Object k : call.data.getJSONArray("key") == null ? new JSONArray() : call.data.getJSONArray("key")) {
            String key = String.valueOf(k);
            int cut = key.indexOf('_');
            JSONObject p = cut < 0 ? null : product(key.substring(0, cut)), counts = qv.getJSONObject(key);
            JSONObject set = p == null ? null : Courses.nested(p.getJSONArray("source"), "no", key.substring(cut + 1));
            if (set == null || counts == null || !subject.isEmpty() && !productOf(p.getString("no"), subject)) {
                continue;
            }
            JSONObject row = products.computeIfAbsent(p.getString("no"), no -> new JSONObject(true).fluentPut("no", no)
                    .fluentPut("name", p.getString("name")).fluentPut("child", new JSONArray())
                    .fluentPut("exercise", 0).fluentPut("wrong", 0).fluentPut("consolidate", 0));
            row.getJSONArray("child").add(new JSONObject(true).fluentPut("no", set.getString("no")).fluentPut("name", set.getString("name")));
            for (String n : new String[]{"exercise", "wrong", "consolidate"}) {
                row.put(n, row.getIntValue(n) + counts.getIntValue(n));
            }
        }
        return Call.ok(new JSONObject().fluentPut("data", new JSONArray(new ArrayList<>(products.values()))), null);
    }

    /** Whether the question is one of the subject's (its point is in the subject's point tree). */
    boolean inSubject(String qid, String subject) {
        JSONObject q = e.questions.get(qid);
        return q != null && subject.equals(e.subjectOf(q.getString("pk")));
    }

    /** {subject_key} → {exercise: questions answered, questiontotal, wrong: in the wrong book, favorite, note}. */
    JSONObject report(Call call, JSONObject user) {
        String subject = Exercises.str(call.data, "subject_key");
        JSONObject s = e.server.catalogue.getJSONObject("subject").getJSONObject(subject);
        if (s == null) {
            return Call.error("科目不存在");
        }
        int done = 0, wrong = 0, favorite = 0, notes = 0;
        for (Map.Entry<String, Object> a : Exercises.child(user, "answers").entrySet()) {
            if (inSubject(a.getKey(), subject)) {
                done++;
                wrong += ((JSONObject) a.getValue()).getBooleanValue("wrong") ? 1 : 0;
            }
        }
        JSONArray collected = Exercises.child(Exercises.child(user, "data"), "favorite").getJSONArray("question");
        for (Object o : collected == null ? new JSONArray() : collected) {
            favorite += subject.equals(((JSONObject) o).getString("subject_key")) ? 1 : 0;
        }
        for (JSONObject n : mine(user)) {
            notes += inSubject(n.getString("qid"), subject) ? 1 : 0;
        }
        JSONObject d = new JSONObject(true).fluentPut("exercise", String.valueOf(done)).fluentPut("questiontotal", s.getString("questiontotal"))
                .fluentPut("wrong", String.valueOf(wrong)).fluentPut("favorite", String.valueOf(favorite)).fluentPut("note", String.valueOf(notes));
        return Call.ok(new JSONObject().fluentPut("data", d), null);
    }

    /** Whether a practice (a session key type:item_no:no:consolidate) is a point or question set practice of the subject. */
    boolean practiceOf(String[] key, String subject) {
        return "point".equals(key[0]) && e.point(key[2]) != null && subject.equals(e.subjectOf(key[2]))
                || "qv".equals(key[0]) && e.sets.containsKey(key[2]) && productOf(key[1], subject);
    }

    /** {subject_key} → the last point or question set practice submitted in the subject {name, type, no, item_no}; none: no data. */
    JSONObject toContinue(Call call, JSONObject user) {
        String subject = Exercises.str(call.data, "subject_key");
        List<String> keys = new ArrayList<>(Exercises.child(user, "sessions").keySet());
        for (int i = keys.size() - 1; i >= 0; i--) {
            String[] key = keys.get(i).split(":", -1);
            if (practiceOf(key, subject)) {
                String name = "point".equals(key[0]) ? e.point(key[2]).getString("name") : e.sets.getJSONObject(key[2]).getString("name");
                JSONObject d = new JSONObject(true).fluentPut("name", name).fluentPut("type", key[0]).fluentPut("no", key[2]).fluentPut("item_no", key[1]);
                return Call.ok(new JSONObject().fluentPut("data", d), null);
            }
        }
        return Call.ok(null, null);
    }

    /**
     * {subject_key}: forgets the user's answers to the subject's questions, its practices and the
     * progress of its points and of its products' question sets and exams.
     */
    JSONObject reset(Call call, JSONObject user) {
        String subject = Exercises.str(call.data, "subject_key");
        if (!e.server.catalogue.getJSONObject("subject").containsKey(subject)) {
            return Call.error("科目不存在");
        }
        Exercises.child(user, "answers").keySet().removeIf(id -> inSubject(id, subject));
        Exercises.child(user, "sessions").keySet().removeIf(k -> practiceOf(k.split(":", -1), subject)
                || k.startsWith("exam:") && productOf(k.split(":", -1)[1], subject));
        JSONObject dp = new JSONObject(true);
        for (String kind : new String[]{"point", "qv", "exam"}) {
            progress(user, kind).keySet().removeIf(k -> {
                boolean of = "point".equals(kind) ? subject.equals(e.subjectOf(k)) : productOf(k.split("_")[0], subject);
                if (of) {
                    dp.put("p.user.progress." + kind + "." + k, null);
                }
                return of;
            });
        }
        return Call.ok(null, dp);
    }

    /** The user's notes, newest first. */
    List<JSONObject> mine(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = e.notes.size() - 1; i >= 0; i--) {
            JSONObject n = e.notes.getJSONObject(i);
            if (n.getString("mobile").equals(user.getString("mobile"))) {
                list.add(n);
            }
        }
        return list;
    }

    /** {page from 1} → the user's notes on that page: [{id, qid, question: its text, content, addtime}]. */
    JSONObject notes(Call call, JSONObject user) {
        List<JSONObject> mine = mine(user);
        int from = (Math.max(1, call.data.getIntValue("page")) - 1) * NOTES_PAGE;
        JSONArray list = new JSONArray();
        for (JSONObject n : mine.subList(Math.min(from, mine.size()), Math.min(from + NOTES_PAGE, mine.size()))) {
            JSONObject q = e.questions.get(n.getString("qid"));
            list.add(new JSONObject(true).fluentPut("id", n.getString("id")).fluentPut("qid", n.getString("qid"))
                    .fluentPut("question", q == null ? "" : q.getString("q")).fluentPut("content", n.getString("content"))
                    .fluentPut("addtime", n.getString("addtime")));
        }
        return Call.ok(new JSONObject().fluentPut("data", list), null);
    }

    /** {id}: deletes one of the user's notes. */
    JSONObject deleteNote(Call call, JSONObject user) {
        JSONObject n = e.note(Exercises.str(call.data, "id"));
        if (n == null || !n.getString("mobile").equals(user.getString("mobile"))) {
            return Call.error("笔记不存在");
        }
        e.notes.remove(n);
        return Call.ok(null, null);
    }
}
