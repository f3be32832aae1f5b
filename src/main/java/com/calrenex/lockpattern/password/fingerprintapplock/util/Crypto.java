/*
 * Hashes passcode text with SHA-256 over its UTF-8 bytes and turns the 32-byte digest into 64
 * lower-case hex characters, so equal passcodes always give equal strings.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The one-way digest that passcodes are stored and compared as, so a passcode set on one screen
 * matches on every other.
 */
public final class Crypto {
    private Crypto() {
    }

    /** The SHA-256 digest of the text as lower-case hex; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            // An empty result can never equal a 64-character digest, so a missing passcode matches
            // no stored hash.
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte unsigned, so 0x0a
                // gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
