/*
 * Fluent one-shot image loader. with creates a fresh loader; load, placeholder, error and
 * centerCrop record settings; into applies them to one ImageView. into shows the placeholder at
 * once and downloads the URL on OkHttp's background threads using ApiClient's shared client. It
 * decodes the image with BitmapFactory, then returns to the main thread to set the bitmap or the
 * error image. There is no cache, so every into call downloads again.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.api.ApiClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：先显示占位图，在后台线程下载，成功显示图片，失败显示 error 图
 */
public class ImageLoader {
    private String url;
    /**
     * Both ids stay 0 until set. setImageResource(0) clears the drawable, so an unset placeholder
     * or error image leaves the view empty.
     */
    private int placeholderResId;
    private int errorResId;
    private boolean centerCrop;

    /**
     * The context is not used. Each call returns a new loader, so settings never carry over
     * between images.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public ImageLoader centerCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    public ImageLoader error(int resId) {
        this.errorResId = resId;
        return this;
    }

    public void into(final ImageView imageView) {
        // Only switches to CENTER_CROP; false leaves the view's current scale type as it is.
        if (centerCrop) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(placeholderResId);
        // A null URL shows the error image without any request. An empty or malformed URL instead
        // makes Request.Builder.url throw here.
        if (url == null) {
            imageView.setImageResource(errorResId);
            return;
        }
        ApiClient.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                show(imageView, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                if (response.isSuccessful()) {
                    // Data that is not a decodable image gives a null bitmap, which show treats
                    // like a failed download; a non-2xx status also leaves bitmap null.
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                }
                response.close();
                show(imageView, bitmap);
            }
        });
    }

    private void show(final ImageView imageView, final Bitmap bitmap) {
        // OkHttp callbacks run off the main thread, so the view is touched only inside this posted
        // runnable.
        ApiClient.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(errorResId);
                }
            }
        });
    }
}
