/*
 * Treats every reply it receives, whatever its content, as a reason to call the inherited
 * logoutOnError.
 */
package com.mirotec.client.network;

import com.mirotec.client.framework.object.response.BaseResponseData;

public class ForcedLogoutResponseCallback extends ForcedLogoutCallback<BaseResponseData> {

    @Override
    public void onResponse(BaseResponseData result) {
        logoutOnError();
    }
}
