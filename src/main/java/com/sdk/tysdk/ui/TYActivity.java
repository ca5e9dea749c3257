/*
 * onCreate builds the window and then drives one fragment container, tysdkn_main_content.
 * selectItem empties the back stack and replaces the screen, OnJump adds a screen over the current
 * one on the back stack, and OnBack pops a screen or finishes the window. The menu selection, the
 * red-dot list and the pending SwiftPass amount are shared with the EventBus handlers, which run
 * on the main thread between the register in onCreate and the unregister in onDestroy. Results
 * from both the image picker and SwiftPass arrive in onActivityResult, and every close path passes
 * through finish.
 */
package com.sdk.tysdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.fentato.sdk.TYRUtils;
import com.fentato.sdk.u.RR;
import com.sdk.tysdk.TYFactory;
import com.sdk.tysdk.TYSDKManager;
import com.sdk.tysdk.adapter.MainactAdapter;
import com.sdk.tysdk.adapter.MianItemAdapter;
import com.sdk.tysdk.bean.MainItemBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.event.AutoLoginEvent;
import com.sdk.tysdk.event.ClosAllEvent;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.event.MainItemEvent;
import com.sdk.tysdk.event.NewWebEvent;
import com.sdk.tysdk.event.OrientationChange;
import com.sdk.tysdk.event.ReadMessageEvent;
import com.sdk.tysdk.event.SelectItemEvent;
import com.sdk.tysdk.event.SwitchUserEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.MineFragment;
import com.sdk.tysdk.fragment.NewBaseF;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.handle.WebOpenFIleHandler;
import com.sdk.tysdk.interfaces.MineFragActionListener;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Ry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK window: the menu from the init config on one side, the current screen on the other. A menu
 * item starts a new stack of screens; OnJump puts a screen on top of it and OnBack takes it off, closing
 * the window from the first screen.
 */
public class TYActivity extends FragmentActivity implements OnFragJumpListener, MineFragActionListener {

    /**
     * This request code lets onActivityResult tell the avatar pick apart from a SwiftPass result.
     */
    private static final int REQUEST_PHOTO = 1001;

    private MainactAdapter menuAdapter;
    private MianItemAdapter indexAdapter;
    /**
     * Menu rows that show a red dot, as Strings ("0"), which is how MainactAdapter compares them.
     */
    private final ArrayList<String> redMsg = new ArrayList<>();
    /**
     * The money of the SwiftPass payment under way (WFTPayEvent), null when none.
     */
    private Double wftMoney;

