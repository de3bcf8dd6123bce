package br.com.calraren.Model;

import android.graphics.Bitmap;

/**
 * One photo cell of the OS photo grid.
 */
public class ImageItem {

    private Bitmap image;

    public ImageItem(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

}
