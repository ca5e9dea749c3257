/*
 * Callback for web-page results, named jumps with data, and going back.
 */
package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.bean.JSCallBackBean;

public interface OnJSCallBack {
	void onCallBack(JSCallBackBean jsCallBack);
	void jump(String jumpName,String data);
	void onWebBack();

}
