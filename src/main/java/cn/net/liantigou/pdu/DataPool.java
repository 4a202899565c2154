/*
 * Holds one ordered JSON tree in memory, guarded by its synchronized methods, and rewrites the
 * whole file after every change, so reads never touch the disk after the constructor. Values may
 * be kept as JSON text inside strings. find and parse read through such strings at each step, and
 * put turns them into real objects when it writes below them. Api calls submitQueues to snapshot
 * the s root before a call, then merge to apply the reply and clearSubmitted to drop what that
 * snapshot held.
 */
package cn.net.liantigou.pdu;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The data pool: one JSON tree under dotted keys. Roots: c (config), u (unit texts), p (user and
 * catalogue data), l (local state), s (submit queues, sent with the next server call). It is kept
 * in a file, so it survives a restart.
 */
public class DataPool {
    private final File file;
    private JSONObject root;
    private int queueSeq;

    DataPool(Context context) {
        file = new File(context.getFilesDir(), "pdu/dp.json");
        // A missing, unreadable or unparseable file, or one holding JSON null, leaves an empty
        // ordered tree, which the first save then writes over the old file.
        try {
            root = file.exists()
                    ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField)
                    : null;
        } catch (Exception e) {
            root = null;
        }
        if (root == null) {
            root = new JSONObject(true);
        }
    }

    /**
     * The value at the key as text (objects and arrays as JSON), "" when there is none.
     */
    public synchronized String get(String key) {
        // A missing key and an empty string value both give ""; numbers and booleans come back
        // through String.valueOf.
        return text(find(root, key), "");
    }

    public synchronized JSONObject getJsonObject(String key) {
        // A string holding object JSON is parsed into a fresh object; an object stored as such is
        // returned itself, so changing it changes the pool without a save.
        Object v = parse(find(root, key));
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public synchronized JSONArray getJsonArray(String key) {
        Object v = parse(find(root, key));
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    /**
     * The value at a dotted path inside obj as text, null when there is none.
     */
    public String getJsonData(JSONObject obj, String path) {
        // Works on any object rather than the pool, and gives null instead of "" when nothing is
        // there.
        return text(find(obj, path), null);
    }

    public synchronized void set(String key, Object value) {
        // Strings and null go through parse, so object or array JSON text is stored as a tree and
        // null removes the key; any other value goes through JSON.toJSON, so a bean becomes a
        // JSONObject of its fields.
        put(key, value instanceof String || value == null ? parse(value) : JSON.toJSON(value));
        save();
    }

    /**
     * A new, empty entry in the submit queue of the group; its key is returned.
     */
    public synchronized String newSubmitQueue(String group) {
        String key;
        do {
            // Group exam, millis 1000 and counter 3 give s.exam.q1000_3. Only the key is made and
            // nothing is stored under it until it is set. The counter restarts with the process,
            // and the find check retries when a key is already taken.
            key = "s." + group + ".q" + System.currentTimeMillis() + "_" + (++queueSeq);
        } while (find(root, key) != null);
        return key;
    }

    /**
     * Applies the updates of a server reply: each entry is a dotted key and its new value (null
     * removes it).
     */
    public synchronized void merge(JSONObject updates) {
        for (Map.Entry<String, Object> e : updates.entrySet()) {
            // Dots in each reply key address nested nodes and a null value removes the key; all
            // updates land before a single save.
            put(e.getKey(), e.getValue());
        }
        save();
    }

    /**
     * The submit queues as they are now: a copy, so that entries queued later are not taken for sent.
     */
    public synchronized JSONObject submitQueues() {
        JSONObject s = root.getJSONObject("s");
        // The round trip through JSON text makes a deep copy, so nested queue entries are not
        // shared with the tree; with no s root an empty object is returned.
        return s == null ? new JSONObject() : JSON.parseObject(s.toJSONString(), Feature.OrderedField);
    }

    /**
     * Drops the queued entries that the server has taken, keeping any that changed meanwhile.
     */
    public synchronized void clearSubmitted(JSONObject sent) {
        JSONObject s = root.getJSONObject("s");
        if (s == null) {
            return;
        }
        for (Map.Entry<String, Object> group : sent.entrySet()) {
            Object now = s.get(group.getKey());
            // Only groups that are objects both in the sent copy and in the pool now are checked;
            // any other group is skipped whole.
            if (!(now instanceof JSONObject) || !(group.getValue() instanceof JSONObject)) {
                continue;
            }
            for (Map.Entry<String, Object> item : ((JSONObject) group.getValue()).entrySet()) {
                // Entries are compared as JSON text: an item equal to what was sent is removed,
                // and one set again since then stays, e.g. an item sent as {"a":1} but now {"a":2}
                // remains for the next call.
                if (JSON.toJSONString(item.getValue()).equals(JSON.toJSONString(((JSONObject) now).get(item.getKey())))) {
                    ((JSONObject) now).remove(item.getKey());
                }
            }
        }
        // Saves even when nothing was removed.
        save();
    }

    private void put(String key, Object value) {
        // Example: key a.b.c on {a: "x"} replaces a with {b: {c: value}}, because a middle node
        // that is neither an object nor JSON text of one is replaced by an empty object.
        String[] parts = key.split("\\.");
        JSONObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = parse(node.get(parts[i]));
            if (!(next instanceof JSONObject)) {
                next = new JSONObject(true);
            }
            // Putting the node back stores its parsed form, so a middle node kept as JSON text
            // becomes a real object.
            node.put(parts[i], next);
            node = (JSONObject) next;
        }
        // Removing a missing key changes nothing at the end, but the middle nodes on the way have
        // already been created.
        if (value == null) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], value);
        }
    }

    private void save() {
        // The pdu folder under the app's files directory is made on the first save; a failed write
        // leaves the change in memory only and the file keeps its last state.
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(root.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value at a dotted path in a JSON tree (or JSON text), null when there is none.
     */
    public static Object find(Object node, String path) {
        if (path == null) {
            return null;
        }
        // Example: on {a: "{\"b\":2}"} the path a.b yields 2, since each step first parses a JSON
        // string; a path that passes through a number or a plain string gives null.
        for (String part : path.split("\\.")) {
            node = parse(node);
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).get(part);
        }
        return node;
    }

    /**
     * JSON text held as a string is read as the object or array it holds.
     */
    static Object parse(Object v) {
        if (v instanceof String) {
            String t = ((String) v).trim();
            // Only text that starts with { or [ after trimming is parsed; invalid JSON comes back
            // as the original, untrimmed string.
            if (t.startsWith("{") || t.startsWith("[")) {
                try {
                    return JSON.parse(t, Feature.OrderedField);
                } catch (Exception e) {
                    return v;
                }
            }
        }
        return v;
    }

    /**
     * A value as text: strings as they are, objects and arrays as JSON.
     */
    public static String text(Object v, String none) {
        if (v == null) {
            return none;
        }
        // JSONObject is a Map and JSONArray a List, so both become JSON text; any other non-string
        // value goes through String.valueOf, e.g. 3 gives "3".
        return v instanceof String ? (String) v : v instanceof Map || v instanceof Iterable ? JSON.toJSONString(v) : String.valueOf(v);
    }
}
