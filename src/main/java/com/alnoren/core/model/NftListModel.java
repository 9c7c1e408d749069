/*
 * Holds a total count and the list of NftDetailModel entries.
 */
package com.alnoren.core.model;

import java.util.List;

/** The user's minted NFTs. */
public class NftListModel {
    public int total;
    public List<NftDetailModel> list;
}
