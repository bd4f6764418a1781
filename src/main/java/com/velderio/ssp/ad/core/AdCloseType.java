package com.velderio.ssp.ad.core;

/**
 * Ad types of a request. AdInfo2 parcels a value as its ordinal, so new constants go at the end.
 */
public enum AdCloseType {
    /**
     * Splash keeps ordinal 0. Removing or moving it would shift every later parceled value.
     */
    Splash,
    Interaction,
    Banner,
    Feed,
    RewordVideo,
    Express,
    ExpressDrawFeed,
    FullScreenVideo
}
