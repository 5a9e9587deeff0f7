/*
 * Binds a list of ListViewItem objects to rows that show a title, a date and a thumbnail.
 * Thumbnails go through the shared Universal Image Loader instance, using the config and display
 * options kept static on NewsFragment. The URL for row n is entry n of Rssparser.immaginiPreView,
 * so that list must be at least as long as items and in the same order.
 */
package it.obvario.ondanews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CustomListViewAdapter extends BaseAdapter {

    /**
     * Held by reference, so clear() empties the caller's list as well.
     */
    List<ListViewItem> items;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public CustomListViewAdapter(Activity activity, List<ListViewItem> items) {
        super();
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (imageLoader != null) imageLoader.destroy();
        // ImageLoader is a process-wide singleton, and every adapter here shares it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(NewsFragment.config);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewItem row_pos = items.get(position);

        // Recycled row views are reused; a layout is inflated only for a new row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_row_nuovo_con_spazi, null);

        }
        ImageView thumbnail = convertView.findViewById(R.id.imgThumbnail);
        TextView data = convertView.findViewById(R.id.data);
        data.setTextColor(Color.WHITE);
        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        txtTitle.setTextColor(Color.WHITE);

       String url = Rssparser.immaginiPreView.get(position);
        imageLoader.displayImage(url, thumbnail, NewsFragment.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // While the image loads, the row shows the launcher icon as a placeholder.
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
                // The loaded bitmap replaces the placeholder, center-cropped, with view bounds no
                // longer adjusted to it.
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAdjustViewBounds(false);
                imageView.setImageBitmap(bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        txtTitle.setText(row_pos.title);
        data.setText(row_pos.dataStr);
        return convertView;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so ListView.getItemAtPosition gives null for rows of this adapter; row
        // data is read from items.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void clear() {
        items.clear();
    }

    class ViewHolder {
        public ImageView image;
    }


}
