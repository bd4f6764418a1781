package com.kwad.sdk.core.response.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告样式信息
 */
public class AdStyleInfo {
    /**
     * Created up front, but the patchAdInfo inside stays null until it is set.
     */
    public PlayDetailInfo playDetailInfo = new PlayDetailInfo();

    /**
     * 播放详情页样式
     */
    public static class PlayDetailInfo {
        /**
         * Null until set. AdResponseParser returns it as is, so every reader checks for null.
         */
        public PatchEcInfo patchAdInfo;

        /**
         * 电商贴片：弱样式（条）与强样式（卡片）的展示信息和商品信息
         */
        public static class PatchEcInfo {
            public String weakStyleIcon;
            public String weakStyleTitle;
            public String weakStyleAdMark;
            public String weakStyleDownloadingTitle;
            /**
             * 弱样式出现时间，毫秒
             */
            public long weakStyleAppearTime;
            public boolean weakStyleEnableClose;

            public String strongStyleCardUrl;
            public String strongStyleTitle;
            public String strongStyleAdMark;
            public String strongStylePicUrl;
            /**
             * 强样式出现时间，毫秒
             */
            public long strongStyleAppearTime;
            public boolean strongStyleEnableClose;

            /**
             * AdInfoHelper.getItemId turns a null value here into "".
             */
            public String strongStyleItemId;
            public String strongStyleItemUrl;
            public String strongStyleItemPrice;
            public String strongStylePriceAfterComm;
            /**
             * Kept as text. getShowCommission hides commission only when this is empty or exactly
             * "0".
             */
            public String strongStyleUserCommAmountBuying;
            public String strongStyleUserCommAmountSharing;
            public String nebulaKwaiLink;
            public String linkCode;
            /**
             * 商品所在平台，0、1、2 各有图标
             */
            public int platformTypeCode;

            /**
             * The getters return the raw fields, which stay null until parseJson runs or the
             * fields are set.
             */
            public String getStrongStylePicUrl() {
                return strongStylePicUrl;
            }

            public String getStrongStyleItemId() {
                return strongStyleItemId;
            }

            public String getStrongStyleItemUrl() {
                return strongStyleItemUrl;
            }

            public String getStrongStyleItemPrice() {
                return strongStyleItemPrice;
            }

            public String getStrongStylePriceAfterComm() {
                return strongStylePriceAfterComm;
            }

            public String getStrongStyleUserCommAmountBuying() {
                return strongStyleUserCommAmountBuying;
            }

            public String getStrongStyleUserCommAmountSharing() {
                return strongStyleUserCommAmountSharing;
            }

            /**
             * optString gives "" for a missing key, and optLong, optBoolean and optInt give 0 or
             * false. After parsing, a missing key never leaves a null string.
             */
            public void parseJson(JSONObject json) {
                weakStyleIcon = json.optString("weakStyleIcon");
                weakStyleTitle = json.optString("weakStyleTitle");
                weakStyleAdMark = json.optString("weakStyleAdMark");
                weakStyleDownloadingTitle = json.optString("weakStyleDownloadingTitle");
                // A missing appear time reads as 0 ms, the same as an explicit 0.
                weakStyleAppearTime = json.optLong("weakStyleAppearTime");
                weakStyleEnableClose = json.optBoolean("weakStyleEnableClose");
                strongStyleCardUrl = json.optString("strongStyleCardUrl");
                strongStyleTitle = json.optString("strongStyleTitle");
                strongStyleAdMark = json.optString("strongStyleAdMark");
                strongStylePicUrl = json.optString("strongStylePicUrl");
                strongStyleAppearTime = json.optLong("strongStyleAppearTime");
                strongStyleEnableClose = json.optBoolean("strongStyleEnableClose");
                strongStyleItemId = json.optString("strongStyleItemId");
                strongStyleItemUrl = json.optString("strongStyleItemUrl");
                strongStyleItemPrice = json.optString("strongStyleItemPrice");
                strongStylePriceAfterComm = json.optString("strongStylePriceAfterComm");
                strongStyleUserCommAmountBuying = json.optString("strongStyleUserCommAmountBuying");
                strongStyleUserCommAmountSharing = json.optString("strongStyleUserCommAmountSharing");
                nebulaKwaiLink = json.optString("nebulaKwaiLink");
                linkCode = json.optString("linkCode");
                // A missing code reads as 0, which is also one of the codes with an icon, so the
                // two cannot be told apart.
                platformTypeCode = json.optInt("platformTypeCode");
            }

            /**
             * Writes the same keys parseJson reads. Null strings are dropped from the json and
             * come back as "" after a round trip.
             */
            public JSONObject toJson() throws JSONException {
                JSONObject json = new JSONObject();
                json.put("weakStyleIcon", weakStyleIcon);
                json.put("weakStyleTitle", weakStyleTitle);
                json.put("weakStyleAdMark", weakStyleAdMark);
                json.put("weakStyleDownloadingTitle", weakStyleDownloadingTitle);
                json.put("weakStyleAppearTime", weakStyleAppearTime);
                json.put("weakStyleEnableClose", weakStyleEnableClose);
                json.put("strongStyleCardUrl", strongStyleCardUrl);
                json.put("strongStyleTitle", strongStyleTitle);
                json.put("strongStyleAdMark", strongStyleAdMark);
                json.put("strongStylePicUrl", strongStylePicUrl);
                json.put("strongStyleAppearTime", strongStyleAppearTime);
                json.put("strongStyleEnableClose", strongStyleEnableClose);
                json.put("strongStyleItemId", strongStyleItemId);
                json.put("strongStyleItemUrl", strongStyleItemUrl);
                json.put("strongStyleItemPrice", strongStyleItemPrice);
                json.put("strongStylePriceAfterComm", strongStylePriceAfterComm);
                json.put("strongStyleUserCommAmountBuying", strongStyleUserCommAmountBuying);
                json.put("strongStyleUserCommAmountSharing", strongStyleUserCommAmountSharing);
                json.put("nebulaKwaiLink", nebulaKwaiLink);
                json.put("linkCode", linkCode);
                json.put("platformTypeCode", platformTypeCode);
                return json;
            }
        }
    }
}
