/*
 * Serializable snapshot of a logged-in user: identity, contact, balance, role and many integer
 * status flags, each with a plain getter and setter. Two members, pokergame and loginbean, are
 * also public, so they can be read or replaced directly as well as through accessors. Unset
 * integer flags read as 0 and unset strings as null. toString renders most fields, but not all,
 * into one line.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

public final class TYUserInfo implements Serializable {
    private String username;
    /**
     * uid is an integer id kept apart from the string ids sdkuserid, identifier and mem_id;
     * nothing here links them.
     */
    private int uid;
    private int sex;
    private int real;
    private String identity;
    private String name;
    private String nickname;
    private String password;
    private String phone;
    private String avatar;
    private String qq;
    /**
     * Float amounts such as frozen and balance carry no currency or scale in this class; callers
     * decide how to show them.
     */
    private float frozen;
    /**
     * pokergame is public and also exposed by getPokergame and setPokergame; both paths touch the
     * same field, and toString prints it only when non-null.
     */
    public LoginOtherParam pokergame;
    /**
     * loginbean is public as well, with accessors; toString leaves it out entirely.
     */
    public Loginbean loginbean;
    private float balance; //余额
    /**
     * type defaults to 0 when never set, which the trailing note reads as an ordinary user.
     */
    private int type;   //0普通用户 1游客 2运营者
    private int agent_id;//	所属代理用户ID
    private String huanxiniduuid;   //环信uuID
    private String sdkuserid;//	登陆后服务器返回的user_id
    /**
     * groups defaults to 0 when never set, a value outside the 1 to 3 range in the trailing note.
     */
    private int groups;//用户角色：1：普通用户， 2：客服，3：管理员
    private String accesstoken;//登陆后用户令牌
    private String identifier;//	用户唯一id
    /**
     * expaire_time is a plain int with no unit given here; toString copies it as-is.
     */
    private int expaire_time;   //过期时间
    private String mem_id;
    /**
     * Its default of 0 matches neither 1 nor 2 from the trailing note, so code checking for 2 will
     * not treat an unset value as unbound.
     */
    private int weixin_open_id; //是否绑定微信 1绑定 2未绑定
    private int huanxin;
    private String email;
    private int hassetpaypassword;
    /**
     * toString prints purse through its own string form, which this class does not control.
     */
    private LoginPurse purse;   //金额对象

    /**
     * Per the note, this value returns to 0 after a reward; the only writer here is
     * setApp_sharenewuser.
     */
    private int app_sharenewuser; //0 不是新用户  大于0可能是新用户 如果获取奖励  之后==0

    /**
     * tastmessage and gamecirclemessage are plain int flags with no checks here; both appear at
     * the end of toString.
     */
    private int tastmessage; //是否有任务通知消息
    private int gamecirclemessage;//是否有游戏交友消息
    /**
     * A default of 0 reads as no password set, and isspeak's default of 0 as allowed to speak.
     */
    private int hassetpassword;//0游戏没有设置过密码 1设置过
    private int isspeak;//0可以发言 1禁止发言
    private int memberlevel;

    /**
     * This getter and setter come before the realstatus field they use; Java allows a field to be
     * declared after the methods that read it.
     */
    public int getRealstatus() {
        return realstatus;
    }

    public void setRealstatus(int realstatus) {
        this.realstatus = realstatus;
    }

    private int realstatus;//0未开启 1开启了

    public int getApp_sharenewuser() {
        return app_sharenewuser;
    }

    public void setApp_sharenewuser(int app_sharenewuser) {
        this.app_sharenewuser = app_sharenewuser;
    }

    /**
     * This reads share_user_id, declared just below; like app_sharenewuser, it is absent from
     * toString.
     */
    public int getShare_user_id() {
        return share_user_id;
    }

    public void setShare_user_id(int share_user_id) {
        this.share_user_id = share_user_id;
    }

    private int share_user_id;

    public int getTypestatus() {
        return typestatus;
    }

    public void setTypestatus(int typestatus) {
        this.typestatus = typestatus;
    }

    /**
     * typestatus is kept separately from real and realstatus; nothing here derives one from
     * another.
     */
    private int typestatus;//实名认证信息

    public CurrentRolInfo getCurrentRolInfo() {
        return currentRolInfo;
    }

    public void setCurrentRolInfo(CurrentRolInfo currentRolInfo) {
        this.currentRolInfo = currentRolInfo;
    }

    /**
     * currentRolInfo is only stored and returned here; no method in this class acts on the role it
     * holds.
     */
    private CurrentRolInfo currentRolInfo;//传入角色后 会自动登录到该角色
    /**
     * login_game_id is kept as a String, unlike the integer uid.
     */
    private String login_game_id;

    public int getGamecirclemessage() {
        return gamecirclemessage;
    }

    public void setGamecirclemessage(int gamecirclemessage) {
        this.gamecirclemessage = gamecirclemessage;
    }

    public int getTastmessage() {
        return tastmessage;
    }

    public void setTastmessage(int tastmessage) {
        this.tastmessage = tastmessage;
    }

    public String getLogin_game_id() {
        return login_game_id;
    }

    public void setLogin_game_id(String login_game_id) {
        this.login_game_id = login_game_id;
    }

    public int getMemberlevel() {
        return memberlevel;
    }

    public void setMemberlevel(int memberlevel) {
        this.memberlevel = memberlevel;
    }

    public int getHassetpassword() {
        return hassetpassword;
    }

    public void setHassetpassword(int hassetpassword) {
        this.hassetpassword = hassetpassword;
    }

    public int getIsspeak() {
        return isspeak;
    }

    public void setIsspeak(int isspeak) {
        this.isspeak = isspeak;
    }

    public LoginOtherParam getPokergame() {
        return pokergame;
    }

    public void setPokergame(LoginOtherParam pokergame) {
        this.pokergame = pokergame;
    }

    public Loginbean getLoginbean() {
        return loginbean;
    }

    public void setLoginbean(Loginbean loginbean) {
        this.loginbean = loginbean;
    }


    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public String getHuanxiniduuid() {
        return huanxiniduuid;
    }

    public void setHuanxiniduuid(String huanxiniduuid) {
        this.huanxiniduuid = huanxiniduuid;
    }

    public int getGroups() {
        return groups;
    }

    public void setGroups(int groups) {
        this.groups = groups;
    }

    public int getWeixin_open_id() {
        return weixin_open_id;
    }

    public void setWeixin_open_id(int weixin_open_id) {
        this.weixin_open_id = weixin_open_id;
    }

    public int getHuanxin() {
        return huanxin;
    }

    public void setHuanxin(int huanxin) {
        this.huanxin = huanxin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getHassetpaypassword() {
        return hassetpaypassword;
    }

    public void setHassetpaypassword(int hassetpaypassword) {
        this.hassetpaypassword = hassetpaypassword;
    }

    public LoginPurse getPurse() {
        return purse;
    }

    public void setPurse(LoginPurse purse) {
        this.purse = purse;
    }

    public String getMem_id() {
        return mem_id;
    }

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getReal() {
        return real;
    }

    public void setReal(int real) {
        this.real = real;
    }


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public float getFrozen() {
        return frozen;
    }

    public void setFrozen(float frozen) {
        this.frozen = frozen;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSdkuserid() {
        return sdkuserid;
    }

    public void setSdkuserid(String sdkuserid) {
        this.sdkuserid = sdkuserid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getExpaire_time() {
        return expaire_time;
    }

    public void setExpaire_time(int expaire_time) {
        this.expaire_time = expaire_time;
    }

    /**
     * toString builds one line in a fixed field order. It includes password and accesstoken as
     * stored. It leaves out loginbean, app_sharenewuser, share_user_id, typestatus, realstatus,
     * currentRolInfo, login_game_id, hassetpassword, isspeak and memberlevel.
     */
    @Override
    public String toString() {
        // pokergameInfo starts empty, so a null pokergame prints as pokergame= with nothing after
        // it, instead of pokergame=null.
        String pokergameInfo = "";
        if (pokergame != null) {
            pokergameInfo = pokergame.toString();
        }

        // Most string values are wrapped in single quotes, but mem_id is not, so a mem_id of 42
        // prints as mem_id=42.
        return "TYUserInfo{" +
                "username='" + username + '\'' +
                ", uid=" + uid +
                ", sex=" + sex +
                ", real=" + real +
                ", identity='" + identity + '\'' +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", password='" + password + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                ", qq='" + qq + '\'' +
                ", frozen=" + frozen +
                ", pokergame=" + pokergameInfo +
                ", balance=" + balance +
                ", type=" + type +
                ", agent_id=" + agent_id +
                ", huanxiniduuid='" + huanxiniduuid + '\'' +
                ", sdkuserid='" + sdkuserid + '\'' +
                ", groups=" + groups +
                ", accesstoken='" + accesstoken + '\'' +
                ", identifier='" + identifier + '\'' +
                ", expaire_time=" + expaire_time +
                ", mem_id=" + mem_id +
                ", weixin_open_id=" + weixin_open_id +
                ", huanxin=" + huanxin +
                ", email='" + email + '\'' +
                ", hassetpaypassword=" + hassetpaypassword +
                ", purse=" + purse +
                ", tastmessage=" + tastmessage +
                ", gamecirclemessage=" + gamecirclemessage +
                '}';
    }
}
