package it.obvario.ondanews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ArchivioTest extends AppTestBase {

    static final String POSTS = "/wp-json/wp/v2/posts";

    MainActivity activity;
    ListView list;

    private void openArchivio() {
        activity = launch();
        select(activity, R.id.nav_archivio);
        list = activity.findViewById(R.id.list);
    }

    /** Opens the date dialog and turns its pickers as a user would; returns the dialog. */
    private AlertDialog pickDay(int month, int day) {
        activity.findViewById(R.id.buttonOpenDialog).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        turn(dialog.findViewById(R.id.yearPicker), 2026);
        turn(dialog.findViewById(R.id.monthPicker), month);
        turn(dialog.findViewById(R.id.dayPicker), day);
        return dialog;
    }

    private static void turn(NumberPicker picker, int value) {
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private void chooseDay(int month, int day, int expectedRows) {
        pickDay(month, day).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the day's posts", () -> list.getAdapter() != null && list.getAdapter().getCount() == expectedRows);
    }

    @Test
    public void choosingADayListsItsPostsAndTappingOneOpensIt() {
        openArchivio();
        chooseDay(11, 5, 3);
        assertEquals("ANNO: 2026, MESE: Dicembre, GIORNO: 05",
                ((Button) activity.findViewById(R.id.buttonOpenDialog)).getText().toString());
        assertEquals(1, requestsTo(POSTS + "?orderby=date&order=asc&after=2026-12-05T00:00:00&before=2026-12-05T23:59:00&page=1"));
        assertEquals("Consiglio comunale, approvato il bilancio 2027", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("2026-12-05T08:15:00", text(list.getChildAt(0), R.id.data));

        chooseDay(11, 6, 4);
        assertEquals("Treni, cambia l’orario invernale", text(list.getAdapter().getView(3, null, list), R.id.txtTitle));
        list.performItemClick(null, 3, 3);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeggiArticolo.class.getName(), intent.getComponent().getClassName());
        assertEquals("Treni, cambia l&#8217;orario invernale", intent.getStringExtra("titolo"));
        assertEquals(site.url("/?p=7"), intent.getStringExtra("link"));
        assertEquals("<p><img src=\"" + site.url("/img/news3.png") + "\" alt=\"\"></p>"
                + "<p>Da domenica nuove corse serali verso il capoluogo.</p>", intent.getStringExtra("testo"));
        assertNull(intent.getStringExtra("immagine"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageOnlyWhileThereIsOne() {
        openArchivio();
        chooseDay(11, 7, 10);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        list.setSelection(9);
        idle();
        shadowOf(manager).setActiveNetworkInfo(online);
        list.setSelection(9);
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);
        assertEquals(1, requestsTo(POSTS + "?orderby=date&order=asc&after=2026-12-07T00:00:00&before=2026-12-07T23:59:00&page=2"));
        idle();
        assertNotEquals(0, list.getFirstVisiblePosition()); // the list stays where it was scrolled
        list.setSelection(11);
        idle();
        assertEquals(2, requestsTo(POSTS));
        assertEquals("Vigili del fuoco al lavoro per un albero caduto",
                text(list.getAdapter().getView(11, null, list), R.id.txtTitle));
    }

    @Test
    public void aDayMissingFromTheMonthGetsAnErrorAndNoRows() {
        openArchivio();
        pickDay(1, 31).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View loader = activity.findViewById(R.id.loader_id);
        waitFor("the error answer", () -> loader.getVisibility() == View.INVISIBLE);
        assertEquals(1, requestsTo(POSTS + "?orderby=date&order=asc&after=2026-02-31T00:00:00"));
        assertNull(list.getAdapter());
    }

    @Test
    public void cancelOrNoConnectionClosesTheDialogWithoutARequest() {
        openArchivio();
        chooseDay(11, 5, 3);
        AlertDialog dialog = pickDay(11, 7);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog = pickDay(11, 7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, requestsTo(POSTS));
        assertEquals(0, list.getChildCount()); // the earlier day's rows are gone
    }
}
