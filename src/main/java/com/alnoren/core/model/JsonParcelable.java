/*
 * Parcels any subclass as one JSON string made by Gson, and rebuilds it by parsing that string
 * back.
 */
package com.alnoren.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A model that an intent carries: it is parcelled as its JSON.
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, nested fields included, goes in as one string, which is the single
        // string that createFromParcel reads.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each subclass keeps the result as its CREATOR, and the class argument tells Gson which type
     * to build.
     */
    public static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                // Java cannot create a generic array directly, so reflection makes one of the
                // concrete type.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
