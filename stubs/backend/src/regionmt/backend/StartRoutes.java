/*
 * Backend stand-in, start area: the current version and the dictionary of hospitals and
 * departments (rcm dictionaryCtrl!orgDepartment.htm).
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        b.route("/mbs/dhccApi/version/getCurrentVersion",
                r -> new JSONObject().put("data", b.table("version")));
        b.route("/rcm/dictionary/dictionaryCtrl!orgDepartment.htm", r -> {
            JSONArray rows;
            if (r.q("dirdto.queryOrgCode") != null) {
                rows = new JSONArray(b.where("departments", "orgCode", r.q("dirdto.queryOrgCode")));
            } else if (r.q("dirdto.queryByLimitOrgCode") != null) {
                rows = containing(b.table("hospitals"), "orgName", r.q("dirdto.queryByLimitOrgCode"));
            } else if (r.q("dirdto.queryByLimitDepart") != null) {
                rows = containing(b.table("departments"), "departName", r.q("dirdto.queryByLimitDepart"));
            } else if ("t_department".equals(r.q("dirdto.tableName"))) {
                rows = b.table("departments");
            } else {
                rows = b.table("hospitals");
            }
            return dictionary(rows);
        });
    }

    /** The dictionary's answer shape: one return block holding the rows. */
    static JSONObject dictionary(JSONArray rows) throws JSONException {
        JSONObject block = new JSONObject().put("returnCode", "0").put("orgDepartStaffVo", rows);
        return new JSONObject().put("dirdto.superOrgDepartStaffListVo", new JSONArray().put(block));
    }

    static JSONArray containing(JSONArray rows, String field, String text) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).contains(text)) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }
}
