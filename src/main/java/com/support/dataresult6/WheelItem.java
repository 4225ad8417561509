package com.support.dataresult6;

/**
 * One segment of a {@link LuckyWheelView}: the label drawn on it, the value it stands for and its
 * fill colour (ARGB).
 */
public class WheelItem {
    public String text;
    public int value;
    public int color;
}
