/*
 * Holds the ok flag and, nested in value, the uploaded cid.
 */
package com.alnoren.core.model;

/** nft.storage's upload reply. */
public class NftStorageUploadResultModel {
    public boolean ok;
    public Value value;

    public static class Value {
        public String cid;
    }
}
