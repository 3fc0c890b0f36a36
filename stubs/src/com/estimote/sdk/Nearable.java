package com.estimote.sdk;

import java.io.Serializable;

/**
 * Replaces the beacon SDK's nearable packet (com.estimote.sdk is not served). Written from its one
 * caller, app/beacon/scan/NearableCache, which keys nearables by identifier, fills an "Unknown"
 * name and an UNKNOWN type from the previous scan, and copies the other values unchanged. The
 * meaning of those other values is not in the tree, so they keep the callers' names.
 */
public class Nearable implements Serializable {

    /** Identifier. */
    public final String identifier;
    public final Object r;
    public final Object f;
    public final Object c;
    /** Name, "Unknown" until read. */
    public final String name;
    public final Object e;
    public final Object g;
    public final Object h;
    public final Object i;
    public final Object j;
    public final Object k;
    public final Object l;
    public final Object n;
    public final Object o;
    /** Type, UNKNOWN until read. */
    public final NearableType type;
    public final Object q;

    public Nearable(String identifier, Object r, Object f, Object c, String name, Object e, Object g, Object h, Object i,
            Object j, Object k, Object l, Object n, Object o, NearableType type, Object q) {
        this.identifier = identifier;
        this.r = r;
        this.f = f;
        this.c = c;
        this.name = name;
        this.e = e;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.n = n;
        this.o = o;
        this.type = type;
        this.q = q;
    }
}
