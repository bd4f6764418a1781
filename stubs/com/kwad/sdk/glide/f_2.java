package com.kwad.sdk.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;

/**
 * Stand-in for the shaded Glide request builder: a(drawable) placeholder, c(drawable) error,
 * a(transformations) transform, a(imageView) into; hands on to the served Glide RequestBuilder.
 */
public class f_2 {
    private RequestBuilder<Drawable> builder;

    f_2(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    public f_2 a(Drawable placeholder) {
        builder = builder.placeholder(placeholder);
        return this;
    }

    public f_2 c(Drawable error) {
        builder = builder.error(error);
        return this;
    }

    @SafeVarargs
    public final f_2 a(Transformation<Bitmap>... transformations) {
        builder = builder.transform(transformations);
        return this;
    }

    public void a(ImageView imageView) {
        builder.into(imageView);
    }
}
