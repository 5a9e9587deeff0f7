/*
 * Shows one column's web page in a WebView, with a fading loader over it until the page finishes
 * loading; the page address arrives as the "link" extra.
 */
package it.obvario.ondanews;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

public class MostraRubrica extends Activity {

    private ImageView imageLoader;
    private CardView cardView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mostra_rubrica);

        // ricevo il link della rubrica
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry an extras bundle holding the "link" string, which
        // RubricheFragment.caricaRubrica puts there.
        final String link = extras.getString("link");

        final WebView webView = findViewById(R.id.webView);
        // Overview mode together with a wide viewport zooms out, so a page laid out for a desktop
        // width fits the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        imageLoader = findViewById(R.id.loader_id);
        imageLoader.setVisibility(View.VISIBLE);
        cardView = findViewById(R.id.cardView);
        cardView.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade);
        imageLoader.startAnimation(anim);

        webView.loadUrl(link);
        // Setting a WebViewClient also keeps followed links inside this WebView. Its
        // onPageFinished hides the loader and its card once a page is done.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                imageLoader.setVisibility(View.INVISIBLE);
                imageLoader.clearAnimation();
                cardView.setVisibility(View.INVISIBLE);
            }
        });
    }
}
