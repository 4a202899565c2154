/*
 * Turns a command string into a scheme, a name and a query, then takes one of two paths. One path
 * builds a unit by reflection and opens its page. The other finds a handler method on the current
 * activity by reflection and invokes it. run is the only entry: it splits the text, picks the path
 * and logs any exception instead of throwing it. On the unit path the query goes through params,
 * and the ordered JSON text it gives is set on the unit before the unit goes into the intent or to
 * the container.
 */
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.pdu.base.ContainerController;
import com.eldatia.shgzz.app.pdu.utils.AtyManager;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs command strings {@code scheme://name?query}. {@code openUnit://key?a=1&b=2} creates the unit
 * class {@code <units package>.<key>.<Key>}, puts the query into its param as a JSON object and
 * opens its main page. Any other scheme calls the method of that name (or cmd_ plus that name) on
 * the current unit page, with (activity, name, query) or (activity, query).
 */
public class Cmd {
    private static final String TAG = "Pdu.cmd";
    /**
     * An & starts a new parameter only when an identifier and = follow it, so a=x&y&b=2 gives a as
     * x&y and b as 2.
     */
    private static final Pattern NEXT_PARAM = Pattern.compile("&(?=[A-Za-z_][A-Za-z0-9_]*=)");
    private final String unitsPackage;

    Cmd(String unitsPackage) {
        this.unitsPackage = unitsPackage;
    }

    public void run(Context ctx, String cmd) {
        if (TextUtils.isEmpty(cmd) || !cmd.contains("://")) {
            return;
        }
        String scheme = cmd.substring(0, cmd.indexOf("://"));
        String rest = cmd.substring(scheme.length() + 3);
        int q = rest.indexOf('?');
        String name = q < 0 ? rest : rest.substring(0, q);
        String query = q < 0 ? "" : rest.substring(q + 1);
        try {
            if (scheme.equalsIgnoreCase("openUnit")) {
                openUnit(ctx, name, query);
            } else {
                callPage(ctx, scheme, name, query);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot run " + cmd, e);
        }
    }

    private void openUnit(Context ctx, String key, String query) throws Exception {
        // Key exam gives <units package>.exam.Exam; an empty key throws at charAt and run logs it.
        String cls = unitsPackage + "." + key + "." + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        // Needs a public no-argument constructor; a class that is not a BaseUnit fails the cast
        // and is logged.
        BaseUnit unit = (BaseUnit) Class.forName(cls).newInstance();
        unit.param = params(query).toJSONString();
        Class<?> page = unit.getMainPage();
        if (page == null) {
            return;
        }
        Activity aty = ctx instanceof Activity ? (Activity) ctx : null;
        if (!TextUtils.isEmpty(unit.containerKey) && aty != null) {
            ContainerController.open(aty, unit.containerKey, unit, page);
            return;
        }
        Intent intent = new Intent(ctx, page);
        intent.putExtra("unit", unit);
        if (aty != null) {
            aty.startActivityForResult(intent, 1);
        } else {
            // Starting a page from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
        if (unit.rootStack) {
            AtyManager.getInstance().finishAllActivity();
        }
    }

    /**
     * a=1&b={"x":1}: values are taken as written (not URL-decoded); a url value runs to the end.
     */
    static JSONObject params(String query) {
        // Ordered, so keys keep their query order; a repeated key keeps its last value.
        JSONObject param = new JSONObject(true);
        String rest = query;
        while (!TextUtils.isEmpty(rest)) {
            int eq = rest.indexOf('=');
            // A query with no = at all, such as abc, gives an empty object.
            if (eq < 0) {
                break;
            }
            String key = rest.substring(0, eq);
            String value = rest.substring(eq + 1);
            Matcher next = NEXT_PARAM.matcher(value);
            // Example: url=p?x=1&y=2 keeps p?x=1&y=2 whole as url, and any parameter written after
            // url becomes part of its value.
            if (!key.equals("url") && next.find()) {
                rest = value.substring(next.end());
                value = value.substring(0, next.start());
            } else {
                rest = "";
            }
            param.put(key, value);
        }
        return param;
    }

    private void callPage(Context ctx, String scheme, String name, String query) throws Exception {
        Activity aty = ctx instanceof Activity ? (Activity) ctx : null;
        if (aty == null) {
            Log.w(TAG, "no page for " + scheme);
            return;
        }
        // Walks from the page class up through its superclasses, so a handler in a subclass wins
        // over an inherited one; within one class the order of getDeclaredMethods is unspecified.
        for (Class<?> c = aty.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equalsIgnoreCase(scheme) && !m.getName().equalsIgnoreCase("cmd_" + scheme)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                // The first parameter must be declared exactly as Activity; the other types are
                // not checked, so a mismatch throws at invoke and is logged.
                if (types.length < 2 || types.length > 3 || types[0] != Activity.class) {
                    continue;
                }
                m.setAccessible(true);
                if (types.length == 3) {
                    m.invoke(aty, aty, name, query);
                } else {
                    m.invoke(aty, aty, TextUtils.isEmpty(query) ? name : query);
                }
                return;
            }
        }
        Log.w(TAG, "no handler for " + scheme + " on " + aty.getClass().getName());
    }
}
