package com.alnoren.core.model;

/** An NFT's metadata: name, description and image (a URL or "ipfs://cid"). */
public class MetadataModel {
    public String name;
    public String description;
    public String image;
}
