/*
 * A plain bean of six string fields, read and written only through its getters and setters, with
 * no checks, so any field may be null until it is set. timestamp stays a string, so it is passed
 * on exactly as received, with no number parsing.
 */
package com.brivezo.lib.payment.wxpay;

/**
 * 微信支付参数，服务端以JSON放在PayResult.payUrl中。
 * JSON keys: partnerid, prepayid, packageValue, noncestr, timestamp, sign.
 */
public class WXPayInfo {

    /** 商户号 */
    private String partnerid;
    /** 预支付交易会话id */
    private String prepayid;
    /** 扩展字段（微信的package参数） */
    private String packageValue;
    /** 随机串 */
    private String noncestr;
    /** 时间戳（秒） */
    private String timestamp;
    /** 签名 */
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returned exactly as it was set; this class neither computes nor checks it.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
