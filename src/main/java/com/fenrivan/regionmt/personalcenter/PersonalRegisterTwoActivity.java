/*
 * Runs the second registration screen. It collects a real name, phone number, ID card number and
 * SMS code, makes a six-digit code locally and has a background runnable text it to the phone.
 * Once every field passes local checks, it starts a second runnable that submits the account. Both
 * runnables read their inputs from the shared Account params map, which this activity fills before
 * starting each thread, and report back through one RegionMTHandler: message 1 carries the
 * registration reply and message 2 the SMS reply. The 60-second TimeCount keeps the send button
 * disabled between code requests.
 */
package com.fenrivan.regionmt.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.common.CommonActivity;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.ExitManageUitl;
import com.fenrivan.regionmt.common.RegionMTHandler;
import com.fenrivan.regionmt.view.DialogView;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件名：PersonalRegisterTwoActivity.java
 * 描述：账号注册界面
 *
 */
@SuppressLint("SimpleDateFormat")
public class PersonalRegisterTwoActivity extends CommonActivity {
    /** http访问路径 */
    String accessUrl;
    /**接收 和发往Activity的数据**/
    List<Map<String, Object>> list_register_two = null;
    EditText realname_register_two,// 真实姓名文本框
            phonenum_register_two,// 手机号文本框
            idcard_register_two,//身份证号文本框
            confirm_code_two;// 确认码文本框
    /**
     * Send-code button; disabled as soon as a code is requested and relabelled on every tick of
     * TimeCount.
     */
    private Button verification_code;
    /** 获取验证码的TimeCount类 **/
    private TimeCount time;
    /** 完成注册的线程 */
    private Thread registerthread;
    /**
     * Kept as a field so the handler can read its dataTemp when message 1 arrives; null until the
     * first registration attempt passes validation.
     */
    private PersonalRegisterTwoRunnable registerrunnable;
    /** 获取验证码的线程 */
    private Thread codethread;
    /**
     * Kept so the handler can read its dataTemp when message 2 arrives.
     */
    private PersonalRegisterTwocodeRunnable coderunnable;
    /**
     * Last generated code; checkCode compares against the copy stored in Account params, not this
     * field.
     */
    private String verify_code;
    private RegionMTHandler handler;
    String phone;

    /**
     * Filled from the EditTexts by next_register_finish on each tap of the register button.
     */
    String idcard, realname, phonenumcheck, comfirm_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        build(this, R.layout.personalcenter_register_two, "注册账号", null, null);
        // The handler must exist before either click listener can start a thread that posts to it.
        handler_message();
        // Binds the EditTexts and creates the timer, which both click listeners rely on.
        init_tools();

