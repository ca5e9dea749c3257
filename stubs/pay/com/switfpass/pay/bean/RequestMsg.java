// Stand-in for SwiftPass's pay request (com.switfpass.pay): holds what the pay screens set.
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String tradeType;
    private String outTradeNo;
    private double money;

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
}
