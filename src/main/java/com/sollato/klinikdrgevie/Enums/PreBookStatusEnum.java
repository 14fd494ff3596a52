/*
 * Gives each pre-booking status a string code from "0" to "3". A static map, filled once when the
 * class loads, lets forValue turn a code back into its constant. Unknown codes give null.
 */
package com.sollato.klinikdrgevie.Enums;

import java.util.HashMap;
import java.util.Map;

public enum PreBookStatusEnum {
    PREBOOKBERHASIL("0"),
    PREBOOKTERKONFIRMASI("1"),
    PREBOOKSELESAI("2"),
    PREBOOKGAGAL("3");

    private String id;
    PreBookStatusEnum(String id){this.id = id;}
    public String id() {return id;}
    /**
     * Keyed by each constant's id. The values are distinct, so no entry overwrites another.
     */
    public static Map<String, PreBookStatusEnum> map = new HashMap<>();
    static {for (PreBookStatusEnum preBookStatus : PreBookStatusEnum.values()){map.put(preBookStatus.id, preBookStatus);}}
    public static PreBookStatusEnum forValue(String value) {return map.get(value);}
}
