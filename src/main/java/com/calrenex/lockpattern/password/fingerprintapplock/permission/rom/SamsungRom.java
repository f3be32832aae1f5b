package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

/**
 * Uses GenericRom unchanged; chosen when the brand contains "samsung".
 */
public class SamsungRom extends GenericRom {
    // use default implementation of generic permission handler
}
