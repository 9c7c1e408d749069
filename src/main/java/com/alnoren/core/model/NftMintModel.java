/*
 * Carries an uploaded NFT's metadata JSON and its cid between screens as a Parcelable.
 */
package com.alnoren.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded NFT ready to mint: its metadata JSON and the metadata's IPFS cid.
 */
public class NftMintModel implements Parcelable {
    public String metadata;
    public String metadataCid;

    public NftMintModel(String metadata, String metadataCid) {
        this.metadata = metadata;
        this.metadataCid = metadataCid;
    }

    /**
     * Reads metadata and then metadataCid, the order in which writeToParcel writes them.
     */
    protected NftMintModel(Parcel in) {
        metadata = in.readString();
        metadataCid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This writing order must match the reads in the Parcel constructor.
        dest.writeString(metadata);
        dest.writeString(metadataCid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out the metadata JSON and prints only the cid.
        return "NftMintModel{metadataCid='" + metadataCid + "'}";
    }

    public static final Creator<NftMintModel> CREATOR = new Creator<NftMintModel>() {
        @Override
        public NftMintModel createFromParcel(Parcel in) {
            return new NftMintModel(in);
        }

        @Override
        public NftMintModel[] newArray(int size) {
            return new NftMintModel[size];
        }
    };
}
