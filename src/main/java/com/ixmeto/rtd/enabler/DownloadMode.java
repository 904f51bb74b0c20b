package com.ixmeto.rtd.enabler;

/**
 * What a product load does after the server has accepted the product. NO_DOWNLOAD leaves the
 * product on the server, to be loaded onto the card by a later card transaction.
 */
public enum DownloadMode {
    /**
     * The only mode. downloadProduct uses it only in its status message.
     */
    NO_DOWNLOAD
}
