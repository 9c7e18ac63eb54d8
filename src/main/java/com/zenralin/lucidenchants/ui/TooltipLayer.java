/*
 * Detail layer of a tooltip; each constant has its own profile and wrap width.
 */
package com.zenralin.lucidenchants.ui;

public enum TooltipLayer {
    COMPACT,
    SHORT,
    EXPANDED,
    ADVANCED
}
