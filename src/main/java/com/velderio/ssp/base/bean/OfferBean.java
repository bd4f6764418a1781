package com.velderio.ssp.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告来源平台
 */
public class OfferBean implements Parcelable {
    /**
     * These values are stable ids returned by getPlatformType. Changing one changes what callers
     * receive for that platform.
     */
    private static final int PLATFORM_SSP = 0;
    private static final int PLATFORM_CSJ = 1;
    private static final int PLATFORM_KS = 2;
    private static final int PLATFORM_VIVO = 3;
    private static final int PLATFORM_MIMO = 4;

    private String platformName;

    public OfferBean(String platformName) {
        this.platformName = platformName;
    }

    protected OfferBean(Parcel in) {
        // Reads exactly what writeToParcel writes, in the same order.
        platformName = in.readString();
    }

    public static final Creator<OfferBean> CREATOR = new Creator<OfferBean>() {
        @Override
        public OfferBean createFromParcel(Parcel in) {
            return new OfferBean(in);
        }

        @Override
        public OfferBean[] newArray(int size) {
            return new OfferBean[size];
        }
    };

    public String getPlatformName() {
        return platformName;
    }

    /**
     * 平台名称转平台类型：csj 1，ks 2，vivo 3，mimo 4，其他（含空，即自有广告）0
     */
    public static int getPlatformType(String platformName) {
        // Matching is case-sensitive, so "CSJ" gives 0. Null also gives 0, because equals is
        // called on the literal.
        if ("csj".equals(platformName)) {
            return PLATFORM_CSJ;
        } else if ("ks".equals(platformName)) {
            return PLATFORM_KS;
        } else if ("vivo".equals(platformName)) {
            return PLATFORM_VIVO;
        } else if ("mimo".equals(platformName)) {
            return PLATFORM_MIMO;
        }
        return PLATFORM_SSP;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platformName);
    }
}
