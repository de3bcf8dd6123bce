package br.com.calraren.Extras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import br.com.calraren.BuildConfig;

import java.io.File;

/**
 * Offers the camera and the gallery in one chooser and hands back the chosen image as a bitmap,
 * decoded no larger than needed to reach the minimum quality and turned upright.
 */
public class ImagePicker {

    /**
     * The request code the chooser is started with; callers test it in onActivityResult before
     * calling getImageFromResult.
     */
    public static final int PICK_IMAGE_ID = 234;

    private static final String TEMP_IMAGE_NAME = "tempImage.jpg";

    private static int minWidthQuality = 400;
    private static int minHeightQuality = 400;

    public static void setMinQuality(int minWidth, int minHeight) {
        minWidthQuality = minWidth;
        minHeightQuality = minHeight;
    }

    public static void pickImage(Activity activity, String chooserTitle) {
        activity.startActivityForResult(getPickImageIntent(activity, chooserTitle), PICK_IMAGE_ID);
    }

    private static Intent getPickImageIntent(Context context, String chooserTitle) {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");

        File tempFile = getTempFile(context);
        Uri output = Build.VERSION.SDK_INT > 23
                ? FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".provider", tempFile)
                : Uri.fromFile(tempFile);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(pickIntent, chooserTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
        return chooserIntent;
    }

    /**
     * A result with no data Uri comes from the camera, which wrote into the temporary file;
     * otherwise the Uri is the image picked in the gallery. Returns null for any other request or
     * a cancelled one.
     */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (requestCode != PICK_IMAGE_ID || resultCode != Activity.RESULT_OK) {
            return null;
        }
        File imageFile = getTempFile(context);
        boolean isCamera = (imageReturnedIntent == null
                || imageReturnedIntent.getData() == null
                || imageReturnedIntent.getData().toString().contains(imageFile.getName()));
        Uri selectedImage = isCamera ? Uri.fromFile(imageFile) : imageReturnedIntent.getData();

        Bitmap bm = getImageResized(context, selectedImage);
        int rotation = ImageRotator.getRotation(context, selectedImage, isCamera);
        return ImageRotator.rotate(bm, rotation);
    }

    /**
     * Decodes with the coarsest sample size whose result still reaches the minimum width and
     * height, going from 5 down to 1.
     */
    private static Bitmap getImageResized(Context context, Uri selectedImage) {
        Bitmap bm;
        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int i = 0;
        do {
            bm = decodeBitmap(context, selectedImage, sampleSizes[i]);
            i++;
        } while (bm != null && (bm.getWidth() < minWidthQuality || bm.getHeight() < minHeightQuality) && i < sampleSizes.length);
        return bm;
    }

    private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            AssetFileDescriptor fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r");
            if (fileDescriptor == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            fileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File getTempFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, TEMP_IMAGE_NAME);
    }
}
