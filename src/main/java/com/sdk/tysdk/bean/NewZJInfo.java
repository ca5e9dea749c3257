package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * Counts and amounts such as coupon_num, integral, tyb_num and balance are held as strings, not
 * numbers.
 */
public class NewZJInfo implements Serializable {
    public int  hasnewnotice;//是否有新的消息 0 没有 1有
    public int redindex; //首页悬浮小红点
    public String avatar;//用户头像地址
    public String game_icon;//单游戏时显示的图片地址
    public String game_name;//单游戏
    public String nickname;//用户昵称
    public String coupon_num;
    public String mem_id;
    public String integral;//积分
    public String tyb_num;//天域币
    public String balance;
}
