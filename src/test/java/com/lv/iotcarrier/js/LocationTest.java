/*
 * Tests getLocation's permission handling and its answers. With permission granted, one
 * LocationProxy is started and the page is answered from AMap's first result. A repeat call reuses
 * that proxy and answers from the location it holds. A denial answers -1, stores the denial time
 * in "Permission" preferences, and then suppresses new requests. The cooldown toast is shown once.
 * checkHasPermission tolerates one missing permission only when background location is in the
 * list.
 */
package com.lv.iotcarrier.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.lv.iotcarrier.App;
import com.lv.iotcarrier.LocationProxy;
import com.lv.iotcarrier.PageTestBase;
import com.lv.iotcarrier.PermissionProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends PageTestBase {
    /**
     * Coarse and fine location are asked for together. Arrays.toString of this array is also the
     * preference key checked after a denial.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * DWebView keeps its registered objects in a private map keyed by namespace, and the object
     * added without one is read here under the empty key.
     */
    private AndroidInterface pageObject() throws Exception {
        Field field = webView.getClass().getDeclaredField("javaScriptNamespaceInterfaces");
        field.setAccessible(true);
        return (AndroidInterface) ((Map<?, ?>) field.get(webView)).get("");
    }

    @Test
    public void grantedAnswersAMapsResultThenWhatItHolds() throws Exception {
        // Granting up front lets getLocation skip the permission prompt.
        shadowOf(app).grantPermissions(LOCATION);
        call("initApp", null);
        String callback = callNoWait("getLocation", null);
        // Idling runs the permission check and the start of LocationProxy.
        shadowOf(Looper.getMainLooper()).idle();
        LocationProxy proxy = pageObject().mLocationProxy;
        assertNotNull("permission granted starts LocationProxy", proxy);
        // Records what AMap hands LocationProxy, on its way to AndroidInterface's callback.
        Field callBackField = LocationProxy.class.getDeclaredField("mLocationCallBack");
        callBackField.setAccessible(true);
        // The original callback is kept so the wrapper can record AMap's result and still forward
        // it unchanged.
        LocationProxy.LocationCallBack original = (LocationProxy.LocationCallBack) callBackField.get(proxy);
        AMapLocation[] fromAMap = new AMapLocation[1];
        callBackField.set(proxy, (LocationProxy.LocationCallBack) location -> {
            fromAMap[0] = location;
            original.onCall(location);
        });

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        JSONObject answer = null;
        // Up to 60 GPS fixes are fed, waiting 200 ms for an answer after each, which allows about
        // 12 seconds. Each fix is stamped with the current time.
        for (int i = 0; i < 60 && answer == null; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.54);
            fix.setLongitude(114.05);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            answer = answer(callback, 200);
        }
        assertNotNull("AMap answered the page", answer);
        AMapLocation location = fromAMap[0];
        JSONObject data = new JSONObject(answer.getString("data"));
        // Either outcome is accepted. The answer must mirror AMap's result: code 0 with toStr(),
        // or -1 with its error info.
        if (location.getErrorCode() == 0) {
            assertEquals(0, data.getInt("code"));
            assertEquals(location.toStr(), data.getString("data"));
        } else {
            assertEquals(-1, data.getInt("code"));
            assertEquals(location.getErrorInfo(), data.getString("data"));
        }

        // A second call must reuse the existing proxy and answer from mapLocation: code 0 with its
        // toStr() when set, otherwise -1 with empty text.
        JSONObject again = callDateBase("getLocation", null);
        assertSame("no second LocationProxy", proxy, pageObject().mLocationProxy);
        AMapLocation held = pageObject().mapLocation;
        assertEquals(held != null ? 0 : -1, again.getInt("code"));
        assertEquals(held != null ? held.toStr() : "", again.getString("data"));
    }

    @Test
    public void denialAnswersMinusOneAndStartsTheCooldown() throws Exception {
        call("initApp", null);
        String callback = callNoWait("getLocation", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The permission request must have been issued through PermissionX.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("PermissionX asked", request);
        // Every requested permission is denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        JSONObject answer = answer(callback, 3000);
        assertNotNull(answer);
        assertEquals(-1, new JSONObject(answer.getString("data")).getInt("code"));
        // The denial time is stored under the key "[android.permission.ACCESS_COARSE_LOCATION,
        // android.permission.ACCESS_FINE_LOCATION]".
        long deniedAt = app.getSharedPreferences("Permission", Context.MODE_PRIVATE).getLong(Arrays.toString(LOCATION), 0);
        assertTrue(deniedAt > 0 && deniedAt <= System.currentTimeMillis());
        assertEquals("您已拒绝权限 可能会影响程序正常运行", ShadowToast.getTextOfLatestToast());

        // During the cooldown, getLocation gives no answer within 300 ms and makes no new request,
        // so the earlier request is still the latest.
        assertNull(answer(callNoWait("getLocation", null), 300));
        assertSame("no request within 30 minutes", request, shadowOf(activity).getLastRequestedPermission());
        assertTrue(App.isPermissionToastShown());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("为避免频繁申请定位权限"));
        // A further call in the cooldown must not show the cooldown toast again.
        int toasts = ShadowToast.shownToastCount();
        assertNull(answer(callNoWait("getLocation", null), 300));
        assertEquals("cooldown toast shows once", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void backgroundLocationAllowsOneMissingPermission() {
        // Only fine location is granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Missing background location alone still counts as having the permissions.
        assertTrue(PermissionProxy.checkHasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        // With coarse missing as well, two permissions are absent, and the check fails.
        assertFalse(PermissionProxy.checkHasPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        // Without background location in the list, any missing permission fails the check.
        assertFalse(PermissionProxy.checkHasPermission(LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionProxy.checkHasPermission(LOCATION));
    }
}