    /**
     * Opens the window on the screen of action (a screen's TAG) and param; a null or empty action
     * opens the first menu item's screen.
     */
    public static void start(Context ctx, String action, String param) {
        Intent intent = new Intent(ctx, TYActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("param", param);
        // A context that is not an Activity, such as the application, needs the new-task flag to
        // start an activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens take their listeners in constructors, so the FragmentManager must not
        // re-create them from a saved state: the window always starts afresh.
        super.onCreate(null);
        RR.init(this);
        setContentView(Ry.layout.tysdkn_activity);
        // onDestroy undoes this registration; until then every @Subscribe method below can run.
        EventBus.getDefault().register(this);

        // The close button goes through finish, so the cancelled-pay report in finish also runs
        // here.
        findViewById(Ry.id.tysdkn_main_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView menu = (ListView) findViewById(Ry.id.tysdkn_main_menu);
        menuAdapter = new MainactAdapter(this);
        menu.setAdapter(menuAdapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        GridView index = (GridView) findViewById(Ry.id.tysdkn_main_index);
        // The home grid appears only when the init config has index entries. Otherwise
        // indexAdapter stays null, and refreshRedMsg checks for that.
        if (TYAppService.sNewInitSdkBean != null && TYAppService.sNewInitSdkBean.indexconfig != null
                && TYAppService.sNewInitSdkBean.indexconfig.size() > 0) {
            indexAdapter = new MianItemAdapter(getLayoutInflater(), this);
            index.setAdapter(indexAdapter);
        } else {
            index.setVisibility(View.GONE);
        }
        // This call needs menuAdapter, so it must run after the menu has been set up.
        refreshRedMsg();

        String action = getIntent().getStringExtra("action");
        String param = getIntent().getStringExtra("param");
        // An empty action skips the factory. Both that case and a null from the factory fall back
        // to menu row 0.
        NewBaseF first = TextUtils.isEmpty(action) ? null : TYFactory.getFragment(this, action, param, this);
        if (first == null) {
            selectItem(0);
        } else {
            // The first row whose action equals the opening action is marked. With no match, the
            // menu selection is left as the adapter has it.
            for (MainItemBean item : menuAdapter.getItems()) {
                if (action.equals(item.getAction())) {
                    menuAdapter.setSelect(item);
                    break;
                }
            }
            // This is a replace, not a back-stack entry, so OnBack from this first screen finishes
            // the window.
            show(first, false);
        }
    }

    /**
     * Selects the menu item at position and starts a new stack with its screen. An item whose action
     * names no screen changes nothing.
     */
    private void selectItem(int position) {
        List<MainItemBean> items = menuAdapter.getItems();
        // A position outside the list returns with nothing shown; for example, row 0 of an empty
        // menu leaves the content empty.
        if (position < 0 || position >= items.size()) {
            return;
        }
        MainItemBean item = items.get(position);
        NewBaseF fragment = TYFactory.getFragment(this, item.getAction(), item.getActionurl(), this);
        if (fragment == null) {
            return;
        }
        menuAdapter.setSelect(item);
        // POP_BACK_STACK_INCLUSIVE with a null name pops every entry, so the item's screen becomes
        // the bottom of a fresh stack and OnBack from it finishes.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        show(fragment, false);
    }

    /**
     * A screen on top is put over the current one, which stays hidden with its view and state until
     * OnBack shows it again; otherwise the screen replaces what the window shows.
     */
    private void show(NewBaseF fragment, boolean onTop) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (onTop) {
            // The current screen is hidden, not removed, and the whole transaction goes on the
            // back stack, so one pop reverses both the add and the hide. This branch runs only
            // when current() is not null, because OnJump checks that first.
            ft.hide(current()).add(Ry.id.tysdkn_main_content, fragment).addToBackStack(null);
        } else {
            ft.replace(Ry.id.tysdkn_main_content, fragment);
        }
        // commitAllowingStateLoss lets events that arrive after onSaveInstanceState still change
        // the screen. The saved state is never restored here, because onCreate passes null.
        ft.commitAllowingStateLoss();
    }

    private Fragment current() {
        // After an add, findFragmentById returns the fragment added most recently to the
        // container, which is the screen on top.
        return getSupportFragmentManager().findFragmentById(Ry.id.tysdkn_main_content);
    }

    @Override
    public void OnJump(NewBaseF fragment, String action, String param) {
        // A caller may pass a ready screen, or only an action and param for the factory. When
        // neither gives a screen, nothing happens.
        if (fragment == null) {
            fragment = TYFactory.getFragment(this, action, param, this);
        }
        if (fragment != null) {
            // With no screen yet, for example after an empty menu, the jump becomes a plain
            // replace and stays off the back stack.
            show(fragment, current() != null);
        }
    }

    @Override
    public void OnBack() {
        FragmentManager fm = getSupportFragmentManager();
        // Only OnJump creates entries. With none, the current screen is a menu item's or the start
        // screen, so back closes the window.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = current();
        // A web screen gets the back key first; when webBack returns true, the key stops there.
        if (fragment instanceof WebViewFragment && ((WebViewFragment) fragment).webBack()) {
            return;
        }
        OnBack();
    }

    public void clearRedMsg(int index) {
        // The index is stored as a String, so remove(Object) is called: clearRedMsg(2) removes
        // "2", not the element at position 2.
        redMsg.remove(index + "");
        menuAdapter.setRedMsgNotify(redMsg);
    }

    /**
     * Unread markers from the stored notice times. Menu row 0 goes with the new-coupon time and row 2
     * with the new-message time, the pairs MineFragment and NewsFragment clear together. The home
     * grid's dot and the float's tip stay while any notice time is kept, as in NewMsgNoticeRun.
     */
    private void refreshRedMsg() {
        redMsg.clear();
        // A stored time above 0 counts as unread.
        if (TYRUtils.getIsBlockNewMsgTime(this, "newDiscountTradTime") > 0) {
            redMsg.add("0");
        }
        if (TYRUtils.getIsBlockNewMsgTime(this, "newMsgMsgTime") > 0) {
            redMsg.add("2");
        }
        menuAdapter.setRedMsgNotify(redMsg);
        // Row 0's newDiscountTradTime does not count toward this flag; only the message, gift and
        // discount times do.
        TYAppService.hasnewnotice = TYRUtils.getIsBlockNewMsgTime(this, "newMsgMsgTime") > 0
                || TYRUtils.getIsBlockNewMsgTime(this, "newMsgGiftTime") > 0
                || TYRUtils.getIsBlockNewMsgTime(this, "newMsgDiscountTime") > 0;
        if (indexAdapter != null) {
            indexAdapter.notifyDataSetChanged();
        }
        // This method only ever hides the tip; it never turns the tip back on.
        if (!TYAppService.hasnewnotice) {
            // getInstance(null) keeps the activity the float is already bound to, so this call
            // never moves the float.
            FloatViewImpl.getInstance(null).disHiddenMsgTip(false);
        }
    }

    @Override
    public void photoSelect() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            AppUtils.show(this, "没有可选择图片的应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File-chooser results for web pages go to WebOpenFIleHandler first; when it claims the
        // request, nothing else runs.
        if (WebOpenFIleHandler.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Besides the avatar pick, SwiftPass returns the payment WFTPayEvent announced, or the game
        // pay screen's mini-program payment, here, with its result in the extra "resultCode"
        // ("success" when paid).
        if (requestCode == REQUEST_PHOTO) {
            // A cancelled or empty result leaves the avatar unchanged. The picked content URI, as
            // a string, is what nickNameAvatar receives.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                uploadAvatar(data.getData().toString());
            }
        } else if ((wftMoney != null || current() instanceof GamePayFragment) && data != null
                && data.getExtras() != null && data.getExtras().containsKey("resultCode")) {
            onWftResult("success".equalsIgnoreCase(data.getExtras().getString("resultCode")));
        }
    }

    private void uploadAvatar(final String avatar) {
        NetHandler.nickNameAvatar(avatar, "", new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T result) {
                // The URL returned by the server is preferred; a result that is not a String, or
                // is empty, falls back to the picked URI string.
                String url = result instanceof String && !TextUtils.isEmpty((String) result) ? (String) result : avatar;
                if (TYAppService.tyuserinfo != null) {
                    TYAppService.tyuserinfo.setAvatar(url);
                }
                Fragment fragment = current();
                if (fragment instanceof MineFragment) {
                    ((MineFragment) fragment).setAvatar(url);
                }
                // The menu rows are redrawn after the stored user info changes.
                menuAdapter.notifyDataSetChanged();
                AppUtils.show(TYActivity.this, "修改成功");
            }

            @Override
            public <T> void onInitFail(T result) {
                AppUtils.show(TYActivity.this, "修改失败" + (result instanceof OnetError ? ((OnetError) result).getMsg() : ""));
            }
        });
    }

