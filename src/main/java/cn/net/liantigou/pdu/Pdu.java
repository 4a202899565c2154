/*
 * Keeps the shared framework objects in static fields that stay null until init runs, so anything
 * using the pool, the command runner or Api needs init first.
 */
package cn.net.liantigou.pdu;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Entry point of the unit framework: the data pool, the command runner and the client identity.
 */
public class Pdu {
    public static DataPool dp;
    public static Cmd cmd;
    public static String clientVersion;
    public static Context app;

    /**
     * Sets up the data pool (loaded from the device) and the command runner; units are looked up
     * as {@code <unitsPackage>.<key>.<Key>}. Later calls keep the existing pool.
     */
    public static synchronized void init(Context app, String clientVersion, String unitsPackage) {
        Pdu.clientVersion = clientVersion;
        // Only the application context is kept, so no activity is held here.
        Pdu.app = app.getApplicationContext();
        if (dp == null) {
            dp = new DataPool(Pdu.app);
        }
        // The command runner is rebuilt on every call, so the units package of the latest call is
        // the one used.
        cmd = new Cmd(unitsPackage);
    }

    /**
     * A code that names this installation to the server; made once and kept.
     */
    public static String getClientCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pdu", Context.MODE_PRIVATE);
        String code = sp.getString("client_code", null);
        if (code == null) {
            // Thirty-two hex characters from a random UUID without its dashes; apply writes them
            // in the background while the code is returned at once.
            code = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_code", code).apply();
        }
        return code;
    }
}
