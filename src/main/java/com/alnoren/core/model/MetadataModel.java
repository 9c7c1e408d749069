/*
 * Holds name, description and image text, with no logic of its own.
 */
package com.alnoren.core.model;

/** The metadata of an NFT or a collection item: name, description and image (a URL or "ipfs://cid"). */
public class MetadataModel {
    public String name;
    public String description;
    public String image;
}
