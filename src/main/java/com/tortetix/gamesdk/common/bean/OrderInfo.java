/*
 * A mutable record of one order. The buyer's open id, the sku and the extra data are fixed at
 * construction, while the verification id and the paid flag change as the order moves on.
 */
package com.tortetix.gamesdk.common.bean;

/**
 * One order of the game: who it is for, the product, the game's extra data, the SDK server's
 * verification id once preordered, and whether it is paid.
 */
public class OrderInfo {
    private String openId;
    private String sku;
    private String extraData;
    /**
     * Replaced through setCustomerOrderId; the constructor stores whatever it is given.
     */
    private String customerOrderId;
    /**
     * False until setPay(true) or a constructor call that passes true.
     */
    private boolean pay;

    public OrderInfo(String openId, String sku, String extraData, String customerOrderId, boolean pay) {
        this.openId = openId;
        this.sku = sku;
        this.extraData = extraData;
        this.customerOrderId = customerOrderId;
        this.pay = pay;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSku() {
        return sku;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getCustomerOrderId() {
        return customerOrderId;
    }

    public void setCustomerOrderId(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }
}
