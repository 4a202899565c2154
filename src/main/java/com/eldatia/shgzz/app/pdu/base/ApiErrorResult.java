/*
 * Adds onError to ApiResult; BaseUnitActivity.call checks for this type to hand failures to the
 * caller instead of showing an alert.
 */
package com.eldatia.shgzz.app.pdu.base;

/**
 * A server call whose failure the caller handles itself: the error is the server's reply (its
 * message at rt.d.msg) or, when the server could not be reached, a plain message.
 */
public abstract class ApiErrorResult implements ApiResult {
    public abstract void onError(String error);
}
