/*
 * Plain field holder filled from the JSON rows of a list response. Every field, the numeric ones
 * included, is kept as a String and shown unchanged.
 */
package com.eldatia.shgzz.app.units.factor.model;

/**
 * A promoter of a team (factor/lists rt.d.data[]): scale is the commission rate in percent,
 * number the size of the promoter's own team, amount the income brought.
 */
public class FactorPromoterBean {
    public String id;
    public String name;
    public String mobile;
    public String avatar;
    public String scale;
    public String number;
    public String amount;
}
