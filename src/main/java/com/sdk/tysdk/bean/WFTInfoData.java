package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * A WeChat provider's order config inside WFTBean (spayconfig, nowpayconfig).
 */
public class WFTInfoData implements Serializable {
}
