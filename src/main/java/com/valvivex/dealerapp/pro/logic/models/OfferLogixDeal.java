package com.valvivex.dealerapp.pro.logic.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One loan or lease offer of the quote service (OfferLogixClient reads it). Amounts, mileage and
 * the term are the service's text and parse as numbers; the term is in months. A deal with only
 * groupName set is a group header of the deals list.
 */
public class OfferLogixDeal implements Parcelable, Comparable<OfferLogixDeal> {

    /** "loan" or "lease". */
    public String dealType;
    public String paymentAmount;
    public String purchasePrice;
    public String dueAtSigning;
    public String term;
    public String totalOfPayments;
    public String finalPayment;
    public String excessMileageFee;
    public String securityDeposit;
    public String downPayment;
    public String dispositionFee;
    public String acquisitionFee;
    public String mileageAllowed;
    public String apr;
    public String expiration;
    public String purchaseOption;
    public String disclaimer;
    public String programName;
    public String groupName;

    /**
     * The fields, in the order they are written to a Parcel; the quote service's element names
     * are the same in snake case (deal_type, payment_amount, ...).
     */
    public static final String[] FIELDS = { "dealType", "paymentAmount", "purchasePrice",
            "dueAtSigning", "term", "totalOfPayments", "finalPayment", "excessMileageFee",
            "securityDeposit", "downPayment", "dispositionFee", "acquisitionFee", "mileageAllowed",
            "apr", "expiration", "purchaseOption", "disclaimer", "programName", "groupName" };

    public static final Parcelable.Creator<OfferLogixDeal> CREATOR = new Parcelable.Creator<OfferLogixDeal>() {
        @Override
        public OfferLogixDeal createFromParcel(Parcel in) {
            return new OfferLogixDeal(in);
        }

        @Override
        public OfferLogixDeal[] newArray(int size) {
            return new OfferLogixDeal[size];
        }
    };

    public OfferLogixDeal() {
    }

    public OfferLogixDeal(Parcel in) {
        for (String field : FIELDS) {
            set(field, in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
            return (String) OfferLogixDeal.class.getField(field).get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    /**
     * Sets the field of that name; a name that is no field is ignored.
     */
    public void set(String field, String value) {
        try {
            OfferLogixDeal.class.getField(field).set(this, value);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // not a deal field
        }
    }

    /**
     * Cheapest monthly payment first.
     */
    @Override
    public int compareTo(OfferLogixDeal other) {
        return Double.compare(Double.parseDouble(paymentAmount), Double.parseDouble(other.paymentAmount));
    }

    public String getDealType() { return dealType; }
    public String getPaymentAmount() { return paymentAmount; }
    public String getPurchasePrice() { return purchasePrice; }
    public String getDueAtSigning() { return dueAtSigning; }
    public String getTerm() { return term; }
    public String getTotalOfPayments() { return totalOfPayments; }
    public String getFinalPayment() { return finalPayment; }
    public String getExcessMileageFee() { return excessMileageFee; }
    public String getSecurityDeposit() { return securityDeposit; }
    public String getDownPayment() { return downPayment; }
    public String getDispositionFee() { return dispositionFee; }
    public String getAcquisitionFee() { return acquisitionFee; }
    public String getMileageAllowed() { return mileageAllowed; }
    public String getApr() { return apr; }
    public String getExpiration() { return expiration; }
    public String getPurchaseOption() { return purchaseOption; }
    public String getDisclaimer() { return disclaimer; }
    public String getProgramName() { return programName; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }

    /** The program name, as MailActivity reads it. */
    public String getProgram() { return programName; }

    /** The monthly payment (paymentAmount), as MailActivity reads it. */
    public String getMonthlyPayment() { return paymentAmount; }
}
