/*
 * Wraps one SQLite database with four tables: icons, packages, client profiles and key/value
 * settings. Icon rows are read back as BookingDetails through one query helper. saveIcon upserts
 * an icon by name, and markDownloaded later fills in its file path by row id. Packages are
 * appended and cleared in bulk. Client rows and settings are upserted by their keys. Every method
 * gets the database through getReadableDatabase or getWritableDatabase, which run onCreate the
 * first time the file is opened.
 */
package com.obvarel.passenger.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvarel.passenger.model.AddressInfo;
import com.obvarel.passenger.model.BookingDetails;

import java.util.ArrayList;

/**
 * The app's local SQLite store: the map icons the server lists (BookingDetails carries them:
 * iconName = icon name, iconId = icon id, iconUrl = URL, localPath = downloaded file,
 * rowId = row id), the server's packages (AddressInfo), the client's profile and a few settings.
 */
public class SessionManager extends SQLiteOpenHelper {
    /**
     * Key under which saveCredentials stores the mobile number in the setting table.
     */
    public static String mobileKey = "MOBILE";

    public SessionManager(Context context) {
        // Version 1 of the database file. onCreate runs only when the file doesn't exist yet, so a
        // schema change reaches existing installs only through a higher version handled in
        // onUpgrade.
        super(context, "passenger.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name column is UNIQUE, so a second plain insert of the same name fails; saveIcon
        // updates first to avoid that. The version column holds BookingDetails.iconId.
        db.execSQL("CREATE TABLE icon (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, version TEXT, url TEXT, path TEXT)");
        // This table has no key. addAddress appends, so adding the same package twice stores it
        // twice unless deleteAllAddresses ran in between.
        db.execSQL("CREATE TABLE package (pid INTEGER, amount TEXT, cab_type TEXT, type TEXT, description TEXT, exceeding TEXT)");
        // Mobile is the primary key: insertClient replaces the row with the same mobile, and the
        // update methods look rows up by it.
        db.execSQL("CREATE TABLE client (mobile TEXT PRIMARY KEY, name TEXT, title TEXT, email TEXT, password TEXT, device_id TEXT)");
        db.execSQL("CREATE TABLE setting (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public BookingDetails getBookingDetails(String iconName) {
        // Returns the first match, or null when no icon has that name. With the UNIQUE name there
        // is at most one match.
        ArrayList<BookingDetails> icons = icons("name = ?", new String[]{iconName});
        return icons.isEmpty() ? null : icons.get(0);
    }

    public ArrayList<BookingDetails> getIcons() {
        return icons(null, null);
    }

    private ArrayList<BookingDetails> icons(String where, String[] args) {
        ArrayList<BookingDetails> icons = new ArrayList<>();
        // Columns are read by position in this projection, so the getters below must follow this
        // order. Rows come sorted by id, which is their insertion order.
        Cursor c = getReadableDatabase().query("icon", new String[]{"id", "name", "version", "url", "path"}, where, args, null, null, "id");
        while (c.moveToNext()) {
            BookingDetails icon = new BookingDetails();
            icon.rowId = c.getInt(0);
            icon.iconName = c.getString(1);
            // The version column goes into iconId, mirroring saveIcon's write.
            icon.iconId = c.getString(2);
            icon.iconUrl = c.getString(3);
            icon.localPath = c.getString(4);
            icons.add(icon);
        }
        c.close();
        return icons;
    }

    /** Adds a new icon, or records the new id and URL of a known one (its file is fetched again). */
    public void saveIcon(BookingDetails icon) {
        ContentValues values = new ContentValues();
        values.put("name", icon.iconName);
        values.put("version", icon.iconId);
        values.put("url", icon.iconUrl);
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed; 0 means no icon of that name exists yet, so
        // it is inserted instead. Path is not in the values, so an update keeps the stored path.
        if (db.update("icon", values, "name = ?", new String[]{icon.iconName}) == 0) {
            db.insert("icon", null, values);
        }
    }

    public void markDownloaded(String localPath, int rowId) {
        ContentValues values = new ContentValues();
        values.put("path", localPath);
        // The id is the rowId that icons() read from the id column.
        getWritableDatabase().update("icon", values, "id = ?", new String[]{String.valueOf(rowId)});
    }

    public void deleteAllAddresses() {
        getWritableDatabase().delete("package", null, null);
    }

    public void addAddress(AddressInfo pkg) {
        ContentValues values = new ContentValues();
        values.put("pid", pkg.packageId);
        values.put("amount", pkg.amount);
        values.put("cab_type", pkg.cabType);
        values.put("type", pkg.packageType);
        values.put("description", pkg.description);
        values.put("exceeding", pkg.exceedingText);
        getWritableDatabase().insert("package", null, values);
    }

    public void updateUserNameEmail(String name, String email, String mobile) {
        ContentValues values = new ContentValues();
        values.put("mobile", mobile);
        values.put("name", name);
        values.put("email", email);
        SQLiteDatabase db = getWritableDatabase();
        // Same update-then-insert pattern, keyed by mobile. An update keeps title, password and
        // device_id, which only insertClient writes.
        if (db.update("client", values, "mobile = ?", new String[]{mobile}) == 0) {
            db.insert("client", null, values);
        }
    }

    public void saveString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE on the primary key makes this an upsert: saving MOBILE twice leaves one
        // row holding the latest value.
        getWritableDatabase().insertWithOnConflict("setting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveCredentials(String deviceId, String password, String mobile, Context context) {
        saveString("DEVICEID", deviceId);
        saveString("PASSWORD", password);
        saveString(mobileKey, mobile);
    }

    public boolean isRegistered(String mobile) {
        Cursor c = getReadableDatabase().query("client", new String[]{"mobile"}, "mobile = ?", new String[]{mobile}, null, null, null);
        // moveToFirst is true only when at least one row matched.
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    public void insertClient(String name, String title, String password, String deviceId, String mobile, String email) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("title", title);
        values.put("password", password);
        values.put("device_id", deviceId);
        values.put("mobile", mobile);
        values.put("email", email);
        // REPLACE rewrites the whole row for this mobile, so all six columns are given.
        getWritableDatabase().insertWithOnConflict("client", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateClient(String name, String email, String mobile, String title) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("email", email);
        values.put("title", title);
        // This only updates: when no client row has this mobile, nothing is written.
        getWritableDatabase().update("client", values, "mobile = ?", new String[]{mobile});
    }
}
