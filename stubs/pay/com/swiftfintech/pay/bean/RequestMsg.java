// Stand-in for SwiftPass's pay request (com.swiftfintech.pay): holds what the pay screens set.
package com.swiftfintech.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String tradeType;
    private String outTradeNo;
    private double money;
    private String appId;
    private String miniProgramId;
    private int miniProgramType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }
}
