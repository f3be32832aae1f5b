package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

/**
 * Uses GenericRom unchanged; chosen when the brand contains "lg".
 */
public class LgRom extends GenericRom {
    // use default implementation of generic permission handler
}