        // 完成注册并联网操作
        Button registernext = (Button) findViewById(R.id.personalcenter_registertwo_registerrq);
        View.OnClickListener nextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_register_finish(v);
            }
        };
        registernext.setOnClickListener(nextListener);

        //发送验证码操作并显示倒数，防止重复点击
        verification_code = (Button) findViewById(R.id.personalcenter_registertwo_registercheck_send);
        verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phone = phonenum_register_two.getText().toString();
                // An empty field shows a prompt and no code is generated or sent.
                if ("".equals(phone) || phone == null) {
                    CommonUtil.getInstance().showMessage("请输入电话号码！", PersonalRegisterTwoActivity.this);
                } else {
                    // 不符合手机号格式
                    if (!isPhone(phone)) {
                        CommonUtil.getInstance().showMessage("手机号码格式有误！请输入正确的手机号码。",
                                PersonalRegisterTwoActivity.this);
                    } else {
                        try {
                            // A new code replaces the stored one on every send, so only the most
                            // recently texted code passes checkCode.
                            verify_code = Random();
                            Account.getInstance().getParams().put("verify_code", verify_code);
                            // The code runnable reads str_num to build its URL and then removes it
                            // from the map.
                            Account.getInstance().getParams().put("str_num", phone);
                            sendMsgTest(phone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * 验证码发送短信
     **/
    public void sendMsgTest(String str_num) throws Exception {
        // Disabled at once so a second tap can't start another send before the timer's first tick.
        verification_code.setClickable(false);// 不可点击
        verification_code.setText("请在60秒内输入验证码");

        coderunnable = new PersonalRegisterTwocodeRunnable(handler, PersonalRegisterTwoActivity.this);
        codethread = new Thread(coderunnable);
        handler.setThread(registerthread);
        // The request runs in the background while the countdown starts on the UI thread, so the
        // countdown begins whether or not the SMS goes out.
        codethread.start();
        // 设置60秒倒数
        time.start();
    }

    /**
     * String 类型的六位随机数
     **/
    public String Random() {
        // nextInt(900000) yields 0 to 899999, and adding 100000 gives 100000 to 999999, so the
        // string always has six digits; e.g. 0 becomes "100000" and 899999 becomes "999999".
        return String.valueOf(new SecureRandom().nextInt(900000) + 100000);
    }


    /**
     * handler消息二次处理
     **/
    private void handler_message() {
        handler = new RegionMTHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // 账号注册后返回的值
                    case 1:
                        try {
                            if (registerrunnable.getDataTemp() != null) {
                                list_register_two = CommonUtil.getInstance().jsonObjectToList(
                                        registerrunnable.getDataTemp());

                                // The starting intent is reused, so its extras, including the user
                                // name and password, travel on to LoginActivity.
                                final Intent intent = getIntent();
                                Map<String, Object> map = list_register_two.get(0);
                                // opFlg "1" means the account was created; any other value shows
                                // the server's msg text instead.
                                if (("1").equals(map.get("opFlg"))) {
                                    DialogView dialog = new DialogView.Builder(PersonalRegisterTwoActivity.this)
                                            .setTitle("提示").setMessage("注册成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // 跳转到登录界面
                                                    intent.setClass(PersonalRegisterTwoActivity.this, LoginActivity.class);
                                                    startActivity(intent); // 启动
                                                    // Finishes every tracked instance of both
                                                    // registration screens, matched by class name in
                                                    // toString, so neither is left behind LoginActivity.
                                                    List<Activity> listTemp = ExitManageUitl.getInstance().listTemp;
                                                    // 此处如果将 PersonalRegisterTwoActivity.this.finish()写在里边，就只能关闭PersonalRegisterTwoActivity本身,会出现部分界面没销毁
                                                    for(Activity activity : listTemp){
                                                        if (activity.toString().contains("PersonalRegisterTwoActivity")
                                                                || activity.toString().contains("PersonalRegisterOneActivity")) {
                                                            activity.finish();
                                                        }
                                                    }

                                                }
                                            }).create();
                                    // Not cancelable, so the confirm button, which performs the
                                    // navigation, is the only way to close the dialog.
                                    dialog.setCancelable(false);

                                    dialog.show();

                                } else {
                                    CommonUtil.getInstance().showMessage(map.get("msg").toString(), PersonalRegisterTwoActivity.this);
                                }
                            }// 联网成功
                        } catch (Exception e) {
                            // A missing field or malformed reply is only logged, and the screen
                            // stays as it is so the user can try again.
                            Log.d(PersonalRegisterTwoActivity.class.getName(),
                                    (e.getLocalizedMessage() == null) ? "unknown exception" : e.getLocalizedMessage());
                        }

                        break;
                    // 获取手机验证码
                    case 2:
                        try {

                            // The reply's data array holds a JSON string as its first element,
                            // which is parsed a second time to read code.
                            String dataStr = coderunnable.getDataTemp().getJSONArray("data").getString(0);

                            JSONObject jo = new JSONObject(dataStr);
                            // code "0" means sent, "-1" shows the number-not-eligible message, and
                            // any other value shows a send failure.
                            if (("0").equals(jo.get("code"))) {
                                Toast.makeText(PersonalRegisterTwoActivity.this, "验证码发送成功，如1分钟未获取到，请重新获取", Toast.LENGTH_SHORT).show();
                            } else if (("-1").equals(jo.get("code"))) {
                                Toast.makeText(PersonalRegisterTwoActivity.this, "您的号码不是浙江的移动号码", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PersonalRegisterTwoActivity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Log.d(PersonalRegisterTwoActivity.this.getClass().getName(), String.valueOf(e.getLocalizedMessage()));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 按钮——完成注册
     *
     * @param v
     */
    protected void next_register_finish(View v) {

        realname = realname_register_two.getText().toString();
        phone = phonenum_register_two.getText().toString();
        idcard = idcard_register_two.getText().toString();
        comfirm_code = confirm_code_two.getText().toString();
        // The params are written before validation, so they are overwritten on every tap even when
        // a check below fails.
        Account.getInstance().getParams().put("realname", realname_register_two.getText().toString());
        Account.getInstance().getParams().put("phone", phonenum_register_two.getText().toString());
        Account.getInstance().getParams().put("idcard", idcard_register_two.getText().toString());

        // Checks run in order and stop at the first failure: the four empty-field checks, then
        // phone format, ID card, and finally the SMS code.
        if ("".equals(realname) || realname == null) {
            CommonUtil.getInstance().showMessage("真实姓名不能为空！", PersonalRegisterTwoActivity.this);
        } else if ("".equals(phone) || phone == null) {
            CommonUtil.getInstance().showMessage("电话号码不能为空！", PersonalRegisterTwoActivity.this);
        } else if ("".equals(idcard) || idcard == null) {
            CommonUtil.getInstance().showMessage("身份证号码不能为空！", PersonalRegisterTwoActivity.this);
        } else if ("".equals(comfirm_code) || comfirm_code == null) {
            CommonUtil.getInstance().showMessage("验证码不能为空！", PersonalRegisterTwoActivity.this);
        } else {
            if (!isPhone(phone)) {
                CommonUtil.getInstance().showMessage("手机号码格式有误！请输入正确的手机号码。", PersonalRegisterTwoActivity.this);
            } else {
                if (!checkIdcard(idcard)) {
                    CommonUtil.getInstance().showMessage("身份证格式有误!请输入正确的身份证号码。", PersonalRegisterTwoActivity.this);
                } else {
                    //验证用户输入的验证码与现场生成的验证码是否相同
                    if (!checkCode(comfirm_code)) {
                        CommonUtil.getInstance().showMessage("验证码错误，请重新输入或重新获取。", PersonalRegisterTwoActivity.this);
                    } else {
                        // 联网完成注册的操作
                        Intent intent = getIntent();
                        // The user name and password arrive in the launching intent's extras under
                        // "myname" and "pwdone".
                        Bundle bundle = intent.getExtras();

                        Account.getInstance().getParams().put("userString", bundle.getString("myname"));
                        Account.getInstance().getParams().put("pwdString", bundle.getString("pwdone"));

                        // The runnable removes these params once it has built its request, so each
                        // new attempt must refill them, which this method does on every tap.
                        registerrunnable = new PersonalRegisterTwoRunnable(handler, PersonalRegisterTwoActivity.this);
                        registerthread = new Thread(registerrunnable);
                        handler.setThread(registerthread);
                        registerthread.start();
                    }
                }
            }
        }
    }

    private boolean checkCode(String comfirm_code) {
        // If no code was ever requested, verifyCode is null and the method returns false.
        String verifyCode = Account.getInstance().getParams().get("verify_code");
        if (verifyCode != null && verifyCode.equals(comfirm_code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts either 15 digits with a yyMMdd birth date at positions 6 to 11, or 17 digits plus a
     * final digit or uppercase X with a yyyyMMdd date at positions 6 to 13; any other length
     * returns false.
     */
    private boolean checkIdcard(String idcard) {
        boolean boo = false;
        if (idcard.length() == 15) {
            if (isNumber(idcard)) {
                String birthday = idcard.substring(6, 12);
                // SimpleDateFormat parses leniently by default, so "990231" rolls over to 3 March
                // 1999; comparing the parsed fields with the raw digits rejects such impossible
                // dates.
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                Date birthdate;
                try {
                    birthdate = sdf.parse(birthday);
                    int idcardYear = Integer.parseInt(idcard.substring(6, 8));
                    int idcardMonth = Integer.parseInt(idcard.substring(8, 10));
                    int idcardDate = Integer.parseInt(idcard.substring(10, 12));
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(birthdate);
                    int year = cal.get(Calendar.YEAR);
                    // 取四位年份的后两位
                    int yearT = Integer.parseInt(String.valueOf(year).substring(2, 4));
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DATE);
                    if (idcardYear == yearT && idcardMonth == month && idcardDate == day) {
                        // 若出生日期大于今天，直接判别为假，避免错误算出年龄为0岁
                        if (birthdate != null && !new Date().before(birthdate)) {
                            return idcardYear >= 0;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (idcard.length() == 18) {
            if (isNumber(idcard.substring(0, 17))) {
                if (isNumber(idcard.substring(17, 18)) || "X".equals(idcard.substring(17, 18))) {
                    String birthday = idcard.substring(6, 14);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    Date birthdate;
                    try {
                        birthdate = sdf.parse(birthday);
                        int idcardYear = Integer.parseInt(idcard.substring(6, 10));
                        int idcardMonth = Integer.parseInt(idcard.substring(10, 12));
                        int idcardDate = Integer.parseInt(idcard.substring(12, 14));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(birthdate);
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DATE);
                        if (idcardYear == year && idcardMonth == month && idcardDate == day) {
                            // 若出生日期大于今天，直接判别为假，避免错误算出年龄为0岁
                            if (birthdate != null && !new Date().before(birthdate)) {
                                // 18-digit numbers also need a birth year of 1900 or later; e.g. a
                                // valid date 18991231 parses and matches but returns false.
                                return idcardYear >= 1900;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached for wrong lengths, non-digit input, parse failures, and dates that don't match
        // their parsed fields; boo is never changed from false.
        return boo;

    }

    private boolean isNumber(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }

        // Empty strings are rejected above, so passing here means one or more characters, all of
        // them ASCII digits.
        String regex = "^[0-9]*$";
        return str.matches(regex);
    }

    /**
     * 手机号码格式判断
     */
    protected boolean isPhone(String phone) {
        if (phone == null || "".equals(phone)) {
            return true;
        }

        // Requires exactly eleven digits: one of the listed three-digit prefixes followed by eight
        // digits; e.g. 13812345678 matches but 14612345678 doesn't.
        String regex = "^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$";
        return phone.matches(regex);
    }

    private void init_tools() {
        // 60,000 ms in total with a 1,000 ms tick, matching the 60 seconds first shown on the
        // button.
        time = new TimeCount(60000, 1000);
        realname_register_two = (EditText) findViewById(R.id.personalcenter_registertwo_realname);
        phonenum_register_two = (EditText) findViewById(R.id.personalcenter_registertwo_phonenum);
        idcard_register_two = (EditText) findViewById(R.id.personalcenter_registertwo_cardnum);
        confirm_code_two = (EditText) findViewById(R.id.personalcenter_registertwo_phonenumcheck);

    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Sending is allowed again only after the full minute has run out.
            verification_code.setText("重新发送验证码");
            verification_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            verification_code.setClickable(false);
            // millisUntilFinished / 1000 is integer division, so 59,400 ms displays as 59.
            verification_code.setText("请在" + millisUntilFinished / 1000 + "秒内输入验证码");
        }
    }
}
