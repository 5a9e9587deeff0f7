/*
 * Shows the latest news list. When the device is online, view creation starts a background task
 * that fills Rssparser's shared static lists from the feed and then binds Rssparser.items to the
 * list view. A tap on row N sends the Nth entries of those same lists to LeggiArticolo, so row
 * order and list order must stay aligned. The loader and card cover the list while the task runs,
 * and the task is cancelled when the view is destroyed.
 */
package it.obvario.ondanews;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The type News fragment.
 */
public class NewsFragment extends Fragment {

    private RssFeedTask rssTask;
    private ListView lv;
    private ImageView imageLoader;
    private CardView cardView;

    /**
     * Both are built again on every onCreateView and held in static fields, so only the most
     * recently built values are kept.
     */
    static ImageLoaderConfiguration config;
    static DisplayImageOptions options;
    /**
     * Feed address passed to Rssparser.parse; numNews caps how many items parse keeps, here 15.
     */
    static String categoria = "https://www.newsportal.example/feed/";
    static int numNews = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);

        // pagina principale con ultime news
        lv = view.findViewById(R.id.list);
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

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent mIntent = new Intent(getActivity().getApplicationContext(), LeggiArticolo.class);
                // position indexes Rssparser's lists directly. parse fills them item by item in
                // the same order as items, and items backs the adapter.
                mIntent.putExtra("testo", Rssparser.testo.get(position));
                mIntent.putExtra("titolo", Rssparser.titolo.get(position));
                mIntent.putExtra("immagine",Rssparser.immaginiPreView.get(position));
                mIntent.putExtra("link", Rssparser.indirizzo.get(position));
                startActivityForResult(mIntent, 0);
            }
        });

        // A new task is made each time the view is created, because an AsyncTask can run only
        // once. When offline it is never started and the list stays empty.
        rssTask = new RssFeedTask();
        if (Utils.isConnected(getContext())) {
            rssTask.execute();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // After the superclass call, cancel(true) interrupts the background work, and AsyncTask
        // then skips onPostExecute, so a late result won't touch this destroyed view's widgets.
        super.onDestroyView();

        // cancello l'asyncTask alla distruzione della view del fragment
        rssTask.cancel(true);
    }

    private class RssFeedTask extends AsyncTask<String, Void, String> {

        /**
         * Never reassigned, so the task always returns an empty string; results travel through
         * Rssparser's static lists instead.
         */
        String response = "";

        private RssFeedTask() {
        }

        @Override
        protected void onPreExecute() {

            cardView.setVisibility(View.VISIBLE);
            imageLoader.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade);
            imageLoader.startAnimation(anim);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // parse catches its own network and XML errors, so this catch only sees what
                // escapes them, such as a runtime exception.
                Rssparser.parse(categoria, numNews);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // With no items no adapter is set; the loader stops either way.
            if (Rssparser.items.size() > 0) {

                // popola la lista
                lv.setAdapter(new CustomListViewAdapter(getActivity(), Rssparser.items));
            }
            imageLoader.setVisibility(View.INVISIBLE);
            cardView.setVisibility(View.INVISIBLE);
            imageLoader.clearAnimation();

            super.onPostExecute(result);
        }
    }
}
