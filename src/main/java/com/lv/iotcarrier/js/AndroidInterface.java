/*
 * Exposes native Android features to JavaScript running in a WebView through DSBridge. These cover
 * location, app version, closing the page, sharing, clipboard, image saving, push aliases, waybill
 * monitoring through LocationOpenApi, and Ajax forwarding. Each bridge method takes one argument
 * from the page and answers through a CompletionHandler, mostly with a DateBase JSON whose code is
 * 0 with the payload on success and -1 otherwise. Most work is posted to the main looper, because
 * JavascriptInterface methods are called on a WebView background thread. initApp must run first:
 * it records consent, initialises the SDKs and sets isInit, and until then the location, version,
 * alias, auth and waybill methods reply -1 at once.
 */
package com.lv.iotcarrier.js;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.lv.iotcarrier.LocationProxy;
import com.lv.iotcarrier.PermissionProxy;
import com.lv.iotcarrier.R;
import com.lv.iotcarrier.SaveImageTask;
import com.lv.iotcarrier.base.DateBase;
import com.lv.iotcarrier.base.ShippingNoteInfoEntity;
import com.lv.iotcarrier.base.WaybillEntity;
import com.lv.iotcarrier.jpush.JPushUtils;
import com.mfkj.share.ShareUtils;
import com.silencedut.taskscheduler.TaskScheduler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import wendu.dsbridge.CompletionHandler;

/**
 * One instance is bound to a single activity, and every UI, permission, lifecycle and SDK call
 * below uses that activity as its context.
 */
public class AndroidInterface {
    /**
     * Handler on the main looper; anything touching dialogs, permissions, the activity or the SDKs
     * is posted here rather than run on the calling bridge thread.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only at the end of initApp's posted block; the gated methods read it on the
     * bridge thread and reply code -1 with empty data while it is false.
     */
    private boolean isInit = false;
    FragmentActivity activity;

    /**
     * Only stores the activity; no SDK is touched until the page calls initApp.
     */
    public AndroidInterface(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks for coarse and fine location, then on the first granted call creates and starts a
     * LocationProxy whose callback answers through locationHandler. Later calls reuse that proxy
     * and reply at once from the last good fix. If permission is refused, the handler passed to
     * this call gets -1 with empty data.
     */
    @JavascriptInterface
    public void getLocation(Object msg, final CompletionHandler<String> handler) {
        // Gated like the other SDK methods: before initApp has finished, the reply is code -1 with
        // empty data and nothing is posted.
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        // The handler is kept in a field rather than captured, so each fix the running proxy
        // reports goes to whichever caller asked most recently.
        this.locationHandler = handler;
        deliver.post(() -> {
            // Fills the rationale string resource with a newline-joined list that holds one item,
            // and hands it to PermissionProxy.launch together with both location permissions.
            String rationale = activity.getString(R.string.message_permission_rationale,
                    TextUtils.join("\n", new String[]{
                            "位置信息"
                    })
            );
            new PermissionProxy(activity, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).
                    launch(rationale, new PermissionProxy.OnRequires() {
                        @Override
                        public void onResult() {
                            // The null check is the switch between first use, which builds and
                            // starts updates, and later use, which answers from the cached
                            // mapLocation.
                            if (mLocationProxy == null) {
                                mLocationProxy = new LocationProxy(activity, aMapLocation -> {
                                    // Error code 0 marks a usable fix. Only such fixes are cached,
                                    // so a failed fix never replaces an earlier good one in
                                    // mapLocation.
                                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                                        mapLocation = aMapLocation;
                                        if (locationHandler != null) {
                                            // Success payload is the fix's toStr() text inside a
                                            // code 0 DateBase.
                                            locationHandler.complete(new DateBase(0, mapLocation.toStr()).toJson());
                                        }
                                    } else {
                                        if (locationHandler != null) {
                                            // On failure the location's error info is returned, or
                                            // an empty string when the callback received no
                                            // location object at all.
                                            locationHandler.complete(new DateBase(-1,
                                                    aMapLocation != null ? aMapLocation.getErrorInfo() : "").toJson());
                                        }
                                    }
                                });
                                mLocationProxy.start();
                                // Ties the proxy to the activity's lifecycle: destroy runs on
                                // ON_DESTROY, so location updates stop along with the page that
                                // asked for them.
                                activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                                    if (event == Lifecycle.Event.ON_DESTROY) {
                                        mLocationProxy.destroy();
                                    }
                                });
                            } else {
                                if (locationHandler != null) {
                                    // Both code and data follow whether a good fix has been
                                    // cached. Example: a second call before any successful fix
                                    // gets -1 with empty data, and a call after one gets 0 with
                                    // mapLocation.toStr().
                                    locationHandler.complete(new DateBase(mapLocation != null ? 0 : -1,
                                            mapLocation != null ? mapLocation.toStr() : "").toJson());
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Uses the handler argument of this call, not the field, so a refusal
                            // answers exactly the caller that triggered the request.
                            handler.complete(new DateBase(-1, "").toJson());
                        }
                    });
        });

    }

