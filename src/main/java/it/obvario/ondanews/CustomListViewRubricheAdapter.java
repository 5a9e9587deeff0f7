/*
 * Binds Rubrica entries to rows that show a name over an image, using the item_row_rubriche
 * layout. Images go through the shared Universal Image Loader instance, set up with the config and
 * display options kept static on RubricheFragment.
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

import it.obvario.ondanews.model.Rubrica;

import java.util.List;

public class CustomListViewRubricheAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Held by reference, so clear() empties the caller's list too.
     */
    List<Rubrica> items;
    ImageLoader imageLoader;

    public CustomListViewRubricheAdapter(Activity activity, List<Rubrica> items){
        super();
        this.items = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(imageLoader != null) imageLoader.destroy();
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared loader with RubricheFragment.config; it is the same singleton the
        // news adapters set up with NewsFragment.config.
        imageLoader.init(RubricheFragment.config);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row, so a ListView using this
        // adapter yields null from getItemAtPosition.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder{
        public ImageView image;
    }

    public void clear() {
        items.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rubrica row_pos = items.get(position);

        // Recycled row views are reused; a layout is inflated only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_row_rubriche, null);

        }
        ImageView thumbnail = convertView.findViewById(R.id.imgThumbnail);
        TextView nome = convertView.findViewById(R.id.nome);
        nome.setTextColor(Color.WHITE);



        // getImmagine gives the image URL for this entry.
        imageLoader.displayImage(row_pos.getImmagine(), thumbnail, RubricheFragment.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // The launcher icon fills the view until the image arrives.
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
                // The loaded bitmap is shown center-cropped, without adjusting the view bounds.
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAdjustViewBounds(false);
                imageView.setImageBitmap(bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // The name is set after the image request starts, so the text shows while the image is
        // still loading.
        nome.setText(row_pos.getNome());
        return convertView;
    }

}
