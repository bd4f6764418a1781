package com.kwad.sdk.utils;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 滑动切换两个视图
 */
public class SlideAnimUtils {
    private static final long DURATION = 300;

    /**
     * outView 向 gravity 一侧滑出后隐藏，inView 从另一侧滑入并显示
     *
     * @return 两个动画（滑出、滑入），可取消
     */
    public static Animation[] slideSwitch(final View outView, View inView, int gravity) {
        // getAbsoluteGravity turns START or END into LEFT or RIGHT for the view's layout
        // direction, so START in a left-to-right layout slides left. The comparison is exact, so
        // LEFT combined with a vertical gravity bit does not match and slides right.
        float direction = Gravity.getAbsoluteGravity(gravity, outView.getLayoutDirection()) == Gravity.LEFT ? -1f : 1f;
        Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, direction,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        // slideIn starts one own-width away on the side opposite slideOut and ends in place.
        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -direction, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slideOut.setDuration(DURATION);
        slideIn.setDuration(DURATION);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // View animations do not move the real view, so outView is hidden only when its
                // slide ends.
                outView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // inView is made visible before its animation starts, because a GONE view draws nothing
        // while animating.
        inView.setVisibility(View.VISIBLE);
        outView.startAnimation(slideOut);
        inView.startAnimation(slideIn);
        return new Animation[]{slideOut, slideIn};
    }
}
