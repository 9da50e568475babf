/*
 * Holds the values of a payment order. Timestamp, nonce, prepay id, sign type, signature and order
 * code come through the constructor, while the package value is supplied separately through
 * setPackage. All fields are strings exposed through getters.
 */
package com.cysatix.meditation.bean;

public class OrderMsg {

    private String timestamp;
    private String nonceStr;
    private String prePayId;
    private String signType;
    private String paySign;
    private String order_code;
    private String Package;

    public OrderMsg(String timestamp, String nonce, String prepayid, String type, String sign, String order_code) {
        this.timestamp = timestamp;
        this.nonceStr = nonce;
        this.prePayId = prepayid;
        this.signType = type;
        this.paySign = sign;
        this.order_code = order_code;
    }

    /**
     * The constructor never assigns Package, so getPackage returns null until this setter has run.
     */
    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getPackage() {
        return Package;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public String getSignType() {
        return signType;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
