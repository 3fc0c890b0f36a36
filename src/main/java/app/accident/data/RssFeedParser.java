/*
 * A SAX handler that turns an RSS document into RssItem objects and then into stored NewsItem
 * rows. startElement clears the text buffer and opens a Feed at channel or an RssItem at item,
 * characters collects text, and endElement gives that text to the current item or to the feed.
 * Closing an item appends it to items, and closing the channel puts the list on
 * reader.feed.entries. endDocument then builds and saves one NewsItem per entry. It reads
 * reader.pageSize, reader.pageIndex and reader.hasPendingRefresh, so the caller must set them
 * before parsing.
 */
package app.accident.data;

import com.valvivex.dealerapp.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.accident.data.model.Manufacturer;
import app.accident.data.model.NewsItem;

public class RssFeedParser extends DefaultHandler {

	/**
	 * Filled field by field in endElement while inItem is true, and replaced at each opening item
	 * tag.
	 */
	public RssItem currentItem;
	public final RssReaderView reader;
	public boolean inItem = false;
	public boolean descriptionSeen = false;
	public boolean inImage = false;
	/**
	 * Zero means no date pattern chosen yet, so only the first blog entry that reaches the parsing
	 * loop tries the patterns and later entries reuse the result. The value is one-based: a date
	 * that only the fifth pattern parses sets it to 5, and -1 means no pattern parsed.
	 */
	public int dateFormatIndex = 0;
	public ItemList items;
	/**
	 * Replaced at every opening tag, so at a closing tag it holds only the text read since the
	 * most recent opening tag.
	 */
	public StringBuilder textBuffer;
	
	public RssFeedParser(RssReaderView parent){
		super();
		reader = parent;
		items = new ItemList(parent);
		textBuffer = new StringBuilder();
	}
	
	@Override
	public void characters(char[] buffer, int startIndex, int length) {
		textBuffer.append(buffer,startIndex,length);
	}

	@Override
	public void endDocument() {	
		// feed is loaded.  store every feed item as a news item
		reader.channelIds = new String[reader.feed.entries.size()];
		reader.channelNames = new String[reader.feed.entries.size()];
		for(int i=0; i< reader.feed.entries.size(); i++){
			NewsItem news = new NewsItem();
			news.title = ((RssItem) reader.feed.entries.get(i)).title;

			news.channelTitle = reader.feed.title;
			if (!reader.hasPendingRefresh) {
				// In the dealer phase pageSize is the dealer's index in dealerList and pageIndex
				// is the source's index within it, as RssFeedTask sets them; in the social phase
				// pageIndex indexes socialSources instead.
				news.type = ((Manufacturer) reader.dealerList.get(reader.pageSize)).sources[reader.pageIndex].name;
			} else {
				news.type = reader.locationInfo.socialSources[reader.pageIndex].name;
			}
			
			news.imageUrl = reader.extractImageUrl(((RssItem) reader.feed.entries.get(i)).description);
			
			// all relative images to absolute images
			if(!news.imageUrl.startsWith("http") && !news.imageUrl.equals("") && news.type.equals("blog")) {
				// Relative image paths are rewritten only for blog feeds; other types keep the raw
				// description.
				news.description = reader.absolutizeLinks(((RssItem) reader.feed.entries.get(i)).description, news.imageUrl);
				news.imageUrl = reader.absoluteUrl(news.imageUrl);
			} else {
				news.description = ((RssItem) reader.feed.entries.get(i)).description;
			}

			// convert all relative links to absolute links
			if(!news.type.equals("blog")){
				news.link = ((RssItem) reader.feed.entries.get(i)).link;
			} else {
				news.link = reader.absoluteUrl(((RssItem) reader.feed.entries.get(i)).link);
			}

			// default {EEE, dd MMM yyyy HH:mm:ss zzz}
			if (news.type.equals("blog") && dateFormatIndex == 0) {
				// Patterns are tried in order and the first one that parses wins.
				String[] dateFormats = new String[]{
					"EEE, dd MMM yyyy HH:mm:ss zzz",
					"yyyy-MM-dd'T'HH:mm:ssZ",
					"dd MMM yyyy HH:mm zzz", 
					"MM/dd/yyyy HH:mm:ss aa", 
					"yyyy-MM-dd", 
					"MMM dd, yyyy",
				};

				//Check for common time zones that throw parser off
				 String timeToParse = ((RssItem) reader.feed.entries.get(i)).pubDate.replace("CEST", "CST").replace("EDT", "EST");

				 dateFormatIndex = -1;
				 for (int j=0; j < dateFormats.length; j++) {
					 try{
						 news.pubDate = new SimpleDateFormat(dateFormats[j], Locale.US).parse(timeToParse);
						 dateFormatIndex = j + 1;

						 break;
					 } catch (Exception ex) {
						 ex.printStackTrace();
						 news.pubDate = null;
					 }
				 }				
			} else if (dateFormatIndex == 0) {
				// Non-blog feeds go straight to index 1, the first pattern.
				dateFormatIndex = 1;
			}
			// Gets the raw date string along with the chosen one-based index.
			news.setPubDate(((RssItem) reader.feed.entries.get(i)).pubDate, dateFormatIndex);
			
			if(news.type.equals("flickr")) {
				news.iconInt = R.drawable.flickr_socialmedia_icon;
			}else if(news.type.equals("twitter")) {
				news.iconInt = R.drawable.twitter_socialmedia_icon;
			}else if(news.type.equals("youtube")) {
				news.iconInt = R.drawable.youtube_socialmedia_icon;
			}else if(reader.hasPendingRefresh && news.type.equals("blog")) {
				news.iconInt = -1;
			}else {
				// Dealer feeds that are not flickr, twitter or youtube store the dealer's list
				// index as iconInt.
				news.iconInt = reader.pageSize;
			}
			
			if(!reader.hasPendingRefresh){
				news.isSocial = false;
			} else {
				news.isSocial = true;
			}
			
			reader.dbHelper.saveNewsItem(news);
		}
	}
	

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("title")){
			// A title inside image is ignored, and a title outside any item names the channel.
			if (inItem) currentItem.title = textBuffer.toString();
			else if (inImage) return;
			else if (reader.feed!=null) reader.feed.title = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("link")) {
			if (inItem) currentItem.link = textBuffer.toString();
			else if (reader.feed!=null) textBuffer.toString();
		} else if (localName.equalsIgnoreCase("description")) {
			// Only the first description in an item is kept; the flag is cleared when the item
			// closes.
			if (inItem && !descriptionSeen){
				currentItem.description = textBuffer.toString();
				descriptionSeen = true;
			} else
				reader.feed.setTitle(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("pubDate")) {
			if (inItem) currentItem.pubDate = textBuffer.toString();
			else reader.feed.setPublished(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("image")){
			inImage = false;
		} else if (localName.equalsIgnoreCase("item")) {
			inItem = false;
			descriptionSeen = false;
			items.add(currentItem);
		} else if (localName.equalsIgnoreCase("channel")) {
			// Entries are only set when channel closes, and endDocument reads them.
			reader.feed.entries = items;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		textBuffer = new StringBuilder();
		if (localName.equalsIgnoreCase("channel")) {
			reader.feed = new Feed(reader);
		} else if (localName.equalsIgnoreCase("item")) {
			inItem = true;
			currentItem = new RssItem(reader);
		} else if (localName.equalsIgnoreCase("image")){
			inImage = true;
		}
	}

}
