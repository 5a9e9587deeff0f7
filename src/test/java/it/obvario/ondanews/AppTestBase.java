package it.obvario.ondanews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import newssite.NewsSite;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the news site stand-in and points the app's three addresses at it. */
abstract class AppTestBase {

    NewsSite site;

    @Before
    public void startSite() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        site = NewsSite.start();
        NewsFragment.categoria = site.url("/feed/");
        ArchivioFragment.postsUrl = site.url("/wp-json/wp/v2/posts");
        RubricheFragment.rubricheUrl = site.url("/app/news/rubriche.json");
    }

    @After
    public void stopSite() {
        site.stop();
    }

    static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void select(MainActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.main_nav)).setSelectedItemId(item);
        idle();
    }

    static ListView loadedNewsList(MainActivity activity) {
        ListView list = activity.findViewById(R.id.list);
        waitFor("the news list", () -> list.getChildCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the main looper and the loaders' threads run until the condition holds, for 10 s at most. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    long requestsTo(String prefix) {
        synchronized (site.requests) {
            return site.requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }
}
