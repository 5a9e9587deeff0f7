/*
 * Shows the posts published on one chosen day, fetched page by page from a WordPress REST posts
 * endpoint. The date button resets the selection and opens a dialog of three number pickers. Its
 * OK button clears the list, resets paging and calls callWordpressAPI. The Ion callback appends
 * each page to archiveList and reads the page total from the response headers, and
 * EndlessScrollListener asks for the next page once the last row is visible. The selected date,
 * currentPage, totalPages and the loading flag are the state these paths share. Tapping a row
 * opens LeggiArticolo with the post's title, content and link.
 */
package it.obvario.ondanews;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import it.obvario.ondanews.model.ArchiveNews;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;

public class ArchivioFragment extends Fragment {
    private ListView lv;
    /**
     * Boxed so that null means not yet chosen; the date button sets all three before the dialog
     * opens. selectedMonth is a zero-based index into month, and selectedDay runs from 1 to 31.
     */
    Integer selectedDay, selectedMonth,selectedYear;
    Integer currentYear;
    private Button yearMonthDayButton;
    private ImageView imageLoader;
    private CardView cardView;
    /**
     * One-based page number sent as the page query parameter; it is reset to 1 for each new date
     * and raised by the scroll listener.
     */
    private int currentPage = 1;
    /**
     * Page count from the x-wp-totalpages header of the last successful response; while it is 0
     * the scroll listener never asks for more.
     */
    private int totalPages = 0;
    private int totalArchiveNews = 0;
    /**
     * True while a request is in flight, so repeated onScroll calls at the list bottom start only
     * one request.
     */
    private boolean loading = false;
    /**
     * Labels for the month picker; its value, 0 to 11, indexes this array and becomes
     * selectedMonth.
     */
    final String[]month={"Gennaio","Febbraio","Marzo","Aprile","Maggio",
            "Giugno","Luglio","Agosto","Settembre","Ottobre","Novembre","Dicembre"};
    /**
     * The same list instance is handed to the adapter, so later pages are added here and shown by
     * notifyDataSetChanged.
     */
    private ArrayList<ArchiveNews> archiveList = new ArrayList<ArchiveNews>();
    static String postsUrl = "https://www.news-portal.example/wp-json/wp/v2/posts";

