/*
 * A single callback that the user center invokes and the host window implements.
 */
package com.sdk.tysdk.interfaces;

/**
 * Actions of the user center that the host window carries out: picking a new avatar image.
 */
public interface MineFragActionListener {
	void photoSelect();
}
