package it.obvario.ondanews;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Test
    public void opensOnNewsAndEachTabSwapsInItsSection() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof NewsFragment);

        int[] tabs = {R.id.nav_archivio, R.id.nav_rubriche, R.id.nav_contatti, R.id.nav_home};
        Class<?>[] sections = {ArchivioFragment.class, RubricheFragment.class, ContattiFragment.class, NewsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            select(activity, tabs[i]);
            assertTrue(sections[i].isInstance(shown(activity)));
        }
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }
}
