/*
 * Parsed form of the JSON result string. It holds the nested trade response, the signature and its
 * sign type, all as strings.
 */
package com.torbelor.smartoe.model;

public class Result {

    /**
     * Gson maps JSON keys to field names, so this field name must match the response key exactly.
     */
    public PayReponse alipay_trade_app_pay_response;

    public String sign;

    public String sign_type;


    public class PayReponse {
        public String code;

        public String msg;

        public String app_id;

        public String out_trade_no;

        public String trade_no;

        public String charset;

        public String seller_id;

        public String total_amount;

        public String timestamp;
    }

}
