/*
 * A category's details and its items, parcelled as one JSON string through JsonParcelable so an
 * intent can carry it.
 */
package com.alnoren.core.model;

import java.util.List;

/** A collection category with its items. */
public class CollectionCategoryDetailModel extends JsonParcelable {
    public String id;
    public String name;
    public String description;
    public String cover;
    public String cover_gif;
    public int price;
    public String status;
    public int availableTotal;
    public int collectionTotal;
    public List<CollectionModel> collection;

    /**
     * Rebuilds the category from a parcel by parsing the parcelled JSON back into this class.
     */
    public static final Creator<CollectionCategoryDetailModel> CREATOR = creator(CollectionCategoryDetailModel.class);
}
