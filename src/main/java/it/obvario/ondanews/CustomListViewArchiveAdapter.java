/*
 * Binds ArchiveNews posts to the same row layout as the news list: title, date and a thumbnail
 * loaded through the shared Universal Image Loader with NewsFragment's config and options. Each
 * row takes its image URL from its own post. getItem returns the post, which ArchivioFragment's
 * click listener casts back to ArchiveNews.
 */
package it.obvario.ondanews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.obvario.ondanews.model.ArchiveNews;

import java.util.List;

public class CustomListViewArchiveAdapter extends BaseAdapter {

    /**
     * ArchivioFragment passes its archiveList here, so the pages it appends show up after
     * notifyDataSetChanged without a new adapter.
     */
    List<ArchiveNews> items;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public CustomListViewArchiveAdapter(Activity activity, List<ArchiveNews> items) {
        super();
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (imageLoader != null) imageLoader.destroy();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(NewsFragment.config);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the post itself so that ListView.getItemAtPosition yields it.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a post across a cleared and
        // reloaded list.
        return i;
    }

    public void clear() {
        items.clear();
    }

    class ViewHolder {
        public ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArchiveNews row_pos = items.get(position);

        // A layout is inflated only when the ListView has no recycled row to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_row_nuovo_con_spazi, null);

        }
        ImageView thumbnail = convertView.findViewById(R.id.imgThumbnail);
        TextView data = convertView.findViewById(R.id.data);
        data.setTextColor(Color.WHITE);
        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        txtTitle.setTextColor(Color.WHITE);

        // Unlike the news adapter, this adapter takes the URL from the post itself, not from a
        // parallel list.
        String url = row_pos.getMediaUrl();
        imageLoader.displayImage(url, thumbnail, NewsFragment.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The launcher icon is shown as a placeholder while the image loads.
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.ic_launcher);
                imageView.setAdjustViewBounds(true);

            }



            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAdjustViewBounds(false);
                imageView.setImageBitmap(bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Titles arrive as HTML, so Html.fromHtml turns entities and tags into displayable text;
        // the date string is shown unchanged.
        txtTitle.setText(Html.fromHtml(row_pos.getTitle()));
        data.setText(row_pos.getDate());
        return convertView;

    }
}
