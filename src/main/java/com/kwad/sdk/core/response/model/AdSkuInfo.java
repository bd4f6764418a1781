package com.kwad.sdk.core.response.model;

/**
 * 商品信息
 */
public class AdSkuInfo {
    private final String itemId;
    private final String title;
    private final String price;
    private final String itemUrl;
    private final String priceAfterComm;
    private final String commAmountBuying;
    private final String commAmountSharing;

    public AdSkuInfo(String itemId, String title, String price, String itemUrl, String priceAfterComm,
                     String commAmountBuying, String commAmountSharing) {
        this.itemId = itemId;
        this.title = title;
        this.price = price;
        this.itemUrl = itemUrl;
        this.priceAfterComm = priceAfterComm;
        this.commAmountBuying = commAmountBuying;
        this.commAmountSharing = commAmountSharing;
    }

    /**
     * 还没有商品时的空商品
     */
    public static AdSkuInfo empty() {
        // Every field is an empty string, not null, so the placeholder can be read like a real
        // item. getItemId returns "".
        return new AdSkuInfo("", "", "", "", "", "", "");
    }

    public String getItemId() {
        return itemId;
    }
}
