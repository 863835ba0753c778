/*
 * Supplies image views for an adapter view; each one loads the URL at its position through Picasso
 * with a loader placeholder, fitted and center-cropped.
 */
package soft.elation.dev.mpb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    int imageTotal = 5;
    private Context mContext;
    ArrayList<String> arrimg = new ArrayList<>();

    /**
     * Static, so the URLs copied in by the constructor are shared by every instance.
     */
    public static String[] mThumbIds;

    public ImageAdapter(Context c, ArrayList<String> arrimg1) {
        mContext = c;
        arrimg = arrimg1;
        for (int j = 0; j < arrimg.size(); j++) {
            mThumbIds[j] = arrimg.get(j);
        }
    }

    /**
     * Reports imageTotal, five, as the item count whatever the list size.
     */
    public int getCount() {
        return imageTotal;
    }

    public String getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // New views get a fixed 320 by 320 layout and 8 pixel padding; recycled views keep their
        // settings and only get a new image request.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);

            imageView.setLayoutParams(new AbsListView.LayoutParams(320, 320));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setPadding(8, 8, 8, 8);

        } else {
            imageView = (ImageView) convertView;
        }
        String url = getItem(position);

        Picasso.with(mContext).load(url).placeholder(R.drawable.loader).fit().centerCrop().into(imageView);
        return imageView;
    }

}
