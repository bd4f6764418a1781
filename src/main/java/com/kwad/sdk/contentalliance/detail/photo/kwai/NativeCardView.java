package com.kwad.sdk.contentalliance.detail.photo.kwai;

/**
 * 贴片的强样式卡片
 */
public interface NativeCardView {
    /**
     * @return 是否已展示
     */
    boolean show();

    /**
     * Hiding keeps the card, so show can bring it back without reloading.
     */
    void hide();

    /**
     * 不再使用时释放，默认无需释放
     */
    default void release() {
    }
}
