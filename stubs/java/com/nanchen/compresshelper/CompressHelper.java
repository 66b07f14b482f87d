// Stand-in for nanchen CompressHelper: writes a smaller JPEG copy of a picture (longest side at
// most 1280 px, quality 80) into the app's cache folder and returns that file.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressHelper {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    private static CompressHelper instance;

    private final Context context;

    private CompressHelper(Context context) {
        this.context = context;
    }

    public static synchronized CompressHelper getDefault(Context context) {
        if (instance == null) {
            instance = new CompressHelper(context.getApplicationContext());
        }
        return instance;
    }

    public File compressToFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(context.getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try {
            // decoded from bytes read here, so the file is opened and closed by plain java.io
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(file);
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            byte[] bytes = buffer.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The bitmap is not turned to match the picture's EXIF orientation, which the real
            // CompressHelper does.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            buffer.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, buffer);
            bitmap.recycle();
            FileOutputStream stream = new FileOutputStream(out);
            buffer.writeTo(stream);
            stream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out;
    }
}
