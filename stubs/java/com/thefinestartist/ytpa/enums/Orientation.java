/*
 * Stand-in for the YouTube player activity library's orientation setting (not served).
 */
package com.thefinestartist.ytpa.enums;

public enum Orientation {
    AUTO
}
