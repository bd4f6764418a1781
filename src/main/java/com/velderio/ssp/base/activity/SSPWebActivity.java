package com.velderio.ssp.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velderio.ssp.R;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.DeviceInfo;
import com.velderio.ssp.fragment.BaseWebFragment;

/**
 * 打开 H5 页面的 Activity，页面由 BaseWebFragment 显示
 */
public class SSPWebActivity extends FragmentActivity {
    public static final String TYPE = "type"; // 页面类型
    public static final String DATA = "data"; // 需要加载的URL
    public static final String TITLE = "title"; // 页面标题
    public static final String TITLE_BAR_BG_COLOR = "titleBarBgColor"; // 标题栏背景颜色
    public static final String TITLE_THEME_WHITE = "titleThemeWhite"; // 标题栏字体是否为白色
    public static final String SHOW_STATUS_VIEW = "showStatusView"; // 是否显示状态栏View
    public static final String SHOW_TITLE = "showTitle"; // 是否显示标题栏

    private WebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssp_activity_web);
        // After recreation the fragment manager restores the fragment. Looking it up first avoids
        // adding a second one.
        fragment = (WebFragment) getSupportFragmentManager().findFragmentById(R.id.ssp_web_content);
        if (fragment == null) {
            fragment = new WebFragment();
            // Extras may be null. initExtra then falls back to an empty Bundle.
            fragment.setArguments(getIntent().getExtras());
            // commitNow attaches the fragment at once, so onBackPressed and onDestroy find it set.
            getSupportFragmentManager().beginTransaction().add(R.id.ssp_web_content, fragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web history and leaves the activity only when none is left.
        if (fragment.canGoBack()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        fragment.releaseWebView();
        super.onDestroy();
    }

    /**
     * 加载 DATA 中 URL 的页面，按 Intent 参数设置标题栏与状态栏占位
     */
    public static class WebFragment extends BaseWebFragment {

        @Override
        protected void initExtra() {
            // With no arguments the title is null, the title bar and status view are shown, and
            // the title text is black.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            url = args.getString(DATA);
            titleView.setText(args.getString(TITLE));
            titleView.setTextColor(args.getBoolean(TITLE_THEME_WHITE) ? Color.WHITE : Color.BLACK);
            titleView.setVisibility(args.getBoolean(SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
            View statusView = rootView.findViewById(R.id.df);
            // The status bar height is passed through dpToPx, so it is treated as a dp value.
            statusView.getLayoutParams().height = DeviceInfo.dpToPx(CommonUtils.getStatusBarHeight());
            statusView.setVisibility(args.getBoolean(SHOW_STATUS_VIEW, true) ? View.VISIBLE : View.GONE);
            String bgColor = args.getString(TITLE_BAR_BG_COLOR);
            if (!TextUtils.isEmpty(bgColor)) {
                // parseColor accepts forms like "#RRGGBB" or "#AARRGGBB". Any other text throws
                // IllegalArgumentException.
                titleView.setBackgroundColor(Color.parseColor(bgColor));
                statusView.setBackgroundColor(Color.parseColor(bgColor));
            }
        }

        @Override
        public void refresh() {
            // This reloads the DATA URL, not whatever page the user has navigated to since.
            webView.loadUrl(url);
        }
    }
}
