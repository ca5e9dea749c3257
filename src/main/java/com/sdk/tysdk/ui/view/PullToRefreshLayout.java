/*
 * onFinishInflate adds header and footer TextViews under the content, and setOffset moves the
 * content and both tips together by mOffset, with the tips parked one threshold outside.
 * dispatchTouchEvent sees every move before the children. When an idle gesture starts pulling, the
 * children get a cancel and the layout takes the rest of the gesture, which release turns into a
 * refresh, a load, or a return to 0. mState runs from IDLE to REFRESHING or LOADING, then to DONE
 * after a finish call, and back to IDLE 500 ms later; a new pull starts only from IDLE.
 */
package com.sdk.tysdk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.utils.DimensionUtil;

/**
 * Pull-to-refresh around one content view (its PullableListView child, else its first child).
 * Pulled down past the threshold while the content is at its top → onRefresh; pulled up at its
 * bottom → onLoadMore. The content stays pulled open until refreshFinish / loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

    /**
     * These are the result codes for refreshFinish and loadmoreFinish; any value other than
     * SUCCEED reads as a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;
    private static final int DONE = 3;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    private int mThreshold;
    private int mState = IDLE;
    private boolean mPulling;
    private int mDirection; // 1 pulled down, -1 pulled up
    private float mLastY;
    /**
     * This is the current pull in pixels: positive shows the header and negative shows the footer.
     * It changes only through setOffset.
     */
    private float mOffset;
    private ValueAnimator mAnimator;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp is both the trigger distance and the height of each tip.
        mThreshold = DimensionUtil.dip2px(context, 60);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // When there are several PullableListView children, the last one wins.
            if (getChildAt(i) instanceof PullableListView) {
                mContent = getChildAt(i);
            }
        }
        if (mContent == null && getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        mHeader = newTip(ALIGN_PARENT_TOP);
        mFooter = newTip(ALIGN_PARENT_BOTTOM);
        // This parks the tips out of sight and sets their idle texts.
        setOffset(0);
    }

    private TextView newTip(int align) {
        TextView tip = new TextView(getContext());
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.GRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold);
        lp.addRule(align);
        // Index 0 puts the tips behind the content in drawing order.
        addView(tip, 0, lp);
        return tip;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContent == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // A pull may start mid-gesture, on the first move in a pullable direction while
                // the content is at that edge.
                if (!mPulling && mState == IDLE
                        && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    mPulling = true;
                    mDirection = dy > 0 ? 1 : -1;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    // the content stops following this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The cancel is sent through super, so it reaches the children rather than
                    // this method's pull logic.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // half the finger's way: the pull feels heavy
                    setOffset(mOffset + dy / 2);
                    // Returning true keeps the move away from the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never started pulling reaches the children unchanged.
                if (mPulling) {
                    mPulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullDown() {
        if (mContent instanceof PullableListView) {
            return ((PullableListView) mContent).canPullDown();
        }
        return !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (mContent instanceof PullableListView) {
            return ((PullableListView) mContent).canPullUp();
        }
        return !mContent.canScrollVertically(1);
    }

    private void release() {
        // Example with a 180 px threshold: 400 px of downward finger travel gives an offset of 200
        // and refreshes, while 300 px gives 150 and springs back.
        if (mDirection > 0 && mOffset >= mThreshold) {
            mState = REFRESHING;
            // The content stays open at the threshold, where the header rests at 0, until
            // refreshFinish.
            moveTo(mThreshold);
            mHeader.setText("正在刷新...");
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (mDirection < 0 && -mOffset >= mThreshold) {
            mState = LOADING;
            moveTo(-mThreshold);
            mFooter.setText("正在加载...");
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            moveTo(0);
        }
    }

    /**
     * Ends the refresh (result SUCCEED or FAIL). Without a running pull it does nothing.
     */
    public void refreshFinish(int result) {
        finish(result);
    }

    /**
     * Ends the load-more (result SUCCEED or FAIL). Without a running pull it does nothing.
     */
    public void loadmoreFinish(int result) {
        finish(result);
    }

    private void finish(int result) {
        // Calls outside a running refresh or load, including a second call, are ignored.
        if (mState != REFRESHING && mState != LOADING) {
            return;
        }
        TextView tip = mState == REFRESHING ? mHeader : mFooter;
        tip.setText((mState == REFRESHING ? "刷新" : "加载") + (result == SUCCEED ? "成功" : "失败"));
        // DONE keeps new pulls out while the result text shows.
        mState = DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = IDLE;
                // IDLE is set before the animation, so setOffset restores the idle texts as the
                // content closes.
                moveTo(0);
            }
        }, 500);
    }

    private void moveTo(float target) {
        if (mAnimator != null) {
            // Cancelling first means the new animation starts from wherever the old one left
            // mOffset.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        // a pull stays on the side it started
        mOffset = mDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
        if (mContent != null) {
            mContent.setTranslationY(mOffset);
        }
        // The header sits one threshold above the content's top and slides in with it; the footer
        // sits one threshold below.
        mHeader.setTranslationY(mOffset - mThreshold);
        mFooter.setTranslationY(mOffset + mThreshold);
        if (mState == IDLE) {
            // The texts change only while idle, so the refreshing, loading and result texts hold
            // during animations.
            mHeader.setText(mOffset >= mThreshold ? "释放立即刷新" : "下拉刷新");
            mFooter.setText(-mOffset >= mThreshold ? "释放立即加载" : "上拉加载更多");
        }
    }
}
