// Stands in for ShareSDK's SinaWeibo platform: its name, for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
