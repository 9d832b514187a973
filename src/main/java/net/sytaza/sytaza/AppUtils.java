/*
 * Static helpers: choosing and creating the storage folder, registering saved files with the media
 * scanner and DownloadManager, formatting dates, times and byte sizes, and Bitmap work such as
 * sampled decoding, EXIF rotation, cropping and rounding. decodeOrientedBitmap chains
 * decodeSampledBitmap (which uses calculateInSampleSize) with getExifRotation and rotateBitmap.
 * buildShout resolves content URIs through getRealPathFromUri into CommShoutBlob entries, counts
 * them by MIME category and wraps them in a CommShout named by a FileTransferShoutID. The only
 * field is a log tag, so no state is kept between calls.
 */
package net.sytaza.sytaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.sytaza.identity.MimeUtils;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;

public class AppUtils
{
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Picks a folder in this order: a sytaza folder on secondary external storage when it is
     * available and the setting asks for it; else a sytaza folder on primary external storage if
     * mounted; else the app's internal files directory itself. The primary fallback also applies
     * when looking up the secondary directory throws.
     */
    public static String getStorageDirectory(final Context context)
    {
        String storageDir;
        if (net.sytaza.share.storage.ExternalStorage.isAvailable() && AppSettings.getUseSecondaryExternalStorage(context))
        {
            try
            {
                storageDir = net.sytaza.share.storage.ExternalStorage.getDirectory().getAbsolutePath() + "/sytaza/";
            } catch (final net.sytaza.share.storage.ExternalStorageException e)
            {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                            "/sytaza/";
                else
                    storageDir = context.getFilesDir().getAbsolutePath();
            }
        }
        else
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/sytaza/";
            else
                storageDir = context.getFilesDir().getAbsolutePath();
        }

