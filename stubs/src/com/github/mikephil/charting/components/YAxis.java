// Stand-in for the MPAndroidChart y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
