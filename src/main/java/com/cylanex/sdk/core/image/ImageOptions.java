package com.cylanex.sdk.core.image;

import android.widget.ImageView;

/** How ImageManagerImpl shows an image: the view's scale type and the bitmap's size in dp (0 = as loaded). */
public class ImageOptions {

    ImageView.ScaleType scaleType;
    int width;
    int height;

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setSize(int w, int h) {
            options.width = w;
            options.height = h;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
