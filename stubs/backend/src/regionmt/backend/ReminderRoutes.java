/*
 * Backend stand-in, medication reminder area: the reminders per ID card with list, add or edit
 * (remindId "" adds) and cancel (mbs /dhccApi/medicationReminder/...). Save and cancel answer
 * returnCode "1" with returnDesc; the list answers its rows under "data".
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ReminderRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // A person's reminders in the order they were made.
        b.route("/mbs/dhccApi/medicationReminder/findReminderindex/{idCard}", r ->
                new JSONObject().put("returnCode", "1").put("data", new JSONArray(b.where("reminder", "idCard", r.var("idCard")))));
        // remindId "" makes a new reminder; another id changes that reminder of the same person.
        b.route("/mbs/dhccApi/medicationReminder/addMedicationReminder", r -> {
            JSONObject in = r.json();
            String id = in.optString("remindId", "");
            JSONObject row;
            if (id.isEmpty()) {
                int next = 1;
                JSONArray all = b.table("reminder");
                for (int i = 0; i < all.length(); i++) {
                    next = Math.max(next, Integer.parseInt(all.getJSONObject(i).getString("remindId")) + 1);
                }
                row = new JSONObject().put("remindId", String.valueOf(next));
                all.put(row);
            } else {
                List<JSONObject> found = b.where("reminder", "remindId", id);
                if (found.isEmpty() || !found.get(0).getString("idCard").equals(in.optString("idCard"))) {
                    return new JSONObject().put("returnCode", "0").put("returnDesc", "该提醒不存在");
                }
                row = found.get(0);
            }
            for (String k : new String[] {"idCard", "name", "drugName", "remindDate", "remindTime", "remindRate", "remindFlag", "taboo"}) {
                row.put(k, in.optString(k, ""));
            }
            return new JSONObject().put("returnCode", "1").put("returnDesc", id.isEmpty() ? "添加成功" : "修改成功");
        });
        // Cancelling removes the reminder.
        b.route("/mbs/dhccApi/medicationReminder/cancelMedicationReminder/{remindId}", r -> {
            JSONArray all = b.table("reminder");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("remindId").equals(r.var("remindId"))) {
                    all.remove(i);
                    return new JSONObject().put("returnCode", "1").put("returnDesc", "取消成功");
                }
            }
            return new JSONObject().put("returnCode", "0").put("returnDesc", "该提醒不存在");
        });
    }
}