    /**
     * Created lazily by getLocation after permission is granted and kept for the life of this
     * instance; its destroy is driven by the activity lifecycle observer.
     */
    LocationProxy mLocationProxy;
    /**
     * Last fix reported with error code 0; stays null until the first successful fix arrives.
     */
    AMapLocation mapLocation;

    /**
     * Written by every getLocation call and read by the proxy callback for each later fix.
     */
    public CompletionHandler<String> locationHandler;

    /**
     * Closes the hosting activity on the main thread, then completes with no value; it works
     * without initApp.
     */
    @JavascriptInterface
    public void finish(Object msg, CompletionHandler<String> handler) {
        deliver.post(() -> {
            activity.finish();
            handler.complete();
        });
    }

    /**
     * Records privacy consent for JPush and AMap, initialises JPush, ShareUtils and
     * LocationOpenApi, then opens the isInit gate and completes with no value. It is itself
     * ungated.
     */
    @JavascriptInterface
    public void initApp(Object msg, CompletionHandler<String> handler) {
        deliver.post(() -> {
            // Consent flags are set first, so they are in place before any SDK below is
            // initialised and before getLocation can build a location client.
            JCollectionAuth.setAuth(activity, true);
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            // 关闭debug模式
            JPushInterface.setDebugMode(false);
            // 初始化JPush
            JPushInterface.init(activity.getApplicationContext());
            // 初始化ShareUtils
            ShareUtils.init(activity.getApplication(), false);
            ShareUtils.setKeys("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

            // 初始化“道路运输企业车辆电子运单数据采集系统”
            LocationOpenApi.init(activity.getApplication());
            // Set only after every init call above, so a gated method never sees true while one of
            // these SDKs is still uninitialised.
            isInit = true;


            // Completes after the flag is set, so a page that waits for this reply can call the
            // gated methods straight away.
            handler.complete();
        });
    }

    /**
     * Replies code 0 with the versionName of this app's own package, looked up through
     * PackageManager on the main thread.
     */
    @JavascriptInterface
    public void getVersion(Object msg, final CompletionHandler<String> handler) {
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(new Runnable() {
            @Override
            public void run() {
                PackageManager manager = activity.getPackageManager();
                PackageInfo info = null;
                try {
                    // Flags 0 requests only the basic package record, which is enough for
                    // versionName.
                    info = manager.getPackageInfo(activity.getPackageName(), 0);
                    String version = info.versionName;
                    handler.complete(new DateBase(0, version).toJson());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Parses msg as ShareEntity JSON, picks a platform from its type, builds either a web link or
     * a plain image, and shares through ShareAction. The listener maps the outcome back to the
     * handler. It does not check isInit.
     */
    @JavascriptInterface
    public void share(Object msg, CompletionHandler<String> handler) {
        deliver.post(() -> {
            ShareEntity data = null;
            // Any parse failure, including a null msg, leaves data null. The call then ends with
            // the plain string "share ParseJson Error" rather than a DateBase JSON.
            try {
                data = JSON.parseObject(msg.toString(), ShareEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) {
                handler.complete("share ParseJson Error");
                return;
            }
            // Type 1 selects WEIXIN, 2 WEIXIN_CIRCLE, 3 QQ and 4 QZONE; any other value leaves
            // media null when it reaches setPlatform.
            SHARE_MEDIA media = null;
            if (data.getType() == 1) {
                media = SHARE_MEDIA.WEIXIN;
            } else if (data.getType() == 2) {
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (data.getType() == 3) {
                media = SHARE_MEDIA.QQ;
            } else if (data.getType() == 4) {
                media = SHARE_MEDIA.QZONE;
            }
            ShareAction action = new ShareAction(activity).setPlatform(media);
            // Link share with fallbacks: an empty image gives the app icon as thumbnail, an empty
            // title gives app_name, and an empty description gives the title. Example: a link with
            // neither title nor description shows app_name for both.
            if (data.getIsUrl()) {
                UMImage image = TextUtils.isEmpty(data.getImage()) ? new UMImage(activity, R.drawable.icon) : new UMImage(activity, data.getImage());
                UMWeb web = new UMWeb(data.getUrl());
                web.setThumb(image);
                if (TextUtils.isEmpty(data.getTitle())) {
                    data.setTitle(activity.getString(R.string.app_name));
                }
                web.setTitle(data.getTitle());
                if (TextUtils.isEmpty(data.getDescription())) {
                    web.setDescription(data.getTitle());
                } else {
                    web.setDescription(data.getDescription());
                }
                action = action.withMedia(web);
            } else {
                // Without isUrl, only the image field is shared, with no title or description.
                action = action.withMedia(new UMImage(activity, data.getImage()));
            }

            // Result and cancel both complete with no value, so the page sees the same answer for
            // each. Only an error returns text, namely the throwable's message; onStart sends
            // nothing.
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    handler.complete();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    handler.complete(throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    handler.complete();
                }
            }).share();
        });
    }

    /**
     * Puts msg's text on the clipboard through the text-only ClipboardManager on the UI thread,
     * then completes with no value; it is ungated.
     */
    @JavascriptInterface
    public void copy(Object msg, CompletionHandler<String> handler) {
        TaskScheduler.runOnUIThread(() -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg.toString());
            handler.complete();
        });
    }

    /**
     * Shows a progress dialog, then after 500 ms queues SaveImageTask on TaskScheduler with msg's
     * text. The task's callback dismisses the dialog and completes with no value.
     */
    @JavascriptInterface
    public void downloadImage(Object msg, CompletionHandler<String> handler) {
        deliver.post(() -> {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("正在保存...");
            dialog.show();
            TaskScheduler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog and handler are captured by the task callback, which is the
                        // only place that closes the dialog.
                        TaskScheduler.execute(new SaveImageTask(activity, msg.toString(), () -> {
                            dialog.dismiss();
                            handler.complete();
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If queuing throws, this same runnable reposts itself after another 500
                        // ms, retrying until execute succeeds while the dialog stays on screen.
                        TaskScheduler.runOnUIThread(this, 500);
                    }
                }
            }, 500);
        });
    }

    /**
     * Sets msg's text as the push alias through JPushUtils. It replies code 0 once that call
     * returns, or -1 with the exception's message if it throws.
     */
    @JavascriptInterface
    public void setAlias(Object msg, CompletionHandler<String> handler) {
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                JPushUtils.setAlias(activity, msg.toString());
                handler.complete(new DateBase(0, "").toJson());
            } catch (Exception e) {
                handler.complete(new DateBase(-1, e.getMessage()).toJson());
            }
        });

    }

