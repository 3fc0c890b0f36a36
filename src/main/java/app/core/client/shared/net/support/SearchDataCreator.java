package app.core.client.shared.net.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;

/**
 * Reads an InventorySearchData back from a Parcel. The context is not parcelled, so the reader
 * calls setContext on the copy.
 */
public class SearchDataCreator implements Parcelable.Creator<InventorySearchData> {

    @Override
    public InventorySearchData createFromParcel(Parcel source) {
        return new InventorySearchData(source, this);
    }

    @Override
    public InventorySearchData[] newArray(int size) {
        return new InventorySearchData[size];
    }
}
