/*
 * Static getters and setters over one private SharedPreferences file. They store the expiry date
 * and the text size as strings. The setters use commit(), which writes to storage before
 * returning. Any exception from a read or write is rethrown wrapped in a RuntimeException, so
 * callers see an unchecked failure rather than a silent one.
 */
package commonwealth.cw.com.tw.cwapp.Repository;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private static final String KEY_EXPIRES_DATE = "EXPIRES_DATE";
    private static final String KEY_FREE_READ_ARTICLE_ID = "FREE_READ_ARTICLE_ID";
    private static final String KEY_TEXT_SIZE = "TEXT_SIZE";
    private static final String KEY_FREE_READ_COUNT = "FREE_READ_COUNT";
    /**
     * Every method opens this same file name in MODE_PRIVATE, so a value written by one method is
     * read back by its getter.
     */
    private static final String PREF_NAME = "CW_APP";


    public static void setExpiresDate(Context context, String inputString) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_set = preferences.edit();
        try {

            editor_set.putString(KEY_EXPIRES_DATE, inputString);
            // commit() blocks the calling thread until the write finishes, and its boolean result
            // is ignored.
            editor_set.commit();
        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }

    public static String getExpiresDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        try {
            // Before any setExpiresDate call this returns "".
            return preferences.getString(KEY_EXPIRES_DATE, "");

        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }

    public static void setTextSize(Context context, String number) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_textSize = preferences.edit();
        try {

            editor_textSize.putString(KEY_TEXT_SIZE, number);
            editor_textSize.commit();
        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }


    public static String getTextSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        try {
            // Before any setTextSize call this returns "2".
            return preferences.getString(KEY_TEXT_SIZE, "2");

        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }


}
