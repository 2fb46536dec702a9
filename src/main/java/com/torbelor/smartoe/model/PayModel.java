/*
 * Payment request and response fields as public strings plus an int payWay. Six fields carry
 * @Expose, which only matters to a Gson instance built to serialise exposed fields alone.
 */
package com.torbelor.smartoe.model;

import com.google.gson.annotations.Expose;

public class PayModel {

    @Expose
    public String merOrderId;

    public String noncestr;

    public String prepayid;

    @Expose
    public String type;

    @Expose
    public int payWay;

    @Expose
    public String qrCode;

    @Expose
    public String BindTableID;

    public String BindTableName;

    public String TotalAmount;

    @Expose
    public String orderInfo;

    public String partnerid;

    public String appid;

    public String body;

    public String timestamp;

    public String sign;

    public String subject;

    public String totalPrice;

    public String aliSign;

    public String parkPay;
}
