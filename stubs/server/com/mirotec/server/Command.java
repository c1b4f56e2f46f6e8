// Stands in for the school's app server: one command of its protocol (POST <base>/<command>).
package com.mirotec.server;

import com.alibaba.fastjson.JSONObject;

interface Command {

    /** The reply's members besides err_code (0 is added); a refusal throws Failure. */
    JSONObject handle(FormRequest request) throws Failure;

    class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
