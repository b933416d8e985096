package com.renrelin.frame.image.bitmap.download;

/**
 * Fetches raw bytes for an image given its URI.
 */
public interface Downloader {
    /**
     * Downloads the file specified by the URI.
     * 
     * @param uri  the URI to get the file from.
     * 
     * @return the content of the file, or <code>null</code> if the content can't be retrieved.
     */
    byte[] download(String uri);
}
