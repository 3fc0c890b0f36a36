/*
 * Carries a push message between components through a Parcel, in a field order that the
 * constructor and writeToParcel must keep identical. getDate turns the date text into a Date for
 * sorting. markAsRead sets the local flag at once, then on a background thread posts the read mark
 * to the server and downloads the user's message list again. matchesFilter checks a filter id
 * against targetIds.
 */
package com.valvivex.dealerapp.pro.logic.models;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import app.net.ServerUrls;

import app.data.util.AppUtils;
import app.net.HttpRequest;
import app.net.UserPrefs;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One dealer push message (post-board entry), as read from pushmsgs.xml or UserMessages.json.
 * Text fields start as "" so callers can compare them without null checks.
 */
public class PushMessage implements Parcelable {

    public String messageId = "";
    public String title = "";
    public String subject = "";
    public String body = "";
    public String text = "";
    public String type = "";
    public String imageUrl = "";
    public String phone = "";
    public String website = "";
    public String url = "";
    public String attachmentPath = "";
    public String vin = "";
    public String stockNumber = "";
    public String year = "";
    public String make = "";
    public String model = "";
    public String trim = "";
    public String footer = "";
    public String actionLabel = "";
    public String customFormId = "";
    public String customScreenFormId = "";
    public String date = "";
    public String expirationDate = "";
    public String timerDays = "";
    public String latitude = "";
    public String longitude = "";
    public String radius = "";
    public boolean read;
    public List<String> targetIds = new ArrayList<String>();

    public PushMessage() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them, so a new field must be
     * added at the same position in both. A null written for a field comes back as null, replacing
     * the "" default.
     */
    public PushMessage(Parcel in) {
        messageId = in.readString();
        title = in.readString();
        subject = in.readString();
        body = in.readString();
        text = in.readString();
        type = in.readString();
        imageUrl = in.readString();
        phone = in.readString();
        website = in.readString();
        url = in.readString();
        attachmentPath = in.readString();
        vin = in.readString();
        stockNumber = in.readString();
        year = in.readString();
        make = in.readString();
        model = in.readString();
        trim = in.readString();
        footer = in.readString();
        actionLabel = in.readString();
        customFormId = in.readString();
        customScreenFormId = in.readString();
        date = in.readString();
        expirationDate = in.readString();
        timerDays = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false.
        read = in.readInt() != 0;
        // readStringList fills a list it is given, so a fresh one is created first.
        targetIds = new ArrayList<String>();
        in.readStringList(targetIds);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(messageId);
        out.writeString(title);
        out.writeString(subject);
        out.writeString(body);
        out.writeString(text);
        out.writeString(type);
        out.writeString(imageUrl);
        out.writeString(phone);
        out.writeString(website);
        out.writeString(url);
        out.writeString(attachmentPath);
        out.writeString(vin);
        out.writeString(stockNumber);
        out.writeString(year);
        out.writeString(make);
        out.writeString(model);
        out.writeString(trim);
        out.writeString(footer);
        out.writeString(actionLabel);
        out.writeString(customFormId);
        out.writeString(customScreenFormId);
        out.writeString(date);
        out.writeString(expirationDate);
        out.writeString(timerDays);
        out.writeString(latitude);
        out.writeString(longitude);
        out.writeString(radius);
        out.writeInt(read ? 1 : 0);
        out.writeStringList(targetIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    /**
     * The message date as a Date, for sorting. A date that cannot be read sorts as the oldest.
     */
    public Date getDate() {
        // The patterns are tried in order: text with a space between day and time fails the first
        // and matches the second, and a day-only value reaches the third.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // Locale.US keeps parsing independent of the device language. A null date throws
                // NullPointerException, which is caught like a parse failure.
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException | NullPointerException e) {
                // try the next pattern
            }
        }
        // The epoch is returned when no pattern fits, so such messages sort before all others.
        return new Date(0);
    }

    /**
     * Marks the message read, here and on the dealer's server for this customer (or this device
     * when no customer id is stored), then saves the user's messages again as UserMessages.json so
     * the post board shows the mark.
     */
    public void markAsRead(final Context context) {
        // The flag is set before any network work, so the local object counts as read even if the
        // request later fails.
        read = true;
        // A stored customer id of "0", or none, which defaults to "0", selects the list keyed by
        // the device's regId; any other id selects the customer's list. The URL is built on the
        // calling thread.
        final String messagesUrl = UserPrefs.getCustomerIdOr(context, "0").equalsIgnoreCase("0")
                ? ServerUrls.getUserMessagesByDeviceUrl(context, UserPrefs.getRegId(context)) : ServerUrls.getUserMessagesByCustomerUrl(context, UserPrefs.getCustomerId(context));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The message id is URL-encoded into the query, and the post's success result
                    // is not acted on, so the download below runs either way.
                    new HttpRequest(messagesUrl + "&read_message_id=" + ServerUrls.encode(messageId)).post().isSuccess();
                    // The fresh list replaces UserMessages.json, which is where the post board
                    // reads the read state from.
                    AppUtils.downloadToFile("UserMessages.json", messagesUrl, context);
                } catch (IOException e) {
                    // An IOException from either step is only printed; the file may then keep its
                    // old content.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * True when no filter is given or the message targets the filter id.
     */
    public boolean matchesFilter(String filter) {
        // A null or empty filter matches every message; otherwise the filter must equal one of the
        // target ids exactly.
        return filter == null || filter.length() == 0 || targetIds.contains(filter);
    }
}
