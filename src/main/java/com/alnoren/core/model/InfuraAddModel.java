/*
 * Holds the added file's name, hash and size, all as text.
 */
package com.alnoren.core.model;

/** The IPFS add reply. */
public class InfuraAddModel {
    public String Name;
    public String Hash;
    public String Size;
}
