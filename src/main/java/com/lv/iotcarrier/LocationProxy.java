/*
 * Wraps an AMap location client for a caller that only wants location fixes. The constructor sets
 * transport as the purpose, turns off mock locations, creates the client and makes this object its
 * listener. start, stop and destroy pass through to the client, and every fix goes to the
 * LocationCallBack. Call destroy last; it does not clear the client field.
 */
package com.lv.iotcarrier;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationProxy implements AMapLocationListener {

    private AMapLocationClient mLocationClient;
    private LocationCallBack mLocationCallBack;


    /**
     * The context goes straight to AMapLocationClient; callBack may be null, and then fixes are
     * dropped.
     */
    public LocationProxy(Context activity, LocationCallBack callBack) {
        mLocationCallBack = callBack;
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位意图为交通
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        //不允许模拟定位
        mLocationOption.setMockEnable(false);
        // If client creation throws, mLocationClient stays null and start, stop and destroy do nothing.
        try {
            mLocationClient = new AMapLocationClient(activity);
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Stops any active request first, so calling start twice restarts location instead of
        // stacking two requests.
        stop();
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public void destroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Each fix is passed on unfiltered, including ones whose error code shows the fix failed.
        if (mLocationCallBack != null) {
            mLocationCallBack.onCall(aMapLocation);
        }
    }


    public interface LocationCallBack {
        void onCall(AMapLocation aMapLocation);
    }
}
