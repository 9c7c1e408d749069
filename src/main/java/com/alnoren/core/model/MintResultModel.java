/*
 * Both fields are text, and the token id is not parsed here.
 */
package com.alnoren.core.model;

/** A started mint: the contract and the new token's id. */
public class MintResultModel {
    public String contract;
    public String tokenid;
}
