/*
 * Plain public fields that describe a shared video; every field starts out null.
 */
package com.wechat.tools.video.model;

/**
 * The video whose page is shared; icon is the path of its icon file.
 */
public class VideoInfoModel {

    public String id;

    public String name;

    public String adText;

    public String icon;
}