    /**
     * The SwiftPass result: a game order (paid on the game pay screen) is reported to the game, a
     * platform-coin recharge only to the user.
     */
    private void onWftResult(boolean success) {
        // The amount is read and then cleared, so each WFTPayEvent amount is reported once. It is
        // null when the result came from the game pay screen's own payment without an event.
        Double money = wftMoney;
        wftMoney = null;
        // The screen on show decides the kind of payment: the game pay screen means a game order.
        if (current() instanceof GamePayFragment) {
            if (success) {
                AppUtils.onPayReqSuc(this, "支付成功", money);
            } else {
                AppUtils.onPayReqFail(this, "支付失败", money);
            }
        } else {
            AppUtils.show(this, success ? "支付成功" : "支付失败");
        }
    }

    private void openWeb(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            // This goes through OnJump, so the page lands on top of the back stack; an empty URL
            // opens nothing.
            OnJump(WebViewFragment.newInstance(url, title, this), WebViewFragment.TAG, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectItemEvent event) {
        List<MainItemBean> items = menuAdapter.getItems();
        // Only the highlight moves. Unlike a tap on the row, no screen opens.
        if (event.index >= 0 && event.index < items.size()) {
            menuAdapter.setSelect(items.get(event.index));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainItemEvent event) {
        openWeb(event.url, event.title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewWebEvent event) {
        openWeb(event.url, event.title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForgetPassEvent event) {
        if (TYAppService.sNewInitSdkBean != null) {
            // The URL is the init config's getpaypassword; when it is empty, openWeb opens
            // nothing.
            openWeb(TYAppService.sNewInitSdkBean.getpaypassword, "找回支付密码");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClosAllEvent event) {
        finish();
    }

    /**
     * The pay went on in another app: the game pay under way, if any, ends as pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishSDkEvent event) {
        // This passes the activity but leaves the window open.
        TYSDKManager.getInstance().onPayFinish(this, false, "支付结果确认中");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReadMessageEvent event) {
        refreshRedMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WFTPayEvent event) {
        // Only the amount is remembered here; the payment's result arrives later in
        // onActivityResult.
        wftMoney = event.money;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchUserEvent event) {
        TYSDKManager.getInstance().switchAccount(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoLoginEvent event) {
        PreferencesUtils.saveisShowQuikLogin(this, event.autoLogin);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Listeners get true for portrait and false for any other orientation.
        EventBus.getDefault().post(new OrientationChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    /**
     * However the window closes (close button, back key, ClosAllEvent), a game pay that has not
     * reported yet is cancelled.
     */
    @Override
    public void finish() {
        // super.finish runs first; the report follows with a null context, unlike the
        // FinishSDkEvent call, which passes this activity.
        super.finish();
        TYSDKManager.getInstance().onPayFinish(null, false, "取消支付");
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
