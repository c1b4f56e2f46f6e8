/*
 * Holds an int deviceId and a device_token string with getters only, so this class offers no
 * method to assign either value.
 */
package com.mirotec.client.framework.object.teacher;

public class DeviceInfo {

    private int deviceId;
    private String device_token;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDevice_token() {
        return device_token;
    }
}
