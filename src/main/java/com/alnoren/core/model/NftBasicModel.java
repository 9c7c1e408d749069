/*
 * Parcelled field by field, so writeToParcel and the Parcel constructor must use the same order.
 */
package com.alnoren.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** What the user entered for a new NFT: the cropped image, name, description and address. */
public class NftBasicModel implements Parcelable {
    public Uri image;
    public String name;
    public String desc;
    public String address;

    public NftBasicModel(Uri image, String name, String desc, String address) {
        this.image = image;
        this.name = name;
        this.desc = desc;
        this.address = address;
    }

    protected NftBasicModel(Parcel in) {
        // Reads image, name, desc and address in writeToParcel's order, and the Uri needs its
        // class loader to unparcel.
        this(in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is image, name, desc, address, and changing it without the reading
        // constructor would swap fields on arrival.
        dest.writeParcelable(image, flags);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NftBasicModel> CREATOR = new Creator<NftBasicModel>() {
        @Override
        public NftBasicModel createFromParcel(Parcel in) {
            return new NftBasicModel(in);
        }

        @Override
        public NftBasicModel[] newArray(int size) {
            return new NftBasicModel[size];
        }
    };
}
