/*
 * Cursor over rows of the widget cache table that reads the current row's latitude, longitude and
 * stored file path by column name. Its factory is passed to query calls so that their results are
 * built as this type.
 */
package mobi.cylerix.instaweather.watchface.appwidget.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Build;

public class AppWidgetCacheCursor extends SQLiteCursor {
    public AppWidgetCacheCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(db, driver, editTable, query);
    }

    public AppWidgetCacheCursor(SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        super(driver, editTable, query);
    }

    /**
     * Each getter looks its column up by name and throws IllegalArgumentException if the query did
     * not select that column.
     */
    public double getLatitude() {
        return getDouble(getColumnIndexOrThrow("latitude"));
    }

    public double getLongitude() {
        return getDouble(getColumnIndexOrThrow("longitude"));
    }

    public String getPath() {
        return getString(getColumnIndexOrThrow("path"));
    }

    /**
     * Returns the text after the last slash of the path, so "a/b/c.png" gives "c.png". With no
     * slash, lastIndexOf gives -1, so the whole path comes back.
     */
    public String getFilename() {
        String path = getPath();
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }

    public static class Factory implements SQLiteDatabase.CursorFactory {

        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
            // From Honeycomb on, the platform deprecated the constructor that takes the database,
            // so this uses the one without it; older releases need the database form.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new AppWidgetCacheCursor(driver, editTable, query) : new AppWidgetCacheCursor(db, driver, editTable, query);
        }
    }
}
