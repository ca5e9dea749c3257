/*
 * Builds a Dialog around one inflated layout. Builder collects the layout, window size, gravity,
 * offset, cancelability and title choice, and create() applies them to a new CommonDialog whose
 * content view is kept in mView for getView. The window background is made transparent, so only
 * the layout's own background shows. create() does not show the dialog; callers look up views
 * first, then call show().
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around one layout. Its content is set by Builder.create(), so views can be looked up
 * (getView / findViewById) before show().
 */
public class CommonDialog extends Dialog {

    private View mView;

    /**
     * Private, so instances come only from Builder.create, which is the only place mView is set.
     */
    private CommonDialog(Activity activity) {
        super(activity);
    }

    /**
     * A view of the content layout.
     */
    public View getView(int id) {
        // Searches only the content layout and returns null when the id is not in it.
        return mView.findViewById(id);
    }

    public static class Builder {
        private Activity mActivity;
        /**
         * setView must be called before create(), because create() inflates this resource
         * unconditionally.
         */
        private int mLayoutRes;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Both default to 0, meaning no offset from the gravity position.
         */
        private int mX, mY;
        private boolean mCancelable = true;
        private int mGravity = Gravity.CENTER;
        /**
         * False by default, so the window keeps the platform's title area unless this is set.
         */
        private boolean mNoTitle;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setView(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        /**
         * Window width: a size in px, or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        /**
         * The window's x/y offset in px from the place its gravity gives it.
         */
        public Builder setLayoutParams(int x, int y) {
            mX = x;
            mY = y;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setNoTitle(boolean noTitle) {
            mNoTitle = noTitle;
            return this;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(mActivity);
            if (mNoTitle) {
                // requestWindowFeature has to come before setContentView, or the platform throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // Inflated with no parent, so the root's layout_width and layout_height are ignored;
            // the window size comes from mWidth and mHeight below.
            dialog.mView = LayoutInflater.from(mActivity).inflate(mLayoutRes, null, false);
            dialog.setContentView(dialog.mView);
            dialog.setCancelable(mCancelable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // These attributes are changed after setContentView and written back with
            // setAttributes so the window applies them.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mWidth;
            lp.height = mHeight;
            lp.gravity = mGravity;
            // For example, gravity TOP with y = 100 places the dialog 100 px below the top edge.
            lp.x = mX;
            lp.y = mY;
            window.setAttributes(lp);
            return dialog;
        }
    }
}
