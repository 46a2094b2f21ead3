/*
 * Stands in for OkGo's transfer progress (com.lzy.okgo.model.Progress).
 */
package com.lzy.okgo.model;

public class Progress {
    /** 0..1; stays 0 until the end when the total size is unknown. */
    public float fraction;
}
