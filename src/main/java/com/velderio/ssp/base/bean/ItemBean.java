package com.velderio.ssp.base.bean;

/**
 * 服务端配置项
 */
public class ItemBean {
    /**
     * Both fields stay null until set. value is kept as plain text.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
