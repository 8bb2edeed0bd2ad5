/*
 * Static helpers with no shared state: a random dice value, time and date text, version lookup,
 * connectivity checks, recursive cache deletion, Uri file names and Base64 encoding.
 */
package com.ixnebex.snakeandladderapp.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtils {

    /**
     * nextInt(9) gives 0 to 8, so results run from 1 to 9.
     */
    public static int randomDiceValue() {
        return new Random().nextInt(9) + 1;
    }

    /**
     * Drops leftover milliseconds and pads single digits. For example, 125000 ms is 125 s and
     * gives 02:05, and since minutes are not capped, 6000000 ms gives 100:00.
     */
    public static String formatTime(long time) {
        long seconds = time / 1000;
        String sec = String.valueOf(seconds % 60);
        String min = String.valueOf(seconds / 60);
        if (sec.equals("0")) {
            sec = "00";
        } else if (Long.parseLong(sec) < 10) {
            sec = "0" + sec;
        }
        if (min.equals("0")) {
            min = "00";
        } else if (Long.parseLong(min) < 10) {
            min = "0" + min;
        }
        return min + ":" + sec;
    }

    public static String currentTimestamp() {
        String timestamp;
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // Pattern y prints the full year and H leaves hours unpadded, as in 9:05:03.
        SimpleDateFormat sdf= new SimpleDateFormat("y-MM-dd H:mm:ss", Locale.ENGLISH);
        timestamp = sdf.format(date);
        return timestamp;
    }

    /**
     * Rewrites a yyyy-MM-dd string as day, short English month and year, and on a ParseException
     * it returns the starting text ABC.
     */
    public static String formatDate(String date) {
        String formattedDate = "ABC";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        try {
            Date dt = sdf.parse(date);
            formattedDate = displayFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Removes the cache directory itself along with its contents. Exceptions are swallowed and the
     * result is discarded.
     */
    public static void clearCache(Context context){
        try{
            deleteRecursive(context.getCacheDir());
        }catch (Exception ignored){

        }
    }

    public static String getAppVersion(Context ctx, String packageName){
        String versionName="0.0.0.0";
        try{
            versionName=ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionName(Context ctx){
        String versionName=null;
        try{
            versionName= ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * True for any active network, even one not yet connected, while isNetworkConnected adds the
     * isConnected check.
     */
    public static boolean isNetworkAvailable(Context ctx){
        ConnectivityManager connectivityManager=(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        @SuppressLint("MissingPermission") NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public static boolean isNetworkConnected(Context ctx){
        ConnectivityManager connectivityManager=(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Deletes children first because a directory must be empty to delete. It returns false at the
     * first failure, leaving later entries in place, and a null or missing path also gives false.
     */
    public static boolean deleteRecursive(File directory) {
        if (directory != null && directory.isDirectory()){
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(directory, children[i]))) {
                    return false;
                }
            }
            return directory.delete();
        }else if(directory != null && directory.isFile()){
            return directory.delete();
        }
        else {
            return false;
        }
    }

    public static String getUriPath(Uri uri) {
        return uri.getPath();
    }

    /**
     * A content Uri's display name comes from the first cursor row. Otherwise, or when none is
     * found, the text after the last slash is used, so /docs/photo.jpg gives photo.jpg.
     */
    public static String getFileName(Uri uri, Context context){
        String result=null;
        if(uri.getScheme().equals("content")){
            Cursor cursor=context.getContentResolver().query(uri, null, null, null, null);
            try{
                if(cursor != null && cursor.moveToFirst()){
                    result=cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
        }
        if(result == null){
            result=uri.getPath();
            int cut=result.lastIndexOf('/');
            if(cut != -1){
                result=result.substring(cut+1);
            }
        }
        return result;
    }

    /**
     * Android's DEFAULT flags break long output into lines and end it with a newline.
     */
    public static String encodeBase64(String data) {
        byte[] byteSequence = data.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(byteSequence, Base64.DEFAULT);
    }
}
