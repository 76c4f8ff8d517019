/*
 * Asks for one set of runtime permissions through PermissionX for a Fragment or FragmentActivity.
 * After a denial it stores the time in the "Permission" SharedPreferences, keyed by the permission
 * array. Any launch within 30 minutes of that time skips the request and shows a toast at most
 * once per process. In that case neither OnRequires callback runs. checkHasPermission is the
 * shared rule for what counts as granted.
 */
package com.lv.iotcarrier;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.toast.ToastUtils;
import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class PermissionProxy {

    // 定义该类时传进来的 Fragment or FragmentActivity
    private final Object obj;
    // 申请的权限
    private final String[] permissions;
    // 记录权限被拒绝的时间
    private final SharedPreferences sp;

    /**
     * obj must be a Fragment or FragmentActivity, or launch does nothing and calls no callback;
     * App.onCreate must have run first.
     */
    public PermissionProxy(Object obj, String... permissions) {
        this.obj = obj;
        this.permissions = permissions;
        sp = App.getInstance().getSharedPreferences("Permission", Context.MODE_PRIVATE);
    }

    public void launch(String tip, OnRequires onRequires) {

        // 权限封装对象 mediator
        PermissionMediator mediator = null;

        // 传进来的类型是 Fragment or FragmentActivity
        if (obj instanceof Fragment) {
            mediator = PermissionX.init((Fragment) obj);
        } else if (obj instanceof FragmentActivity) {
            mediator = PermissionX.init((FragmentActivity) obj);
        }

        if (mediator != null) {
            // The key is Arrays.toString of the array, for example
            // "[android.permission.ACCESS_FINE_LOCATION]", so the same permissions in another
            // order get their own cooldown; 0 means never denied.
            long lastRequestTime = sp.getLong(Arrays.toString(permissions), 0);

            // 被拒绝后半小时内不再申请
            if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime <= TimeUnit.MINUTES.toMillis(30)) {
                // Example: denied at T, launched again at T+20 min, so 1,200,000 ms ≤ 1,800,000
                // and the request is skipped; at T+31 min it goes ahead.
                if (!App.isPermissionToastShown()) {
                    ToastUtils.show("为避免频繁申请定位权限对您造成的不便，请手动到设置开启或半小时后再进行申请");
                    App.setPermissionToastShown(true);
                }
                return;
            }

            // 申请权限
            mediator.permissions(permissions).request((allGranted, grantedList, deniedList) -> {
                // The isGranted fallback lets the request pass when PermissionX reports a denial
                // that checkHasPermission still accepts, such as one missing item in a
                // background-location set.
                if (allGranted || isGranted()) {
                    onRequires.onResult();
                } else {
                    // A timestamp is stored only on denial, and this is what starts the 30-minute
                    // cooldown above.
                    sp.edit().putLong(Arrays.toString(permissions), System.currentTimeMillis()).apply();
                    ToastUtils.show("您已拒绝权限 可能会影响程序正常运行");
                    onRequires.onCancel();
                }
            });
        }
    }

    /**
     * 是否已有申请的权限
     */
    private boolean isGranted() {
        return checkHasPermission(permissions);
    }

    /**
     * Checks the permissions against App's context, so it needs App.onCreate to have run.
     */
    public static boolean checkHasPermission(String... permissions) {
        // Android 6.0 以下直接返回成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6.0, permissions are granted at install, so there is nothing to
            // check.
            return true;
        }
        boolean hasLocation = false;
        // 未授予的权限数
        int missCount = 0;
        for (String permission : permissions) {
            if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                hasLocation = true;
            }
            if (ContextCompat.checkSelfPermission(App.getInstance(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                missCount++;
            }
        }
        // 申请后台定位时允许缺少一项权限
        if (hasLocation) {
            // Example: {FINE_LOCATION, BACKGROUND_LOCATION} with only background denied gives
            // missCount 1, which returns true; the one allowed miss can be any item in the array,
            // not only the background one.
            return missCount <= 1;
        } else {
            return missCount == 0;
        }
    }


    public interface OnRequires {
        void onResult();

        void onCancel();
    }
}
