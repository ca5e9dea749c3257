// Stand-in for SwiftPass's pay request under its other package spelling (com.switfpass.pay): the same as com.swiftfintech.pay's.
package com.switfpass.pay.bean;

public class RequestMsg extends com.swiftfintech.pay.bean.RequestMsg {
}
