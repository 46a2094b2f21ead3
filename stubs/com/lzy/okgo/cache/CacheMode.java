/*
 * Stands in for OkGo's cache mode (com.lzy.okgo.cache.CacheMode). Only NO_CACHE is used by the app, and
 * this stand-in keeps no cache.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
