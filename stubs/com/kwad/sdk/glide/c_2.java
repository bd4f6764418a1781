package com.kwad.sdk.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.kwad.sdk.api.core.fragment.KsFragment;

/**
 * Stand-in for the shaded Glide entry (static a(fragment) gives the request manager, a(url) starts a
 * load): hands on to the served Glide 4.16.0.
 */
public class c_2 {
    private final RequestManager requestManager;

    private c_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static c_2 a(KsFragment fragment) {
        return new c_2(Glide.with(fragment));
    }

    public f_2 a(String url) {
        return new f_2(requestManager.load(url));
    }
}
