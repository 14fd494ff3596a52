/*
 * Turns a flat list of doctor schedules into per-weekday lists. One static method walks the input
 * once and tests each schedule's seven day flags in Sunday-to-Saturday order. It appends the
 * schedule to the list of every day whose flag is set. The result is a fresh HashMap keyed by
 * DayEnum string values, so its iteration order is not weekday order; a caller that needs
 * Sunday-first order must look each day up by key.
 */
package com.sollato.klinikdrgevie.Mapper;

import com.sollato.klinikdrgevie.Enums.DayEnum;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields; the only state is the map each call builds and returns.
 */
public class ScheduleMapper {

    /**
     * Groups schedules into lists keyed by DayEnum string values. All seven days are checked,
     * and a flag counts only when it equals exactly 1. A schedule with several flags
     * lands in several lists. A day with no match has no key, so get returns null rather than an
     * empty list. Lists keep input order, and a null input list throws NullPointerException.
     */
    public static Map<String, List<ScheduleDocterModel>> scheduleMapper(List<ScheduleDocterModel> scheduleDocterModels) {
        // Built fresh per call and handed back whole, so the caller owns it and its lists; the
        // lists hold the same model objects as the input, not copies.
        Map<String, List<ScheduleDocterModel>> mapScheduleDocterModels = new HashMap<>();

        // Example: schedule A with Sunday and Wednesday at 1 and schedule B with only Wednesday at
        // 1 give the SUNDAY key [A] and the WEDNESDAY key [A, B]; a schedule whose flags are all
        // 0, or 2, appears under no key.
        for (ScheduleDocterModel scheduleDocterModel : scheduleDocterModels) {
            if (scheduleDocterModel.getSunday() == 1) {
                // The seven blocks below share one pattern: the first match for a day creates its
                // list, and later matches append to it.
                if (mapScheduleDocterModels.containsKey(DayEnum.SUNDAY.toString())) {
                    List<ScheduleDocterModel> scheduleDocterModelList = mapScheduleDocterModels.get(DayEnum.SUNDAY.toString());
                    scheduleDocterModelList.add(scheduleDocterModel);
                    // get returns the list already stored in the map, so the add above has updated
                    // the entry; this put stores the same reference again and changes nothing.
                    mapScheduleDocterModels.put(DayEnum.SUNDAY.toString(), scheduleDocterModelList);
                } else {
                    // First schedule for this day: the key is created only here, which is why days
                    // with no match never get a key.
                    List<ScheduleDocterModel> scheduleDocterModelList = new ArrayList<>();
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.SUNDAY.toString(), scheduleDocterModelList);
                }
            }

            if (scheduleDocterModel.getMonday() == 1) {
                if (mapScheduleDocterModels.containsKey(DayEnum.MONDAY.toString())) {
                    List<ScheduleDocterModel> scheduleDocterModelList = mapScheduleDocterModels.get(DayEnum.MONDAY.toString());
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.MONDAY.toString(), scheduleDocterModelList);
                } else {
                    List<ScheduleDocterModel> scheduleDocterModelList = new ArrayList<>();
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.MONDAY.toString(), scheduleDocterModelList);
                }
            }

            if (scheduleDocterModel.getTuesday() == 1) {
                if (mapScheduleDocterModels.containsKey(DayEnum.TUESDAY.toString())) {
                    List<ScheduleDocterModel> scheduleDocterModelList = mapScheduleDocterModels.get(DayEnum.TUESDAY.toString());
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.TUESDAY.toString(), scheduleDocterModelList);
                } else {
                    List<ScheduleDocterModel> scheduleDocterModelList = new ArrayList<>();
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.TUESDAY.toString(), scheduleDocterModelList);
                }
            }

            if (scheduleDocterModel.getWednesday() == 1) {
                if (mapScheduleDocterModels.containsKey(DayEnum.WEDNESDAY.toString())) {
                    List<ScheduleDocterModel> scheduleDocterModelList = mapScheduleDocterModels.get(DayEnum.WEDNESDAY.toString());
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.WEDNESDAY.toString(), scheduleDocterModelList);
                } else {
                    List<ScheduleDocterModel> scheduleDocterModelList = new ArrayList<>();
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.WEDNESDAY.toString(), scheduleDocterModelList);
                }
            }

            if (scheduleDocterModel.getThursday() == 1) {
                if (mapScheduleDocterModels.containsKey(DayEnum.THURSDAY.toString())) {
                    List<ScheduleDocterModel> scheduleDocterModelList = mapScheduleDocterModels.get(DayEnum.THURSDAY.toString());
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.THURSDAY.toString(), scheduleDocterModelList);
                } else {
                    List<ScheduleDocterModel> scheduleDocterModelList = new ArrayList<>();
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.THURSDAY.toString(), scheduleDocterModelList);
                }
            }

            if (scheduleDocterModel.getFriday() == 1) {
                if (mapScheduleDocterModels.containsKey(DayEnum.FRIDAY.toString())) {
                    List<ScheduleDocterModel> scheduleDocterModelList = mapScheduleDocterModels.get(DayEnum.FRIDAY.toString());
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.FRIDAY.toString(), scheduleDocterModelList);
                } else {
                    List<ScheduleDocterModel> scheduleDocterModelList = new ArrayList<>();
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.FRIDAY.toString(), scheduleDocterModelList);
                }
            }

            // Saturday is the last check, so a schedule flagged for every day is appended seven
            // times, once under each key.
            if (scheduleDocterModel.getSaturday() == 1) {
                if (mapScheduleDocterModels.containsKey(DayEnum.SATURDAY.toString())) {
                    List<ScheduleDocterModel> scheduleDocterModelList = mapScheduleDocterModels.get(DayEnum.SATURDAY.toString());
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.SATURDAY.toString(), scheduleDocterModelList);
                } else {
                    List<ScheduleDocterModel> scheduleDocterModelList = new ArrayList<>();
                    scheduleDocterModelList.add(scheduleDocterModel);
                    mapScheduleDocterModels.put(DayEnum.SATURDAY.toString(), scheduleDocterModelList);
                }
            }
        }

        // An empty input yields an empty map, not one with seven empty lists.
        return  mapScheduleDocterModels;
    }
}
