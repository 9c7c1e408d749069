package app.verify;

/**
 * Names the two upload back ends that can be chosen.
 */
public enum UploadProvider {
  NFT_STORAGE, INFURA;
}
