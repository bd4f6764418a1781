package com.velderio.ssp.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velderio.ssp.R;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.ad.bean.SSPAd;
import com.velderio.ssp.ad.listener.OnAdLoadListener;

import app.ad.click.AdClickHandler;
import app.http.HttpClient;
import app.http.TaskExecutor;

/**
 * 插屏广告视图：显示广告图片，点击交给 AdClickHandler；需要时显示关闭按钮，点击后通知隐藏
 */
public class InteractionAdView extends FrameLayout {
    private final ImageView imageView;
    private final View closeView;
    private final AdClickHandler clickHandler = new AdClickHandler();
    private InteractionAdHideListener hideListener;

    public InteractionAdView(Context context) {
        super(context);
        inflate(context, R.layout.ssp_interaction_ad, this);
        imageView = findViewById(R.id.ssp_ad_image);
        closeView = findViewById(R.id.ssp_ad_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Release happens before the hide listener runs. With no listener set, the click
                // only releases the handler.
                clickHandler.release();
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
        });
    }

    public void setData(AdInfo2 adInfo, OnAdLoadListener listener) {
        // Visibility is set on every call, so reusing the view for an ad without a close button
        // hides it again.
        closeView.setVisibility(adInfo.isShowClose() ? VISIBLE : GONE);
        loadImage(imageView, adInfo.getMainImageUrl());
        clickHandler.bind(imageView, adInfo, listener);
    }

    /**
     * setData 之后可用
     */
    public SSPAd getAd() {
        return clickHandler.getAd();
    }

    public void setOnInteractionAdHideListener(InteractionAdHideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * 在子线程下载图片，在主线程显示
     */
    public static void loadImage(final ImageView view, final String url) {
        // Each call starts a new background task, and the view is held until the download ends.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = new HttpClient().loadBitmap(url);
                // On a failed download the view keeps whatever image it had, and nothing retries.
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // setImageBitmap must run on the main thread, hence the post.
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    public interface InteractionAdHideListener {
        void onHide();
    }
}
