package com.wechat.tools.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.wechat.tools.base.common.log.Logger;
import com.wechat.tools.data.image.BitmapCompressor;
import com.wechat.tools.video.model.VideoInfoModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Shares the video's page to WeChat entirely through reflection, so nothing here links against the
 * SDK at compile time. Without the SDK classes, sharing only logs.
 */
public class WeChatShareHelper {

    private Context context;

    private Object wxApi;

    private Class wxApiClass;

    private VideoInfoModel videoInfo;

    private String appId = "";

    /**
     * Set only when every reflective call in initialization succeeded and the reported support
     * level passed the threshold. While it is false, share() only logs.
     */
    private boolean sdkAvailable = false;

    public WeChatShareHelper(Context context, VideoInfoModel videoInfo) {
        this.context = context;
        // The app id is read once here, so later changes to ShareConfig don't reach an existing
        // instance.
        this.appId = ShareConfig.wechatAppId;
        this.videoInfo = videoInfo;
        initWeChatApis();
    }

    // The WeChat SDK is reached through reflection so the app still runs without it
    private void initWeChatApis(){
        try {
            Class apiClazz = Class.forName("com.tencent.mm.sdk.openapi.WXAPIFactory");
            Method method = apiClazz.getDeclaredMethod("createWXAPI", Context.class,String.class,boolean.class);
            // createWXAPI is static, so the receiver argument passed to invoke is ignored.
            wxApi = method.invoke(apiClazz, context,appId,false);
            wxApiClass = Class.forName("com.tencent.mm.sdk.openapi.IWXAPI");
            method = wxApiClass.getDeclaredMethod("getWXAppSupportAPI");
            // Any missing class or method, or a failing call, lands in the empty catch below and
            // leaves sdkAvailable false.
            int supportLevel = (Integer)method.invoke(wxApi);
            method = wxApiClass.getDeclaredMethod("registerApp",String.class);
            method.invoke(wxApi, appId);
            // Registration has already happened by now, so a client below the threshold is still
            // registered but is never sent to.
            if(supportLevel>0x21020001)
                sdkAvailable = true;
        } catch (Exception e) {
        }
    }

    /**
     * Returns silently on a null video. Otherwise sends a webpage message built from the video's
     * name, ad text and icon.
     */
    public void share(){
        if (videoInfo == null){
            return;
        }
        if (!sdkAvailable){
            Logger.d("hasn't wechat sdk,can not share");
        }else{
            try {
                Class msgObjectClass = Class
                        .forName("com.tencent.mm.sdk.openapi.WXWebpageObject");
                Object msgObject = msgObjectClass.newInstance();
                Field field = msgObjectClass.getDeclaredField("webpageUrl");
                field.set(msgObject, "https://downloads.example/game");
                Class msgClass = Class
                        .forName("com.tencent.mm.sdk.openapi.WXMediaMessage");
                Constructor ctor = msgClass
                        .getConstructor(Class
                                .forName("com.tencent.mm.sdk.openapi.WXMediaMessage$IMediaObject"));
                Object msg = ctor.newInstance(msgObject);
                Field title = msgClass.getDeclaredField("title");
                Field description = msgClass.getDeclaredField("description");
                Field thumbData = msgClass.getDeclaredField("thumbData");
                title.set(msg, videoInfo.name);
                description.set(msg, videoInfo.adText);
                // Thumbnail failures are caught here so an unreadable icon still lets the message
                // go out without an image.
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(videoInfo.icon);
                    byte[] thumb = BitmapCompressor.compress(bmp, true);
                    // thumbData is left unset when compression yields nothing.
                    if (null!=thumb)
                        thumbData.set(msg, thumb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Class reqClass = Class
                        .forName("com.tencent.mm.sdk.openapi.SendMessageToWX$Req");
                Object req = reqClass.newInstance();
                Class baseReqClass = Class
                        .forName("com.tencent.mm.sdk.openapi.BaseReq");
                // transaction is declared on BaseReq, not on the Req subclass. getDeclaredField
                // does not search superclasses, so it must be looked up there.
                Field transaction = baseReqClass
                        .getDeclaredField("transaction");
                Field message = reqClass.getDeclaredField("message");
                Field scene = reqClass.getDeclaredField("scene");
                transaction.set(req, videoInfo.id);
                message.set(req, msg);
                scene.set(req, 1);
                // getDeclaredMethod matches the declared parameter type exactly, so BaseReq is
                // required here, not the Req subclass.
                Method sendReq = wxApiClass.getDeclaredMethod("sendReq",
                        baseReqClass);
                sendReq.invoke(wxApi, req);
                // The hosting activity is closed only after sendReq returned without throwing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
