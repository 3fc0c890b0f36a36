/*
 * An AsyncTask that refills the newsItems table from every feed configured for the current
 * location. onPreExecute clears the table, and doInBackground runs two phases through
 * reader.parseFeed. The first phase covers each source of each dealer whose manId is listed in
 * manufacturerIds, and the second covers each social source. Before each parse the task sets
 * reader.pageIndex, reader.pageSize and reader.hasPendingRefresh, which RssFeedParser reads to tag
 * the saved items. onPostExecute records the download time and location, then reloads and binds
 * the list from the database.
 */
package app.accident.data;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import app.net.UserPrefs;
import app.accident.data.model.Manufacturer;
import app.accident.data.model.SocialSource;

public class RssFeedTask extends AsyncTask<String, String, Boolean>{
    public final RssReaderView reader;

    public RssFeedTask(RssReaderView parent){
        super();
        reader = parent;
    }

    @Override
    protected void onPreExecute() {
        RssReaderView.manufacturerNews = new ArrayList<String>();

        //Clear newsItems DB
        SQLiteDatabase db = reader.dbHelper.getReadableDatabase();
        db.delete("newsItems", null, null);
        db.close();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Thread.currentThread().setName("RSSReader - getRSSFeed (AsyncTask)");

        // Matching uses equals with no trimming, so each comma-separated id must equal manId
        // exactly.
        String[] manIds = reader.locationInfo.manufacturerIds.split(",");
        Log.d("RSS", "ManIds: " + reader.locationInfo.manufacturerIds);

        SocialSource[] socialSources = reader.locationInfo.socialSources;

        //Load Dealer feeds
        for (int i=0; i < reader.dealerList.size(); i++) {
            // A manId listed twice has its feeds loaded twice.
            for (int p=0; p < manIds.length; p++) {
                if (manIds[p].equals(((Manufacturer) reader.dealerList.get(i)).manId)) {
                    //Proceed to load dealer's feeds
                    for (int j = 0; j < ((Manufacturer) reader.dealerList.get(i)).sources.length; j++) {
                        try {
                            String provider  = ((Manufacturer) reader.dealerList.get(i)).sources[j].name;

                            publishProgress(provider, ((Manufacturer) reader.dealerList.get(i)).name);

                            URL url = new URL(((Manufacturer) reader.dealerList.get(i)).sources[j].url);
                            // The parser reads pageIndex, pageSize and hasPendingRefresh in
                            // endDocument() to set each item's type and icon, so they have to be
                            // set before parseFeed().
                            reader.pageIndex = j;
                            reader.pageSize = i;
                            Log.d("RSS", provider + ": " + url);

                            reader.hasPendingRefresh = false;
                            reader.parseFeed(url, provider);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // true marks the social phase for the parser.
        reader.hasPendingRefresh = true;

        //Load Social Feeds
        for (int i = 0; i < socialSources.length; i++) {
            String provider = socialSources[i].name;

            // Show message indicating social source being loaded.
            publishProgress(provider);

            // In this phase pageIndex indexes socialSources, and pageSize is left over from the
            // dealer phase.
            reader.pageIndex = i;

            try {
                URL url = new URL(socialSources[i].url);
                Log.d("RSS", provider + ": " + url);
                reader.parseFeed(url, provider);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Clearing the flag keeps it false outside the social phase.
        reader.hasPendingRefresh = false;

        return true;
    }

    @Override
    protected void onProgressUpdate(String... args) {
        super.onProgressUpdate(args);
        String type = args[0];
        // Capitalizes the first letter, e.g. "twitter" becomes "Twitter"; a provider name must be
        // non-empty.
        type = Character.toUpperCase(type.charAt(0)) + type.substring(1);

        // Two arguments come from the dealer phase, and one comes from the social phase.
        if (args.length > 1) {
            reader.titleView.setText("Loading " + args[1] + " " + type + " Feeds...");
        } else {
            reader.titleView.setText("Loading " + type + " Social Feeds...");
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Saves the time and location of this download.
        UserPrefs.saveLong(reader.context, "lastRssDownloadInMillis", System.currentTimeMillis());
        UserPrefs.saveString(reader.context, "lastRssDownloadLocationId", reader.locationInfo.locationId);

        // The list is rebuilt from the rows the parser saved rather than from the parsed feeds.
        reader.loadNewsFromDb();
        reader.bindNewsList();

        super.onPostExecute(result);
    }
}
