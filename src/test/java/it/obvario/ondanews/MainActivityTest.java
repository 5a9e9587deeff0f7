package it.obvario.ondanews;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnNewsAndEachTabSwapsInItsSection() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof NewsFragment);

        BottomNavigationView nav = activity.findViewById(R.id.main_nav);
        int[] tabs = {R.id.nav_archivio, R.id.nav_rubriche, R.id.nav_contatti, R.id.nav_home};
        Class<?>[] sections = {ArchivioFragment.class, RubricheFragment.class, ContattiFragment.class, NewsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            idle();
            assertTrue(sections[i].isInstance(shown(activity)));
        }
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }
}
