package com.kwad.sdk.entry.kwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kwad.sdk.common.ValueHolder;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.EntryInfo;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.velderio.ssp.R;
import com.velderio.ssp.stub.server.AdServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import sdk.common.settings.SdkConfig;

/**
 * The presenters run on Robolectric's paused main looper, so nothing plays or reports until a step
 * advances time with idle.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryVideoPresentersTest {
    private static final String VIDEO_URL = "http://127.0.0.1/entry.mp4";
    private AdServerStub server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.init(app, "media-1", "user-1", "custom");
        // Marks the device as on a connected Wi-Fi network before any presenter binds, so network
        // checks see a live connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Reports sent by the presenters land in this local stub. It is stopped after each test,
        // so every test starts with an empty queue.
        server = AdServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inflates without a parent and makes it the content view, so visibility changes on root reach
     * the presenters. idle(0) runs only the tasks already due, such as the first layout pass.
     */
    private View show(int layout) {
        View root = LayoutInflater.from(activity).inflate(layout, null);
        activity.setContentView(root);
        idle(0);
        return root;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static DetailContext detailContext(boolean playable) {
        DetailContext context = new DetailContext();
        context.adTemplate = new AdTemplate();
        context.adTemplate.photoInfo = new PhotoInfo();
        context.adTemplate.photoInfo.photoId = 42;
        context.adTemplate.photoInfo.videoInfo = new PhotoInfo.VideoInfo();
        context.adTemplate.photoInfo.videoInfo.videoUrl = VIDEO_URL;
        context.adTemplate.photoInfo.videoInfo.duration = 10000;
        context.adInfo = new EntryInfo();
        context.adInfo.entryId = 7;
        context.videoPlayable = new ValueHolder<>(playable);
        return context;
    }

    private static BasePresenter presenters(BaseDetailVideoPresenter videoPresenter) {
        BasePresenter presenter = new BasePresenter();
        presenter.addPresenter(new StubInflatePresenter());
        presenter.addPresenter(videoPresenter);
        presenter.addPresenter(new VideoTimePresenter());
        presenter.addPresenter(new VideoPlayReportPresenter());
        return presenter;
    }

    /**
     * Waits up to 5 s for the next report. A null result fails with a message instead of a JSON
     * error on a null body.
     */
    private JSONObject nextReport() throws Exception {
        AdServerStub.Received report = server.take(5000);
        assertTrue("report expected", report != null);
        return new JSONObject(report.body);
    }

    private static void assertShown(View root, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown ? View.VISIBLE : View.GONE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playsPausesResumesAndReportsEachEventOnce() throws Exception {
        // Registers a 10000 ms clip with a 100 ms preparation delay, matching the template's
        // duration of 10000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), new ShadowMediaPlayer.MediaInfo(10000, 100));
        View root = show(R.layout.entry_video_portrait);
        BasePresenter presenter = presenters(new PortraitVideoPresenter());
        presenter.create(root);
        DetailContext context = detailContext(true);
        presenter.bind(context);

        TextView timeView = root.findViewById(R.id.y3);
        // The time text starts at the full 10000 ms duration, shown as 00:10.
        assertEquals("00:10", timeView.getText().toString());
        assertNull(root.findViewById(R.id.B3));

        idle(200);
        assertShown(root, true, R.id.y3, R.id.z3);
        assertShown(root, false, R.id.e3, R.id.d3);
        JSONObject start = nextReport();
        assertEquals(1, start.getInt("actionType"));
        assertEquals(7, start.getLong("entryId"));
        assertEquals(42, start.getLong("photoId"));

        // About 100 ms played after the earlier idle (200 ms minus 100 ms preparation), plus these
        // 3000 ms, makes 3100 ms. That leaves 6900 ms, shown truncated as 00:06.
        idle(3000);
        assertEquals("00:06", timeView.getText().toString());

        // Hiding the root pauses playback. The end report for this pause carries closeType 2 and
        // about the 3100 ms played.
        root.setVisibility(View.INVISIBLE);
        idle(100);
        assertShown(root, false, R.id.y3, R.id.e3);
        assertShown(root, true, R.id.d3);
        JSONObject end = nextReport();
        assertEquals(3, end.getInt("actionType"));
        assertEquals(2, end.getInt("closeType"));
        assertEquals(2, end.getInt("playType"));
        // The 100 ms tolerance absorbs looper scheduling around the pause.
        assertEquals(3100, end.getLong("playDuration"), 100);

        // Showing the root again resumes play. Action types are 1 for start, 2 for resume and 3
        // for end.
        root.setVisibility(View.VISIBLE);
        idle(100);
        assertShown(root, true, R.id.y3);
        assertShown(root, false, R.id.d3);
        assertEquals(2, nextReport().getInt("actionType"));

        root.findViewById(R.id.z3).performClick();
        // A click also ends play, this time with closeType 5.
        JSONObject clickEnd = nextReport();
        assertEquals(3, clickEnd.getInt("actionType"));
        assertEquals(5, clickEnd.getInt("closeType"));

        presenter.unbind();
        idle(100);
        // No report arrives within 500 ms of unbind, so each event was reported exactly once.
        assertNull(server.take(500));
    }

    @Test
    public void playErrorShowsReplayIcon() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 100);
        // At 1000 ms the clip fails with MediaPlayer's unknown-error what code and its I/O-error
        // extra.
        info.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO_URL), info);
        View root = show(R.layout.entry_video_fullscreen);
        BasePresenter presenter = presenters(new FullscreenVideoPresenter());
        presenter.create(root);
        presenter.bind(detailContext(true));

        // 2000 ms covers the preparation and the error at 1000 ms.
        idle(2000);
        assertShown(root, true, R.id.v3, R.id.w3, R.id.x3);
        assertShown(root, false, R.id.y3, R.id.t3);
    }

    @Test
    public void notPlayableKeepsStubGoneAndPlaysNothing() throws Exception {
        // No media info is registered. With playable false the player is never created, so no data
        // source is needed.
        View root = show(R.layout.entry_video_fullscreen);
        BasePresenter presenter = presenters(new FullscreenVideoPresenter());
        presenter.create(root);
        DetailContext context = detailContext(false);
        presenter.bind(context);
        idle(1000);
        presenter.unbind();

        assertShown(root, false, R.id.B3);
        assertNull(context.videoPlayer);
        // When not playable the time text stays empty rather than showing 00:10.
        assertEquals("", ((TextView) root.findViewById(R.id.y3)).getText().toString());
        assertNull(server.take(500));
    }
}
