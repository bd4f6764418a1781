/*
 * Maps a caller-supplied code to one accepted for the given ad type, and falls back to a default
 * for that type when the code is not on its list.
 */
package com.velderio.ssp.ad.bean;

import com.velderio.ssp.ad.core.AdCloseType;

public class AdCodeValidator {
    public AdCodeValidator() {
    }

    /**
     * Banner keeps 101 to 104, Splash keeps 202 and 204, and Interaction keeps 201, 203 and 205;
     * any other code becomes that type's default, so Banner with 999 yields 101. Every other type
     * yields 501 whatever the code, and a null adType throws NullPointerException from the switch.
     */
    public static int normalizeCode(AdCloseType adType, int code) {
        switch (adType) {
            case Banner:
                if (code != 104 && code != 101 && code != 103 && code != 102) {
                    return 101;
                } else {
                    return code;
                }
            case Splash:
                if (code != 202 && code != 204) {
                    return 202;
                } else {
                    return code;
                }
            case Interaction:
                if (code != 205 && code != 203 && code != 201) {
                    return 203;
                } else {
                    return code;
                }
            default:
                return 501;
        }
    }
}
