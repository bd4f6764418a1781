package com.kwad.sdk.glide.load.resource.bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Stand-in for the shaded Glide center-crop transformation: the served Glide CenterCrop.
 */
public class g_2 extends CenterCrop {
}
