/*
 * Backend stand-in, booking area: the doctors of the dictionary (rcm
 * dictionaryCtrl!orgDepartStaff.htm) and the doctors' schedules (rcm docScheduleManagerCtrl!list.htm).
 *
 * Tables of stubs/backend/data/booking.json (the hospitals and departments are start.json's
 * "hospitals" and "departments", joined by orgCode and orgCode+departNo):
 * - bookingDoctors: orgCode, departNo, staffNo (unique), name, jobTitleCode, majorCode,
 *   doctorEValuate, photo ("" = none), genderCode, advantage.
 * - bookingSchedules: scheduleId (unique), orgCode, departNo, staffNo, dayOffset (days after today),
 *   admDate ("yyyy-MM-dd", filled from dayOffset by schedules()), daypartId 上午/下午/全天,
 *   availableNum (a number, the numbers left), scheduleStatus ("N" open, "S" stopped),
 *   timeintervalFlag ("1" = has rows in bookingScheduleTimes), admStartTime, admEndTime ("HH:mm:ss").
 * - bookingScheduleTimes: dstId (unique), scheduleId, timeRange ("HH:mm-HH:mm"), subavailableNum
 *   (a number); their sum is the schedule's availableNum.
 * A schedule row answered by list.htm is the schedule with its doctor's fields and orgName,
 * departName, inside {"dto.pageModel": {"pageData": [{"returnCode": "0", "appVoList": [...]}], "total": n}}.
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookingRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // By hospital and department, or the doctors whose name holds the text.
        b.route("/rcm/dictionary/dictionaryCtrl!orgDepartStaff.htm", r -> {
            JSONArray doctors = b.table("bookingDoctors");
            String staff = r.q("dirdto.queryByLimitStaff");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < doctors.length(); i++) {
                JSONObject d = doctors.getJSONObject(i);
                boolean match = staff != null
                        ? d.optString("name").contains(staff)
                        : d.optString("orgCode").equals(r.q("dirdto.queryOrgCode"))
                                && d.optString("departNo").equals(r.q("dirdto.queryDepart"));
                if (match) {
                    rows.put(withNames(b, copy(d)));
                }
            }
            return StartRoutes.dictionary(rows);
        });
        // A hospital's department's schedules, of one doctor (dto.docSchedule.staffNo) or within
        // dates (dto.startDate..dto.endDate), one page of rows.
        b.route("/rcm/docScheduleManager/docScheduleManagerCtrl!list.htm", r -> {
            JSONArray schedules = schedules(b);
            List<JSONObject> rows = new ArrayList<>();
            for (int i = 0; i < schedules.length(); i++) {
                JSONObject s = schedules.getJSONObject(i);
                String date = s.getString("admDate");
                if (s.optString("orgCode").equals(r.q("dto.docSchedule.orgCode"))
                        && s.optString("departNo").equals(r.q("dto.docSchedule.departNo"))
                        && (r.q("dto.docSchedule.staffNo") == null || s.optString("staffNo").equals(r.q("dto.docSchedule.staffNo")))
                        && (r.q("dto.startDate") == null || date.compareTo(r.q("dto.startDate")) >= 0)
                        && (r.q("dto.endDate") == null || date.compareTo(r.q("dto.endDate")) <= 0)) {
                    rows.add(scheduleRow(b, s));
                }
            }
            return pageModel("appVoList", rows, r);
        });
    }

    /** {"dto.pageModel": {"pageData": [{"returnCode": "0", key: page of rows}], "total": n}}. */
    static JSONObject pageModel(String key, List<JSONObject> rows, Backend.Request r) throws JSONException {
        List<JSONObject> page = Backend.page(rows, Integer.parseInt(r.q("page", "1")),
                Integer.parseInt(r.q("rows", String.valueOf(Math.max(1, rows.size())))));
        JSONObject block = new JSONObject().put("returnCode", "0").put(key, new JSONArray(page));
        return new JSONObject().put("dto.pageModel",
                new JSONObject().put("pageData", new JSONArray().put(block)).put("total", rows.size()));
    }

    /** The schedules table with every admDate set to today + dayOffset (the seed holds offsets). */
    static JSONArray schedules(Backend b) throws JSONException {
        JSONArray schedules = b.table("bookingSchedules");
        for (int i = 0; i < schedules.length(); i++) {
            JSONObject s = schedules.getJSONObject(i);
            s.put("admDate", Backend.day(s.getInt("dayOffset")));
        }
        return schedules;
    }

    /** A schedule as list.htm answers it: the schedule, its doctor and the names. */
    static JSONObject scheduleRow(Backend b, JSONObject schedule) throws JSONException {
        JSONObject row = copy(schedule);
        for (JSONObject d : b.where("bookingDoctors", "staffNo", schedule.optString("staffNo"))) {
            for (Iterator<String> k = d.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!row.has(key)) {
                    row.put(key, d.get(key));
                }
            }
        }
        return withNames(b, row);
    }

    /** Adds orgName and departName from the start area's hospitals and departments. */
    static JSONObject withNames(Backend b, JSONObject row) throws JSONException {
        row.put("orgName", "");
        row.put("departName", "");
        for (JSONObject h : b.where("hospitals", "orgCode", row.optString("orgCode"))) {
            row.put("orgName", h.optString("orgName"));
        }
        for (JSONObject d : b.where("departments", "orgCode", row.optString("orgCode"))) {
            if (d.optString("departNo").equals(row.optString("departNo"))) {
                row.put("departName", d.optString("departName"));
            }
        }
        return row;
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }
}
