/*
 * Backend stand-in, health news area: the news lists of HealthNewsActivity
 * (mbs /dhccApi/healthNews/getNewsList/{type}/{page}/{rows}).
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class NewsRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // The notices of one list type, newest first, one page of them.
        b.route("/mbs/dhccApi/healthNews/getNewsList/{type}/{page}/{rows}", r -> {
            List<JSONObject> rows = b.where("news", "type", r.var("type"));
            rows.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
            List<JSONObject> page = Backend.page(rows, Integer.parseInt(r.var("page")), Integer.parseInt(r.var("rows")));
            return new JSONObject().put("result", "true").put("information", new JSONArray(page));
        });
    }
}
