/*
 * Holds one order as parsed from JSON: its identifiers, status code and display name, creation
 * time, amount, delivery address, logistics and product list. The nested types mirror the nested
 * objects. Product is also used by the order list rows and is extended by the confirmation page's
 * product.
 */
package com.eldatia.shgzz.app.units.user_order.model;

import java.util.List;

/**
 * One order as returned by user_order/detail (rt.d.data).
 */
public class OrderDetailsBean {
    public String id;
    public String no;
    public String status;
    public String status_name;
    public String created;
    public String amount;
    public Address address;
    public Logistics logistics;
    public List<Product> products;

    public static class Address {
        public String consignee;
        public String mobile;
        public String text;
    }

    public static class Logistics {
        public String logistics;
        public String logistics_order;
    }

    public static class Product {
        public String no;
        public String name;
        public String img;
        public String price;
        public String count;
    }
}
