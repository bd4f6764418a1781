package com.kwad.sdk.contentalliance.detail.video;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 详情页视频视图：把播放器画面输出到内部的 TextureView，可设圆角，可按视频宽高比缩放画面
 */
public class DetailVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private boolean adaptVideoSize;
    private int videoWidth;
    private int videoHeight;

    public DetailVideoView(Context context) {
        this(context, null);
    }

    public DetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping is turned off at radius 0, so the outline has no effect then.
        setClipToOutline(radius > 0);
    }

    /**
     * @param adaptVideoSize true 时画面按视频宽高比居中缩放，否则铺满
     */
    public void setAdaptVideoSize(boolean adaptVideoSize) {
        this.adaptVideoSize = adaptVideoSize;
        updateTextureSize();
    }

    /**
     * 画面输出到此视图的播放器，null 表示解除
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // If the surface is not ready yet, the player is attached in onSurfaceTextureAvailable.
        if (mediaPlayer != null && surface != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateTextureSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTextureSize();
    }

    private void updateTextureSize() {
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        // Falls back to filling the view until both the video size and the view size are known.
        if (adaptVideoSize && videoWidth > 0 && videoHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            // Fits inside the view and keeps the aspect ratio. Example: 1080×1920 view, 1920×1080
            // video: scale 0.5625 gives 1080×608.
            float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        // Layout params are set only on change, so onSizeChanged does not request layout again and
        // again.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            textureView.setLayoutParams(params);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is made each time the texture becomes available, e.g. after the view is
        // reattached.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released so it stops drawing to a dead
            // surface.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
