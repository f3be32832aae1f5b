/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.popup;

class Placeholder {
}
