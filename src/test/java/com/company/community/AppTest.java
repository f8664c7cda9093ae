/*
 * Base for the app's Robolectric tests. Before each test it takes the application, starts
 * BackendServer on the port from api_url with the bundled data.json, and registers Failures on the
 * default EventBus. After each test it stops the server, takes down every activity opened through
 * launch, and clears sticky events and the amap system properties. It then fails the test if any
 * subscriber threw. Subclasses open screens with launch, set up state with signIn and
 * grantLocation, and poll with waitFor.
 */
package com.company.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.company.community.base.BaseApplication;
import com.company.community.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, on the port of the api_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BaseApplication app;
    protected BackendServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final Failures failures = new Failures();

    /**
     * What subscribers threw: EventBus only logs it.
     */
    public static class Failures {
        final List<Throwable> thrown = new ArrayList<>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent event) {
            // EventBus posts a SubscriberExceptionEvent when a subscriber method throws, and that
            // event lands here while Failures is registered.
            thrown.add(event.throwable);
        }
    }

    @Before
    public void startApp() throws Exception {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        startServer();
        EventBus.getDefault().register(failures);
    }

    protected void startServer() throws Exception {
        // Uri.getPort gives -1 when api_url has no explicit port, so the setting must name one.
        int port = Uri.parse(app.getString(R.string.api_url)).getPort();
        server = BackendServer.start(port, BackendServer.class.getResourceAsStream("/server/data.json"));
    }

    @After
    public void stopAll() {
        server.stop();
        for (int i = started.size() - 1; i >= 0; i--) {
            // Newest first, so an activity started on top of another is destroyed before the one
            // beneath it.
            started.get(i).pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        // Tests set these properties to make location or search fail, and clearing them here keeps
        // one test's failure setting from reaching the next.
        System.clearProperty("amap.errorCode");
        System.clearProperty("amap.searchError");
        EventBus.getDefault().unregister(failures);
        // Comparing the list's text rather than its size puts the thrown exceptions into the
        // failure message.
        assertEquals("no subscriber throws", "[]", failures.thrown.toString());
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected void signIn(String userId) {
        SPUtil.setString(app, "userId", userId);
        app.isLogin = true;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The holder of a row, after laying the list out as on a phone screen.
     */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // measure(0, 0) passes an unspecified measure spec. The 480 by 800 layout makes
        // RecyclerView bind only the rows that fit, so a row below the bottom has no holder and
        // this returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Runs the main looper, with its clock, until done holds; fails after ten seconds.
     */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves Robolectric's clock on by 50 ms and runs the tasks that fall due. The
            // short real sleep gives work on other threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
