// Stand-in for UMeng share's ShareAction: hands a web page or an image to the platform's app in an
// Android intent; without that app installed, it answers onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null) {
            listener.onError(null, new IllegalArgumentException("No share platform"));
            return;
        }
        listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            return;
        }
        // Hands the content to the platform's app in a plain ACTION_SEND intent, whereas UMeng
        // shares through each platform's own SDK. Here onResult fires as soon as the activity
        // starts, not when the platform reports that the share was done.
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName());
        if (web != null) {
            intent.setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, web.toUrl())
                    .putExtra(Intent.EXTRA_TITLE, web.getTitle())
                    .putExtra(Intent.EXTRA_SUBJECT, web.getDescription());
            if (web.getThumbImage() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, web.getThumbImage().toUri());
            }
        } else {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image == null ? null : image.toUri());
        }
        try {
            activity.startActivity(intent);
            listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
        }
    }
}
