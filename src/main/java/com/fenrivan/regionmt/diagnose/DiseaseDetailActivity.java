/*
 * Shows one disease's details. onCreate lays out the screen, removes the "diseaseName" entry from
 * the shared Account parameter map, wires a button to the registration screen, then starts a
 * DiseaseDetailRunnable on a background thread. The runnable reports back through a
 * RegionMTHandler. On message 1 the handler reads the runnable's stored JSON and fills the text
 * views from the first record of its "data" array, or shows a notice dialog when that array is
 * empty. The five long-text views are capped at 85% of the screen width.
 */
package com.fenrivan.regionmt.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.common.RegionMTRunnable;
import com.fenrivan.regionmt.diagnose.runnable.DiseaseDetailRunnable;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.register.RegisterMainActivity;
import com.fenrivan.regionmt.view.DialogView;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiseaseDetailActivity extends CommonActivity {

    /**
     * Handles the fetch thread's messages and reads the result through the runnable field, so both
     * fields must be set before the thread starts.
     */
    private RegionMTHandler handler;
    private RegionMTRunnable runnable;
    private Thread thread;
    /**
     * Screen width in pixels from the default display, used only to derive the text views' maximum
     * width.
     */
    private int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        build(this, R.layout.dignose_disease_detail_activity, "疾病详情", null, null);
        Account.getInstance().getParams().remove("diseaseName");
        Button rgister = (Button) findViewById(R.id.rgister);
        rgister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DiseaseDetailActivity.this, RegisterMainActivity.class));
            }
        });
        handler = new RegionMTHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 1 is acted on; any other message code is ignored.
                switch (msg.what) {
                    case 1:
                        try {
                            // A null result, or a returnCode other than "0", leaves the screen
                            // unchanged and shows no dialog.
                            if ((runnable.getDataTemp() != null) && (runnable.getDataTemp().getString("returnCode").equals("0"))) {
                                JSONArray jsonArray = runnable.getDataTemp().getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    TextView diseaseName = (TextView) findViewById(R.id.name);
                                    diseaseName.setText(jsonObject.getString("diseaseName"));
                                    TextView diseaseDepartment = (TextView) findViewById(R.id.department);
                                    // Drops the first and last characters, e.g. a six-character
                                    // value keeps its middle four. A value shorter than two
                                    // characters makes substring throw; the catch below logs it,
                                    // and the fields after this one stay unfilled.
                                    diseaseDepartment.setText(jsonObject.getString("diseaseDepartment").substring(1, jsonObject.getString("diseaseDepartment").length() - 1));
                                    TextView symptoms = (TextView) findViewById(R.id.symptoms);
                                    symptoms.setText(jsonObject.getString("symptoms"));
                                    TextView prevention = (TextView) findViewById(R.id.prevention);
                                    prevention.setText(jsonObject.getString("prevention"));
                                    TextView checkups = (TextView) findViewById(R.id.checkups);
                                    checkups.setText(jsonObject.getString("checkups"));
                                    TextView description = (TextView) findViewById(R.id.description);
                                    description.setText(jsonObject.getString("description"));
                                    TextView cure = (TextView) findViewById(R.id.cure);
                                    cure.setText(jsonObject.getString("cure"));
                                } else {
                                    // Reached only when the request succeeded with an empty "data"
                                    // array; setCancelable(false) stops the back key or an outside
                                    // tap from closing the dialog.
                                    DialogView.Builder builder = new DialogView.Builder(DiseaseDetailActivity.this);
                                    builder.setTitle("提示");
                                    builder.setMessage("没有查到该疾病详细信息");
                                    builder.setPositiveButton("确定", null);
                                    DialogView dialogView = builder.create();
                                    dialogView.setCancelable(false);
                                    dialogView.show();
                                }
                            }
                        } catch (Exception e) {
                            // A missing JSON key or a failed substring ends up here;
                            // String.valueOf turns a null message into the text "null" before
                            // logging.
                            Log.d(DiseaseDetailActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The runnable must be assigned here, before thread.start(), because the handler
        // dereferences it when handling message 1.
        runnable = new DiseaseDetailRunnable(handler, this);
        thread = new Thread(runnable);
        handler.setThread(thread);
        thread.start();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        TextView symptoms = (TextView) findViewById(R.id.symptoms);
        // Caps the width at 85% of the screen, e.g. a 1080 px wide display gives (int) 918.0 = 918
        // px.
        symptoms.setMaxWidth((int) (width * 0.85));
        TextView prevention = (TextView) findViewById(R.id.prevention);
        prevention.setMaxWidth((int) (width * 0.85));
        TextView checkups = (TextView) findViewById(R.id.checkups);
        checkups.setMaxWidth((int) (width * 0.85));
        TextView description = (TextView) findViewById(R.id.description);
        description.setMaxWidth((int) (width * 0.85));
        TextView cure = (TextView) findViewById(R.id.cure);
        cure.setMaxWidth((int) (width * 0.85));
    }
}
