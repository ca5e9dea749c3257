// Stand-in for SwiftPass's pay plugin under its other package spelling (com.switfpass.pay): the same as com.swiftfintech.pay's, unpaid.
package com.switfpass.pay.activity;

public class PayPlugin extends com.swiftfintech.pay.activity.PayPlugin {
}
