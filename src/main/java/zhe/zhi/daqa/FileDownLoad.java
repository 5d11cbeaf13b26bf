/*
 * Builds a file name from the current time and the given type; enqueue then saves the picture
 * under that name in the public Pictures folder. When isWall is set, enqueue also registers this
 * object for download-complete broadcasts and stores the returned id. onReceive acts only on the
 * broadcast with that id: it unregisters, decodes the file from the same path and sets it as
 * wallpaper. So enqueue must run first, since until then downloadId is -1 and no receiver is
 * registered.
 */
package zhe.zhi.daqa;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a picture into the public Pictures folder through the system's DownloadManager, and,
 * when asked, sets it as the wallpaper at the given size once the download completes.
 */
public class FileDownLoad extends BroadcastReceiver {

    private final Context context;
    private final String fileName;
    private final int width;
    private final int height;
    private final boolean isWall;
    private long downloadId = -1;

    public FileDownLoad(Context context, String url, String type, int width, int height, boolean isWall) {
        this.context = context.getApplicationContext();
        // Both enqueue and onReceive build the path from this name, so type "png" gives a name
        // like 1234567890123.png in both places.
        this.fileName = System.currentTimeMillis() + "." + type;
        this.width = width;
        this.height = height;
        this.isWall = isWall;
    }

    /** Hands the download to the DownloadManager; returns its id. */
    public long enqueue(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
        if (isWall) {
            // Registered before the request is enqueued, so the receiver is already listening
            // before the download can finish.
            this.context.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        return downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every finished download in the system broadcasts, and only the one whose id matches this
        // request goes on.
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
            return;
        }
        // Unregistering here makes the wallpaper step run at most once per instance.
        this.context.unregisterReceiver(this);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // decodeFile gives null when the file is missing or is not a decodable image.
        if (bitmap == null) {
            Log.e("FileDownLoad", "not a picture: " + file);
            return;
        }
        try {
            WallpaperManager.getInstance(this.context)
                    .setBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
        } catch (IOException e) {
            Log.e("FileDownLoad", "setBitmap", e);
        }
    }
}
