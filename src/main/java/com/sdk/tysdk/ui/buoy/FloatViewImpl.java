/*
 * One static instance holds the float view, its tip, and the tip's text and shown flag.
 * getInstance binds the instance to an activity, showFloat inflates the view into that activity's
 * content frame once, and removeFloat detaches it. The tip text and flag survive removal, and
 * showTip applies them whenever a tip view exists. Only getInstance is synchronized; the other
 * methods touch views without a lock.
 */
package com.sdk.tysdk.ui.buoy;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentato.sdk.u.RR;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.utils.Ry;

/**
 * The floating button shown over the game's window after login, laid over the activity's content.
 * A tap opens the SDK window; a tip beside it tells of new gifts, messages or coupons.
 */
public class FloatViewImpl {

    private static FloatViewImpl sInstance;

    private Activity mActivity;
    private View mFloat;
    private TextView mTip;
    /**
     * The text is kept while no view exists, so a tip set before showFloat still appears.
     */
    private String mTipText = "";
    private boolean mTipShown;

    private FloatViewImpl() {
    }

    /**
     * The one float, bound to activity; a null activity keeps the one it has. Moving to another
     * activity takes the float off the previous one.
     */
    public static synchronized FloatViewImpl getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new FloatViewImpl();
        }
        // Passing the same activity again leaves the view as it is.
        if (activity != null && activity != sInstance.mActivity) {
            sInstance.removeFloat();
            sInstance.mActivity = activity;
        }
        return sInstance;
    }

    public void showFloat() {
        // The mFloat check prevents adding the view twice, and a finishing activity gets no float.
        if (mActivity == null || mActivity.isFinishing() || mFloat != null) {
            return;
        }
        RR.init(mActivity);
        FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
        // The content is passed as parent so the layout params inflate, but the view is not
        // attached yet (false); addView attaches it with its own params.
        mFloat = LayoutInflater.from(mActivity).inflate(Ry.layout.tysdkn_float_view, content, false);
        mTip = (TextView) mFloat.findViewById(Ry.id.tysdkn_float_tip);
        mFloat.findViewById(Ry.id.tysdkn_float_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action opens the window on the first menu item.
                TYActivity.start(mActivity, null, null);
            }
        });
        // The float sits at the left edge, vertically centred, over the activity's own views.
        content.addView(mFloat, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        showTip();
    }

    public void removeFloat() {
        if (mFloat != null && mFloat.getParent() != null) {
            ((ViewGroup) mFloat.getParent()).removeView(mFloat);
        }
        // These are cleared even when the view had no parent, so showFloat can build a new one.
        mFloat = null;
        mTip = null;
    }

    public void showNewMsgText(String text) {
        mTipText = text == null ? "" : text;
        showTip();
    }

    /**
     * true shows the tip, false hides it.
     */
    public void disHiddenMsgTip(boolean show) {
        mTipShown = show;
        showTip();
    }

    private void showTip() {
        if (mTip != null) {
            mTip.setText(mTipText);
            mTip.setVisibility(mTipShown ? View.VISIBLE : View.GONE);
        }
    }
}
