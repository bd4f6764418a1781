/*
 * Shows a product card on a video detail page, sliding it in place of a container view. The
 * constructor wires the card's clicks to a PhotoPatchEcPresenter.PatchListener and fills it
 * through bindData from the template's PatchEcInfo: a title with a platform icon, a picture, an ad
 * mark, and either a price after commission with a rebate line or the plain item price. show and
 * hide are the NativeCardView entry points. They share cardState and the animators array with the
 * close button, and every slide or hide first cancels any running slide.
 */
package com.kwad.sdk.contentalliance.detail.ec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.api.core.fragment.KsFragment;
import com.kwad.sdk.contentalliance.detail.DetailContext;
import com.kwad.sdk.contentalliance.detail.photo.kwai.NativeCardView;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.helper.AdResponseParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.ui.kwai.DensityUtil;
import com.kwad.sdk.utils.SlideAnimUtils;
import com.kwad.sdk.utils.ShapeUtils;
import com.kwad.sdk.utils.ThrottledClickListener;
import com.velderio.ssp.R;

public class PatchEcCard implements NativeCardView {
    private final PhotoPatchEcPresenter.PatchListener callback;
    private DetailContext detailContext;
    private final View cardView;
    private final ViewGroup container;
    /**
     * 0 until first shown, 1 while shown, 3 after the user taps close and 2 for a close through
     * setCardState(false); show checks for 1 to ignore repeat calls.
     */
    private int cardState = 0;
    /**
     * Holds the animations of the latest slide so they can be cancelled; null before the first
     * slide and after cancelAnimations.
     */
    private Animation[] animators = null;

