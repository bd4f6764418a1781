package com.kwad.lottie;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the shaded Lottie view that the presenters call under short names: hands on to the
 * served Lottie (com.airbnb.lottie.LottieAnimationView). c() is isAnimating, b() playAnimation,
 * d() cancelAnimation.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean c() {
        return isAnimating();
    }

    public void b() {
        playAnimation();
    }

    public void d() {
        cancelAnimation();
    }
}
