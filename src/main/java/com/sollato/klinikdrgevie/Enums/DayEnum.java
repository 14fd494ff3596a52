/*
 * Defines the seven days of the week as constants, with SUNDAY first at ordinal 0.
 */
package com.sollato.klinikdrgevie.Enums;

public enum DayEnum {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY
}
