package com.estimote.sdk;

/**
 * Replaces the beacon SDK's nearable type (com.estimote.sdk is not served). The tree only uses
 * UNKNOWN, the value of a nearable whose kind was not read yet.
 */
public enum NearableType {
    UNKNOWN
}
