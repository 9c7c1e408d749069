/*
 * Read from the config's ipfs section by AppConfig.getIpfsConfig.
 */
package com.alnoren.core.model;

/** The config's IPFS gateway section. */
public class IpfsConfig {
    public String gateway;
}
