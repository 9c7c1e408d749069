/*
 * Parcelled as its JSON, and the nested MetadataModel travels inside that same string.
 */
package com.alnoren.core.model;

/** An item of a collection: its metadata cid, price in coins and status. */
public class CollectionModel extends JsonParcelable {
    public String cid;
    public int price;
    public String status;
    public MetadataModel data;

    public static final Creator<CollectionModel> CREATOR = creator(CollectionModel.class);
}
