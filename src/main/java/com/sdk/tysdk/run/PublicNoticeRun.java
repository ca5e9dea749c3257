/*
 * Fetches the public notice and, when its content is non-empty, passes the content and roll count
 * to TYRSDK.setWindowMsg for the stored activity; failures are ignored.
 */
package com.sdk.tysdk.run;

import android.app.Activity;

import com.ipaynow.plugin.utils.StringUtils;
import com.sdk.tysdk.bean.GameAdbean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.fentato.sdk.core.TYRSDK;

public class PublicNoticeRun implements Runnable {
	private   Activity mActivity;
	@Override
	public void run() {
		  getPublicNotice();
	}

	public  PublicNoticeRun(Activity mActivity) {
		this.mActivity = mActivity;
	}
 
	private void getPublicNotice() {
		NetHandler.getPublicNotice(new NewNetCallBack<GameAdbean>() {
			
			@Override
			public void onSuccess(GameAdbean adBean) {
				// A null bean or empty content shows nothing.
				if (null != adBean && !StringUtils.isEmpty(adBean.getAdcontent())) {
					    TYRSDK.getInstance().setWindowMsg(adBean.getAdcontent(),mActivity,adBean.getRoll_times());
			     
				}
			}
			@Override
			public void onFail(OnetError fail) {

			}
		});
	}
}
