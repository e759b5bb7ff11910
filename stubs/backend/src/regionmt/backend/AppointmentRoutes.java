/*
 * Backend stand-in, appointment area: a schedule's time slots, locking a number, booking,
 * giving a lock back (rcm docScheduleManagerCtrl), the patient's appointments and cancelling one,
 * the doctors the patient has seen (rcm appointMentCtrl).
 *
 * Uses the booking area's bookingDoctors, bookingSchedules and bookingScheduleTimes (see
 * BookingRoutes) and the tables of stubs/backend/data/appointments.json:
 * - bookingAppointments: applicationNo (unique), patientIdCardNo, name (patient), patientPhone,
 *   createUserDr, scheduleId, dstId ("" = no slot), orgCode, departNo, staffNo, appointmentDate
 *   ("yyyy-MM-dd"; a seeded row gives dayOffset instead), admTimeRange, totalFee, appStatus
 *   (N booked, C cancelled), toAdmFlag ("1" = visited), cancelType; seeded rows also carry
 *   doctorCode (= staffNo, read by the queue screen) and queueNo (the queue reminder's number,
 *   see CheckQueueRoutes).
 * - bookingLocks: dslId (unique), scheduleId, dstId, patiantCardNo: numbers taken and not yet booked.
 * - bookingFees: jobTitleCode, totalFee (the row with jobTitleCode "" is the fee of other titles).
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppointmentRoutes implements Backend.Area {
    private static final String SCHEDULE = "/rcm/docScheduleManager/docScheduleManagerCtrl";
    private static final String APPOINTMENT = "/rcm/appointMent/appointMentCtrl";
    private int next = 1000;

    @Override
    public void register(Backend b) {
        b.route(SCHEDULE + "!listDocSecheduleTime.htm", r -> {
            List<JSONObject> rows = b.where("bookingScheduleTimes", "scheduleId", r.q("dto.docSchedule.scheduleId"));
            return BookingRoutes.pageModel("appVoList", rows, r);
        });
        // Takes one number of the schedule (and of the slot dto.dstIdTim when the schedule has slots).
        b.route(SCHEDULE + "!LockNum.htm", r -> {
            JSONObject schedule = schedule(b, r.q("dto.docSchedule.scheduleId"));
            JSONObject vo = new JSONObject().put("dslId", "");
            if (schedule == null) {
                return lockVo(vo, "25", "排班不存在");
            }
            JSONObject slot = null;
            if ("1".equals(schedule.optString("timeintervalFlag"))) {
                slot = slot(b, schedule.getString("scheduleId"), r.q("dto.dstIdTim"));
                if (slot == null) {
                    return lockVo(vo, "12", "分时段不存在");
                }
            }
            if ("S".equals(schedule.optString("scheduleStatus"))) {
                return lockVo(vo, "1", "该排班已停诊");
            }
            if (schedule.getInt("availableNum") <= 0 || (slot != null && slot.getInt("subavailableNum") <= 0)) {
                return lockVo(vo, "6", "没有剩余的号");
            }
            take(schedule, slot, -1);
            String dslId = "DSL" + (next++);
            b.table("bookingLocks").put(new JSONObject().put("dslId", dslId)
                    .put("scheduleId", schedule.getString("scheduleId"))
                    .put("dstId", slot == null ? "" : slot.getString("dstId"))
                    .put("patiantCardNo", r.q("dto.patiantCardNo", "")));
            return lockVo(vo.put("dslId", dslId), "0", "锁号成功");
        });
        // Turns the lock dto.dslId into an appointment of the patient.
        b.route(SCHEDULE + "!saveAppointment.htm", r -> {
            JSONObject vo = new JSONObject();
            JSONObject lock = one(b.where("bookingLocks", "dslId", r.q("dto.dslId")));
            if (lock == null || !lock.getString("patiantCardNo").equals(r.q("dto.patiantCardNo"))) {
                return new JSONObject().put("dto.saveappointVo", vo.put("returnCode", "-1").put("returnDesc", "锁号不存在或已失效"));
            }
            remove(b.table("bookingLocks"), lock);
            JSONObject schedule = schedule(b, lock.getString("scheduleId"));
            JSONObject slot = slot(b, lock.getString("scheduleId"), lock.getString("dstId"));
            JSONObject doctor = one(b.where("bookingDoctors", "staffNo", schedule.getString("staffNo")));
            JSONObject appointment = new JSONObject().put("applicationNo", "APP" + (next++))
                    .put("patientIdCardNo", lock.getString("patiantCardNo"))
                    .put("name", r.q("dto.patiantName", "")).put("patientPhone", r.q("dto.patiantPhone", ""))
                    .put("createUserDr", r.q("dto.createUserDr", ""))
                    .put("scheduleId", schedule.getString("scheduleId")).put("dstId", lock.getString("dstId"))
                    .put("orgCode", schedule.getString("orgCode")).put("departNo", schedule.getString("departNo"))
                    .put("staffNo", schedule.getString("staffNo")).put("appointmentDate", schedule.getString("admDate"))
                    .put("admTimeRange", slot != null ? slot.getString("timeRange")
                            : schedule.getString("admStartTime").substring(0, 5) + "-" + schedule.getString("admEndTime").substring(0, 5))
                    .put("totalFee", fee(b, doctor == null ? "" : doctor.optString("jobTitleCode")))
                    .put("appStatus", "N").put("toAdmFlag", "0").put("cancelType", "");
            b.table("bookingAppointments").put(appointment);
            return new JSONObject().put("dto.saveappointVo", vo.put("returnCode", "0").put("returnDesc", "预约成功")
                    .put("applicationNo", appointment.get("applicationNo")).put("totalFee", appointment.get("totalFee"))
                    .put("appStatus", "N").put("toAdmFlag", "0"));
        });
        // Gives the number of the lock dto.dslId back.
        b.route(SCHEDULE + "!deleteLockNum.htm", r -> {
            JSONObject lock = one(b.where("bookingLocks", "dslId", r.q("dto.dslId")));
            JSONObject vo = new JSONObject();
            if (lock == null) {
                return new JSONObject().put("dto.deleteLockVo", vo.put("returnCode", "-1").put("returnDesc", "锁号不存在"));
            }
            remove(b.table("bookingLocks"), lock);
            take(schedule(b, lock.getString("scheduleId")), slot(b, lock.getString("scheduleId"), lock.getString("dstId")), 1);
            return new JSONObject().put("dto.deleteLockVo", vo.put("returnCode", "0").put("returnDesc", "删除锁号成功"));
        });
        // The patient's appointments, newest first.
        b.route(APPOINTMENT + "!list.htm", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : b.where("bookingAppointments", "patientIdCardNo", r.q("dto.patientIdCardNo"))) {
                rows.add(0, withDoctor(b, dated(a)));
            }
            return BookingRoutes.pageModel("appointmentVoList", rows, r);
        });
        // Cancels a booked, not yet visited appointment and gives its number back.
        b.route(APPOINTMENT + "!cancel.htm", r -> {
            JSONObject a = one(b.where("bookingAppointments", "applicationNo", r.q("dto.applicationNo")));
            JSONObject vo = new JSONObject();
            if (a == null || !"N".equals(a.optString("appStatus")) || !"0".equals(a.optString("toAdmFlag"))) {
                return new JSONObject().put("dto.appointVo", vo.put("returnCode", "-1").put("returnDesc", "该预约无法取消"));
            }
            a.put("appStatus", "C");
            JSONObject schedule = schedule(b, a.optString("scheduleId"));
            if (schedule != null) {
                take(schedule, slot(b, a.getString("scheduleId"), a.optString("dstId")), 1);
            }
            return new JSONObject().put("dto.appointVo", vo.put("returnCode", "0").put("returnDesc", "取消预约成功"));
        });
        // The doctors of the patient's visited appointments, once each.
        b.route(APPOINTMENT + "!listQueryApp.htm", r -> {
            Map<String, JSONObject> doctors = new LinkedHashMap<>();
            for (JSONObject a : b.where("bookingAppointments", "patientIdCardNo", r.q("dto.patientIdCardNo"))) {
                if ("1".equals(a.optString("toAdmFlag"))) {
                    JSONObject row = new JSONObject();
                    for (String k : new String[] {"orgCode", "departNo", "staffNo"}) {
                        row.put(k, a.getString(k));
                    }
                    doctors.putIfAbsent(a.getString("orgCode") + a.getString("departNo") + a.getString("staffNo"), withDoctor(b, row));
                }
            }
            JSONObject answer = BookingRoutes.pageModel("listQuickAppQueryVo", new ArrayList<>(doctors.values()), r);
            if (doctors.isEmpty()) {
                answer.getJSONObject("dto.pageModel").getJSONArray("pageData").getJSONObject(0)
                        .put("returnCode", "1").put("returnDesc", "没有就诊记录");
            }
            return answer;
        });
    }

    private static JSONObject lockVo(JSONObject vo, String code, String desc) throws JSONException {
        return new JSONObject().put("dto.lockNumVo", vo.put("returnCode", code).put("returnDesc", desc));
    }

    private static JSONObject schedule(Backend b, String scheduleId) throws JSONException {
        BookingRoutes.schedules(b);
        return one(b.where("bookingSchedules", "scheduleId", scheduleId));
    }

    private static JSONObject slot(Backend b, String scheduleId, String dstId) {
        for (JSONObject t : b.where("bookingScheduleTimes", "dstId", dstId)) {
            if (t.optString("scheduleId").equals(scheduleId)) {
                return t;
            }
        }
        return null;
    }

    /** Adds delta to the schedule's availableNum and to the slot's subavailableNum (if any). */
    private static void take(JSONObject schedule, JSONObject slot, int delta) throws JSONException {
        schedule.put("availableNum", schedule.getInt("availableNum") + delta);
        if (slot != null) {
            slot.put("subavailableNum", slot.getInt("subavailableNum") + delta);
        }
    }

    private static String fee(Backend b, String jobTitleCode) {
        JSONObject fee = one(b.where("bookingFees", "jobTitleCode", jobTitleCode));
        return (fee != null ? fee : one(b.where("bookingFees", "jobTitleCode", ""))).optString("totalFee");
    }

    /** A copy of the appointment with appointmentDate set from dayOffset when the seed gives one. */
    static JSONObject dated(JSONObject a) throws JSONException {
        JSONObject row = new JSONObject(a.toString());
        if (row.has("dayOffset")) {
            row.put("appointmentDate", Backend.day(row.getInt("dayOffset")));
        }
        return row;
    }

    /** Adds the doctor's name, title, speciality, photo and the hospital and department names. */
    private static JSONObject withDoctor(Backend b, JSONObject row) throws JSONException {
        JSONObject doctor = one(b.where("bookingDoctors", "staffNo", row.optString("staffNo", null)));
        BookingRoutes.withNames(b, row);
        row.put("doctorName", doctor == null ? "" : doctor.optString("name"));
        for (String k : new String[] {"jobTitleCode", "majorCode", "photo"}) {
            row.put(k, doctor == null ? "" : doctor.optString(k));
        }
        return row;
    }

    private static JSONObject one(List<JSONObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void remove(JSONArray table, JSONObject row) {
        for (int i = 0; i < table.length(); i++) {
            if (table.opt(i) == row) {
                table.remove(i);
                return;
            }
        }
    }
}
