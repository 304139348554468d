/*
 * Loads images from URLs on a pool of two daemon threads and sets them on ImageViews through the
 * main thread. bind tags the view with the URL first. When a bitmap arrives, it is set only if the
 * tag still equals that URL, so a view bound again meanwhile keeps its latest image. A null or
 * empty URL clears the view at once without any request. Options may set the scale type and
 * rescale the bitmap to a size in dp.
 */
package com.cylanex.sdk.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cylanex.sdk.core.task.TaskControllerImpl;
import com.cylanex.sdk.core.util.DisplayHelper;
import com.cylanex.sdk.core.util.LogHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL off the main thread and sets it on the view on the main thread. A view that
 * was bound again meanwhile keeps only its latest URL.
 */
public class ImageManagerImpl {

    private static final ImageManagerImpl instance = new ImageManagerImpl();
    /**
     * Daemon threads don't keep the process alive while a load is pending.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    public static ImageManagerImpl with() {
        return instance;
    }

    public void bind(ImageView view, String url) {
        bind(view, url, null);
    }

    public void bind(ImageView view, String url, ImageOptions options) {
        // Tagging before the early return means a later empty URL also cancels the result of an
        // earlier pending load.
        view.setTag(url);
        if (options != null && options.scaleType != null) view.setScaleType(options.scaleType);
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = load(url);
            if (bitmap != null && options != null && options.width > 0 && options.height > 0) {
                // Sizes are in dp; e.g. 40×40 on a density 2.0 screen gives an 80×80 px bitmap.
                // Scaling happens only when both sizes are positive.
                bitmap = Bitmap.createScaledBitmap(bitmap, DisplayHelper.dp2px(view.getContext(), options.width),
                        DisplayHelper.dp2px(view.getContext(), options.height), true);
            }
            Bitmap result = bitmap;
            TaskControllerImpl.with().post(() -> {
                // A null bitmap from a failed load is still set when the tag matches, which clears
                // the view.
                if (url.equals(view.getTag())) view.setImageBitmap(result);
            });
        });
    }

    private Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Every exception, such as a malformed URL, a timeout or an HTTP error status, is
            // logged and becomes a null bitmap.
            LogHelper.e("图片加载失败:" + url + " " + e.getMessage());
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
