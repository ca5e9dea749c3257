/*
 * Callback for moving to a named fragment with data, or going back.
 */
package com.sdk.tysdk.interfaces;

import com.sdk.tysdk.fragment.NewBaseF;

public interface OnFragJumpListener {
	void OnJump(NewBaseF mNewBaseF,String jumpname,String jumpData);
	void OnBack();
}
