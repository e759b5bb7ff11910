/*
 * Backend stand-in, check reports / queue / evaluation area: the account detail (patientId), lab
 * (inspect) and exam (check) report indexes and details, today's queue reminders (of the
 * appointments, bookingAppointments, see AppointmentRoutes), PACS queues per hospital and the
 * doctor evaluations. PACS rows carry "dayOffset" (days from today); their dates are computed when
 * they are read, so "today" is always the day of the call.
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;


public class CheckQueueRoutes implements Backend.Area {
    private static final String RCM = "/rcm";
    private static final String MBS = "/mbs/dhccApi";

    @Override
    public void register(Backend b) {
        // The account detail by ID card: its id is the patientId of the report indexes.
        b.route(MBS + "/accountDetl/findAccountDetl/{idCard}",
                r -> new JSONObject().put("data", new JSONArray(b.where("accountDetl", "idCard", r.var("idCard")))));

        b.route(MBS + "/inspectReport/index/findInspectReportIndex/{patientId}/{from}/{to}",
                r -> new JSONObject().put("data", new JSONArray(b.where("inspectReport", "patientId", r.var("patientId")))));
        b.route(MBS + "/inspectReport/detail/findInspectReportDetl/{tableId}/{tableName}",
                r -> detail(b, "inspectReportDetl", r));
        b.route(MBS + "/checkReport/index/findCheckReportIndex/{patientId}/{from}/{to}",
                r -> new JSONObject().put("data", new JSONArray(b.where("checkReport", "patientId", r.var("patientId")))));
        b.route(MBS + "/checkReport/detail/findCheckReportDetl/{tableId}/{tableName}",
                r -> detail(b, "checkReportDetl", r));

        // The queue of today's visited appointment with that doctor: the number called, the
        // patient's number and the wait it gives.
        b.route(RCM + "/docScheduleManager/docScheduleManagerCtrl!queueRemind.htm", r -> {
            JSONObject vo = new JSONObject().put("returnCode", "-1").put("returnDesc", "您今天没有该医生的排队信息");
            for (JSONObject seeded : b.where("bookingAppointments", "patientIdCardNo", r.q("dto.patiantCardNo"))) {
                JSONObject a = AppointmentRoutes.dated(seeded);
                if ("1".equals(a.optString("toAdmFlag")) && Backend.day(0).equals(a.optString("appointmentDate"))
                        && a.optString("orgCode").equals(r.q("dto.queryOrgCode"))
                        && a.optString("departNo").equals(r.q("dto.queryDepart"))
                        && a.optString("staffNo").equals(r.q("dto.queryStaff"))) {
                    for (JSONObject d : b.where("queueDoctor", "staffNo", r.q("dto.queryStaff"))) {
                        if (d.optString("orgCode").equals(r.q("dto.queryOrgCode")) && d.optString("departNo").equals(r.q("dto.queryDepart"))) {
                            int queueNo = Integer.parseInt(a.optString("queueNo"));
                            int current = d.getInt("currQueue");
                            vo = new JSONObject().put("returnCode", "0").put("returnDesc", "查询成功").put("queueRemindVo", new JSONObject()
                                    .put("admAddr", d.optString("admAddr")).put("currQueue", String.valueOf(current))
                                    .put("queueNo", String.valueOf(queueNo))
                                    .put("appWaitTime", Math.max(0, queueNo - current) * d.getInt("minutesPerPatient") + "分钟"));
                        }
                    }
                }
            }
            return new JSONObject().put("dto.subQueueRemindVoList", new JSONArray().put(vo));
        });

        // Today's PACS (lab/exam) queue entries of the patient at one hospital.
        b.route(RCM + "/docScheduleManager/docScheduleManagerCtrl!queryQueueRemind.htm", r -> {
            JSONArray app = new JSONArray();
            for (JSONObject p : b.where("pacsQueue", "patiantCardNo", r.q("dto.patiantCardNo"))) {
                String day = Backend.day(p.optInt("dayOffset"));
                if (day.equals(Backend.day(0)) && p.optString("orgCode").equals(r.q("dto.queryOrgCode"))) {
                    app.put(new JSONObject(p.toString()).put("queueDate", day.replace("-", "")));
                }
            }
            JSONObject apps = app.length() == 0
                    ? new JSONObject().put("returnCode", "-1").put("returnDesc", "没有排队信息")
                    : new JSONObject().put("returnCode", "0").put("returnDesc", "查询成功").put("app", app);
            return new JSONObject().put("dto.subQueueRemindVoList", new JSONArray().put(new JSONObject().put("queueApps", apps)));
        });

        // The doctors this patient has evaluated.
        b.route(MBS + "/satisfactionEvaluation/getAlldoctor/{idCard}", r -> new JSONObject().put("returnCode", "0")
                .put("data", new JSONArray(b.where("satisfactionEvaluation", "patiantCardNo", r.var("idCard")))));
        // One doctor's evaluation by this patient.
        b.route(MBS + "/satisfactionEvaluation/getOnedata/{idCard}/{orgCode}/{departNo}/{staffNo}", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject e : b.where("satisfactionEvaluation", "patiantCardNo", r.var("idCard"))) {
                if (sameDoctor(e, r.var("orgCode"), r.var("departNo"), r.var("staffNo"))) {
                    data.put(e);
                }
            }
            return new JSONObject().put("returnCode", "0").put("data", data);
        });
        // Keeps an evaluation; a doctor is evaluated once per patient.
        b.route(MBS + "/satisfactionEvaluation/addSatisfactionEvaluation", r -> {
            JSONObject e = r.json();
            for (JSONObject old : b.where("satisfactionEvaluation", "patiantCardNo", e.optString("patiantCardNo"))) {
                if (sameDoctor(old, e.optString("orgCode"), e.optString("departNo"), e.optString("staffNo"))) {
                    return new JSONObject().put("returnCode", "1").put("returnDesc", "您已评价过该医生");
                }
            }
            b.table("satisfactionEvaluation").put(e);
            return new JSONObject().put("returnCode", "0").put("returnDesc", "评价成功，感谢您的评价");
        });
    }

    /** The detail rows of one report, state "1" when found. */
    private static JSONObject detail(Backend b, String table, Backend.Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject row : b.where(table, "tableId", r.var("tableId"))) {
            if (row.optString("tableName").equals(r.var("tableName"))) {
                data.put(row);
            }
        }
        return new JSONObject().put("state", data.length() > 0 ? "1" : "0").put("data", data);
    }

    private static boolean sameDoctor(JSONObject e, String orgCode, String departNo, String staffNo) {
        return e.optString("orgCode").equals(orgCode) && e.optString("departNo").equals(departNo)
                && e.optString("staffNo").equals(staffNo);
    }
}
