package com.kwad.sdk.entry.kwai;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页组件基类
 * <p>
 * 一个详情页视图可以挂多个组件：create 绑定根视图，bind 绑定详情页上下文，unbind 解绑，
 * 依次调用自身和子组件的 onCreate / onBind / onUnbind。
 */
public class BasePresenter {
    private final List<BasePresenter> children = new ArrayList<>();
    private View rootView;
    private DetailContext detailContext;

    public void addPresenter(BasePresenter presenter) {
        children.add(presenter);
    }

    public final void create(View rootView) {
        this.rootView = rootView;
        // The parent's onCreate runs before any child is created.
        onCreate();
        for (BasePresenter child : children) {
            child.create(rootView);
        }
    }

    public final void bind(DetailContext detailContext) {
        this.detailContext = detailContext;
        // The parent binds first, so children can rely in onBind on state the parent set.
        onBind();
        for (BasePresenter child : children) {
            child.bind(detailContext);
        }
    }

    public final void unbind() {
        // Children unbind before the parent, the reverse of the bind order.
        for (BasePresenter child : children) {
            child.unbind();
        }
        onUnbind();
    }

    protected void onCreate() {
    }

    protected void onBind() {
    }

    protected void onUnbind() {
    }

    protected View findViewById(int id) {
        // Valid only after create. rootView is unset before that.
        return rootView.findViewById(id);
    }

    protected Context getContext() {
        return rootView.getContext();
    }

    @Nullable
    protected Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers to find the Activity. Returns null when none wraps the
        // view's context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected DetailContext getDetailContext() {
        return detailContext;
    }
}
