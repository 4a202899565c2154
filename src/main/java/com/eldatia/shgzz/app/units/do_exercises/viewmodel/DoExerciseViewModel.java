/*
 * Builds each request body from an ordered map, turns it into a JSON string and passes it with an
 * endpoint name to the activity's doApi. Replies go to the caller's ApiResult, except for collect,
 * which drops the reply. Every call passes false as the first argument except addNote, which uses
 * the overload without it.
 */
package com.eldatia.shgzz.app.units.do_exercises.viewmodel;

import com.alibaba.fastjson.JSON;
import com.eldatia.shgzz.app.base.BaseActivity;
import com.eldatia.shgzz.app.pdu.base.ApiResult;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.units.do_exercises.model.TQuestion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server calls of the exercise pages (collect state, notes, praise), made through the page's
 * doApi; the background reads are quiet.
 */
public class DoExerciseViewModel extends ApiStructure {
    /**
     * Every request runs through this activity.
     */
    private final BaseActivity activity;

    public DoExerciseViewModel(BaseActivity activity) {
        this.activity = activity;
    }

    /** The pages read their texts from the data pool themselves. */
    @Override
    public void load() {
    }

    /**
     * Keeps the questions' order. An empty list gives an empty qids array.
     */
    private static List<String> ids(List<TQuestion> questions) {
        List<String> ids = new ArrayList<>();
        for (TQuestion question : questions) {
            ids.add(question.getId());
        }
        return ids;
    }

    /** Reply rt.d.data: ids of the collected questions. */
    public void getCollectInfo(List<TQuestion> questions, ApiResult apiResult) {
        // LinkedHashMap keeps insertion order, so the keys are written in the order they are put.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("qids", ids(questions));
        activity.doApi(false, "do_exercises/getCollectInfo", JSON.toJSONString(params), apiResult);
    }

    /** Reply rt.d.data: {self: {qid: note}, other: {qid: [notes]}}. */
    public void getAllNotes(List<TQuestion> questions, ApiResult apiResult) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("qids", ids(questions));
        activity.doApi(false, "do_exercises/getAllNotes", JSON.toJSONString(params), apiResult);
    }

    /** The question's collect flag is already switched; it is sent as add or del. */
    public void collect(TQuestion question) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("qid", question.getId());
        // Reads the flag after the caller has flipped it: a collect flag of true sends "add", and
        // false sends "del".
        params.put("action", question.getCollect() ? "add" : "del");
        activity.doApi(false, "do_exercises/collect", JSON.toJSONString(params), result -> {
        });
    }

    /** Adds (empty id) or edits the user's note; reply rt.d.data {id, addtime}. */
    public void addNote(String id, String qid, String content, ApiResult apiResult) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("qid", qid);
        params.put("content", content);
        activity.doApi("do_exercises/addNote", JSON.toJSONString(params), apiResult);
    }

    /** Reply rt.d.data: the notes of the page. */
    public void getNotes2Page(String qid, int page, ApiResult apiResult) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("qid", qid);
        // The page goes out as a JSON number, not a string.
        params.put("page", page);
        activity.doApi(false, "do_exercises/getNotes2Page", JSON.toJSONString(params), apiResult);
    }

    /** praised is the note's new state: add or remove the user's praise. */
    public void praiseNote(String id, String qid, boolean praised, ApiResult apiResult) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("qid", qid);
        params.put("action", praised ? "add" : "del");
        // A null apiResult becomes a no-op callback, so doApi always receives one.
        activity.doApi(false, "do_exercises/praiseNote", JSON.toJSONString(params),
                apiResult != null ? apiResult : result -> {
                });
    }
}
