/*
 * A plain holder of an identity key and its expiry, both as text, with a getter and a setter for
 * each.
 */
package com.eldatia.shgzz.app.model;

/**
 * One identity (membership) the user holds, from p.user.virtual_goods.identity.
 */
public class IdentityBean {
    private String key;
    private String expiry;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
