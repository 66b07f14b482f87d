// Stand-in for the youth Banner's image loader base class: the banner hands each image
// (as given to setImages) and the ImageView of its page to displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
