/*
 * Holds the transaction's status and chain name as plain text.
 */
package com.alnoren.core.model;

/** The mint transaction of an NFT: its status ("success" once minted) and chain. */
public class NftTransactionModel {
    public String status;
    public String chainName;
}
