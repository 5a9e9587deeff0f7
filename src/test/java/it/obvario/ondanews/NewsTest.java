package it.obvario.ondanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestBase {

    @Test
    public void listShowsTheNewestFifteenItemsWithTitlesAndDates() {
        ListView list = loadedNewsList(launch());
        assertEquals(15, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Immacolata, le celebrazioni in città", text(first, R.id.txtTitle));
        assertEquals("mar, 08 dic 2026 09:00", text(first, R.id.data));
        View last = list.getAdapter().getView(14, null, list);
        assertEquals("Basket, vittoria in trasferta", text(last, R.id.txtTitle));
        assertEquals("dom, 06 dic 2026 15:45", text(last, R.id.data));
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for more rows than the feed has
    public void feedShorterThanFifteenLaysOutAllItsRows() {
        NewsFragment.categoria = site.url("/category/sport/feed/");
        ListView list = loadedNewsList(launch());
        assertEquals(4, list.getChildCount());
        assertEquals("Nuoto, tre medaglie ai regionali", text(list.getChildAt(1), R.id.txtTitle)); // no image
        assertEquals("Calcio, la squadra di casa vince il derby", text(list.getChildAt(3), R.id.txtTitle));
    }

    @Test
    public void tappingARowOpensTheArticleWhichShowsAndSharesIt() {
        MainActivity activity = launch();
        ListView list = loadedNewsList(activity);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeggiArticolo.class.getName(), intent.getComponent().getClassName());
        assertEquals("Vigili del fuoco al lavoro per un albero caduto", intent.getStringExtra("titolo"));
        assertEquals(site.url("/?p=19"), intent.getStringExtra("link"));
        assertEquals(site.url("/img/news3.png"), intent.getStringExtra("immagine"));
        String testo = intent.getStringExtra("testo");
        assertEquals("<p><img src=\"" + site.url("/img/news3.png") + "\" alt=\"\"></p>"
                + "<p>Nessun ferito, la strada è stata riaperta dopo un&#8217;ora.</p>", testo);

        LeggiArticolo article = Robolectric.buildActivity(LeggiArticolo.class, intent).setup().get();
        assertEquals("Vigili del fuoco al lavoro per un albero caduto", text(article.getWindow().getDecorView(), R.id.titolo));
        assertEquals(View.VISIBLE, article.findViewById(R.id.immagine).getVisibility());
        WebView body = article.findViewById(R.id.testo);
        assertEquals(testo, shadowOf(body).getLastLoadDataWithBaseURL().data);

        article.findViewById(R.id.buttonCondividi).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(site.url("/?p=19"), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
