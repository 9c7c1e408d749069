/*
 * Filled from the config's iap_list array by AppConfig.getIapList.
 */
package com.alnoren.core.model;

/** A coin pack of the config's IAP list. */
public class IapModel {
    public String product_id;
    public int coins;
    public float price;
    public boolean promo;
}
