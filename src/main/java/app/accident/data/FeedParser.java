package app.accident.data;

import com.valvivex.dealerapp.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.accident.data.model.NewsItem;

/**
 * SAX handler for feed/entry documents: entries are collected while parsing and converted and
 * inserted through dbHelper only at end of document.
 */
public class FeedParser extends DefaultHandler {

    public final RssReaderView loader;

    public boolean inEntry = false;

    public ItemList entries;

    public RssItem currentEntry;

    public StringBuilder textBuffer;

    public FeedParser(RssReaderView loader) {
        this.loader = loader;
        this.entries = new ItemList(loader);
        this.textBuffer = new StringBuilder();
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // Text can arrive in several chunks per element, so it is appended; startElement starts a
        // fresh buffer.
        this.textBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() {
        // Sized from loader.loader.entries, which the closing feed element sets; the document must
        // contain one.
        loader.channelIds = new String[loader.loader.entries.size()];
        loader.channelNames = new String[loader.loader.entries.size()];
        for (int i = 0; i < this.entries.size(); i++) {
            NewsItem entry = new NewsItem();
            RssItem source = (RssItem) this.entries.get(i);
            entry.title = source.title;
            entry.content = source.content;
            entry.imageUrl = loader.extractImageUrl(source.content);
            entry.link = source.link;
            // hasPendingRefresh picks which source supplies the name and also decides the dealer
            // flag set below.
            if (!loader.hasPendingRefresh) {
                entry.sourceName = loader.dealerList.get(loader.pageSize).locations[loader.pageIndex].name;
            } else {
                entry.sourceName = loader.locationInfo.socialSources[loader.pageIndex].name;
            }
            // Offsets must match the Z pattern, such as +0100. Unparseable text, or a missing
            // published element (parse of null), leaves published null.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
                    Locale.US);
            try {
                entry.published = inputFormat.parse(source.published);
            } catch (Exception e) {
                e.printStackTrace();
                entry.published = null;
            }
            entry.iconRes = R.drawable.facebook_socialmedia_icon;
            entry.feedTitle = loader.loader.title;
            if (!loader.hasPendingRefresh) {
                entry.dealer = false;
            } else {
                entry.dealer = true;
            }
            loader.dbHelper.insert(entry);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        // Tags are matched case-insensitively; a title outside an entry becomes the feed's title.
        if (localName.equalsIgnoreCase("title")) {
            if (inEntry) {
                currentEntry.title = textBuffer.toString();
            } else {
                loader.loader.title = textBuffer.toString();
            }
        } else if (localName.equalsIgnoreCase("content")) {
            if (inEntry) {
                currentEntry.content = textBuffer.toString();
            }
        } else if (localName.equalsIgnoreCase("published")) {
            if (inEntry) {
                currentEntry.published = textBuffer.toString();
            } else {
                loader.loader.setPublished(textBuffer.toString());
            }
        } else if (localName.equalsIgnoreCase("entry")) {
            // An entry is added only at its end tag, so a document cut off mid-entry never adds
            // that entry.
            inEntry = false;
            entries.add(currentEntry);
        } else if (localName.equalsIgnoreCase("feed")) {
            loader.loader.entries = entries;
        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        // Resetting on every start tag means an end tag sees only the text after the last start
        // tag, so a nested child's text replaces its parent's.
        textBuffer = new StringBuilder();
        if (localName.equalsIgnoreCase("feed")) {
            loader.loader = new Feed(loader);
        } else if (localName.equalsIgnoreCase("entry")) {
            inEntry = true;
            currentEntry = new RssItem(loader);
        } else {
            // Any attribute whose local name contains "href" is taken; with several links in one
            // entry, the last one wins.
            if (localName.equalsIgnoreCase("link") && inEntry) {
                int max = atts.getLength();
                for (int i = 0; i < max; i++) {
                    if (atts.getLocalName(i).contains("href")) {
                        currentEntry.link = atts.getValue(i);
                    }
                }
            }
        }
    }
}
