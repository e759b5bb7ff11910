/*
 * Backend stand-in, drugs area: the drug dictionary, a page at a time
 * (mbs /dhccApi/drug/getDrugList/{page}/{rows}, /dhccApi/drug/findDrugByName/{name}/{page}/{rows}),
 * the drug-store search (/dhccApi/drug/findDrugByName/{name}, every match) and each patient's
 * prescriptions, a page at a time (mbs /dhccApi/prescription/getPrescription/{idCard}/{page}/{rows}).
 */
package regionmt.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrugRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // One page of every drug, with the stores that sell it.
        b.route("/mbs/dhccApi/drug/getDrugList/{page}/{rows}", r -> page(drugs(b, ""), r));
        // One page of the drugs whose name holds the typed name.
        b.route("/mbs/dhccApi/drug/findDrugByName/{name}/{page}/{rows}", r -> page(drugs(b, r.var("name")), r));
        // Every drug whose name holds the typed name (the drug-store search).
        b.route("/mbs/dhccApi/drug/findDrugByName/{name}", r -> answer(drugs(b, r.var("name"))));
        // One page of the prescriptions of one ID card.
        b.route("/mbs/dhccApi/prescription/getPrescription/{idCard}/{page}/{rows}",
                r -> page(b.where("prescription", "idCard", r.var("idCard")), r));
    }

    private static JSONObject page(List<JSONObject> all, Backend.Request r) throws Exception {
        return answer(Backend.page(all, Integer.parseInt(r.var("page")), Integer.parseInt(r.var("rows"))));
    }

    private static JSONObject answer(List<JSONObject> rows) throws Exception {
        return new JSONObject().put("returnCode", "0").put("data", new JSONArray(rows));
    }

    /** The drugs whose name holds the name, in the list's order (aliasName). */
    private static List<JSONObject> drugs(Backend b, String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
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
            out.add(row.put("drugStores", stores));
        }
        out.sort(Comparator.comparing(row -> row.optString("aliasName")));
        return out;
    }
}
