// Stand-in for SwiftPass's plugin constants under its other package spelling (com.switfpass.pay): the same as com.swiftfintech.pay's.
package com.switfpass.pay;

public class MainApplication extends com.swiftfintech.pay.MainApplication {
}
