package com.veltevio.sdk.access;

/**
 * The type of an API that a plugin's dex entry builds; callers cast it to the interface they asked for.
 */
public interface IGPApi {
}
