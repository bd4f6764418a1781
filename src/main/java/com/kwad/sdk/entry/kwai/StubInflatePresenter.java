/*
 * Inflates the stub layout on the first bind where the video is playable and hides the stub
 * otherwise. The inflate listener sets the inflated flag, so later creates and binds skip the
 * work.
 */
package com.kwad.sdk.entry.kwai;

import android.view.View;
import android.view.ViewStub;

import com.velderio.ssp.R;

/**
 * 懒加载视图
 */
public class StubInflatePresenter extends BasePresenter {

    private boolean inflated = false;
    private ViewStub stubView;

    @Override
    protected void onBind() {
        super.onBind();
        // After inflation the stub has left its parent, and a second inflate would throw
        // IllegalStateException.
        if (inflated) {
            return;
        }

        if (!getDetailContext().videoPlayable.get()) {
            stubView.setVisibility(View.GONE);
            return;
        }

        if (!inflated) {
            stubView.inflate();
            stubView.setVisibility(View.VISIBLE);
            // The stub reference itself is made non-clickable after inflating.
            stubView.setClickable(false);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (inflated) {
            return;
        }
        stubView = (ViewStub) findViewById(R.id.B3);
        stubView.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub inflatedViewStub, View view) {
                inflated = true;
            }
        });
    }
}
