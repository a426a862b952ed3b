/*
 * Holds the WeChat app id in one shared, mutable static field that stays empty until it is set.
 */
package com.wechat.tools.video;

/**
 * Share settings, set by the app that uses the share helper.
 */
public class ShareConfig {
    public static String wechatAppId = "";
}
