package com.alnoren.core.model;

/** A collection item's metadata. */
public class Metadata2Model {
    public String name;
    public String description;
    public String image;
}
