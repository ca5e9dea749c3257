// Stand-in for SwiftPass's plugin constants (com.swiftfintech.pay): the trade types the pay screens ask for.
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wap";
    public static final String PAY_MINI_PROGRAM = "pay.weixin.miniprogram";
}
