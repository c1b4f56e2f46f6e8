// Stands in for ShareSDK's PlatformActionListener: the outcome of a share.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onError(Platform platform, int action, Throwable throwable);

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onCancel(Platform platform, int action);
}
