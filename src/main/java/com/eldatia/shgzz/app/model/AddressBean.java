/*
 * A serializable address record whose only logic masks the phone number.
 */
package com.eldatia.shgzz.app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A delivery address: consignee, phone, area text and street address; "default" marks the
 * preferred one.
 */
public class AddressBean implements Serializable {
    public String id;
    public String consignee;
    public String phone;
    public String text;
    public String address;
    /**
     * default is a Java keyword, so the field has another name and this maps the JSON key onto it.
     */
    @JSONField(name = "default")
    public boolean isDefault;

    /** The phone number with its middle four digits hidden, e.g. 138****5678. */
    public String privacyMobile() {
        // A null or shorter number comes back unchanged; a longer one keeps everything after the
        // seventh character, so twelve digits show three, then ****, then five.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
