package com.evdelix.core.common.bean;

/**
 * One order, as the host fills it from its order JSON. total_charge is in cents.
 */
public class PayInfo {

    private String product_name;
    private String product_id;
    private int product_amount;
    private String currency_code;
    private int total_charge;

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getProduct_amount() {
        return product_amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public int getTotal_charge() {
        return total_charge;
    }
}
