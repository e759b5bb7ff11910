/*
 * Backend stand-in, health self-test area: the records (name, value, unit, createTime) per ID card
 * (mbs /dhccApi/healthTest/...). List and by-date answer returnCode "1"; add answers state "1".
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HealthTestRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // One page of a person's records of one type within the dates, newest first.
        b.route("/mbs/dhccApi/healthTest/getHealthListByByPagerModel/{idCard}/{type}/{start}/{end}/{pageNo}/{pageSize}", r -> {
            List<JSONObject> rows = records(b, r);
            rows.sort((x, y) -> y.optString("createTime").compareTo(x.optString("createTime")));
            List<JSONObject> page = Backend.page(rows, Integer.parseInt(r.var("pageNo")), Integer.parseInt(r.var("pageSize")));
            return new JSONObject().put("returnCode", "1").put("data", new JSONArray(page));
        });
        // All of a person's records of one type within the dates, oldest first.
        b.route("/mbs/dhccApi/healthTest/getDataByDate/{idCard}/{type}/{start}/{end}", r -> {
            List<JSONObject> rows = records(b, r);
            rows.sort((x, y) -> x.optString("createTime").compareTo(y.optString("createTime")));
            return new JSONObject().put("returnCode", "1").put("data", new JSONArray(rows));
        });
        // Keeps a record; every field must be given and the value must be a number.
        b.route("/mbs/dhccApi/healthTest/addHealthTest", r -> {
            JSONObject in = r.json();
            JSONObject row = new JSONObject();
            for (String k : new String[] {"idCard", "name", "value", "unit", "createTime"}) {
                String v = in.optString(k, "");
                if (v.isEmpty() || v.equals("null")) {
                    return new JSONObject().put("state", "0");
                }
                row.put(k, v);
            }
            try {
                Double.parseDouble(row.getString("value"));
                time(row.getString("createTime"));
            } catch (NumberFormatException | ParseException e) {
                return new JSONObject().put("state", "0");
            }
            b.table("healthTest").put(row);
            return new JSONObject().put("state", "1");
        });
    }

    /** The records of the path's idCard and type between start and end ("all": no bound; dates as yyyy-MM-dd HH:mm:ss). */
    private static List<JSONObject> records(Backend b, Backend.Request r) throws Exception {
        String start = r.var("start");
        String end = r.var("end");
        long from = start.equals("all") ? Long.MIN_VALUE : time(start);
        long to = end.equals("all") ? Long.MAX_VALUE : time(end);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : b.where("healthTest", "idCard", r.var("idCard"))) {
            long t = time(row.getString("createTime"));
            if (row.getString("name").equals(r.var("type")) && t >= from && t <= to) {
                out.add(row);
            }
        }
        return out;
    }

    private static long time(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        java.util.Date date = format.parse(text, pos);
        if (date == null || pos.getIndex() != text.length()) {
            throw new ParseException("not a date: " + text, pos.getErrorIndex());
        }
        return date.getTime();
    }
}
