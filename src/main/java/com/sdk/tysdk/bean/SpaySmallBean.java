/*
 * Holds the result of a mini program payment order: an order number, a numeric amount and a nested
 * SpayconfigBean whose fields match the keys in the sample above one for one. Every member is a
 * private field with a plain getter and setter. Nothing is validated or converted, so reading code
 * must handle null strings and zero numbers itself.
 */
package com.sdk.tysdk.bean;

/**
 * 小程序支付
 */
public class SpaySmallBean {

  /**
   * order_no : 订单号
   * payamount : 20
   * spayconfig : {"mch_id":"58","status":"SUCCESS","result_code":"SUCCESS","token_id":"","code_img_url":"","pay_info":"","err_code":"app下单成功","err_msg":"","wx_app_id":"","wx_mini_id":"原始的小程序id","wx_mini_type":"小程序类型:0-正式版;1-测试版 2-体验版"}
   */

  private String order_no;
  /**
   * The amount is stored as a double, so the sample amount 20 reads back as 20.0; an unset amount
   * reads as 0.0.
   */
  private double payamount;
  /**
   * spayconfig is null until set; callers reach the nested result only through getSpayconfig.
   */
  private SpayconfigBean spayconfig;

  public String getOrder_no() {
    return order_no;
  }

  public void setOrder_no(String order_no) {
    this.order_no = order_no;
  }

  public double getPayamount() {
    return payamount;
  }

  public void setPayamount(double payamount) {
    this.payamount = payamount;
  }

  public SpayconfigBean getSpayconfig() {
    return spayconfig;
  }

  public void setSpayconfig(SpayconfigBean spayconfig) {
    this.spayconfig = spayconfig;
  }

  /**
   * SpayconfigBean is static nested, so it can be built on its own; it carries the order result
   * codes and the mini program ids.
   */
  public static class SpayconfigBean {
    /**
     * mch_id : 58
     * status : SUCCESS
     * result_code : SUCCESS
     * token_id :
     * code_img_url :
     * pay_info :
     * err_code : app下单成功
     * err_msg :
     * wx_app_id :
     * wx_mini_id : 原始的小程序id
     * wx_mini_type : 小程序类型:0-正式版;1-测试版 2-体验版
     */

    private String mch_id;
    /**
     * Both status and result_code are free strings that nothing in this class compares; the sample
     * shows SUCCESS for each.
     */
    private String status;
    private String result_code;
    private String token_id;
    private String code_img_url;
    private String pay_info;
    private String err_code;
    private String err_msg;
    private String wx_app_id;
    private String wx_mini_id;
    /**
     * wx_mini_type is kept as an int although the other config fields are strings, so an unset
     * type reads as 0, the same as the first value in the sample list.
     */
    private int wx_mini_type;

    public String getMch_id() {
      return mch_id;
    }

    public void setMch_id(String mch_id) {
      this.mch_id = mch_id;
    }

    public String getStatus() {
      return status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    public String getResult_code() {
      return result_code;
    }

    public void setResult_code(String result_code) {
      this.result_code = result_code;
    }

    public String getToken_id() {
      return token_id;
    }

    public void setToken_id(String token_id) {
      this.token_id = token_id;
    }

    public String getCode_img_url() {
      return code_img_url;
    }

    public void setCode_img_url(String code_img_url) {
      this.code_img_url = code_img_url;
    }

    public String getPay_info() {
      return pay_info;
    }

    public void setPay_info(String pay_info) {
      this.pay_info = pay_info;
    }

    public String getErr_code() {
      return err_code;
    }

    public void setErr_code(String err_code) {
      this.err_code = err_code;
    }

    public String getErr_msg() {
      return err_msg;
    }

    public void setErr_msg(String err_msg) {
      this.err_msg = err_msg;
    }

    public String getWx_app_id() {
      return wx_app_id;
    }

    public void setWx_app_id(String wx_app_id) {
      this.wx_app_id = wx_app_id;
    }

    public String getWx_mini_id() {
      return wx_mini_id;
    }

    public void setWx_mini_id(String wx_mini_id) {
      this.wx_mini_id = wx_mini_id;
    }

    public int getWx_mini_type() {
      return wx_mini_type;
    }

    public void setWx_mini_type(int wx_mini_type) {
      this.wx_mini_type = wx_mini_type;
    }
  }
}
