package it.obvario.ondanews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one article: its title, its preview image when there is one, its HTML body and a button
 * that shares its link.
 */
public class LeggiArticolo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leggi_articolo);

        Bundle extras = getIntent().getExtras();
        final String link = extras.getString("link");
        String immagine = extras.getString("immagine");

        ((TextView) findViewById(R.id.titolo)).setText(extras.getString("titolo"));
        ImageView imageView = findViewById(R.id.immagine);
        if (immagine != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(NewsFragment.config);
            imageLoader.displayImage(immagine, imageView, NewsFragment.options);
        } else {
            imageView.setVisibility(View.GONE);
        }
        WebView webView = findViewById(R.id.testo);
        webView.loadDataWithBaseURL(null, extras.getString("testo"), "text/html", "UTF-8", null);

        Button condividi = findViewById(R.id.buttonCondividi);
        condividi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(intent, "Condividi"));
            }
        });
    }
}
