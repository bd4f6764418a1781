package com.kwad.sdk.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.kwad.sdk.ui.kwai.DensityUtil;

/**
 * 形状背景
 */
public class ShapeUtils {

    /**
     * 纯色圆角矩形
     *
     * @param color    颜色（ARGB）
     * @param radiusDp 圆角，dp
     */
    public static GradientDrawable createRoundRectDrawable(Context context, int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // The radius goes through dip2px, so it is a rounded whole pixel value: 3 dp at density
        // 2.75 is 8.25, giving 8 px.
        drawable.setCornerRadius(DensityUtil.dip2px(context, radiusDp));
        return drawable;
    }
}
