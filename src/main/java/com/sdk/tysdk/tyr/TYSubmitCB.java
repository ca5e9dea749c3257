/*
 * Stores the zone id of each reported role in TYAppService.server_id, where later payments read
 * it. Other parameter types are ignored.
 */
package com.sdk.tysdk.tyr;

import com.fentato.sdk.bean.TYRUploadInfo;
import com.fentato.sdk.cb.ISubmitCB;
import com.sdk.tysdk.ui.TYAppService;

/**
 * The platform channel's submit module: the reported role's server joins the platform session,
 * where the pay module takes it as the order's serverid.
 */
public class TYSubmitCB implements ISubmitCB {

    @Override
    public void onCall(Object param) {
        // A null or foreign param leaves the previous server id in place.
        if (param instanceof TYRUploadInfo) {
            TYAppService.server_id = ((TYRUploadInfo) param).getZoneid();
        }
    }
}
