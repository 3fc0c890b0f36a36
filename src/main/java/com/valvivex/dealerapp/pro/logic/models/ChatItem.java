package com.valvivex.dealerapp.pro.logic.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.chat.model.ChatItemType;

/**
 * One row of a drop-off conversation: a message, a status change or a payment request. It travels
 * to the payment screens as the "chat_item" extra, so it is Parcelable.
 */
public class ChatItem implements Parcelable {

    public String id;
    public String appointmentId;
    public ChatItemType type;
    public String text;
    public String time;
    public String thumbnailPath;
    public String imagePath;
    public String url;
    public String paymentTotal;
    public String paymentStatus;

    public ChatItem(String text, ChatItemType type) {
        this.text = text;
        this.type = type;
    }

    public ChatItem(Parcel in) {
        id = in.readString();
        appointmentId = in.readString();
        String typeName = in.readString();
        type = typeName == null ? null : ChatItemType.valueOf(typeName);
        text = in.readString();
        time = in.readString();
        thumbnailPath = in.readString();
        imagePath = in.readString();
        url = in.readString();
        paymentTotal = in.readString();
        paymentStatus = in.readString();
    }

    /**
     * True when the message carries a picture, by its full image or its thumbnail path.
     */
    public boolean hasImage() {
        return (imagePath != null && !imagePath.isEmpty()) || (thumbnailPath != null && !thumbnailPath.isEmpty());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(appointmentId);
        dest.writeString(type == null ? null : type.name());
        dest.writeString(text);
        dest.writeString(time);
        dest.writeString(thumbnailPath);
        dest.writeString(imagePath);
        dest.writeString(url);
        dest.writeString(paymentTotal);
        dest.writeString(paymentStatus);
    }

    public static final Parcelable.Creator<ChatItem> CREATOR = new Parcelable.Creator<ChatItem>() {
        @Override
        public ChatItem createFromParcel(Parcel in) {
            return new ChatItem(in);
        }

        @Override
        public ChatItem[] newArray(int size) {
            return new ChatItem[size];
        }
    };
}
