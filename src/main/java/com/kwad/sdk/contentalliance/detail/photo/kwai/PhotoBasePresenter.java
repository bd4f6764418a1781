package com.kwad.sdk.contentalliance.detail.photo.kwai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.kwad.sdk.contentalliance.detail.DetailContext;
import com.kwad.sdk.core.request.model.EcRequestCallback;
import com.kwad.sdk.core.request.model.EcRequestParams;
import com.kwad.sdk.core.response.helper.PhotoInfoHelper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.velderio.ssp.R;

/**
 * 作品贴片组件基类
 * <p>
 * bind 后请求贴片信息；拿到后在 cardLayout 里显示弱样式贴片条（到 weakStyleAppearTime），
 * 到 strongStyleAppearTime 时创建并展示强样式卡片（原生卡片或网页卡片）。
 */
public abstract class PhotoBasePresenter implements View.OnClickListener {
    protected DetailContext callerContext;
    protected AdTemplate adTemplate;
    protected AdStyleInfo.PlayDetailInfo.PatchEcInfo patchAdInfo;
    protected boolean hasPatchData;
    /**
     * 弱样式贴片条所在容器，强样式卡片从它上面滑入
     */
    protected ViewGroup cardLayout;
    /**
     * 原生卡片所在容器
     */
    protected FrameLayout patchLayout;
    /**
     * 网页卡片所在容器
     */
    protected FrameLayout webContainer;
    /**
     * 贴片条的点击区
     */
    protected View actionView;
    @Nullable
    protected NativeCardView currentCard;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View closeView;

    private final Runnable showPatchTask = new Runnable() {
        @Override
        public void run() {
            cardLayout.setVisibility(View.VISIBLE);
            onPatchShow();
        }
    };

    /**
     * Runs at strongStyleAppearTime from when the data arrived, independently of showPatchTask's
     * delay.
     */
    private final Runnable showCardTask = new Runnable() {
        @Override
        public void run() {
            if (currentCard instanceof PhotoWebCard) {
                showWebCard();
            } else {
                // A native card's show result is ignored, so notifyListenerShow is called only for
                // web cards.
                currentCard.show();
            }
        }
    };

    public void bind(DetailContext detailContext, ViewGroup cardLayout, FrameLayout patchLayout, FrameLayout webContainer) {
        this.callerContext = detailContext;
        this.adTemplate = detailContext.adTemplate;
        this.cardLayout = cardLayout;
        this.patchLayout = patchLayout;
        this.webContainer = webContainer;
        // Fields are stored even when skipped, so getContext and unbind still work.
        if (!isValidTemplate() || isSkipPatchAd()) {
            return;
        }
        initEcInfoManager();
        long photoId = PhotoInfoHelper.getPhotoId(adTemplate.photoInfo);
        EcRequestParams request = new EcRequestParams();
        request.photoId = photoId;
        performEcRequest(photoId, request, new EcRequestCallback() {
            @Override
            public void onSuccess(long photoId, AdStyleInfo.PlayDetailInfo.PatchEcInfo info) {
                patchAdInfo = info;
                bindAdTemplate(adTemplate);
            }

            @Override
            public void onError(int code, String msg) {
                // Leaves the bar hidden, since no show task was posted.
                hasPatchData = false;
            }
        });
    }

    public void unbind() {
        // Removing both pending tasks keeps them from touching views or a released card after
        // unbind.
        handler.removeCallbacks(showPatchTask);
        handler.removeCallbacks(showCardTask);
        if (currentCard != null) {
            // Releasing frees the web card's WebView; a later bind creates a fresh card.
            currentCard.release();
            currentCard = null;
        }
    }

    /**
     * 贴片信息就绪：填好贴片条，创建卡片，按出现时间依次展示
     */
    protected void bindAdTemplate(AdTemplate adTemplate) {
        hasPatchData = true;
        Context context = getContext();
        // Cleared first so a second data arrival does not stack a second bar.
        cardLayout.removeAllViews();
        View bar = LayoutInflater.from(context).inflate(R.layout.ec_patch_bar, cardLayout, false);
        cardLayout.addView(bar);
        // Hidden until showPatchTask makes it visible at weakStyleAppearTime.
        cardLayout.setVisibility(View.GONE);
        ((TextView) bar.findViewById(R.id.ec_patch_title)).setText(patchAdInfo.weakStyleTitle);
        bindImageView(bar.findViewById(R.id.ec_patch_icon), patchAdInfo.weakStyleIcon);
        bindImageView(bar.findViewById(R.id.ec_patch_ad_mark), patchAdInfo.weakStyleAdMark);
        closeView = bar.findViewById(R.id.ec_patch_close);
        closeView.setVisibility(patchAdInfo.weakStyleEnableClose ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(this);
        actionView = bar;
        actionView.setOnClickListener(this);

        // The old card is released before its replacement is made, so two WebViews never share the
        // container.
        if (currentCard != null) {
            currentCard.release();
        }
        currentCard = createCard();
        // Both delays are in milliseconds from this moment, e.g. 3,000 and 8,000 show the bar at 3
        // s and the card at 8 s.
        handler.postDelayed(showPatchTask, patchAdInfo.weakStyleAppearTime);
        handler.postDelayed(showCardTask, patchAdInfo.strongStyleAppearTime);
    }

    protected Context getContext() {
        return cardLayout.getContext();
    }

    protected void initEcInfoManager() {
    }

    protected void bindImageView(ImageView imageView, @Nullable String imageUrl) {
        // Tied to the fragment so the load stops with it.
        Glide.with(callerContext.fragment).load(imageUrl).into(imageView);
    }

    /**
     * 默认是网页卡片
     */
    protected NativeCardView createCard() {
        return new PhotoWebCard(webContainer, patchAdInfo.strongStyleCardUrl);
    }

    protected void showWebCard() {
        if (currentCard.show()) {
            notifyListenerShow();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled here; closing hides the bar but not a shown card.
        if (view == closeView) {
            cardLayout.setVisibility(View.GONE);
            onPatchClose();
        }
    }

    protected abstract boolean isValidTemplate();

    protected abstract boolean isSkipPatchAd();

    protected abstract void performEcRequest(long currentPhotoId, EcRequestParams request, EcRequestCallback callback);

    protected abstract void notifyListenerShow();

    protected abstract void onPatchShow();

    protected abstract void onPatchClick();

    protected abstract void onPatchClose();
}
