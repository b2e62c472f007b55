/*
 * Decides whether the user is running by finding peaks in the accelerometer's total acceleration.
 * onSensorChanged turns each reading into one magnitude and passes it to DetectorNewStep, which
 * keeps the previous sample and asks DetectorPeak whether the last sample was a crest. A crest
 * counts as a step when it comes at least 250 ms after the previous accepted crest and its
 * crest-to-trough height reaches the adaptive ThreadValue. Once valueNum steps in a row are
 * counted, is_Acc becomes true. Every field is per-instance state that carries over between calls,
 * so one instance should receive one sensor stream.
 */
package com.dratanix.sports.sport.utils;

import android.hardware.SensorListener;
import android.hardware.SensorManager;

/**
 * @Description
 * 
 *              sensor listener 管理， 作为是否是处于running的唯一方式
 * 
 *              全局变量：IsRun-是否收到sensor信号 is_Acc-是否超过valueNum的阈值值，是有效的running
 */
public class Acc implements SensorListener {
    private float gravityNew = 0;// 新值
    private float gravityOld = 0;// 旧值
    /**
     * Time of the most recent crest accepted by either check in DetectorNewStep; it starts at 0.
     */
    private long timeOfThisPeak = 0;// 这次峰值期间
    private long timeOfLastPeak = 0;// 上次峰值期间
    private long timeOfNow = 0;// 现在时间
    private float peakOfWave = 0;// 波峰值
    private float valleyOfWave = 0;// 波谷值
    /**
     * Adaptive step threshold, starting at 2.0. It is replaced only by Peak_Valley_Thread, which
     * yields one of 1.3, 2.0, 2.3, 3.3 or 4.3.
     */
    private float ThreadValue = (float) 2.0;// 动态阀值需要动态的数据，这个值用于这些动态数据的阈值
    private final float initialValue = (float) 1.3;// 初始阀值
    /**
     * Direction of the previous comparison, saved in DetectorPeak before isDirectionUp is
     * overwritten, so a turn can be seen.
     */
    private boolean lastStatus = false;// 上次值是否上升中
    private boolean isDirectionUp = false;
    private int continueUpCount = 0; // 持续上升的次数
    private int continueUpFormerCount = 0;// 之前持续的次数
    public boolean is_Acc = false;// 是否处于running状态
    private int tempCount = 0;
    /**
     * valueNum sets three things: the size of the threshold buffer, the minimum rising run for a
     * crest, and the number of counted steps needed before is_Acc is set.
     */
    private final int valueNum = 4;// tempValue数组大小
    private float tempValue[] = new float[valueNum];// 用于存储数据的数组
    private int CountValue = 0;
    public boolean IsRun = false;// 是否收到sensor 信号了

