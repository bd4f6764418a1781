/*
 * Base fragment that hosts a web view page and loads it lazily. The layout is inflated and wired
 * in onCreateView. The first refresh, which subclasses implement, runs once, as soon as the view
 * exists and the fragment is visible, whether visibility is known in onActivityCreated or arrives
 * later through setUserVisibleHint. After that, refresh runs again from the retry button or a
 * local refresh broadcast, and a local close broadcast finishes the host activity. The receiver is
 * registered with each new view and unregistered in onDestroy, and releaseWebView tears the web
 * view down and leaves it null.
 */
package com.velderio.ssp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velderio.ssp.R;
import com.velderio.ssp.base.widget.SSPBaseWebView;
import com.velderio.ssp.device.ErrorReporter;
import com.velderio.ssp.device.StatusBarHelper;

import app.crypto.DesCipher;
import app.endpoints.EndpointKeys;
import app.endpoints.ExtraKeys;

public abstract class BaseWebFragment extends Fragment {
    protected View rootView;
    protected SSPBaseWebView webView;
    protected String url;
    /**
     * Set in onCreateView so that setUserVisibleHint, which may be called before any view exists,
     * can tell whether loading is possible yet.
     */
    private boolean viewCreated = false;
    /**
     * Marks that the first lazy load has run, so loadIfNeeded does not refresh again; later
     * refreshes bypass this flag.
     */
    private boolean dataLoaded = false;

    protected LinearLayout loadingLayout;
    protected TextView titleView;
    protected TextView retryButton;

    /**
     * Public so that senders can build intents matching the receiver's filter for
     * LocalBroadcastManager.
     */
    public static final String refreshAction = DesCipher.decryptBytes(ExtraKeys.REFRESH_ACTION); // 刷新动作
    public static final String closeAction = DesCipher.decryptBytes(ExtraKeys.CLOSE_ACTION); // 关闭动作

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            StatusBarHelper.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
        rootView = inflater.inflate(R.layout.F2, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is visible from the start, since setUserVisibleHint may have been
        // called before the view existed, when it could not load.
        if (getUserVisibleHint()) {
            loadIfNeeded();
        }
    }

    private void initViews() {
        webView = rootView.findViewById(R.id.pf);
        loadingLayout = rootView.findViewById(R.id.jf);
        titleView = rootView.findViewById(R.id.gf);
        retryButton = rootView.findViewById(R.id.if_);
        FrameLayout statusBarSpace = rootView.findViewById(R.id.df);

        // Subclass hook that runs after the views are found but before the callbacks and the
        // receiver are set, so overrides can already use webView and the other view fields.
        initExtra();

        webView.setOnLoadCallback(new SSPBaseWebView.OnLoadCallback() {
            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onLoadStateChanged(boolean isLoaded, String title) {
                // The loading overlay stays visible until the web view reports a loaded state, and
                // the title text follows each change.
                loadingLayout.setVisibility(isLoaded ? View.GONE : View.VISIBLE);
                titleView.setText(title);
            }
        });

        registerRefreshReceiver();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    protected void initExtra() {

    }

    public abstract void refresh();

    private void loadIfNeeded() {
        // dataLoaded is set only after refresh returns, so a refresh that throws leaves it false
        // and the next trigger tries again.
        if (!dataLoaded) {
            refresh();
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed, because before onCreateView there is no webView for refresh
        // to use.
        if (isVisibleToUser && viewCreated) {
            loadIfNeeded();
        }
    }

    private void registerRefreshReceiver() {
        // Does nothing when the fragment is detached. refreshReceiver is a field initializer, so
        // it already exists here even though it is declared further down.
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(refreshAction);
            filter.addAction(closeAction);
            // A view made again before onDestroy must not add the receiver a second time.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
        }
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void releaseWebView() {
        // Loads a blank page and clears history before detaching and destroying the view, then
        // nulls the field. After that, canGoBack returns false and a repeated call does nothing.
        if (webView != null && rootView != null) {
            try {
                webView.loadDataWithBaseURL(null, "", DesCipher.decryptBytes(EndpointKeys.MIME_TYPE), DesCipher.decryptBytes(EndpointKeys.ENCODING), null);
                webView.clearHistory();
                ((ViewGroup) rootView).removeView(webView);
                webView.destroy();
                webView = null;
                ErrorReporter.logDebug(DesCipher.decryptBytes(EndpointKeys.LOG_CLEAR_SUCCESS));
            } catch (Exception ex) {
                ErrorReporter.logError(DesCipher.decryptBytes(EndpointKeys.LOG_CLEAR_ERROR) + ex.getMessage());
            }
        }
    }

    public SSPBaseWebView getWebView() {
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Pairs with the registration made in each onCreateView, so the receiver stops calling
            // refresh once the fragment is destroyed.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * The filter added in registerRefreshReceiver holds refreshAction and closeAction.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The close action finishes the whole host activity, not only this fragment; any
            // action other than these two is ignored.
            if (intent != null) {
                String action = intent.getAction();
                // 刷新
                if (refreshAction.equals(action)) {
                    refresh();
                }
                // 关闭
                else if (closeAction.equals(action) && getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    };

    public void goBack() {
        // Steps back one page in the web view's history; with no history, or after releaseWebView,
        // it does nothing.
        if (canGoBack()) {
            webView.goBack();
        }
    }

}
