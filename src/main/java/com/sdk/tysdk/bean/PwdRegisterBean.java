/*
 * Holds a registration response: a token, an integer member id, a pokergame string and a list of
 * sub-accounts with string ids and nicknames. All of them are exposed through plain getters and
 * setters.
 */
package com.sdk.tysdk.bean;

import java.util.List;

public class PwdRegisterBean {

  /**
   * token : 用户令牌
   * mem_id : 分配的用户唯一标识
   * pokergame :
   * subaccount : [{"mem_id":"小号mem_id","nickname":"用户昵称"}]
   */

  private String token;
  /**
   * mem_id is an int here, while SubaccountBean and Loginbean keep mem_id as a String; an unset
   * value reads as 0.
   */
  private int mem_id;
  private String pokergame;
  private List<SubaccountBean> subaccount;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public int getMem_id() {
    return mem_id;
  }

  public void setMem_id(int mem_id) {
    this.mem_id = mem_id;
  }

  public String getPokergame() {
    return pokergame;
  }

  public void setPokergame(String pokergame) {
    this.pokergame = pokergame;
  }

  public List<SubaccountBean> getSubaccount() {
    return subaccount;
  }

  public void setSubaccount(List<SubaccountBean> subaccount) {
    this.subaccount = subaccount;
  }

  /**
   * SubaccountBean is static nested, unlike Loginbean.Subaccount, so it can be created without an
   * enclosing instance.
   */
  public static class SubaccountBean {
    /**
     * mem_id : 小号mem_id
     * nickname : 用户昵称
     */

    private String mem_id;
    private String nickname;

    public String getMem_id() {
      return mem_id;
    }

    public void setMem_id(String mem_id) {
      this.mem_id = mem_id;
    }

    public String getNickname() {
      return nickname;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }
  }
}
