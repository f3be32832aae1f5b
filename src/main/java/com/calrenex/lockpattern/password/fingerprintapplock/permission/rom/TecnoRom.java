package com.calrenex.lockpattern.password.fingerprintapplock.permission.rom;

/**
 * Uses GenericRom unchanged; chosen when the brand contains "tecno".
 */
public class TecnoRom extends GenericRom {
    // use default implementation of generic permission handler
}
