package com.kwad.sdk.core.mvp;

/**
 * 组件上下文基类，持有组件共享的数据，不再使用时释放
 */
public abstract class BaseContext {

    /**
     * Called once the context is no longer used. Subclasses drop the shared data they hold here.
     */
    public abstract void release();
}
