/*
 * Config holder for the mint contract, whose fields are read directly.
 */
package com.alnoren.core.model;

/** The config's mint contract: its address, the coins a mint costs and how long to wait for it. */
public class MintContractModel {
    public String address;
    public int coins_per_mint;
    /** Seconds the mint polling waits before it gives up. */
    public int client_waiting_timeout;
}
