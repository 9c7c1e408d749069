/*
 * One of the user's NFTs with its metadata and transaction, parcelled as JSON through
 * JsonParcelable.
 */
package com.alnoren.core.model;

/** A minted (or minting) NFT of the user. */
public class NftDetailModel extends JsonParcelable {
    public String tokenid;
    public String contract_addr;
    public MetadataModel metadata;
    public NftTransactionModel transaction;

    public static final Creator<NftDetailModel> CREATOR = creator(NftDetailModel.class);

    @Override
    public String toString() {
        // Prints only the token id and contract, so logs leave out the metadata and the
        // transaction.
        return "NftDetailModel{tokenid='" + tokenid + "', contract_addr='" + contract_addr + "'}";
    }
}
