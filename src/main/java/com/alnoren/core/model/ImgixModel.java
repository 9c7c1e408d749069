/*
 * Read from the config's imgix section by AppConfig.getImgixConfig.
 */
package com.alnoren.core.model;

/** The config's imgix section: the source domain and its signing key. */
public class ImgixModel {
    public String domain;
    public String key;
}
