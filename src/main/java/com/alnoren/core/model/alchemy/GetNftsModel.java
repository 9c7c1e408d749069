/*
 * Nested holders that follow the reply's shape, so that each owned NFT has a contract address and
 * a token id.
 */
package com.alnoren.core.model.alchemy;

import java.util.List;

/** The owned-NFT query's reply. */
public class GetNftsModel {
    public List<OwnedNftsModel> ownedNfts;

    public static class OwnedNftsModel {
        public ContractModel contract;
        public IdModel id;

        public static class ContractModel {
            public String address;
        }

        public static class IdModel {
            public String tokenId;
        }
    }
}
