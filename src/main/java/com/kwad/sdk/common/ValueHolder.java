package com.kwad.sdk.common;

/**
 * 持有一个值
 */
public class ValueHolder<T> {
    /**
     * Final, so the holder always returns the object it was built with.
     */
    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
