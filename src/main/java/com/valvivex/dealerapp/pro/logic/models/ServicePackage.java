/*
 * Holds one package's text, contact number, price and applicability fields, all as strings, and
 * carries them between screens as a Parcelable. CREATOR rebuilds an object by reading the fields
 * in exactly the order and types that writeToParcel writes them, so the two must change together.
 * toString returns the title, which is what an ArrayAdapter over these objects shows in each row.
 */
package com.valvivex.dealerapp.pro.logic.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dealer service package (AppConfig.parseServicePackages): what it offers, the phone number to
 * call about it, its price, and the vehicles it applies to (model years minYear..maxYear, both
 * included, and the listed makes and models).
 */
public class ServicePackage implements Parcelable {

    public static final Parcelable.Creator<ServicePackage> CREATOR = new Parcelable.Creator<ServicePackage>() {
        @Override
        public ServicePackage createFromParcel(Parcel in) {
            // Built with the no-argument constructor, so the field initializers run before each
            // value is overwritten from the parcel.
            ServicePackage servicePackage = new ServicePackage();
            servicePackage.id = in.readString();
            servicePackage.title = in.readString();
            servicePackage.description = in.readString();
            servicePackage.phoneNumber = in.readString();
            servicePackage.price = in.readString();
            servicePackage.minYear = in.readString();
            servicePackage.maxYear = in.readString();
            // A null array written by writeToParcel comes back as null here, not as the empty
            // default.
            servicePackage.makes = in.createStringArray();
            servicePackage.models = in.createStringArray();
            return servicePackage;
        }

        // newArray only allocates an array of nulls for the parcel framework to fill.
        @Override
        public ServicePackage[] newArray(int size) {
            return new ServicePackage[size];
        }
    };

    public String id;
    public String title;
    public String description;
    public String phoneNumber;
    public String price;
    public String minYear;
    public String maxYear;
    /**
     * Empty rather than null by default, so a package whose lists are never assigned reports
     * length 0.
     */
    public String[] makes = new String[0];
    public String[] models = new String[0];

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPrice() {
        return price;
    }

    public String getMinYear() {
        return minYear;
    }

    public String getMaxYear() {
        return maxYear;
    }

    public String[] getMakes() {
        return makes;
    }

    public String[] getModels() {
        return models;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(description);
        out.writeString(phoneNumber);
        out.writeString(price);
        out.writeString(minYear);
        out.writeString(maxYear);
        out.writeStringArray(makes);
        out.writeStringArray(models);
    }

    @Override
    public String toString() {
        return title;
    }
}
