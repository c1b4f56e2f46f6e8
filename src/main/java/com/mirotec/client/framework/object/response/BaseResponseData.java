/*
 * Holds a single int err_code, which reads as 0 until setErr_code assigns another value.
 */
package com.mirotec.client.framework.object.response;

public class BaseResponseData {

    private int err_code;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }
}
