/*
 * Plain data holder for one wheel entry's color, text and icon.
 */
package com.luck.spinwin.Wheel.model;

public class LuckyItem {
    public int color;
    public String text;
    public int icon;
}
