package com.kwad.sdk.contentalliance.detail;

import com.kwad.sdk.api.core.fragment.KsFragment;
import com.kwad.sdk.core.response.model.AdTemplate;

/**
 * 作品详情页上下文：所在页面、模板与入口场景
 */
public class DetailContext {
    public KsFragment fragment;
    public AdTemplate adTemplate;
    /**
     * Created eagerly, so pageContext.scene is non-null unless a caller replaces them.
     */
    public PageContext pageContext = new PageContext();

    /**
     * 页面信息
     */
    public static class PageContext {
        public Scene scene = new Scene();
    }

    /**
     * 进入详情页的场景：推广与返佣设置、回跳地址
     */
    public static class Scene {
        public String backUrl;
        public String promoteId;
        public String comment;
        /**
         * Commission rates are passed unchanged to the ad patch request.
         */
        public long userCommRateBuying;
        public long userCommRateSharing;

        public String getBackUrl() {
            return backUrl;
        }

        public String getPromoteId() {
            return promoteId;
        }

        public String getComment() {
            return comment;
        }

        public long getUserCommRateBuying() {
            return userCommRateBuying;
        }

        public long getUserCommRateSharing() {
            return userCommRateSharing;
        }
    }
}
