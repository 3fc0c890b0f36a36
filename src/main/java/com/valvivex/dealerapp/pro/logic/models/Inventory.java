package com.valvivex.dealerapp.pro.logic.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * One vehicle of the dealer's inventory, as the inventory_items XML lists it (each element sets the
 * String field of the same name, see PushXmlParser) and as FavoritesStore keeps it. Numbers are
 * kept as the server's text: salePrice and retailPrice must parse as floats, imageList, photos,
 * images and options are comma lists, description is HTML.
 */
public class Inventory implements Parcelable {

    /**
     * The row id in FavoritesStore; 0 for a vehicle read from the server.
     */
    public long id;

    public String stockNumber;
    public String vin;
    public String year;
    public String make;
    public String model;
    public String trim;
    public String bodyStyle;
    public String doors;
    public String engine;
    public String transmission;
    public String exteriorColor;
    public String interiorColor;
    public String mileage;
    public String odometer;
    public String salePrice;
    public String retailPrice;
    public String salePriceText;
    public String retailPriceText;
    public String price;
    /** "new" or "used". */
    public String condition;
    public String dealerNumber;
    public String location;
    public String imageList = "";
    public String photos = "";
    public String images = "";
    public String videoUrl = "";
    public String description = "";
    public String options = "";

    /**
     * The String fields, in the order they are written to a Parcel and stored by FavoritesStore.
     */
    public static final String[] FIELDS = { "stockNumber", "vin", "year", "make", "model", "trim",
            "bodyStyle", "doors", "engine", "transmission", "exteriorColor", "interiorColor", "mileage",
            "odometer", "salePrice", "retailPrice", "salePriceText", "retailPriceText", "price",
            "condition", "dealerNumber", "location", "imageList", "photos", "images",
            "videoUrl", "description", "options" };

    public static final Parcelable.Creator<Inventory> CREATOR = new Parcelable.Creator<Inventory>() {
        @Override
        public Inventory createFromParcel(Parcel in) {
            return new Inventory(in);
        }

        @Override
        public Inventory[] newArray(int size) {
            return new Inventory[size];
        }
    };

    public Inventory() {
    }

    public Inventory(Parcel in) {
        id = in.readLong();
        for (String field : FIELDS) {
            set(field, in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        for (String field : FIELDS) {
            dest.writeString(get(field));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String get(String field) {
        try {
            return (String) Inventory.class.getField(field).get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    /**
     * Sets the String field of that name; a name that is not one is ignored.
     */
    public void set(String field, String value) {
        try {
            Field f = Inventory.class.getField(field);
            if (f.getType() == String.class) {
                f.set(this, value);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // not a String field of the vehicle
        }
    }

    /**
     * The title, e.g. "2019 Honda Civic". The distance unit the dealer shows is not part of it.
     */
    public String getYearModel(String displayUnits) {
        return year + " " + make + " " + model;
    }

    /**
     * One vehicle is one VIN (the favorites are kept by VIN).
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Inventory)) {
            return false;
        }
        Inventory other = (Inventory) o;
        return vin == null ? this == other : vin.equals(other.vin);
    }

    @Override
    public int hashCode() {
        return vin == null ? 0 : vin.hashCode();
    }
}
