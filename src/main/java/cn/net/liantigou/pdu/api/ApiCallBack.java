/*
 * Api's request answers through exactly one of these two methods, posted to the main looper.
 */
package cn.net.liantigou.pdu.api;

/**
 * Answer of a server call, on the UI thread: the whole reply, and whether it updated the data pool;
 * or the reason it failed.
 */
public interface ApiCallBack {
    void onResponse(String result, boolean dpUpdated);

    void onError(String msg);
}
