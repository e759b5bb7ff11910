/*
 * Backend stand-in, message area: each user's messages (subject, title, content, date, read and
 * cleared status) for the message centre and the visit tasks (rcm appMessageCtrl,
 * messageManagerCtrl).
 */
package regionmt.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageRoutes implements Backend.Area {
    @Override
    public void register(Backend b) {
        // The user's messages of a subject, read status and date range; the rows are the arrays
        // [title, content, date, status, msgId] that the list screens split.
        b.route("/rcm/appMessage/appMessageCtrl!searchAppMessage.htm", r -> {
            JSONObject vo = new JSONObject().put("returnCode", "0").put("appMessageVoList", search(b, r, false));
            return new JSONObject().put("dto.messageVo", vo);
        });
        // Broadcast messages (subject 15, to every user) too, the list under the flattened key.
        b.route("/rcm/appMessage/appMessageCtrl!searchInternalMessage.htm",
                r -> new JSONObject().put("dto.messageVo.appMessageVoList", search(b, r, true)));
        b.route("/rcm/messageManager/messageManagerCtrl!updateMessageReadStatusToAlreadyRead.htm",
                r -> update(b, r, "readStatus", "消息已标为已读"));
        b.route("/rcm/messageManager/messageManagerCtrl!updateMessageClearStatusToAlreadyClear.htm",
                r -> update(b, r, "clearStatus", "消息已删除"));
    }

    private static JSONArray search(Backend b, Backend.Request r, boolean broadcasts) throws Exception {
        String subject = r.q("dto.msgSubject", null);
        String status = r.q("dto.msgReadStatus", "9");
        String start = r.q("dto.startDate", null);
        String end = r.q("dto.endDate", null);
        int size = Integer.parseInt(r.q("dto.pageModel.pageSize", "50"));
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = b.table("messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            String date = date(m);
            // Broadcasts have no userId.
            boolean mine = broadcasts && m.optString("userId").isEmpty() || m.optString("userId").equals(r.q("dto.userId"));
            if (mine && !"1".equals(m.optString("clearStatus"))
                    && (subject == null || subject.equals(m.optString("subject")))
                    && ("9".equals(status) || status.equals(m.optString("readStatus")))
                    && (start == null || date.substring(0, 10).compareTo(start) >= 0)
                    && (end == null || date.substring(0, 10).compareTo(end) <= 0)) {
                rows.add(m);
            }
        }
        rows.sort((x, y) -> date(y).compareTo(date(x)));
        JSONArray out = new JSONArray();
        for (JSONObject m : rows.subList(0, Math.min(size, rows.size()))) {
            out.put(new JSONArray().put(m.getString("title")).put(m.getString("content")).put(date(m))
                    .put(m.getString("readStatus")).put(m.getString("msgId")));
        }
        return out;
    }

    /** Sets one status flag of the user's message to "1". */
    private static JSONObject update(Backend b, Backend.Request r, String flag, String desc) throws Exception {
        JSONObject vo = new JSONObject().put("returnCode", "1").put("returnDesc", "消息不存在");
        for (JSONObject m : b.where("messages", "msgId", r.q("dto.msgId"))) {
            if (m.optString("userId").isEmpty() || m.optString("userId").equals(r.q("dto.userId"))) {
                m.put(flag, "1");
                vo.put("returnCode", "0").put("returnDesc", desc);
            }
        }
        return new JSONObject().put("dto.messageVo", vo);
    }

    /** The message's date: dayOffset days from today at its time ("yyyy-MM-dd HH:mm"). */
    static String date(JSONObject m) {
        return Backend.day(m.optInt("dayOffset")) + " " + m.optString("time", "09:00");
    }
}
