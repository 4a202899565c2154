/*
 * Plain data holder of ten public String fields with no behavior; money and amount stay as
 * unparsed text.
 */
package com.eldatia.shgzz.app.units.user_wallet.model;

public class RecordBean {

    public String id;
    public String userid;
    public String reference_no;
    public String money;
    public String reason;
    public String description;
    public String created;
    public String addition;
    public String paymenttype;
    public String amount;
}
