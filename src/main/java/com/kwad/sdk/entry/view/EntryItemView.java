package com.kwad.sdk.entry.view;

import android.view.View;

/**
 * 入口条目视图
 */
public class EntryItemView {

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * @param view   被点击的视图
         * @param action 点击类型
         */
        void onItemClick(View view, int action);
    }
}
