/*
 * Metadata whose image field is built from a cid rather than taken as given.
 */
package com.alnoren.core.model;

/**
 * The metadata JSON uploaded to IPFS beside the image.
 */
public class IpfsMetadata {
    public String name;
    public String description;
    public String image;

    public IpfsMetadata(String name, String description, String cid) {
        this.name = name;
        this.description = description;
        this.image = "ipfs://" + cid;
    }
}
