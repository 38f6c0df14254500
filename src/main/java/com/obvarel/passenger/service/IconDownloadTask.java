/*
 * Downloads every icon recorded in SessionManager into a private app directory and stores each
 * saved file's path against the icon's row. getIconDirectory creates the target directory and
 * keeps it in the static iconDir, which the download loop reads to build paths. The work runs at
 * most once per process, because the static iconsDownloaded flag is set after the first pass and
 * later tasks return at once.
 */
package com.obvarel.passenger.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.obvarel.passenger.model.BookingDetails;
import com.obvarel.passenger.utill.SessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class IconDownloadTask extends AsyncTask<String, String, Void> {
  Context context;
  private static File iconDir;
  /**
   * Set true after the first pass even if some downloads failed, so later executions skip all work
   * while the process lives.
   */
  public static boolean iconsDownloaded;
  protected SessionManager dbHelper;

  public IconDownloadTask(Context context, SessionManager dbHelper) {
    this.context = context;
    this.dbHelper = dbHelper;
  }

  public static File getIconDirectory(Context context) {

    try {
      // The static iconDir is shared by every task and is created on first use.
      iconDir = new File((context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE)), "/wombat/");
      if (!iconDir.exists()) {
        iconDir.mkdirs();
      }
    } catch (Exception e) {
    }
    return iconDir;
  }


  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected Void doInBackground(String... params) {
    if (!iconsDownloaded) {
      downloadIcons();
      iconsDownloaded = true;
    }
    return null;
  }

  public void downloadIcons() {
    int count;
    ArrayList<BookingDetails> icons = new ArrayList<>();
    try {
      // If getIcons throws, icons stays the empty list and nothing is downloaded.
      icons = dbHelper.getIcons();
      // Must run before the loop, since every iconPath is built from the static iconDir this sets.
      getIconDirectory(context);
    } catch (Exception e) {
    }

    for (BookingDetails icon : icons) {
      String url = icon.iconUrl;
      String pathSegments[];
      pathSegments = url.split("/");
      // The file name is the last slash-separated segment: a url ending in /icons/car.png saves as
      // car.png. Two urls with the same last segment therefore write to one file.
      String fileName = pathSegments[pathSegments.length - 1];
      String iconPath = iconDir + "/" + fileName;
      try {
        URL downloadUrl = new URL(url);
        URLConnection connection = downloadUrl.openConnection();
        connection.connect();
        InputStream input = new BufferedInputStream(downloadUrl.openStream());
        OutputStream output = new FileOutputStream(iconPath);
        byte data[] = new byte[1024];
        while ((count = input.read(data)) != -1) {
         output.write(data, 0, count);
        }
        // The path is stored only after the whole body was copied; a failure anywhere earlier in
        // the try skips it.
        dbHelper.markDownloaded(iconPath, icon.rowId);

        output.flush();
        output.close();
        input.close();
      } catch (Exception e) {
        // Every failure, whatever its cause, logs this same message, and the loop moves on to the
        // next icon.
        Log.i("App errer", "Internet down");

      }
    }
  }

  @Override
  protected void onPostExecute(Void unused) {
  }
}
