/*
 * Handles the HTTP reply to one province's school-list request. The body is decoded as UTF-8 JSON
 * into BaseResponseData and passed to a ResponseCallback built for the service. The err_code is
 * then logged together with the provinceId kept from construction.
 */
package com.mirotec.client.network.handler;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mirotec.client.framework.object.response.BaseResponseData;
import com.mirotec.client.network.CommunicationService;
import com.mirotec.client.network.ResponseCallback;
import com.mirotec.client.ui.common.AppLogger;

import org.apache.http.Header;

/**
 * Reply handler of CommunicationService.requestSchoolList: passes the reply's err_code to the
 * shared error handling and logs the outcome for the province asked about.
 */
public class WheelScrollListener extends AsyncHttpResponseHandler {

    private final CommunicationService service;
    private final int provinceId;

    public WheelScrollListener(CommunicationService service, int provinceId) {
        // Passing the main Looper makes onSuccess and onFailure run on the UI thread, so the
        // callback they reach can touch views.
        super(Looper.getMainLooper());
        this.service = service;
        this.provinceId = provinceId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        try {
            BaseResponseData result = JSON.parseObject(new String(body, "UTF-8"), BaseResponseData.class);
            // The success log comes after this call, so if the callback throws, the info line is
            // skipped and "bad reply" is logged instead.
            ResponseCallback.create(service).onResponse(result);
            AppLogger.getInstance().info("school list province=" + provinceId + " err_code=" + result.getErr_code());
        } catch (Exception e) {
            AppLogger.getInstance().error("school list province=" + provinceId + " bad reply");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        AppLogger.getInstance().error("school list province=" + provinceId + " failed status=" + statusCode);
    }
}
