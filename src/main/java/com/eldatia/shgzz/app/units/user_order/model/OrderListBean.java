/*
 * Holds one order list row parsed from JSON. Its products use the order details' Product type, so
 * the same fields feed both pages.
 */
package com.eldatia.shgzz.app.units.user_order.model;

import java.util.List;

/**
 * One row of user_order/listData (rt.d.data[]).
 */
public class OrderListBean {
    public String id;
    public String no;
    public String status_name;
    public String created;
    public String amount;
    public List<OrderDetailsBean.Product> products;
}
