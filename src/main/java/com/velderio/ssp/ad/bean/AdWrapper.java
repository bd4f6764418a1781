/*
 * Bundles an int code with an AdInfo2 and a NextAdInfo through plain accessors. It is moved only
 * by Java serialization, so a non-null ad or nextAd must itself be Serializable, or writing throws
 * NotSerializableException.
 */
package com.velderio.ssp.ad.bean;

import java.io.Serializable;

public class AdWrapper implements Serializable {
    private int code;
    private AdInfo2 ad;
    private NextAdInfo nextAd;

    public AdInfo2 getAd() {
        return ad;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAd(AdInfo2 ad) {
        this.ad = ad;
    }

    public void setNextAd(NextAdInfo nextAd) {
        this.nextAd = nextAd;
    }

    public NextAdInfo getNextAd() {
        return this.nextAd;
    }

    public int getCode() {
        return code;
    }

}
