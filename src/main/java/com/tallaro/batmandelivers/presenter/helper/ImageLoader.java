/*
 * displayImage tags the view with its URL and shows a cached bitmap at once if there is one.
 * Otherwise it sets the placeholder and hands the download to a pool of three threads. The decoded
 * result is cached and posted back to the main thread, where it is set only if the view's tag
 * still equals that URL.
 */
package com.tallaro.batmandelivers.presenter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own image loader: shows the placeholder at once, then the bitmap downloaded off the
 * main thread. Bitmaps are kept in a memory cache by URL.
 */
public class ImageLoader {

    /**
     * Static, so every instance shares it; with LruCache's default sizing it holds at most 32
     * bitmaps, counted by entry, not by bytes.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(32);
    /**
     * One pool per instance; stop() shuts down only this one.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void displayImage(final String url, int placeholderResId, final ImageView imageView) {
        imageView.setTag(url);
        // The null check comes first because LruCache does not accept a null key.
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(placeholderResId);
        // A null or empty URL leaves the placeholder and starts no download, but the tag was still
        // replaced, so a pending download for the view's previous URL won't overwrite it.
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row may have been bound to another image meanwhile.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void stop() {
        // shutdownNow interrupts running downloads and drops queued ones; the shared cache keeps
        // what it holds.
        executor.shutdownNow();
    }
}
