/*
 * Backend stand-in, collection area: the doctors and drugs each patient (by ID card) collected
 * (mbs collectionDoctor, collectionDrug).
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class CollectionRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        b.route("/mbs/dhccApi/collectionDoctor/listCollectionDoctor/{idCard}/{page}/{rows}",
                r -> list(b, "collectionDoctors", r, true));
        b.route("/mbs/dhccApi/collectionDoctor/listCollectionDoctorNoPage/{idCard}",
                r -> list(b, "collectionDoctors", r, false));
        b.route("/mbs/dhccApi/collectionDoctor/cancelCollectionDoctor/{id}",
                r -> cancel(b, "collectionDoctors", "collectionDoctorId", r.var("id")));
        b.route("/mbs/dhccApi/collectionDoctor/saveCollectionDoctor", r -> {
            JSONObject doctor = r.json();
            for (JSONObject row : b.where("collectionDoctors", "idCard", doctor.optString("idCard"))) {
                if (row.optString("staffId").equals(doctor.optString("staffId"))) {
                    return answer("1", "该医生已收藏");
                }
            }
            JSONArray rows = b.table("collectionDoctors");
            int id = 0;
            for (int i = 0; i < rows.length(); i++) {
                id = Math.max(id, rows.getJSONObject(i).getInt("collectionDoctorId"));
            }
            rows.put(doctor.put("collectionDoctorId", String.valueOf(id + 1)));
            return answer("0", "收藏成功");
        });
        b.route("/mbs/dhccApi/collectionDrug/listCollectionDrug/{idCard}/{page}/{rows}",
                r -> list(b, "collectionDrugs", r, true));
        b.route("/mbs/dhccApi/collectionDrug/cancelCollectionDrug/{id}",
                r -> cancel(b, "collectionDrugs", "collectionDrugId", r.var("id")));
    }

    /** The patient's rows of the table, in the order collected, one page of them when paged. */
    private static JSONObject list(Backend b, String table, Backend.Request r, boolean paged) throws Exception {
        List<JSONObject> rows = b.where(table, "idCard", r.var("idCard"));
        if (paged) {
            rows = Backend.page(rows, Integer.parseInt(r.var("page")), Integer.parseInt(r.var("rows")));
        }
        return answer("0", "查询成功").put("data", new JSONArray(rows));
    }

    private static JSONObject cancel(Backend b, String table, String key, String id) throws Exception {
        JSONArray rows = b.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(id)) {
                rows.remove(i);
                return answer("0", "取消收藏成功");
            }
        }
        return answer("1", "收藏不存在");
    }

    private static JSONObject answer(String code, String desc) throws Exception {
        return new JSONObject().put("returnCode", code).put("returnDesc", desc);
    }
}
