/*
 * Read from the config's infura section by AppConfig.getInfuraConfig.
 */
package com.alnoren.core.model;

/** The config's Infura IPFS section. */
public class InfuraConfig {
    public String endpoint;
    public String project_id;
    public String project_sec;
}
