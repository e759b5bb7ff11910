/*
 * Backend stand-in, drugs area: the drug dictionary and the drug-store search
 * (mbs /dhccApi/drug/getDrugList, /dhccApi/drug/findDrugByName/{name}) and each patient's
 * prescriptions (mbs /dhccApi/prescription/getPrescription/{idCard}).
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // Every drug, with the stores that sell it.
        b.route("/mbs/dhccApi/drug/getDrugList", r -> drugs(b, ""));
        // The drugs whose name holds the typed name.
        b.route("/mbs/dhccApi/drug/findDrugByName/{name}", r -> drugs(b, r.var("name")));
        // The prescriptions of one ID card.
        b.route("/mbs/dhccApi/prescription/getPrescription/{idCard}",
                r -> new JSONObject().put("returnCode", "0").put("data", new JSONArray(b.where("prescription", "idCard", r.var("idCard")))));
    }

    private static JSONObject drugs(Backend b, String name) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray rows = b.table("drug");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject drug = rows.getJSONObject(i);
            if (!drug.getString("drugName").contains(name)) {
                continue;
            }
            JSONObject row = new JSONObject(drug.toString());
            JSONArray ids = (JSONArray) row.remove("stores");
            JSONArray stores = new JSONArray();
            for (int j = 0; j < ids.length(); j++) {
                for (JSONObject store : b.where("drugStore", "storeId", ids.getString(j))) {
                    stores.put(new JSONObject().put("drugStoreName", store.getString("drugStoreName"))
                            .put("drugStoreAddr", store.getString("drugStoreAddr")));
                }
            }
            out.put(row.put("drugStores", stores));
        }
        return new JSONObject().put("returnCode", "0").put("data", out);
    }
}
