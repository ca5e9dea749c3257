/*
 * Serializable init configuration: game info, home buttons, ads, notices and many text and link
 * fields, read as public members. needUpdata, needSM and payCanWeb turn integer flags into
 * booleans, each true only for the value 1. getPayUrl builds the web payment address from payurl.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;
import java.util.List;

public class NewInitSdkBean implements Serializable {
  public GameNewInfo gameinfo;
  public List<MainItemBean> mainitem;//首页按钮
  public List<MainItemBean> otheritem;
  public List<ADListBean> adlist;//首页广告
  public List<IndexconfigBean> indexconfig;//首页配置图：如首页悬浮图，公告
  // 游戏公告
  public List<GameAdbean> popup;
  public List<IndexconfigBean> backconfig;
  public String packageurl;
  /**
   * This field is private and has no setter in this class; payCanWeb is its only reader here.
   */
  private int paywebview;//0:是app支付，1是网页支付
  public String payurl;//paywebview == 1时才有效
  public String nowechat_text;
  public String noalipay_text;
  public String realname;
  public String jifenjieshao;
  public String vipjieshao;
  public String getpassword;
  public String getpaypassword;
  public String paygame;
  public String paytianyubi;
  public String tyyappdownloadurl;
  public int update;
  public int hasidcard;
  public String reginfo;

  public boolean needUpdata() {
    return update == 1;
  }

  public boolean needSM() {
    return hasidcard == 1;
  }

  public static class IndexconfigBean implements Serializable {
    public String imgurl;
    public String httpurl;
    public String title;
  }

  /**
   * 获取支付网页的地址
   */
  public String getPayUrl(String order_no, String payamount, String officialweixinconfig) {
    // The three arguments are appended as given, without encoding: payurl P with A1, 20 and x
    // gives P?order_no=A1&payamount=20&officialweixinconfig=x.
    return payurl + "?order_no=" + order_no + "&payamount=" + payamount + "&officialweixinconfig=" + officialweixinconfig;
  }

  public boolean payCanWeb() {
    return paywebview == 1;
  }
}
