/*
 * Supplies a fixed default palette for the abstract DPTheme methods. Each override returns a
 * constant Android color int and keeps no state, so every call gives the same value. DPCNTheme
 * builds on it.
 */
package com.dratanix.sports.mydatepicker;

import android.graphics.Color;

public class DPBaseTheme extends DPTheme {

    @Override
    public int colorBG() {
        return Color.WHITE;
    }

    @Override
    public int colorBGCircle() {
        return 0x44000000;
    }

    @Override
    public int colorTitleBG() {
        return 0xfff37b7a;
    }

    @Override
    public int colorTitle() {
        return 0xeeffffff;
    }
    @Override
    public int colorToday() {
        return 0x88f37b7a;
    }

    @Override
    public int colorG() {
        return 0xee333333;
    }

    @Override
    public int colorF() {
        return 0xeec08aa4;
    }

    @Override
    public int colorWeekend() {
        return 0xeef78082;
    }

    @Override
    public int colorHoliday() {
        return 0x80fed6d6;
    }
}
