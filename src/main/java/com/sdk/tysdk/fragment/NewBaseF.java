/*
 * Base class for fragments that forwards jump and back requests to an OnFragJumpListener, relays
 * orientation events from the default EventBus to the abstract onScreenOrientationChange, and
 * passes messages to AppUtils.show. The listener from the constructor is replaced by the host
 * context on attach and cleared on detach.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.sdk.tysdk.event.OrientationChange;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public abstract class NewBaseF extends Fragment {
    public Context mContext;

    public OnFragJumpListener onFragJumpListener;

    public String actionParam;
    public boolean isDestroy;

    public NewBaseF(OnFragJumpListener onFragJumpListener) {

        this.onFragJumpListener = onFragJumpListener;
    }

    public void onJump(NewBaseF fragment, String action, String actionparam) {

        if (onFragJumpListener != null)
            onFragJumpListener.OnJump(fragment, action,actionparam);
    }

    public void onBack() {
        if (onFragJumpListener != null)
            onFragJumpListener.OnBack();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so orientation events reach the fragment
        // only between those two calls.
        EventBus.getDefault().register(this);
        mContext = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(OrientationChange event) {
        // The flag is inverted, so a portrait event arrives as isLand false.
        onScreenOrientationChange(!event.portrait);
    }

    abstract void onScreenOrientationChange(boolean isLand);

    public void show(String  s) {

        AppUtils.show(getActivity(), s);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context replaces the constructor's listener, and a host that does not implement
        // OnFragJumpListener makes attach throw.
        if (context instanceof OnFragJumpListener) {
            onFragJumpListener = (OnFragJumpListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so onJump and onBack do nothing afterwards.
        onFragJumpListener = null;
    }



}
