/*
 * Exercises the framework layer that every screen shares, with a Robolectric-built LoginActivity
 * as the page that issues calls and runs commands. Before each test, setUp makes an AppDriver,
 * initialises Pdu with the application, a version string and the units package, builds the login
 * page and adds it to app.opened. After each test, tearDown stops the driver. The tests read and
 * write the global pool Pdu.dp, send calls through page.doApi and wait with app.await until a
 * callback flag or toast changes, then check what the driver's server recorded. Pdu.cmd.run turns
 * command strings into started screens and finished results.
 */
package com.eldatia.shgzz.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.pdu.base.ApiErrorResult;
import com.eldatia.shgzz.app.pdu.base.ApiResult;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.portal.page.LoginActivity;
import com.eldatia.shgzz.app.units.webview.page.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.net.liantigou.pdu.Pdu;

/**
 * The framework's rules that every job rests on: the data pool, the submit queues, commands and
 * failed server calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private AppDriver app;
    private LoginActivity page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Pdu.init runs before the page is built, and every test then uses the Pdu.dp and Pdu.cmd
        // it sets up.
        Pdu.init(RuntimeEnvironment.getApplication(), "a_1.0.0.0", "com.eldatia.shgzz.app.units");
        page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        app.opened.add(page);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void dataPoolAnswersByDottedKeyAndKeepsItsValuesOverARestart() {
        // A missing key reads as the empty string through get but as null through getJsonObject,
        // so a caller's check depends on which getter it uses.
        assertEquals("", Pdu.dp.get("l.user.none"));
        assertNull(Pdu.dp.getJsonObject("l.user.none"));
        Pdu.dp.set("l.user.subjects.sg1", "[\"s2\",\"s1\"]");
        // The value is set as the int 2, and after the restart below it reads back through get as
        // the string "2".
        Pdu.dp.set("l.user.words.choose", 2);
        assertEquals("s2", Pdu.dp.getJsonArray("l.user.subjects.sg1").getString(0));
        // Setting the dotted key builds nested objects, so reading the parent l.user.subjects
        // returns the whole branch as JSON text.
        assertEquals("{\"sg1\":[\"s2\",\"s1\"]}", Pdu.dp.get("l.user.subjects"));

        // Clearing the pool and calling init again stands for a restart; the reads that follow
        // show which values survive it.
        Pdu.dp = null;
        Pdu.init(RuntimeEnvironment.getApplication(), "a_1.0.0.0", "com.eldatia.shgzz.app.units");
        assertEquals("2", Pdu.dp.get("l.user.words.choose"));
        assertEquals("s1", Pdu.dp.getJsonArray("l.user.subjects.sg1").getString(1));
        // getJsonData walks a dotted path inside any JSON object; here cmd is missing under rt.d,
        // and the result is null rather than an error.
        assertNull(Pdu.dp.getJsonData(JSONObject.parseObject("{\"rt\":{\"d\":{}}}"), "rt.d.cmd"));
    }

    @Test
    public void submitQueueGoesWithTheNextCallAndIsClearedOnceTaken() {
        // newSubmitQueue hands out a fresh key each time, and one submission waits under it; this
        // one is queued as a JSONObject, the next as text.
        String key = Pdu.dp.newSubmitQueue("all");
        Pdu.dp.set(key, new JSONObject().fluentPut("action", "submit_location").fluentPut("latitude", 30.5));
        // Queued as JSON text, its fields keep their order.
        String text = Pdu.dp.newSubmitQueue("all");
        Pdu.dp.set(text, "{\"action\":\"submit_location\",\"longitude\":114.3,\"latitude\":30.5}");
        boolean[] done = {false};
        // The call is startup/init, and the queued submissions travel with it.
        page.doApi(false, "startup/init", "", (ApiResult) result -> done[0] = true);
        // Queued while the call is on its way: it waits for the next call.
        String later = Pdu.dp.newSubmitQueue("all");
        Pdu.dp.set(later, new JSONObject().fluentPut("action", "submit_look_time"));
        app.await("the call", () -> done[0]);

        // The server keeps submissions per client code; entry 0 is the location queued first.
        assertEquals("submit_location", app.server.submittedBy(Pdu.getClientCode(page)).getJSONObject(0).getString("action"));
        // Once a queue has been taken it reads as "", while the queue filled after the call left
        // keeps its content for the next call.
        assertEquals("", Pdu.dp.get(key));
        assertEquals("", Pdu.dp.get(text));
        assertTrue(Pdu.dp.get(later).contains("submit_look_time"));
        // After the call comes back, the pool's c.dpstatus.updated holds a non-empty value.
        assertTrue(Pdu.dp.get("c.dpstatus.updated").length() > 0);
    }

    @Test
    public void failedCallsReachErrorHandlersOrShowTheServersMessage() {
        String[] error = {null};
        // With an ApiErrorResult, the failure of an unknown action reaches onError as the raw
        // response JSON, and rt.d.msg in it carries the server's message.
        page.doApi("nothing/here", new ApiErrorResult() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String e) {
                error[0] = e;
            }
        });
        app.await("the error", () -> error[0] != null);
        assertEquals("未知的接口: nothing/here", JSONObject.parseObject(error[0]).getJSONObject("rt").getJSONObject("d").getString("msg"));

        // A plain ApiResult has no error hook, so the same kind of failure shows the server's
        // message as a toast instead.
        page.doApi("nothing/there", result -> {
        });
        app.await("the message", () -> "未知的接口: nothing/there".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openUnitPutsTheQueryIntoTheUnitAndBackReturnsToTheOpener() {
        // The query after the unit key becomes the unit's param JSON; the url's own
        // "?id=3&share=yes" stays inside the url value and is not split into more params.
        Pdu.cmd.run(page, "openUnit://webview?url=http://127.0.0.1/wv/news?id=3&share=yes");
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        BaseUnit unit = started.getParcelableExtra("unit");
        assertEquals("webview", unit.unitKey);
        assertEquals("http://127.0.0.1/wv/news?id=3&share=yes", JSONObject.parseObject(unit.param).getString("url"));

        // A value written as JSON (products) arrives parsed as an array in param, while plain
        // values such as jump stay strings.
        Pdu.cmd.run(page, "openUnit://user_transaction?action=transaction&products=[{\"no\":\"p1\",\"count\":1}]&jump=cart");
        unit = shadowOf(page).getNextStartedActivityForResult().intent.getParcelableExtra("unit");
        JSONObject param = JSONObject.parseObject(unit.param);
        assertEquals("transaction", param.getString("action"));
        assertEquals("p1", param.getJSONArray("products").getJSONObject(0).getString("no"));
        assertEquals("cart", param.getString("jump"));

        // The web screen is built from the intent captured from the first command, so it carries
        // the webview unit.
        Activity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        Pdu.cmd.run(web, "back://reload?{\"page\":1}");
        assertTrue(web.isFinishing());
        assertEquals(3, shadowOf(web).getResultCode());
        assertEquals("reload", shadowOf(web).getResultIntent().getStringExtra("action"));
    }
}
