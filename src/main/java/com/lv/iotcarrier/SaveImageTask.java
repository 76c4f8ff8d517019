/*
 * A background task that downloads an image over HTTP with OkHttp and decodes it to a Bitmap. It
 * saves the image as a JPEG at quality 100 in a folder named after the app's label on external
 * storage. doInBackground returns the message to show: the failure string by default, or the
 * success string with the folder path. onSuccess then asks the media scanner to index the file,
 * shows that message as a toast and calls OnSuc, whether or not the save worked. The album fields
 * are static and each constructor sets them again.
 */
package com.lv.iotcarrier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.silencedut.taskscheduler.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SaveImageTask extends Task<String> {



    private Bitmap image;
    /**
     * Static, so every instance shares the path set by the latest construction; since all of them
     * come from the same app label, this gives the same folder.
     */
    private static String ALBUM_NAME;
    private static String ALBUM_PATH;
    private String mFileName;
    private OnSuc mOnSuc;

    private Context context;
    private String url;

    /**
     * Blocks on a synchronous OkHttp call, so it must not run on the main thread; any network or
     * decode failure returns null.
     */
    private Bitmap getPic(final String path) {
        Bitmap bitmap = null;
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request req = new Request.Builder().url(path).build();
            Response response = okHttpClient.newCall(req).execute();
            bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public SaveImageTask(Context context, String url, OnSuc onSuc) {
        mOnSuc = onSuc;
        this.context=context;
        this.url=url;
        // If getAppName returns null, string concatenation gives the folder "/null/".
        ALBUM_NAME = "/" + getAppName(context) + "/";
        ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + ALBUM_NAME;
        // The name is "IMG" plus the epoch milliseconds at construction, for example
        // IMG123456789.jpg, so two tasks made in the same millisecond get the same file.
        mFileName = "IMG" + new Date().getTime() + ".jpg";
    }


    /**
     * Reads the label from its resource id; a label set as a plain string has labelRes 0,
     * getString then throws and the method returns null.
     */
    public  synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String doInBackground() throws InterruptedException {
        // Failed downloads, unmounted storage and write errors all end with this failure message.
        String message = context.getResources().getString(R.string.save_picture_failed);
        try {
            image = getPic(url);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && image != null) {
                File file = new File(ALBUM_PATH);
                if (!file.exists()) {
                    // The result of mkdirs is ignored; if the folder can't be made,
                    // FileOutputStream throws and the catch keeps the failure message.
                    file.mkdirs();
                }
                if (image == null) {
                    return message;
                }
                File imageFile = new File(ALBUM_PATH + mFileName);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // The success message holds the folder path, not the full file path.
                message = context.getResources().getString(R.string.save_picture_success, file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public void onSuccess(String s) {
        try {
            // Runs after failures too; notifySystemToScan returns early when no file exists, and
            // scanFile is given the same path.
            notifySystemToScan(context, ALBUM_PATH + mFileName);
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{ALBUM_PATH + mFileName}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        // mOnSuc must not be null; it is called after every run, success or failure.
        mOnSuc.onSuc();
    }

    public interface OnSuc {
        void onSuc();
    }

    /**
     * 通知系统图库更新图片
     */
    public static void notifySystemToScan(Context context, String filePath) {
        // A failed save writes no file, so no scan broadcast is sent.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.getApplicationContext().sendBroadcast(intent);
    }
}
