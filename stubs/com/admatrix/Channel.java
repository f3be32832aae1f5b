/*
 * Stand-in for the AdMatrix mediation SDK's ad channels (com.admatrix.Channel), which is not
 * bundled. GAD is Google's AdMob.
 */
package com.admatrix;

public enum Channel {
    GAD
}
