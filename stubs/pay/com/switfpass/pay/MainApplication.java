// Stand-in for SwiftPass's plugin constants (com.switfpass.pay): the trade types the pay screens ask for.
package com.switfpass.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wap";
    public static final String PAY_MINI_PROGRAM = "pay.weixin.miniprogram";
}
