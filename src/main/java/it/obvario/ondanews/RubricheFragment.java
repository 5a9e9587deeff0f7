/*
 * Shows a grid of columns fetched as JSON, plus a scrolling headline taken from the first parsed
 * news item. When online, onCreateView starts an Ion request with a loader over the grid. Its
 * callback maps the "rubriche" array to Rubrica objects, binds them to the grid, hides the loader
 * and fills the headline. Tapping a grid cell opens that column's address in MostraRubrica.
 */
package it.obvario.ondanews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.obvario.ondanews.model.Rubrica;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The type Rubriche fragment.
 */
public class RubricheFragment extends Fragment {

    /**
     * Rebuilt on every onCreateView, like the same-named fields in NewsFragment but stored
     * separately.
     */
    static ImageLoaderConfiguration config;
    static DisplayImageOptions options;
    /**
     * Set only by a successful fetch, together with the grid adapter; the grid has no cells to tap
     * before that.
     */
    private List<Rubrica> rubricheList;
    private GridView gridView;
    private ImageView imageLoader;
    private CardView cardView;
    private ListView lv;
    private TextView tv;
    static String rubricheUrl = "https://www.apphost.example/app/news/rubriche.json";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_rubriche, container, false);

        gridView = view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is the tapped cell's index, which matches rubricheList because the
                // adapter is built from that list.
                Rubrica selectedRubrica = rubricheList.get(position);
                caricaRubrica(view, selectedRubrica.getIndirizzo());
            }
        });

        imageLoader = view.findViewById(R.id.loader_id);
        imageLoader.setVisibility(View.INVISIBLE);
        cardView = view.findViewById(R.id.cardView);
        cardView.setVisibility(View.INVISIBLE);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(5242880)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();

        // When offline, no request is made, the grid and headline stay unfilled and the loader
        // stays hidden. When online, noCache asks Ion for a fresh copy every time.
        if (Utils.isConnected(getContext())) {

            imageLoader.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade);
            imageLoader.startAnimation(anim);

            // recupero dati con Ion.io
            Ion.with(this)
                    .load(rubricheUrl)
                    .noCache()
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {

                            // richiesta fallita: nascondo il loader
                            if (e != null || result == null) {
                                // Both a failed request and an empty result end here, leaving the
                                // grid without an adapter and the headline unfilled.
                                imageLoader.setVisibility(View.INVISIBLE);
                                cardView.setVisibility(View.INVISIBLE);
                                imageLoader.clearAnimation();
                                return;
                            }

                            // converto il JsonObject in jsonArray
                            // prendendolo by key
                            JsonArray rubricheArray = result.getAsJsonArray("rubriche");
                            // The TypeToken subclass keeps the generic List<Rubrica> type at run
                            // time, which Gson needs in order to build Rubrica elements.
                            Type listType = new TypeToken<List<Rubrica>>(){}.getType();
                            rubricheList = new Gson().fromJson( rubricheArray , listType);

                            // inserisco la lista nell'adapeter della gridview
                            gridView.setAdapter(new CustomListViewRubricheAdapter(getActivity(), rubricheList));
                            imageLoader.setVisibility(View.INVISIBLE);
                            cardView.setVisibility(View.INVISIBLE);
                            imageLoader.clearAnimation();
                            // Called only after a successful fetch. The callback runs on the main
                            // thread after onCreateView has returned, so tv is already assigned.
                            checkForUltimora();
                        }
                    });
        }

        // Ultimora
        tv = view.findViewById(R.id.textViewUltimoraText);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the ellipsize setting stops the marquee scroll that checkForUltimora started.
        tv.setEllipsize(null);
    }

    /**
     * Check for ultimora.
     */
    public void checkForUltimora() {

        // Uses the first item kept from the feed, which only Rssparser.parse (run from
        // NewsFragment) fills. With no items, a fixed label takes its place.
        if (Rssparser.items != null && Rssparser.items.size() > 0) {

            ListViewItem ultimoraItem = Rssparser.items.get(0);
            tv.setText(ultimoraItem.title);

        } else {
            tv.setText( getResources().getString(R.string.ultimora_not_availabe_label) );
        }

        // Posted so the selection is set after the view has been laid out; a TextView set to
        // marquee scrolls only while it is selected.
        tv.post(new Runnable() {

            @Override
            public void run() {
                // comando che permette all'ultima riga dell'ultima pubblicazione di restare in primo piano
                tv.setSelected(true);
            }
        });
    }


    /**
     * Carica rubrica.
     *
     * @param view   the view
     * @param indirizzo the indirizzo
     */
// carica la rubrica selezionata in web view
    public void caricaRubrica(View view, String indirizzo) {

        // Passes the address as the "link" extra, which MostraRubrica reads in onCreate.
        Intent mIntent = new Intent(getActivity().getApplicationContext(), MostraRubrica.class);
        mIntent.putExtra("link", indirizzo);
        startActivityForResult(mIntent, 0);
    }


}
