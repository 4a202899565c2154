/*
 * The one-method callback that BaseUnitActivity.call invokes when a call succeeds.
 */
package com.eldatia.shgzz.app.pdu.base;

/**
 * Success of a server call: the whole reply, on the UI thread.
 */
public interface ApiResult {
    void onSuccess(String result);
}
