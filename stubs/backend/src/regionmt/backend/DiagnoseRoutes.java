/*
 * Backend stand-in, self-diagnosis area: symptoms per body part and sex, possible diseases per
 * symptom and disease details (mbs /dhccApi/diagnoseResource/...). Success flag: returnCode "0".
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DiagnoseRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // The symptoms of one body part for one sex ("1" woman, "2" man).
        b.route("/mbs/dhccApi/diagnoseResource/getSymptoms/{bodyId}/{sex}", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject s : b.where("symptom", "bodyId", r.var("bodyId"))) {
                if (s.optString("sex").equals(r.var("sex"))) {
                    data.put(new JSONObject().put("symptomsId", s.getString("symptomsId")).put("vitalSigns", s.getString("vitalSigns")));
                }
            }
            return new JSONObject().put("returnCode", "0").put("data", data);
        });
        // The diseases a symptom may point to, most likely first, one page of them.
        b.route("/mbs/dhccApi/diagnoseResource/getPossibleDiseaseByPagerModel/{page}/{rows}/{symptomsId}", r -> {
            List<JSONObject> links = b.where("symptomDisease", "symptomsId", r.var("symptomsId"));
            links.sort((x, y) -> Double.compare(y.optDouble("diseaseConfidence"), x.optDouble("diseaseConfidence")));
            JSONArray data = new JSONArray();
            for (JSONObject link : Backend.page(links, Integer.parseInt(r.var("page")), Integer.parseInt(r.var("rows")))) {
                JSONObject disease = b.where("disease", "diseaseId", link.getString("diseaseId")).get(0);
                data.put(new JSONObject().put("diseaseId", disease.getString("diseaseId"))
                        .put("diseaseName", disease.getString("diseaseName"))
                        .put("diseaseDesc", disease.getString("diseaseDesc"))
                        .put("diseaseConfidence", link.getString("diseaseConfidence")));
            }
            return new JSONObject().put("returnCode", "0").put("data", data);
        });
        // A disease with its details; a disease without a detail record gives an empty data array.
        b.route("/mbs/dhccApi/diagnoseResource/getDisease/{diseaseId}", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject detail : b.where("diseaseDetail", "diseaseId", r.var("diseaseId"))) {
                JSONObject one = new JSONObject(detail.toString());
                one.put("diseaseName", b.where("disease", "diseaseId", r.var("diseaseId")).get(0).getString("diseaseName"));
                out.add(one);
            }
            return new JSONObject().put("returnCode", "0").put("data", new JSONArray(out));
        });
    }
}
