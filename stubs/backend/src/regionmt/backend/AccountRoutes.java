/*
 * Backend stand-in, account area: log in (pms loginProxy), the account list, a new password, saving
 * an account (pms normalAccount), the SMS gateway (mbs pushMsg/sendNote, kept in Backend.notes) and
 * binding the user to the booking system (rcm docScheduleManagerCtrl!syncRegUser.htm).
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

public class AccountRoutes implements Backend.Area {
    private static final String BASE = "/pms/dhccApi/pmsService/normalAccount/normalAccount/";
    private static final String[] PROFILE = {"realName", "birthday", "sex", "idCard", "telephone", "ssNumber"};
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Backend b) {
        b.route("/pms/dhccApi/loginProxyService/login/loginProxy/login/{name}/{password}/Normal", r -> {
            JSONObject result = new JSONObject();
            List<JSONObject> rows = b.where("accounts", "accountAlias", r.var("name"));
            if (rows.isEmpty() || !rows.get(0).getString("password").equals(r.var("password"))) {
                result.put("state", "0").put("msg", "用户名或密码错误");
            } else {
                result.put("state", "1").put("msg", "登录成功").put("userInfo", new JSONObject()
                        .put("accountId", rows.get(0).getString("accountId"))
                        .put("loginName", rows.get(0).getString("accountAlias")));
            }
            return new JSONObject().put("result", result);
        });
        b.route(BASE + "normalAccountList", r -> {
            JSONObject query = r.json().optJSONObject("normalAccount");
            JSONArray found = new JSONArray();
            JSONArray all = b.table("accounts");
            for (int i = 0; i < all.length(); i++) {
                if (matches(all.getJSONObject(i), query)) {
                    JSONObject row = new JSONObject(all.getJSONObject(i).toString());
                    row.remove("password");
                    found.put(row);
                }
            }
            return new JSONObject().put("opFlg", "1").put("msg", "查询成功").put("pageData", found);
        });
        b.route(BASE + "findPassword", r -> {
            String idCard = r.json().getJSONObject("normalAccount").getJSONObject("normalUser").optString("idCard");
            JSONObject row = byIdCard(b, idCard);
            if (row == null) {
                return new JSONObject().put("opFlg", "0").put("msg", "该身份证号码尚未注册");
            }
            String password = String.valueOf(random.nextInt(900000) + 100000);
            row.put("password", password);
            return new JSONObject().put("opFlg", "1").put("msg", password);
        });
        b.route(BASE + "saveOrUpdateNormalAccount", r -> {
            JSONObject account = r.json().getJSONObject("normalAccount");
            JSONObject user = account.optJSONObject("normalUser");
            String accountId = account.optString("accountId");
            JSONObject row;
            if (accountId.isEmpty()) {
                String alias = account.optString("accountAlias");
                if (alias.isEmpty() || !b.where("accounts", "accountAlias", alias).isEmpty()) {
                    return new JSONObject().put("opFlg", "0").put("msg", "账户名已被注册");
                }
                JSONObject profile = new JSONObject();
                for (String field : PROFILE) {
                    profile.put(field, "");
                }
                row = new JSONObject().put("accountId", nextId(b)).put("accountAlias", alias)
                        .put("password", account.optString("password")).put("normalUser", profile);
                b.table("accounts").put(row);
            } else {
                List<JSONObject> rows = b.where("accounts", "accountId", accountId);
                if (rows.isEmpty()) {
                    return new JSONObject().put("opFlg", "0").put("msg", "账户不存在");
                }
                row = rows.get(0);
            }
            if (user != null) {
                for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.getJSONObject("normalUser").put(key, user.getString(key));
                }
            }
            return new JSONObject().put("opFlg", "1").put("msg", "保存成功");
        });
        b.route("/mbs/dhccApi/pushMsg/sendNote/{phone}/{note}/{project}", r -> {
            boolean sent = r.var("phone").matches("1\\d{10}");
            if (sent) {
                b.notes.add(new String[] {r.var("phone"), r.var("note")});
            }
            return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("code", sent ? "0" : "1")));
        });
        b.route("/rcm/docScheduleManager/docScheduleManagerCtrl!syncRegUser.htm", r -> {
            JSONObject vo = new JSONObject();
            if (b.where("accounts", "accountAlias", r.q("dto.userId")).isEmpty()) {
                vo.put("returnCode", "1").put("returnDesc", "用户不存在");
            } else {
                JSONArray bound = b.table("regUsers");
                for (int i = bound.length() - 1; i >= 0; i--) {
                    if (r.q("dto.userId").equals(bound.getJSONObject(i).optString("userId"))) {
                        bound.remove(i);
                    }
                }
                bound.put(new JSONObject().put("userId", r.q("dto.userId"))
                        .put("patiantCardNo", r.q("dto.patiantCardNo", "")).put("patiantName", r.q("dto.patiantName", ""))
                        .put("patiantPhone", r.q("dto.patiantPhone", "")).put("userStatus", r.q("dto.userStatus", "")));
                vo.put("returnCode", "0").put("returnDesc", "绑定成功");
            }
            return new JSONObject().put("dto.syncRegUserVo", vo);
        });
    }

    /** Whether the stored account has every value the query names (its normalUser's too). */
    private static boolean matches(JSONObject row, JSONObject query) throws JSONException {
        if (query == null) {
            return true;
        }
        for (Iterator<String> keys = query.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object want = query.get(key);
            if (want instanceof JSONObject) {
                if (!matches(row.getJSONObject(key), (JSONObject) want)) {
                    return false;
                }
            } else if (!String.valueOf(want).equals(row.optString(key, null))) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject byIdCard(Backend b, String idCard) throws JSONException {
        JSONArray all = b.table("accounts");
        for (int i = 0; i < all.length(); i++) {
            if (!idCard.isEmpty() && idCard.equals(all.getJSONObject(i).getJSONObject("normalUser").optString("idCard"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static String nextId(Backend b) throws JSONException {
        int max = 1000;
        JSONArray all = b.table("accounts");
        for (int i = 0; i < all.length(); i++) {
            max = Math.max(max, Integer.parseInt(all.getJSONObject(i).getString("accountId")));
        }
        return String.valueOf(max + 1);
    }
}
