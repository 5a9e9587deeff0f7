package it.obvario.ondanews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RubricheContattiTest extends AppTestBase {

    private GridView openRubriche(MainActivity activity) {
        select(activity, R.id.nav_rubriche);
        GridView grid = activity.findViewById(R.id.gridview);
        waitFor("the columns", () -> grid.getChildCount() == 4);
        return grid;
    }

    private static String ultimora(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewUltimoraText)).getText().toString();
    }

    @Test
    public void gridShowsTheColumnsAndATapOpensOne() {
        MainActivity activity = launch();
        loadedNewsList(activity);
        GridView grid = openRubriche(activity);
        assertEquals("Politica", text(grid.getChildAt(0), R.id.nome));
        assertEquals("In cucina", text(grid.getChildAt(3), R.id.nome));
        ImageView image = grid.getChildAt(3).findViewById(R.id.imgThumbnail);
        waitFor("the column's image", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
        assertEquals("Immacolata, le celebrazioni in città", ultimora(activity));

        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MostraRubrica.class.getName(), intent.getComponent().getClassName());
        assertEquals(site.url("/rubriche/sport.html"), intent.getStringExtra("link"));

        MostraRubrica page = Robolectric.buildActivity(MostraRubrica.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(site.url("/rubriche/sport.html"), shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loader_id).getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, site.url("/rubriche/sport.html"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loader_id).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.cardView).getVisibility());
    }

    @Test
    public void ultimoraSaysNotAvailableWithoutALoadedFeed() {
        NewsFragment.categoria = site.url("/nessun-feed/");
        MainActivity activity = launch();
        waitFor("the feed request", () -> requestsTo("/nessun-feed/") > 0);
        openRubriche(activity);
        assertEquals(activity.getString(R.string.ultimora_not_availabe_label), ultimora(activity));
    }

    private AlertDialog chooseContact(MainActivity activity, int which) {
        select(activity, R.id.nav_contatti);
        activity.findViewById(R.id.buttonTelefona).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chiama", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog).clickOnItem(which);
        idle();
        return dialog;
    }

    @Test
    public void callAsksForThePermissionAndCallsOnceGranted() {
        MainActivity activity = launch();
        chooseContact(activity, 0);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // the only activity started is the system's permission dialog
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chooseContact(activity, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+390100000000", call.getDataString());
    }

    @Test
    public void whatsAppMissingShowsTheMessage() {
        MainActivity activity = launch();
        shadowOf(activity.getApplication()).checkActivities(true);
        chooseContact(activity, 1);
        assertEquals(activity.getString(R.string.no_whatsapp_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailOpensAChooserForAnEmail() {
        MainActivity activity = launch();
        select(activity, R.id.nav_contatti);
        activity.findViewById(R.id.buttonEmail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"info@news-portal.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Info dall'app NewsPortal per Android", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