    public ArchivioFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_archivio, container, false);
        //Initialize listview
        lv = v.findViewById(R.id.list);
        imageLoader = v.findViewById(R.id.loader_id);
        // The loader image and its card stay hidden until a request starts.
        imageLoader.setVisibility(View.INVISIBLE);
        cardView = v.findViewById(R.id.cardView);
        cardView.setVisibility(View.INVISIBLE);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        TextView mTextAnnoMese = v.findViewById(R.id.textView_scegli_anno_e_mese);
        mTextAnnoMese.setTypeface(null, Typeface.BOLD);
        yearMonthDayButton = v.findViewById(R.id.buttonOpenDialog);
        yearMonthDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These defaults match the pickers' starting values (current year, first month,
                // day 1). onValueChange fires only when a picker moves, so pressing OK without
                // touching a picker relies on them.
                selectedYear = currentYear;
                selectedMonth = 0;
                selectedDay = 1;
                openYearAndMonthDialog();
            }
        });
        //Listview on scroll listener
        lv.setOnScrollListener(new EndlessScrollListener());
        //Listview on item click listener
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getting values from selected Archive
                ArchiveNews mArchiveNews = (ArchiveNews) lv.getItemAtPosition(position);
                //creiamo l'intent per aprire Leggiarticolo.java
                Intent i = new Intent(getActivity().getApplicationContext(), LeggiArticolo.class);
                i.putExtra("titolo", mArchiveNews.getTitle());
                i.putExtra("testo", mArchiveNews.getContent());
                i.putExtra("link", mArchiveNews.getLink());
                startActivityForResult(i, 0);
            }
        });
        return v;
    }

    private void openYearAndMonthDialog(){
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_number_dialog,null);

        NumberPicker yearPicker=layout.findViewById(R.id.yearPicker);
        yearPicker.setMinValue(2014);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(currentYear);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = newVal;
            }
        });
        NumberPicker monthPicker=layout.findViewById(R.id.monthPicker);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(month.length-1);
        monthPicker.setDisplayedValues(month);
        // Blocking descendant focus keeps the picker's text field from taking focus, so a month
        // label cannot be typed over.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = newVal;
            }
        });
        NumberPicker dayPicker=layout.findViewById(R.id.dayPicker);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(1);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDay = newVal;
            }
        });
       // The positive button gets a null listener here and its real one after show. The dialog
       // cannot be cancelled by back press or an outside touch, only by Annulla.
       final AlertDialog dialog = new AlertDialog.Builder(getActivity()).
                setPositiveButton("Ok", null).
                setNegativeButton("Annulla",null).
                setView(layout).
                setCancelable(false).
                create();
        // show must run first, because getButton has no button to return before the dialog is
        // shown.
        dialog.show();
        // the positive button is overridden so the dialog closes only once a full date is selected
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date button always sets all three fields before opening the dialog, so in
                // this flow the check passes and OK closes it.
                if (selectedYear!=null && selectedMonth!= null && selectedDay!= null) {
                    yearMonthDayButton.setText("ANNO: " + selectedYear + ", MESE: " + Utils.getMonthString(selectedMonth) + ", GIORNO: " + Utils.getDayStringForRequest(selectedDay));
                    //clear the listview and reset the page variables
                    currentPage = 1;
                    if (archiveList != null) {
                        archiveList.clear();
                        // Dropping the adapter makes the next successful callback build a fresh
                        // one instead of notifying the old one.
                        lv.setAdapter(null);
                    }
                    // request the selected day only when there is a network connection
                    if (Utils.isConnected(getContext())) {
                        callWordpressAPI();
                    }
                    // The dialog closes even without a connection; the list then stays empty.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fetches one page of posts for the selected day and shows them. The query spans T00:00:00 to
     * T23:59:00 of that day in ascending date order; for page 2 it ends with &page=2. The month
     * and day parts come from Utils helpers.
     */
    private void callWordpressAPI() {
        cardView.setVisibility(View.VISIBLE);
        imageLoader.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade);
        imageLoader.startAnimation(animation);
        String monthPassed = Utils.getMonthStringForRequest(selectedMonth);
        String dayPassed = Utils.getDayStringForRequest(selectedDay);
        String urlRequest = postsUrl + "?orderby=date&order=asc&after=" + selectedYear + "-" + monthPassed + "-" + dayPassed + "T00:00:00" + "&before=" + selectedYear + "-" + monthPassed + "-" + dayPassed + "T23:59:00" + "&page=" + currentPage;
        // Set before the asynchronous call and cleared first thing in the callback, whatever its
        // outcome.
        loading = true;
        Ion.with(getActivity().getApplicationContext())
                .load(urlRequest)
                .noCache()
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        loading = false;
                        // On failure or an error answer, which has no paging headers, the spinner
                        // is hidden and the list is left as it was; totalPages keeps its old value.
                        if (e != null || result == null || result.getHeaders().code() != HttpURLConnection.HTTP_OK) {
                            imageLoader.setVisibility(View.INVISIBLE);
                            cardView.setVisibility(View.INVISIBLE);
                            imageLoader.clearAnimation();
                            return;
                        }
                        // On success WordPress sends the page and post counts in these headers.
                        Headers headers = result.getHeaders().getHeaders();
                        totalPages = Integer.parseInt(headers.get("x-wp-totalpages"));
                        totalArchiveNews = Integer.parseInt(headers.get("x-wp-total"));
                        // A TypeToken keeps the generic element type that Gson needs to build
                        // ArchiveNews objects from the JSON array.
                        Type archiveListType = new TypeToken<ArrayList<ArchiveNews>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<ArchiveNews> items = gson.fromJson(result.getResult(), archiveListType);
                        // A null result, as from an empty body, leaves the list unchanged.
                        if (items != null) {
                            // Pages are appended in order. The first page sets the adapter; later
                            // ones update it, so the list keeps its scroll position.
                            archiveList.addAll(items);
                            if (lv.getAdapter() == null) {
                                lv.setAdapter(new CustomListViewArchiveAdapter(getActivity(), archiveList));
                            } else {
                                ((CustomListViewArchiveAdapter) lv.getAdapter()).notifyDataSetChanged();
                            }
                        }
                        // The spinner is hidden and its animation stopped after every successful
                        // answer, even when the answer held no posts.
                        imageLoader.setVisibility(View.INVISIBLE);
                        cardView.setVisibility(View.INVISIBLE);
                        imageLoader.clearAnimation();


                    }
                });
    }

    /**
     * Loads the next page when the list is scrolled to its end. Example: with 10 rows, first
     * visible 6 and 4 visible, 6 + 4 equals 10. If totalPages is 3 and currentPage is 1, page 2 is
     * requested.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        public EndlessScrollListener() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The totalItemCount != 0 test keeps an empty list, as after a reset, from triggering
            // a load.
            if (!loading && (firstVisibleItem + visibleItemCount) == totalItemCount
                    && totalItemCount != 0) {
                if (currentPage < totalPages) {
                    //check connection here too
                    if (Utils.isConnected(getContext())) {
                        // Incremented before the call, since callWordpressAPI reads currentPage to
                        // build the URL.
                        currentPage++;
                        callWordpressAPI();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }



}
