/*
 * Plain holder filled by AppScanner.getStorageInfo; both fields default to 0.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.device;

/**
 * Size and free space of the device's storage, in bytes.
 */
public class StorageInfo {
    public long totalSize;
    public long freeSize;
}
