package com.velderio.ssp.base.bean;

import java.util.List;

/**
 * 服务端配置
 */
public class ExtraBean {
    /**
     * items stays null until set. No empty list is created here.
     */
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }
}
