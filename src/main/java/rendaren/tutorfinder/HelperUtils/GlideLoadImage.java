package rendaren.tutorfinder.HelperUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import rendaren.tutorfinder.R;

public class GlideLoadImage {

    /** Loads image into the view, showing thumb while it loads and the default avatar before. */
    public static void loadSmallImage(Context context, ImageView imageView, String image, String thumb) {
        Glide.with(context)
                .load(image)
                .thumbnail(Glide.with(context).load(thumb))
                .placeholder(R.drawable.default_avatar)
                .into(imageView);
    }
}