        // File drops the trailing slash, so '/x/sytaza/' is returned as '/x/sytaza'; mkdirs does
        // nothing if the folder already exists.
        final File ret = new File(storageDir);
        ret.mkdirs();
        return ret.getAbsolutePath();
    }

    /**
     * The scan makes the file visible to media apps under the given MIME type; on API 12 and later
     * it is also listed as a completed download.
     */
    @SuppressLint("NewApi")
    public static void addToMediaStore(final Context context, final String filePath, final String mimeType)
    {
        Log.d(TAG, "addToMediaStore: " + filePath + " - '" + mimeType + "'");
        MediaScannerConnection.scanFile(context, new String[]{filePath},
                new String[]{mimeType}, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            final File file = new File(filePath);
            final DownloadManager downloadmanager = (DownloadManager)
                    context.getSystemService(Context.DOWNLOAD_SERVICE);
            try
            {
                // The false arguments ask the download manager not to scan the file again and not
                // to show a notification.
                downloadmanager.addCompletedDownload(file.getName(), "sytaza download",
                        false, mimeType, filePath, file.length(), false);
            } catch (final Exception e)
            {
                // Failures here are ignored
            }
        }
    }

    /**
     * Uses the default locale's long date style and the device time zone, with no time part.
     */
    public static String formatDate(final long timeInMillis)
    {
        final DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return df.format(c.getTime());
    }

    public static String formatTime(final long timeInMillis)
    {
        final DateFormat df = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return df.format(c.getTime());
    }

    /**
     * Typeface.createFromFile needs a path, so the raw resource is copied to a cache file, loaded
     * and the file deleted; any failure returns null.
     */
    public static Typeface loadFont(final Context context, final int resId)
    {
        Typeface tface = null;
        InputStream inputStream = null;
        try {
            // A missing resource is only logged here; inputStream stays null, so available() below
            // throws and the catch returns null.
            inputStream = context.getResources().openRawResource(resId);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Could not find font in resources!");
        }

        final String outPath = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";


        int size = 0;
        try {
            size = inputStream.available();
            // available() sets the buffer size, and the loop keeps reading until read returns 0 or
            // -1, so a short read is followed by more chunks.
            final byte[] buffer = new byte[size];

            final BufferedOutputStream bos;
            bos = new BufferedOutputStream(new FileOutputStream(outPath));

            int read = -1;
            while ((read = inputStream.read(buffer)) > 0)
            {
                bos.write(buffer, 0, read);
            }
            bos.close();
            tface = Typeface.createFromFile(outPath);

            // clean up
            final File f = new File(outPath);
            f.delete();

            Log.d(TAG, "Successfully loaded font.");
        } catch (final Exception e)
        {
            Log.e(TAG, "Error reading in font!");
            return tface;
        }

        return tface;
    }

    /**
     * The lowest byte is the first octet. Example: 0x0100A8C0 gives bytes C0, A8, 00, 01, which is
     * 192.168.0.1.
     */
    public static InetAddress intToInetAddress(final int hostAddress)
    {
        final byte[] addressBytes = {(byte)(0xff & hostAddress),
                (byte)(0xff & (hostAddress >> 8)),
                (byte)(0xff & (hostAddress >> 16)),
                (byte)(0xff & (hostAddress >> 24))};

        try
        {
            return InetAddress.getByAddress(addressBytes);
        } catch (final UnknownHostException e)
        {
            return null;
        }
    }

    /**
     * Creates an empty, uniquely named file in the cache directory and starts a shell chmod 666 on
     * it; an IOException from either step gives null. The chmod process is not waited for.
     */
    public static File createTempFile(final Context context, final String prefix,
                                      final String suffix)
    {
        File ret = null;
        try
        {
            ret = File.createTempFile(prefix, suffix, context.getCacheDir());
            Runtime.getRuntime().exec("chmod 666 " + ret.getAbsolutePath());
        } catch (final IOException e) { ret = null; }
        return ret;
    }

    /**
     * Uses 1024-based units. Kilobytes are truncated by integer division, so 1536 gives '1KB';
     * larger sizes keep two decimals in the default locale, so 5000000 / 1048576 = 4.768 gives
     * '4.77MB'. Negative sizes fall into the byte case.
     */
    public static String formatSize(final long size)
    {
        final String formattedFileSize;
        if (size < 1024)
            formattedFileSize = String.valueOf(size) + "B";
        else if (size < 1048576)
            formattedFileSize = String.valueOf(size / 1024) + "KB";
        else
        {
            final DecimalFormat df = new DecimalFormat("#0.00");
            if (size < 1073741824)
                formattedFileSize = String.valueOf(df.format(size / 1.048576E6)) + "MB";
            else
                formattedFileSize = String.valueOf(df.format(size / 1.073741824E9)) + "GB";
        }
        return formattedFileSize;
    }

    /**
     * Scales the input to a radius x radius square, ignoring its aspect ratio. Corner radii equal
     * to the full side are shrunk by Canvas to half the side, so the mask is a circle of diameter
     * radius on a transparent ARGB_8888 output.
     */
    public static Bitmap createRoundedBitmap(Bitmap bitmap, final int radius)
    {
        final Bitmap source = bitmap;
        bitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, false);

        // A non-ARGB_8888 scaled bitmap is swapped for an ARGB_8888 copy; the scaled bitmap is
        // recycled only if it is not the caller's.
        if (!bitmap.getConfig().equals(Bitmap.Config.ARGB_8888))
        {
            final Bitmap temp;
            temp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (bitmap != source)
                bitmap.recycle();
            bitmap = temp;
        }
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectf = new RectF(rect);

        canvas.drawARGB(0, 0, 0, 0);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setXfermode(null);
        canvas.drawRoundRect(rectf, radius, radius, paint);

        bitmap.prepareToDraw();
        // SRC_IN keeps bitmap pixels only where the black circle was drawn, so the area outside it
        // keeps the transparency set by drawARGB.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // Only the copies made here are recycled: scaling to the size the bitmap already has may
        // return the caller's own bitmap.
        if (bitmap != source)
            bitmap.recycle();
        return output;
    }

    /**
     * Centre-crops to a square of the shorter side. Example: 400x300 gives xOffset 50 and a
     * 300x300 region from x = 50; a square input uses offset 0.
     */
    public static Bitmap cropToSquare(final Bitmap bitmap)
    {
        if (bitmap.getWidth() > bitmap.getHeight())
        {
            final int xOffset = (bitmap.getWidth() - bitmap.getHeight()) / 2;
            return Bitmap.createBitmap(bitmap, xOffset, 0, bitmap.getHeight(), bitmap.getHeight());
        }
        else
        {
            final int yOffset = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            return Bitmap.createBitmap(bitmap, 0, yOffset, bitmap.getWidth(), bitmap.getWidth());
        }
    }

    public static Bitmap rotateBitmap(final Bitmap bitmap, final int degrees)
    {
        // A 90 or 270 degree turn swaps width and height; the turned image is moved to the
        // destination's centre.
        final boolean swap = degrees % 180 != 0;
        final Bitmap dest = Bitmap.createBitmap(swap ? bitmap.getHeight() : bitmap.getWidth(),
                swap ? bitmap.getWidth() : bitmap.getHeight(), bitmap.getConfig());
        final Canvas canvas = new Canvas(dest);
        final Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Example: 400x300 turned 90 degrees about (200,150) spans x 50..350 and y -50..350;
        // translating by (-50, 50) fits it into the 300x400 destination.
        matrix.postTranslate((dest.getWidth() - bitmap.getWidth()) / 2f, (dest.getHeight() - bitmap.getHeight()) / 2f);
        canvas.drawBitmap(bitmap, matrix, new Paint());
        return dest;
    }

    /**
     * The first pass fills only outWidth and outHeight without allocating pixels; the second
     * decodes at the chosen sample size and returns null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(final String pathName, final int reqWidth,
                                             final int reqHeight)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = AppUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Takes the smaller of the rounded ratios. Example: 4000x3000 with a 1000x1000 request gives
     * ratios 3 and 4, so 3; BitmapFactory rounds that down to a power of two and decodes
     * 2000x1500. Math.round makes a ratio of 1.5 into 2.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
                                            final int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Returns -1 when the EXIF data cannot be read at all.
     */
    public static int getExifRotation(final String pathName, final boolean fallback)
    {
        ExifInterface exif;
        try
        {
            exif = new ExifInterface(pathName);
        } catch (final Exception ex) { return -1; }
        // -666 is only the default for a missing tag; it and any unhandled value, such as a
        // mirrored orientation, leave degrees at -1.
        final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -666);
        int degrees = -1;
        switch (orientation)
        {
            case ExifInterface.ORIENTATION_NORMAL:
                degrees = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }

        // On Samsung-branded devices 270 is added to what the switch gave, e.g. ROTATE_90 becomes
        // 360.
        if (Build.BRAND.equalsIgnoreCase("Samsung"))
            degrees += 270;

        // With fallback, a value still below zero is guessed from the EXIF size: width greater
        // than height gives 270, anything else, including missing sizes read as 0 x 0, gives 0.
        if (fallback)
        {
            final int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            final int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            Log.d(TAG, "EXIF orient " + width + " x " + height);
            if (degrees < 0)
            {
                Log.d(TAG, "EXIF orient not provided, using width x height");
                if (width > height)
                    degrees = 270;
                else
                    degrees = 0;
            }
        }
        Log.d(TAG, "EXIF orient degrees " + degrees);
        return degrees;
    }

    /**
     * Generates a random string of the given length. With character set 0 the string consists of
     * digits only; any other value mixes digits, uppercase A-Z, lowercase a-z and a few special
     * characters (!@#$%^&amp;*).
     *
     * @param length The length of the desired string.
     * @param characterSet 0 = digits only, anything else = all characters
     * @return The random string.
     */
    public static String generateRandomString(final int length, final int characterSet)
    {
        final SecureRandom random = new SecureRandom();
        String symbols = "";
        int type;
        while (symbols.length() != length)
        {
            // Each pass adds one character: a group is picked with equal chance, then a character
            // in it, so a symbol such as '@' (1 in 32) is likelier than a digit (1 in 40) or a
            // letter (1 in 104). Length 0 returns an empty string.
            if (characterSet == 0)
                type = 0;
            else
                type = random.nextInt(4);

            if (type == 0)
            {
                final String chars = "0123456789";
                final int number = random.nextInt(chars.length());
                symbols += chars.charAt(number);
            }
            else if (type == 1)
            {
                final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                final int number = random.nextInt(chars.length());
                symbols += chars.charAt(number);
            }
            else if (type == 2)
            {
                final String chars = "!@#$%^&*";
                final int number = random.nextInt(chars.length());
                symbols += chars.charAt(number);
            }
            else if (type == 3)
            {
                final String chars = "abcdefghijklmnopqrstuvwxyz";
                final int number = random.nextInt(chars.length());
                symbols += chars.charAt(number);
            }

        }
        return symbols;
    }

    /**
     * Does nothing when the activity is null, the input method service is missing or no view has
     * focus.
     */
    public static void hideKeyboard(final Activity activity)
    {
        if (activity != null)
            if (activity.getSystemService(Context.INPUT_METHOD_SERVICE) != null)
            {
                final InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (activity.getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(), 0);
            }
    }

    /**
     * Uses the default charset and appends '\n' after every line, including the last, so 'a\r\nb'
     * becomes 'a\nb\n'; IOException propagates to the caller.
     */
    public static String readFile(final File file) throws IOException
    {
        final FileInputStream fis = new FileInputStream(file);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        String line;
        final StringBuilder stringBuilder = new StringBuilder();

        while ((line = reader.readLine()) != null)
            stringBuilder.append(line).append('\n');
        fis.close();

        return stringBuilder.toString();
    }

    public static boolean isRemoteUri(final Uri uri)
    {
        try
        {
            return uri.toString().startsWith("content://com.android.gallery3d.provider") ||
                    uri.toString().startsWith("content://com.google.android.gallery3d") ||
                    uri.toString().startsWith("content://com.sec.android.gallery3d") ||
                    uri.toString().startsWith("https://") ||
                    uri.toString().startsWith("http://");
        } catch (final NullPointerException ignore) { }
        return false;
    }

    /**
     * Gives text such as '5 minutes ago' relative to now, in whole minutes and in the platform's
     * localized wording.
     */
    public static String getRelativeTime(final long timeInMillis)
    {
        final CharSequence relText = DateUtils.getRelativeTimeSpanString(timeInMillis);
        Log.v(AppUtils.TAG, "" + relText);
        return (String) relText;
    }

    /**
     * Rotation runs only for a readable orientation other than 0; fallback guessing is off, so an
     * unknown orientation leaves the image as decoded.
     */
    public static Bitmap decodeOrientedBitmap(final String pathName, final int reqWidth,
        final int reqHeight)
    {
        Bitmap bitmap = AppUtils.decodeSampledBitmap(pathName, reqWidth, reqHeight);
        final int orientation = AppUtils.getExifRotation(pathName, false);
        if (orientation != 0 && orientation != -1)
        {
            try
            {
                bitmap = AppUtils.rotateBitmap(bitmap, orientation);
            } catch (final NullPointerException e) {
                // Decoding failed and returned no bitmap
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Surplus children are removed from the end and the kept ones reused; a shortfall inflates the
     * layout once per missing child, attached to parent. Example: 5 children with childCount 3
     * removes indices 3 and 4.
     */
    public static void ensureChildCount(ViewGroup parent, int childCount,
        int childLayoutResourceId, LayoutInflater inflater)
    {
        final int currentChildCount = parent.getChildCount();
        if (currentChildCount > childCount)
        {
            parent.removeViews(childCount, currentChildCount - childCount);
        }
        else
        {
            for (int i = 0; i < childCount - currentChildCount; ++i)
            {
                inflater.inflate(childLayoutResourceId, parent);
            }
        }
    }

    /**
     * uris and filenames are parallel lists read by the same index, so filenames must be at least
     * as long as uris. Each blob's size is the resolved file's length at this moment, and blobs
     * keep the order of uris.
     */
    public static CommShout buildShout(Context context, ArrayList<Uri> uris, ArrayList<String> filenames, int channel) {
        final ArrayList<CommShoutBlob> commShoutBlobs = new ArrayList<>();
        int numVideo = 0, numAudio = 0, numVCard = 0, numPDF = 0, numImage = 0, numApplication = 0, numText = 0;
        int cat;
        for (int i = 0; i < uris.size(); ++i)
        {
            File file = new File(AppUtils.getRealPathFromUri(context, uris.get(i)));
            final CommShoutBlob blob = new CommShoutBlob("", file.getAbsolutePath(),
                filenames.get(i), file.length(), 0);
            commShoutBlobs.add(blob);
            cat = MimeUtils.getMimeCategory(blob.getMimeType());
            // Category 4 and 8 both count as contacts; unlisted categories are counted in none of the
            // totals.
            switch(cat)
            {
                case 0:
                    numPDF++;
                    break;
                case 1:
                    numVCard++;
                    break;
                case 2:
                    numText++;
                    break;
                case 3:
                    numAudio++;
                    break;
                // Categories 4 and 8 both add to numVideo.
                case 4:
                case 8:
                    numVideo++;
                    break;
                case 5:
                    numImage++;
                    break;
                case 6:
                    numApplication++;
                    break;
            }
        }
        // The timestamp is in whole seconds; the counts go in the order the FileTransferShoutID
        // constructor takes, which differs from their declaration order above.
        final FileTransferShoutID shoutID = new FileTransferShoutID(AppSettings.getUserName(context),
                channel, System.currentTimeMillis()/1000L, numVideo, numAudio, numApplication, numVCard, numText, numImage, numPDF);
        return new CommShout(shoutID.toString(), commShoutBlobs);
    }

    /**
     * If the resolver gives no cursor, the URI's own path is used. A cursor without rows, a null
     * column value or a URI with no path gives the empty string, and a provider lacking the DATA
     * column makes getColumnIndexOrThrow throw.
     */
    public static String getRealPathFromUri(Context context, Uri curUri)
    {
        Log.d(TAG, "getRealPathFromUri " + curUri.toString());
        curUri.getPath();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(curUri, proj, null, null, null);
        String result;
        if (cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst())
            {
                result = cursor.getString(column_index);
                cursor.close();
                if (result != null)
                    return result;
            }
        }
        else
        {
            result = curUri.getPath();
            if (result != null)
                return result;
        }
        return "";
    }
}
