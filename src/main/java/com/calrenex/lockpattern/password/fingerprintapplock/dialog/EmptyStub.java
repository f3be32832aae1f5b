/*
 * Declares an empty package-private class with no members.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.dialog;

class EmptyStub {
}
