package com.quavivex.common.widget;

/**
 * Marks an object that a web view hands to its page's script.
 */
public interface JavaScriptInteface {
}