    /**
     * The card view is reused if the frame already holds one. Click listeners are attached on each
     * creation, so a reused view calls this card and its listener. The card starts INVISIBLE
     * rather than GONE, so it keeps its layout size for the slide animation.
     */
    public PatchEcCard(DetailContext detailContext, ViewGroup viewGroup, FrameLayout frameLayout, AdTemplate adTemplate, final PhotoPatchEcPresenter.PatchListener patchListener) {
        this.container = viewGroup;
        this.detailContext = detailContext;
        View cardRoot = frameLayout.findViewById(R.id.m);
        if (cardRoot == null) {
            cardRoot = LayoutInflater.from(frameLayout.getContext()).inflate(R.layout.f0, frameLayout).findViewById(R.id.m);
            cardRoot.setBackground(ShapeUtils.createRoundRectDrawable(frameLayout.getContext(), Color.WHITE, 4.0f));
        }
        cardRoot.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                patchListener.onClick(view);
            }
        });
        cardRoot.findViewById(R.id.g).setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                // The state is set and the slide-out started before the listener is told of the
                // close.
                PatchEcCard.this.setCardState(true);
                patchListener.onClose(view);
            }
        });
        this.cardView = cardRoot;
        this.callback = patchListener;
        bindData(detailContext.fragment, adTemplate);
        cardRoot.setVisibility(View.INVISIBLE);
    }

    private void setTitleWithIcon(TextView textView, AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo) {
        if (patchEcInfo == null) {
            return;
        }
        Bitmap bitmap = null;
        int platformTypeCode = patchEcInfo.platformTypeCode;
        CharSequence title = patchEcInfo.strongStyleTitle;
        int iconRes;
        // Platform code 0 maps to w0, 1 to x0 and 2 to v0; any other code gives 0, which skips
        // decoding and leaves the title without an icon.
        if (platformTypeCode != 0) {
            iconRes = platformTypeCode != 1 ? platformTypeCode != 2 ? 0 : R.drawable.v0 : R.drawable.x0;
        } else {
            iconRes = R.drawable.w0;
        }
        if (iconRes > 0) {
            bitmap = BitmapFactory.decodeResource(KsAdSDKImpl.get().getContext().getResources(), iconRes);
        }
        // When the icon fails to decode or the title is null or empty, the plain title is set
        // unchanged.
        if (bitmap != null && title != null && title.length() > 0) {
            SpannableStringBuilder titleWithIcon = new SpannableStringBuilder();
            // Two leading spaces: the ImageSpan over index 0 draws the icon in place of the first,
            // and the second keeps a gap before the title text.
            titleWithIcon.append("  ").append(patchEcInfo.strongStyleTitle);
            titleWithIcon.setSpan(new ImageSpan(textView.getContext(), bitmap, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title = titleWithIcon;
        }
        textView.setText(title);
    }

    private void bindData(KsFragment ksFragment, AdTemplate adTemplate) {
        final AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo = AdResponseParser.getPatchEcInfo(adTemplate);
        setTitleWithIcon(this.cardView.findViewById(R.id.r), patchEcInfo);
        this.cardView.findViewById(R.id.g).setVisibility(patchEcInfo.strongStyleEnableClose ? View.VISIBLE : View.GONE);
        ImageView picView = this.cardView.findViewById(R.id.o);
        int radius = DensityUtil.dip2px(this.cardView.getContext(), 4.0f);
        // The rounded-rect drawable shows until the picture loads; CenterCrop runs before
        // RoundedCorners, so the 4dp corners, converted to pixels, are cut on the cropped image.
        Glide.with(ksFragment).load(patchEcInfo.getStrongStylePicUrl()).placeholder(ShapeUtils.createRoundRectDrawable(this.cardView.getContext(), -789517, 4.0f)).transform(new CenterCrop(), new RoundedCorners(radius)).into(picView);
        ImageView adMarkView = this.cardView.findViewById(R.id.a);
        // If the ad mark URL fails to load, the bundled m0 drawable is shown instead.
        Glide.with(ksFragment).load(patchEcInfo.strongStyleAdMark).error(adMarkView.getResources().getDrawable(R.drawable.m0)).into(adMarkView);
        View buyButton = this.cardView.findViewById(R.id.d);
        buyButton.setBackground(ShapeUtils.createRoundRectDrawable(buyButton.getContext(), -45056, 14.0f));
        buyButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                PatchEcCard.this.callback.onClick(view);
            }
        });
        String commAmount = patchEcInfo.getStrongStyleUserCommAmountBuying();
        TextView rebateView = this.cardView.findViewById(R.id.n);
        TextView originalPriceView = this.cardView.findViewById(R.id.p);
        TextView priceView = this.cardView.findViewById(R.id.q);
        // The commission layout is used only when hasCommissionAmount accepts both the rebate
        // amount and the price after commission; its early return keeps the fallback below from
        // hiding the rebate and original price.
        if (hasCommissionAmount(patchEcInfo, commAmount)) {
            SpannableStringBuilder priceText = new SpannableStringBuilder();
            String strongStylePriceAfterComm = patchEcInfo.getStrongStylePriceAfterComm();
            priceText.append("¥").append(strongStylePriceAfterComm);
            priceText.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(priceView.getContext(), 12.0f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (strongStylePriceAfterComm.contains(".")) {
                // The decimal part is drawn at 11sp, with indices shifted by one for the ¥ prefix.
                // For "19.90" the text is "¥19.90", indexOf gives 2, so the span covers 3 to 6,
                // the ".90".
                priceText.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(priceView.getContext(), 11.0f)), strongStylePriceAfterComm.indexOf(".") + 1, strongStylePriceAfterComm.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            priceView.setText(priceText);
            rebateView.setVisibility(View.VISIBLE);
            rebateView.setText("下单约返\uffe5" + commAmount);
            originalPriceView.setText(patchEcInfo.getStrongStyleItemPrice());
            // Strikes through the original price so it reads as the price before commission.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.getPaint().setAntiAlias(true);
            setPriceTextSize(patchEcInfo.getStrongStyleItemPrice(), originalPriceView);
            return;
        }
        // Without a usable commission only the item price is shown; if that price is null the
        // price view keeps whatever text it already had.
        SpannableStringBuilder priceText = new SpannableStringBuilder();
        String strongStyleItemPrice = patchEcInfo.getStrongStyleItemPrice();
        if (strongStyleItemPrice != null) {
            priceText.append("¥").append(strongStyleItemPrice);
            priceText.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(priceView.getContext(), 12.0f)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(priceText);
        }
        originalPriceView.setVisibility(View.GONE);
        rebateView.setVisibility(View.GONE);
    }

    private void setPriceTextSize(String price, TextView textView) {
        // Longer prices get smaller text: 6 characters such as "199.00" use 10sp, 7 characters use
        // 7sp, and any other length uses 11sp.
        textView.setTextSize(price.length() == 6 ? 10.0f : price.length() == 7 ? 7.0f : 11.0f);
    }

    private void setCardState(boolean closedByUser) {
        this.cardState = closedByUser ? 3 : 2;
        animateCard(false);
    }

    private boolean hasCommissionAmount(AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo, String commAmount) {
        // True only when the info is present and both commAmount and the price after commission
        // are non-null, non-empty and not the string "0".
        return (patchEcInfo == null || commAmount == null || commAmount == null || commAmount.equals("0") || commAmount.equals("") || "0".equals(patchEcInfo.getStrongStylePriceAfterComm()) || "".equals(patchEcInfo.getStrongStylePriceAfterComm()) || patchEcInfo.getStrongStylePriceAfterComm() == null) ? false : true;
    }

    /**
     * Any running slide is cancelled first, so a show and a hide never animate at the same time.
     */
    private void animateCard(boolean show) {
        cancelAnimations();
        if (show) {
            this.animators = SlideAnimUtils.slideSwitch(this.container, this.cardView, Gravity.START);
        } else {
            // Hiding passes the two views in the reverse order of showing.
            this.animators = SlideAnimUtils.slideSwitch(this.cardView, this.container, Gravity.START);
        }
    }

    private void cancelAnimations() {
        Animation[] animations = this.animators;
        if (animations != null) {
            for (Animation animation : animations) {
                animation.cancel();
                // The listener is detached from each cancelled animation, and the array is dropped
                // so a second call does nothing.
                animation.setAnimationListener(null);
            }
            this.animators = null;
        }
    }

    @Override
    public void hide() {
        // Unlike the close button, hide does not animate: it stops any slide and swaps the views
        // at once.
        cancelAnimations();
        this.cardView.setVisibility(View.GONE);
        this.container.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean show() {
        // A card that is already shown returns true without sliding again or calling onShow a
        // second time.
        if (this.cardState == 1) {
            return true;
        }
        this.cardState = 1;
        animateCard(true);
        this.callback.onShow();
        Logger.info("EcPhotoPatchNativeCard", "show ec strong card by native card!");
        return true;
    }
}