    /**
     * Clears the push alias, ignoring msg; replies like setAlias, with 0 on return and -1 with the
     * exception's message on a throw.
     */
    @JavascriptInterface
    public void deleteAlias(Object msg, CompletionHandler<String> handler) {
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                JPushUtils.deleteAlias(activity);
                handler.complete(new DateBase(0, "").toJson());
            } catch (Exception e) {
                handler.complete(new DateBase(-1, e.getMessage()).toJson());
            }
        });
    }


    /**
     * Authenticates with LocationOpenApi using this app's package name, the appSecurity and
     * enterpriseSenderCode string resources, and the "release" environment. Success returns the
     * listener's list as JSON text inside code 0.
     */
    @JavascriptInterface
    public void auth(Object msg, CompletionHandler<String> handler) {
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                LocationOpenApi.auth(activity,
                        activity.getApplicationInfo().packageName,
                        activity.getString(R.string.appSecurity),
                        activity.getString(R.string.enterpriseSenderCode),
                        "release",
                        new OnResultListener() {
                            @Override
                            public void onFailure(String errorCode, String message) {
                                // Failure data joins error code and message with a colon; code A
                                // with message B gives "A:B".
                                handler.complete(new DateBase(-1, errorCode + ":" + message).toJson());
                            }

                            @Override
                            public void onSuccess(List<ShippingNoteInfo> list) {
                                handler.complete(new DateBase(0, JSONObject.toJSONString(list)).toJson());
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 开始运单监控
     */
    @JavascriptInterface
    public void start(Object msg, CompletionHandler<String> handler) {
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                // Steps shared with send, pause, restart and stop: parse msg as WaybillEntity,
                // copy its notes, then call LocationOpenApi with the waybill's vehicle, driver and
                // remark. Bad JSON, a null msg or a missing note list throws here and lands in the
                // catch.
                WaybillEntity waybillEntity = JSONObject.parseObject(msg.toString(), WaybillEntity.class);
                List<ShippingNoteInfoEntity> shippingNoteInfoEntities = waybillEntity.getShippingNoteInfos();
                int count = shippingNoteInfoEntities.size();
                // At most ten notes are passed on, and later ones are dropped. Example: 13 notes
                // give an array of 10 built from indexes 0 to 9, while an empty list gives a
                // zero-length array.
                count = Math.min(count, 10);
                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[count];

                for (int i = 0; i < count; i++) {
                    // Fields are copied one by one from the parsed entity into the SDK type. A
                    // field added to either type needs a matching line here and in the four
                    // sibling methods.
                    ShippingNoteInfo info = new ShippingNoteInfo();
                    ShippingNoteInfoEntity entity = shippingNoteInfoEntities.get(i);
                    info.setShippingNoteNumber(entity.getShippingNoteNumber());
                    info.setSerialNumber(entity.getSerialNumber());
                    info.setStartCountrySubdivisionCode(entity.getStartCountrySubdivisionCode());
                    info.setEndCountrySubdivisionCode(entity.getEndCountrySubdivisionCode());
                    info.setStartLatitude(entity.getStartLatitude());
                    info.setStartLongitude(entity.getStartLongitude());
                    info.setEndLongitude(entity.getEndLongitude());
                    info.setEndLatitude(entity.getEndLatitude());
                    info.setStartLocationText(entity.getStartLocationText());
                    info.setEndLocationText(entity.getEndLocationText());
                    info.setVehicleNumber(entity.getVehicleNumber());
                    info.setDriverName(entity.getDriverName());
                    info.setInterval(entity.getInterval());
                    shippingNoteInfos[i] = info;
                }

                // 开启运单监控
                LocationOpenApi.start(activity,
                        waybillEntity.getVehicleNumber(),
                        waybillEntity.getDriverName(),
                        waybillEntity.getRemark(),
                        shippingNoteInfos,
                        new OnResultListener() {
                            @Override
                            public void onFailure(String errorCode, String message) {
                                // Same "code:message" failure text as auth.
                                handler.complete(new DateBase(-1, errorCode + ":" + message).toJson());
                            }

                            @Override
                            public void onSuccess(List<ShippingNoteInfo> list) {
                                // Success returns the SDK's list serialised as JSON text inside
                                // code 0.
                                handler.complete(new DateBase(0, JSONObject.toJSONString(list)).toJson());
                            }
                        }
                );
            } catch (Exception e) {
                // Catches anything thrown before the SDK call returns, not only parse errors, and
                // returns its message after the "LocationOpenApi start ParseJson Error" prefix.
                handler.complete(new DateBase(-1, "LocationOpenApi start ParseJson Error : " + e.getMessage()).toJson());
            }
        });
    }


    /**
     * Builds the note array exactly as start does, then calls LocationOpenApi.send. Its listener
     * type differs in that the failure callback also carries a list of notes.
     */
    @JavascriptInterface
    public void send(Object msg, CompletionHandler<String> handler) {
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                WaybillEntity waybillEntity = JSONObject.parseObject(msg.toString(), WaybillEntity.class);
                List<ShippingNoteInfoEntity> shippingNoteInfoEntities = waybillEntity.getShippingNoteInfos();
                int count = shippingNoteInfoEntities.size();
                count = Math.min(count, 10);
                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[count];

                for (int i = 0; i < count; i++) {
                    ShippingNoteInfo info = new ShippingNoteInfo();
                    ShippingNoteInfoEntity entity = shippingNoteInfoEntities.get(i);
                    info.setShippingNoteNumber(entity.getShippingNoteNumber());
                    info.setSerialNumber(entity.getSerialNumber());
                    info.setStartCountrySubdivisionCode(entity.getStartCountrySubdivisionCode());
                    info.setEndCountrySubdivisionCode(entity.getEndCountrySubdivisionCode());
                    info.setStartLatitude(entity.getStartLatitude());
                    info.setStartLongitude(entity.getStartLongitude());
                    info.setEndLongitude(entity.getEndLongitude());
                    info.setEndLatitude(entity.getEndLatitude());
                    info.setStartLocationText(entity.getStartLocationText());
                    info.setEndLocationText(entity.getEndLocationText());
                    info.setVehicleNumber(entity.getVehicleNumber());
                    info.setDriverName(entity.getDriverName());
                    info.setInterval(entity.getInterval());
                    shippingNoteInfos[i] = info;
                }

                LocationOpenApi.send(activity,
                        waybillEntity.getVehicleNumber(),
                        waybillEntity.getDriverName(),
                        waybillEntity.getRemark(),
                        shippingNoteInfos,
                        new OnSendResultListener() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage,
                                                  List<ShippingNoteInfo> list) {
                                // Failure data appends the serialised list after code and message;
                                // code A, message B and an empty list give "A:B:[]".
                                handler.complete(new DateBase(-1, errorCode + ":" + errorMessage + ":" + JSONObject.toJSONString(list)).toJson());
                            }

                            @Override
                            public void onSuccess(List<ShippingNoteInfo> list) {
                                handler.complete(new DateBase(0, JSONObject.toJSONString(list)).toJson());
                            }
                        }
                );
            } catch (Exception e) {
                // Error text here carries the same prefix as start's catch.
                handler.complete(new DateBase(-1, "LocationOpenApi start ParseJson Error : " + e.getMessage()).toJson());
            }
        });
    }


    /**
     * 暂停运单监控
     */
    @JavascriptInterface
    public void pause(Object msg, CompletionHandler<String> handler) {
        // Pause counterpart of start: same gate, parse and ten-note copy, then
        // LocationOpenApi.pause with the same result mapping.
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                WaybillEntity waybillEntity = JSONObject.parseObject(msg.toString(), WaybillEntity.class);
                List<ShippingNoteInfoEntity> shippingNoteInfoEntities = waybillEntity.getShippingNoteInfos();
                int count = shippingNoteInfoEntities.size();
                count = Math.min(count, 10);
                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[count];

                for (int i = 0; i < count; i++) {
                    ShippingNoteInfo info = new ShippingNoteInfo();
                    ShippingNoteInfoEntity entity = shippingNoteInfoEntities.get(i);
                    info.setShippingNoteNumber(entity.getShippingNoteNumber());
                    info.setSerialNumber(entity.getSerialNumber());
                    info.setStartCountrySubdivisionCode(entity.getStartCountrySubdivisionCode());
                    info.setEndCountrySubdivisionCode(entity.getEndCountrySubdivisionCode());
                    info.setStartLatitude(entity.getStartLatitude());
                    info.setStartLongitude(entity.getStartLongitude());
                    info.setEndLongitude(entity.getEndLongitude());
                    info.setEndLatitude(entity.getEndLatitude());
                    info.setStartLocationText(entity.getStartLocationText());
                    info.setEndLocationText(entity.getEndLocationText());
                    info.setVehicleNumber(entity.getVehicleNumber());
                    info.setDriverName(entity.getDriverName());
                    info.setInterval(entity.getInterval());
                    shippingNoteInfos[i] = info;
                }

                // 暂停运单监控
                LocationOpenApi.pause(activity,
                        waybillEntity.getVehicleNumber(),
                        waybillEntity.getDriverName(),
                        waybillEntity.getRemark(),
                        shippingNoteInfos,
                        new OnResultListener() {
                            @Override
                            public void onFailure(String errorCode, String message) {
                                handler.complete(new DateBase(-1, errorCode + ":" + message).toJson());
                            }

                            @Override
                            public void onSuccess(List<ShippingNoteInfo> list) {
                                handler.complete(new DateBase(0, JSONObject.toJSONString(list)).toJson());
                            }
                        }
                );
            } catch (Exception e) {
                // Catch prefix names pause; everything thrown inside the posted block ends here.
                handler.complete(new DateBase(-1, "LocationOpenApi pause ParseJson Error : " + e.getMessage()).toJson());
            }
        });
    }

    /**
     * 重新开始运单监控
     */
    @JavascriptInterface
    public void restart(Object msg, CompletionHandler<String> handler) {
        // Restart counterpart of start: same gate, parse and ten-note copy, then
        // LocationOpenApi.restart with the same result mapping.
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                WaybillEntity waybillEntity = JSONObject.parseObject(msg.toString(), WaybillEntity.class);
                List<ShippingNoteInfoEntity> shippingNoteInfoEntities = waybillEntity.getShippingNoteInfos();
                int count = shippingNoteInfoEntities.size();
                count = Math.min(count, 10);
                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[count];

                for (int i = 0; i < count; i++) {
                    ShippingNoteInfo info = new ShippingNoteInfo();
                    ShippingNoteInfoEntity entity = shippingNoteInfoEntities.get(i);
                    info.setShippingNoteNumber(entity.getShippingNoteNumber());
                    info.setSerialNumber(entity.getSerialNumber());
                    info.setStartCountrySubdivisionCode(entity.getStartCountrySubdivisionCode());
                    info.setEndCountrySubdivisionCode(entity.getEndCountrySubdivisionCode());
                    info.setStartLatitude(entity.getStartLatitude());
                    info.setStartLongitude(entity.getStartLongitude());
                    info.setEndLongitude(entity.getEndLongitude());
                    info.setEndLatitude(entity.getEndLatitude());
                    info.setStartLocationText(entity.getStartLocationText());
                    info.setEndLocationText(entity.getEndLocationText());
                    info.setVehicleNumber(entity.getVehicleNumber());
                    info.setDriverName(entity.getDriverName());
                    info.setInterval(entity.getInterval());
                    shippingNoteInfos[i] = info;
                }

                // 重新运单监控
                LocationOpenApi.restart(activity,
                        waybillEntity.getVehicleNumber(),
                        waybillEntity.getDriverName(),
                        waybillEntity.getRemark(),
                        shippingNoteInfos,
                        new OnResultListener() {
                            @Override
                            public void onFailure(String errorCode, String message) {
                                handler.complete(new DateBase(-1, errorCode + ":" + message).toJson());
                            }

                            @Override
                            public void onSuccess(List<ShippingNoteInfo> list) {
                                handler.complete(new DateBase(0, JSONObject.toJSONString(list)).toJson());
                            }
                        }
                );
            } catch (Exception e) {
                // Catch prefix names restart.
                handler.complete(new DateBase(-1, "LocationOpenApi restart ParseJson Error : " + e.getMessage()).toJson());
            }
        });
    }

    /**
     * 停止运单监控
     */
    @JavascriptInterface
    public void stop(Object msg, CompletionHandler<String> handler) {
        // Stop counterpart of start: same gate, parse and ten-note copy, then LocationOpenApi.stop
        // with the same result mapping.
        if (!isInit) {
            handler.complete(new DateBase(-1, "").toJson());
            return;
        }
        deliver.post(() -> {
            try {
                WaybillEntity waybillEntity = JSONObject.parseObject(msg.toString(), WaybillEntity.class);
                List<ShippingNoteInfoEntity> shippingNoteInfoEntities = waybillEntity.getShippingNoteInfos();
                int count = shippingNoteInfoEntities.size();
                count = Math.min(count, 10);
                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[count];

                for (int i = 0; i < count; i++) {
                    ShippingNoteInfo info = new ShippingNoteInfo();
                    ShippingNoteInfoEntity entity = shippingNoteInfoEntities.get(i);
                    info.setShippingNoteNumber(entity.getShippingNoteNumber());
                    info.setSerialNumber(entity.getSerialNumber());
                    info.setStartCountrySubdivisionCode(entity.getStartCountrySubdivisionCode());
                    info.setEndCountrySubdivisionCode(entity.getEndCountrySubdivisionCode());
                    info.setStartLatitude(entity.getStartLatitude());
                    info.setStartLongitude(entity.getStartLongitude());
                    info.setEndLongitude(entity.getEndLongitude());
                    info.setEndLatitude(entity.getEndLatitude());
                    info.setStartLocationText(entity.getStartLocationText());
                    info.setEndLocationText(entity.getEndLocationText());
                    info.setVehicleNumber(entity.getVehicleNumber());
                    info.setDriverName(entity.getDriverName());
                    info.setInterval(entity.getInterval());
                    shippingNoteInfos[i] = info;
                }

                // 停止运单监控
                LocationOpenApi.stop(activity,
                        waybillEntity.getVehicleNumber(),
                        waybillEntity.getDriverName(),
                        waybillEntity.getRemark(),
                        shippingNoteInfos,
                        new OnResultListener() {
                            @Override
                            public void onFailure(String errorCode, String message) {
                                handler.complete(new DateBase(-1, errorCode + ":" + message).toJson());
                            }

                            @Override
                            public void onSuccess(List<ShippingNoteInfo> list) {
                                handler.complete(new DateBase(0, JSONObject.toJSONString(list)).toJson());
                            }
                        }
                );
            } catch (Exception e) {
                // Catch prefix names stop.
                handler.complete(new DateBase(-1, "LocationOpenApi stop ParseJson Error : " + e.getMessage()).toJson());
            }

        });
    }

    /**
     * Forwards the request to AjaxHandler with no isInit gate and no posting, so it runs on the
     * calling bridge thread. req must be an org.json.JSONObject, or the cast throws
     * ClassCastException.
     */
    @JavascriptInterface
    public void onAjaxRequest(Object req, CompletionHandler handler) {
        AjaxHandler.onAjaxRequest((org.json.JSONObject) req, handler);
    }
}
