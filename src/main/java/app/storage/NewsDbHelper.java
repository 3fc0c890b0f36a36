/*
 * Keeps news items in a local SQLite table named newsItems, inside a database created at version
 * 1. onCreate makes the table, and onUpgrade changes nothing. saveNewsItem opens the writable
 * database, maps each model field to a column, inserts one row and closes the database again.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.accident.data.model.NewsItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NewsDbHelper extends SQLiteOpenHelper {

	public NewsDbHelper(Context context) {
		// The name and version 1 are fixed here, and onUpgrade is empty, so raising this number
		// alone changes no existing table.
		super(context, "newsItemsDB", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// saveNewsItem never sets id, so SQLite assigns it on each insert as the alias of the
		// rowid.
		db.execSQL("CREATE TABLE IF NOT EXISTS newsItems(id INTEGER PRIMARY KEY,title TEXT,site TEXT,link TEXT,desc TEXT,imageUrl TEXT,channelTitle TEXT,pubDate TEXT,iconInt INTEGER,isSocial INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
	}
	
	public void saveNewsItem(NewsItem newsItem) {
		SQLiteDatabase db = null;
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", newsItem.title);
		// The model's type field is what fills the site column.
		values.put("site", newsItem.type);
		values.put("link", newsItem.link);
		values.put("desc", newsItem.description);
		values.put("imageUrl", newsItem.imageUrl);
		values.put("channelTitle", newsItem.channelTitle);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		// The date is stored as text with English day and month names, as in RSS feeds.
		// A null date is stored as an empty string, not as NULL.
		String pubdate = newsItem.pubDate != null ? sdf.format(newsItem.pubDate) : "";
		values.put("pubDate", pubdate);
		values.put("iconInt", newsItem.iconInt);
		// The boolean is stored as the integer 1 or 0, so anything reading this column back must
		// compare against 1.
		values.put("isSocial", newsItem.isSocial ? 1 : 0);
		db.insert("newsItems", null, values);
		// The database is closed after every insert, so each call opens it anew through the
		// helper.
		db.close();
	}
	
	    
}
