package com.welnetia.phonebook.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shrinks a picture to fit within 612 wide by 816 tall, applies its EXIF rotation, and writes it
 * as JPEG.
 */
public class CompressImage {

    Context mContext;

    // Constructor.
    public CompressImage(Context context) {
        mContext = context;
    }

    // This function will return compressed Image path.
    public String compressImage(String imageUri) throws IOException {

        // imageUri is resolved through the content resolver to the file that is read and then
        // replaced.
        String filePath = getRealPathFromURI(imageUri);
        Bitmap scaledBitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory.
//      Just the bounds are loaded.
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set this returns null, and only outWidth and outHeight are
        // filled.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and Width values of the compressed image
        final float maxHeight = 816.0f;
        final float maxWidth = 612.0f;
        int new_width;
        int new_height;
        // 0.75 is maxWidth/maxHeight (612/816), so ratio decides which side limits the scaling.
        float ratio = (float) actualWidth / actualHeight;

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Narrower than 3:4, so height is the limit. Example: 1000x2000 gives 408x816.
            if (ratio < 0.75) {
                new_width = (int) (maxHeight / actualHeight * actualWidth);
                new_height = (int) maxHeight;
            } else if (ratio > 0.75) {
                // Wider than 3:4, so width is the limit. Example: 4000x3000 gives 612x459.
                new_height = (int) (maxWidth / actualWidth * actualHeight);
                new_width = (int) maxWidth;
            } else {
                // Exactly 3:4, e.g. 3000x4000 gives 612x816.
                new_width = (int) maxWidth;
                new_height = (int) maxHeight;
            }
        } else {
            // Images already inside both limits keep their size.
            new_width = actualWidth;
            new_height = actualHeight;
        }

//      setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, new_width, new_height);

//        now we will give the inJustDecodeBounds as false so that BitmapFactory.decodeFile returns a valid Bitmap (with a Buffer)
        options.inJustDecodeBounds = false;

//      inPurgeable is used to free up memory while required
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        if (bmp == null) {
            throw new IOException("cannot decode " + filePath);
        }
        try {
            scaledBitmap = Bitmap.createBitmap(new_width, new_height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            scaledBitmap = null;
        }
        if (scaledBitmap == null) {
            throw new IOException("no memory to scale " + filePath);
        }

        // After the second decode, outWidth and outHeight describe the sampled bitmap, so these
        // ratios stretch it to exactly new_width by new_height.
        float ratioX = new_width / (float) options.outWidth;
        float ratioY = new_height / (float) options.outHeight;
        float middleX = new_width / 2.0f;
        float middleY = new_height / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is drawn centred on the middle point, and the matrix scales about that same
        // point, so the result fills the target with no offset.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // The three rotated orientations need 90, 180 and 270 degree rotations. Any other
            // value, including the undefined default, leaves an identity matrix.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Produces a rotated copy. For 90 and 270 degrees the sides swap, e.g. 612x459 becomes
            // 459x612.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any existing file at the destination path is removed before writing.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out;
        try {
            // Output replaces the file that was read. JPEG quality is 80 out of 100.
            out = new FileOutputStream(filePath);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // Returns the path of the file written.
        return filePath;
    }

    public String getFilename() throws IOException {
        // createTempFile adds a random part, so names stay unique within the same second. The file
        // is created empty.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = File.createTempFile("twice_" + timeStamp + "_",".jpg",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        return file.getAbsolutePath();
    }

/*  getRealPathFromURI: We need to convert the URI to the actual absolute path of the image file.
        /storage/emulated/0/DCIM/Camera/JPEG_20141218_211548682_1376567106.jpg*/
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = mContext.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            // With no cursor, the URI's path part is used as the file path.
            return contentUri.getPath();
        } else {
            // Only the DATA column of the first row is read; without that row or column the URI's
            // path part is used, as with no cursor.
            String path = contentUri.getPath();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (cursor.moveToFirst() && index != -1) {
                path = cursor.getString(index);
            }
            cursor.close();
            return path;
        }
    }

    // This function calculates the sample size used to decode the image
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int new_width, int new_height) {

//      Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 decodes at full size.
        int inSampleSize = 1;

        if (height > new_height || width > new_width) {

//          take the smaller of the rounded height and width ratios
            final int heightRatio = Math.round((float) height / new_height);
            final int widthRatio = Math.round((float) width / new_width);
            // Example: 4000x3000 to 612x459 gives ratios 6.54 and 6.54, which round to 7, so the
            // sample is 7.
            inSampleSize = Math.min(heightRatio, widthRatio);
        }

//      This offers some additional logic in case the image has a strange
//      aspect ratio. For example, a panorama may have a much larger
//      width than height. In these cases the total pixels might still
//      end up being too large to fit into the memory of the GPU, which
//      has the effect of erasing the bitmap data.
        final float totalPixels = width * height;

//      Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = new_width * new_height * 2;

//      Keep increasing the sample size until the decoded pixels fit under the cap
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            // Grows by one step at a time, not by doubling.
            inSampleSize++;
        }
        return inSampleSize;
    }
}