    /**
     * Called when the accuracy of the registered sensor has changed.
     * 
     * @param sensor
     * @param accuracy
     */
    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }

    /**
     * Called when sensor values have changed.
     * 
     * @param sensor
     * @param values
     */
    @Override
    public void onSensorChanged(int sensor, float[] values) {
        // Set before the sensor type check, so a callback from any sensor marks a signal as
        // received.
        IsRun = true;
        if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
            // Magnitude of the three-axis vector, e.g. (0, 0, 9.8) gives 9.8 and (3, 4, 0) gives
            // 5.
            gravityNew = (float) Math.sqrt(values[0] * values[0]
                    + values[1] * values[1] + values[2] * values[2]);
            DetectorNewStep(gravityNew);
        }
    }

    /*
     * 检测步子，并开始计步 1.传入sersor中的数据 2.如果检测到了波峰，并且符合时间差以及阈值的条件，则判定为1步
     * 3.符合时间差条件，波峰波谷差值大于initialValue，则将该差值纳入阈值的计算中
     */
    public void DetectorNewStep(float values) {
        // A stored value of 0 means there is no previous sample yet, so the first reading only
        // seeds gravityOld.
        if (gravityOld == 0) {
            gravityOld = values;
        } else {
            if (DetectorPeak(values, gravityOld)) {
                timeOfLastPeak = timeOfThisPeak;
                timeOfNow = System.currentTimeMillis();
                // The gap is measured from the last accepted crest. For the first crest
                // timeOfLastPeak is 0, so the gap is the full epoch time; that trips the 40 s
                // reset and sets CountValue to 0. Counted crests then raise it to 1, 2, 3 and 4,
                // so is_Acc turns true on the fifth qualifying crest.
                if (timeOfNow - timeOfLastPeak >= 250
                        && (peakOfWave - valleyOfWave >= ThreadValue)) {
                    timeOfThisPeak = timeOfNow;
                    if (timeOfNow - timeOfLastPeak > 40000) {
                        CountValue = 0;
                    } else {
                        CountValue++;
                    }
                    if (CountValue >= valueNum) {
                        is_Acc = true;
                    }
                }
                // This check uses the fixed 1.3 floor instead of ThreadValue. Crests too low to
                // count as steps still restart the 250 ms window and feed the threshold history.
                if (timeOfNow - timeOfLastPeak >= 250
                        && (peakOfWave - valleyOfWave >= initialValue)) {
                    timeOfThisPeak = timeOfNow;
                    /*
                     * 更新阈值，认为最新的数组有连续性的 阈值更新的原则是 1.用波峰与波谷的差值计算 2.最小为1.3
                     * 3.最大为4.3
                     */
                    ThreadValue = Peak_Valley_Thread(peakOfWave - valleyOfWave);
                }
            }
        }
        // Updated on every sample, whether or not it was a crest, so each comparison is always
        // between neighbouring samples.
        gravityOld = values;
    }

    /*
     * 检测峰值 1.由上升转为下降时，可能检测到了波峰 2.记录连续上升up的次数，如果次数达到valueNum，或者
     * oldValue在20--40之间，则认为检测到的是波峰 3.由下降转为上升时记录波谷
     */
    public boolean DetectorPeak(float newValue, float oldValue) {
        boolean IsPeak = false;
        // Equal samples count as rising. A fall saves the length of the rise that just ended
        // before resetting the counter.
        lastStatus = isDirectionUp;
        if (newValue >= oldValue) {
            isDirectionUp = true;
            continueUpCount++;
        } else {
            continueUpFormerCount = continueUpCount;
            continueUpCount = 0;
            isDirectionUp = false;
        }

        // A crest is an up-to-down turn after at least valueNum rising comparisons, or at a value
        // between 20 and 40. For example, 9.8, 10.5, 11, 12, 13, 12 gives four rises, so 13
        // becomes peakOfWave. A down-to-up turn records the trough instead.
        if (!isDirectionUp && lastStatus
                && (continueUpFormerCount >= valueNum || (oldValue >= 20 && oldValue <= 40))) {
            peakOfWave = oldValue;
            IsPeak = true;
        } else if (!lastStatus && isDirectionUp) {
            valleyOfWave = oldValue;
            IsPeak = false;
        } else {
            IsPeak = false;
        }
        return IsPeak;
    }

    /*
     * 阈值的计算 1.记录波峰与波谷的差值 2.记录的差值少于valueNum个时，沿用当前阈值
     * 3.否则以记录差值的均值梯度化得到阈值，并移入新的差值
     */
    public float Peak_Valley_Thread(float value) {
        // For the first valueNum calls the height is only buffered and the current threshold is
        // returned unchanged.
        float tempThread = ThreadValue;
        if (tempCount < valueNum) {
            tempValue[tempCount] = value;
            tempCount++;
        } else {
            // The average covers the buffer as it stands before this height is added. The buffer
            // then shifts left and the new height goes in the last slot. For example, heights 3,
            // 4, 5, 6 average 4.5 and give 2.3.
            tempThread = averageValue(tempValue, valueNum);
            for (int i = 1; i < valueNum; i++) {
                tempValue[i - 1] = tempValue[i];
            }
            tempValue[valueNum - 1] = value;
        }
        return tempThread;

    }

    /*
     * 梯度化阈值 1.计算数组的均值 2.通过均值将阈值梯度化在一个范围里
     */
    public float averageValue(float value[], int n) {
        float ave = 0;
        for (int i = 0; i < n; i++) {
            ave += value[i];
        }
        // Divides by valueNum, which equals n at the only call.
        ave = ave / valueNum;
        // Maps the average height to fixed steps: 8 or more gives 4.3; 7 to 8 gives 3.3; 4 to 7
        // gives 2.3; 3 to 4 gives 2.0; anything lower gives 1.3.
        if (ave >= 8)
            ave = (float) 4.3;
        else if (ave >= 7 && ave < 8)
            ave = (float) 3.3;
        else if (ave >= 4 && ave < 7)
            ave = (float) 2.3;
        else if (ave >= 3 && ave < 4)
            ave = (float) 2.0;
        else {
            ave = (float) 1.3;
        }
        return ave;
    }
}
