// Small stand-in for the library class com.google.android.material.sidesheet.SideSheetBehavior,
// written for this project's callers (SideSheetCallback): only the fields they read.
package com.google.android.material.sidesheet;

public class SideSheetBehavior {
    public int parentWidth;
    public int innerMargin;
    public int parentInnerEdge;
    public int childWidth;
    // The library's default friction for the hide decision.
    public float hideFriction = 0.1f;
}
