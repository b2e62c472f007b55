package com.dratanix.sports.mydatepicker;

/**
 * Date selection mode, including single, multiple, none mode;
 *
 */
public enum DPMode {
    /**
     * Picker selection mode. The sign-in screen passes NONE.
     */
    SINGLE,MULTIPLE,NONE
}
