/*
 * Hosts the app's four main screens in one frame and switches among them from a bottom navigation
 * bar. onCreate builds the layout, logs one analytics select-content event and creates one
 * instance of each fragment. It then shows the news fragment first. Later taps on the bar pass the
 * matching, already created fragment to setFragment, which swaps it into the frame.
 */
package it.obvario.ondanews;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends AppCompatActivity {

    private FrameLayout mMainFrame;
    private BottomNavigationView mMainNav;

    /**
     * Each fragment is created once in onCreate and reused on every tab switch, so returning to a
     * tab puts back the same object, whose view is built again through onCreateView.
     */
    private NewsFragment newsFragment;
    private ArchivioFragment archivioFragment;
    private RubricheFragment rubricheFragment;
    private ContattiFragment contattiFragment;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mMainFrame = findViewById(R.id.main_frame);
        mMainNav = findViewById(R.id.main_nav);

        // Firebase Analytics
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged once for each creation of the activity, and a configuration change such as
        // rotation re-creates it.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "List");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // setto i fragment
        newsFragment = new NewsFragment();
        archivioFragment = new ArchivioFragment();
        rubricheFragment = new RubricheFragment();
        contattiFragment = new ContattiFragment();

        // Shows the news tab before any tap, so the news fragment starts its feed fetch as soon as
        // the activity opens.
        setFragment(newsFragment);

        // il bottom fornavigation gestirà la navigazione tra i fragment
        mMainNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning true marks the tapped item as selected in the bar. An id outside the
                // four known ones returns false, which leaves both the selection and the shown
                // fragment unchanged.
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        mMainNav.setItemBackgroundResource(R.color.colorWhite);
                        setFragment(newsFragment);
                        return true;

                    case R.id.nav_archivio:
                        mMainNav.setItemBackgroundResource(R.color.colorWhite);
                        setFragment(archivioFragment);
                        return true;

                    case R.id.nav_rubriche:
                        mMainNav.setItemBackgroundResource(R.color.colorWhite);
                        setFragment(rubricheFragment);
                        return true;

                    case R.id.nav_contatti:
                        mMainNav.setItemBackgroundResource(R.color.colorWhite);
                        setFragment(contattiFragment);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // stepping through earlier tabs. commit schedules the swap rather than running it at once.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_frame, fragment);
        fragmentTransaction.commit();
    }

}
