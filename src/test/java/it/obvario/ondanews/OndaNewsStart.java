package it.obvario.ondanews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app here. Opens MainActivity against the news site stand-in,
 * prints what the screen shows and saves it as target/ondanews.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OndaNewsStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        loadedNewsList(activity);
        // the thumbnails load on the image loader's threads
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            idle();
        }
        BottomNavigationView nav = activity.findViewById(R.id.main_nav);
        System.out.println("OndaNews, section: " + nav.getMenu().findItem(nav.getSelectedItemId()).getTitle());
        print(activity.findViewById(R.id.main_frame), "  ");

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/ondanews.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/ondanews.png");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), view instanceof ListView ? indent + "| " : indent);
            }
        }
    }
}
