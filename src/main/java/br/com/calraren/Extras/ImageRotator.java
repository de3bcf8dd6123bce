package br.com.calraren.Extras;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Straightens photos: reads the orientation the camera wrote into the image (EXIF) or the one the
 * gallery keeps for it, and turns the bitmap by that many degrees.
 */
public class ImageRotator {

    /**
     * Degrees (0, 90, 180 or 270) the image at imageUri must be turned to stand upright. Camera
     * files carry it in their EXIF data; gallery images in the media store. 0 when unknown.
     */
    public static int getRotation(Context context, Uri imageUri, boolean fromCamera) {
        if (fromCamera) {
            return getRotationFromCamera(context, imageUri);
        }
        return getRotationFromGallery(context, imageUri);
    }

    private static int getRotationFromCamera(Context context, Uri imageUri) {
        int rotate = 0;
        try {
            ExifInterface exif;
            if ("file".equals(imageUri.getScheme())) {
                exif = new ExifInterface(imageUri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = context.getContentResolver().openInputStream(imageUri);
                exif = new ExifInterface(in);
                in.close();
            } else {
                return getRotationFromGallery(context, imageUri);
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    private static int getRotationFromGallery(Context context, Uri imageUri) {
        int rotate = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(imageUri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                rotate = cursor.getInt(0);
            }
        } catch (Exception e) {
            // a provider without that column: the image is taken as upright
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rotate;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
