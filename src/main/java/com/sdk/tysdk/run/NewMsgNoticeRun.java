/*
 * Fetches new-notice times for gifts, system messages and coupons, records each positive time
 * under its own key with TYRUtils, and shows the floating view's tip for the newest kind. When the
 * reply has no positive time, it falls back to the times recorded earlier and shows the tip for
 * the largest, or hides the tip if none is above zero. The outcome is also left in
 * TYAppService.hasnewnotice. Failed requests are ignored.
 */
package com.sdk.tysdk.run;

import android.app.Activity;
import android.util.Log;

import com.ipaynow.plugin.utils.StringUtils;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.fentato.sdk.TYRUtils;

import org.json.JSONObject;

public class NewMsgNoticeRun implements Runnable {
	private   Activity mActivity;
	@Override
	public void run() {
		  getNewMsgNotice();
	}

	public  NewMsgNoticeRun(Activity mActivity) {
		this.mActivity = mActivity;
	}
 
	private void getNewMsgNotice() {
		NetHandler.getNewMsgNotice(new NewNetCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("TAG", json);
				if (null != json && !StringUtils.isEmpty(json)) {

					try {
						// A missing key or a value that is not a whole number throws, and the
						// catch below swallows it, so changes made before the failing step stay in
						// place.
						JSONObject jsonObject = new JSONObject(json);
						String giftTime = jsonObject.get("gift").toString();
						String couponTime = jsonObject.get("coupon").toString();
						String systemTime = jsonObject.get("system").toString();
						
							// Checks run gift, then system, then coupon, and a later kind replaces
							// the tip text only if its time beats the earlier ones. For example,
							// gift 5, system 9, coupon 7 first shows the gift text, then the
							// message text since 9 > 5, and the coupon leaves it because 7 is not
							// above 9.
							boolean hasNotice = false;
							if (Long.parseLong(giftTime)>0) {
								TYRUtils.setIsBlockNewMsgTime(mActivity, Long.parseLong(giftTime), "newMsgGiftTime");
								hasNotice = true;
								FloatViewImpl.getInstance(mActivity).showNewMsgText("有新礼包");
								FloatViewImpl.getInstance(mActivity).disHiddenMsgTip(true);
							}
							if (Long.parseLong(systemTime)>0) {
								TYRUtils.setIsBlockNewMsgTime(mActivity, Long.parseLong(systemTime), "newMsgMsgTime");
								if (hasNotice) {
									if (Long.parseLong(systemTime)>Long.parseLong(giftTime)) {
										FloatViewImpl.getInstance(mActivity).showNewMsgText("有新消息");
									}
								}else{
									FloatViewImpl.getInstance(mActivity).showNewMsgText("有新消息");
									FloatViewImpl.getInstance(mActivity).disHiddenMsgTip(true);
									hasNotice = true;
								}
							}
							if (Long.parseLong(couponTime)>0) {
								TYRUtils.setIsBlockNewMsgTime(mActivity, Long.parseLong(couponTime), "newMsgDiscountTime");
								if (hasNotice) {
									if (Long.parseLong(couponTime)>Long.parseLong(systemTime)&&Long.parseLong(couponTime)>Long.parseLong(giftTime)) {
										FloatViewImpl.getInstance(mActivity).showNewMsgText("有新优惠券");
									}
								}else{
									FloatViewImpl.getInstance(mActivity).showNewMsgText("有新优惠券");
									FloatViewImpl.getInstance(mActivity).disHiddenMsgTip(true);
									hasNotice = true;
								}
							}
                             
							if (hasNotice) {
								TYAppService.hasnewnotice = true;
							}else{
								long newMsgTime = TYRUtils.getIsBlockNewMsgTime(mActivity, "newMsgMsgTime");
								long newGiftTime = TYRUtils.getIsBlockNewMsgTime(mActivity, "newMsgGiftTime");
								long newDiscountTime = TYRUtils.getIsBlockNewMsgTime(mActivity, "newMsgDiscountTime");
								// The message time wins only if it is strictly larger than both
								// others; otherwise the larger of gift and coupon is taken. With
								// message and gift both 4 and coupon 2, max is 4, and since it
								// equals newMsgTime the message text is shown.
								long max = (newMsgTime>newGiftTime&&newMsgTime>newDiscountTime)?newMsgTime:((newGiftTime>newDiscountTime)?newGiftTime:newDiscountTime);
								if (max>0) {
									TYAppService.hasnewnotice = true;
									if (max==newMsgTime) {
										FloatViewImpl.getInstance(mActivity).showNewMsgText("有新消息");
										FloatViewImpl.getInstance(mActivity).disHiddenMsgTip(true);
									}else if (max ==newGiftTime) {
										FloatViewImpl.getInstance(mActivity).showNewMsgText("有新礼包");
										FloatViewImpl.getInstance(mActivity).disHiddenMsgTip(true);
									}else {
										FloatViewImpl.getInstance(mActivity).showNewMsgText("有新优惠券");
										FloatViewImpl.getInstance(mActivity).disHiddenMsgTip(true);
									}
								}else{
									TYAppService.hasnewnotice = false;
									FloatViewImpl.getInstance(mActivity).disHiddenMsgTip(false);
								}
							}
					
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onFail(OnetError fail) {

			}
		});
	}
}
