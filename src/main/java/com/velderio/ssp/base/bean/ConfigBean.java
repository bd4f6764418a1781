package com.velderio.ssp.base.bean;

import java.util.List;

/**
 * App 配置
 */
public class ConfigBean {
    private int version;
    /**
     * items stays null until set, so callers must check before iterating. version defaults to 0.
     */
    private List<ItemBean> items;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }
}
