/*
 * Shared UI and data helpers used across screens: back-button wiring, JSON-to-Map conversion, the
 * bottom pop-up menu, dialogs, property-file access, week date lists, manifest meta-data lookup
 * and voice input. The menu and the login and profile checks work together. Menu items for
 * personal pages first ask isLogin, then isComplete. Each check shows its own prompt and returns
 * false at once when it fails. The exit item clears the account and hands over to ExitManageUitl,
 * which ends the process. The only state is the lazily made shared instance.
 */
package com.fenrivan.regionmt.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.fenrivan.regionmt.R;
import com.fenrivan.regionmt.main.MainMenuActivity;
import com.fenrivan.regionmt.main.MainVersionUpdatesActivity;
import com.fenrivan.regionmt.personalcenter.Account;
import com.fenrivan.regionmt.personalcenter.LoginActivity;
import com.fenrivan.regionmt.personalcenter.MessageCenterActivity;
import com.fenrivan.regionmt.personalcenter.PersonalInfoActivity;
import com.fenrivan.regionmt.register.RegisterAgainActivity;
import com.fenrivan.regionmt.register.RegisterRecordActivity;
import com.fenrivan.regionmt.view.DialogView;
import com.fenrivan.regionmt.view.ProgressDialogView;
import com.fenrivan.regionmt.view.PullToRefreshView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CommonUtil {
	/**
	 * 单态模式，为了生成一个对象
	 */
	private static CommonUtil commonUtil = null;
	public CommonUtil() {
	}
	/**
	 * Created lazily without synchronization; the constructor is public, but there are no instance
	 * fields, so any instance behaves alike.
	 */
	public static CommonUtil getInstance() {
		if (commonUtil == null) {
			commonUtil = new CommonUtil();
		}
		return commonUtil;
	}
	
	/**
	 * 返回上一个页面
	 * 
	 * @param myActivity
	 */
	public void returnUp(final Activity myActivity,TableLayout back) {
		// Back finishes the given activity, returning to whatever is below it on the task stack.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myActivity.finish();
			}
		};
		back.setOnClickListener(onClickListener);
	}

	/**
	 * 跳到新的页面，跳到哪个页面自己可以指定
	 */
	public void returnUp(final Context context,final Class clazz,TableLayout back) {
		// Starts clazz on top without finishing the current screen, so the current screen stays on
		// the stack beneath it.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, clazz);
				context.startActivity(intent);
			}
		};
		back.setOnClickListener(onClickListener);
	}

	/**
	 * JSONArray转换List<Map>
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> jSONArrayToList(JSONArray jsonArray)
			throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each element must be a JSONObject, because getJSONObject throws otherwise and the
		// exception propagates; an empty array yields an empty list.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			list.add(getMap(jsonObject));
		}
		return list;
	}

	/**
	 * JSONObject转换List<Map>
	 * 
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> jsonObjectToList(JSONObject jsonObject)
			throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Wraps the single object as a one-element list, the same shape jSONArrayToList returns.
		list.add(getMap(jsonObject));
		return list;
	}

	/**
	 * JSONObject转换Map
	 * 
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getMap(JSONObject jsonObject) throws Exception {
		@SuppressWarnings("unchecked")
		Iterator<String> keyIter = jsonObject.keys();
		String key;
		Object value;
		Map<String, Object> map = new HashMap<String, Object>();
		// Copies only the top level: nested values stay JSONObject or JSONArray, and JSON null
		// arrives as JSONObject.NULL rather than Java null.
		while (keyIter.hasNext()) {
			key = keyIter.next();
			value = jsonObject.get(key);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 底部菜单设置
	 * 
	 * @param mInflater
	 */
	public void showBottomMenu(final LayoutInflater mInflater,
			final Activity myActivity) {
		// 加载底部布局
		View bottomMenu = myActivity.getLayoutInflater().inflate(
				R.layout.main_bottom_menu, null);
		// The popup is full width, content height and focusable, so it takes key events while
		// open. It is built once per showBottomMenu call and reused by every menu tap.
		final PopupWindow popup = new PopupWindow(bottomMenu,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置图标
		GridView bottomMenuGridview = (GridView) bottomMenu
				.findViewById(R.id.bottomMenuGridview);
		BaseAdapter baseAdapter = new BaseAdapter() {
			// images and names are parallel arrays: position i pairs an icon with a label. The
			// click switch below relies on the same order, so all three must change together;
			// getCount uses images.length.
			private int[] images = { R.drawable.common_index,R.drawable.common_account_login, R.drawable.common_personinfo,
					R.drawable.common_messagemanage, R.drawable.common_script, R.drawable.common_version,
					R.drawable.common_right, R.drawable.common_out};
			private String[] names = { "首页","登录", "个人信息", "消息中心","快速预约","预约记录","关于", "退出" };
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return names[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertVIew, ViewGroup parent) {
				// A new row view is inflated on every call; convertView is not reused.
				View thisView = mInflater.inflate(R.layout.main_bottom_menu_item, null);
				ImageView itemImageView = (ImageView) thisView
						.findViewById(R.id.ItemImage);
				TextView itemText = (TextView) thisView
						.findViewById(R.id.ItemText);
				itemImageView.setImageResource(images[position]);
				itemText.setText(names[position]);
				return thisView;
			}
		};
		bottomMenuGridview.setAdapter(baseAdapter);
		bottomMenuGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Cases 0 to 7 follow the array order: home, login, personal info, message centre,
				// quick booking, booking records, about, exit.
				switch (arg2) {
				case 0:
					intent.setClass(myActivity, MainMenuActivity.class);
					myActivity.startActivity(intent);
					break;
				case 1:
					intent.setClass(myActivity, LoginActivity.class);
					myActivity.startActivity(intent);
					break;
				case 2:
					// The && short-circuits, so the profile check and its dialog run only for a
					// logged-in user; a failing check opens its own dialog instead of navigating.
					if (CommonUtil.getInstance().isLogin(myActivity) && CommonUtil.getInstance().isComplete(myActivity)){
						intent.setClass(myActivity, PersonalInfoActivity.class);
						myActivity.startActivity(intent);
					}
					break;
				case 3:
					if (CommonUtil.getInstance().isLogin(myActivity) && CommonUtil.getInstance().isComplete(myActivity)){
						intent.setClass(myActivity,MessageCenterActivity.class);
						myActivity.startActivity(intent);
					}
					break;
				case 4:
					if (CommonUtil.getInstance().isLogin(myActivity) && CommonUtil.getInstance().isComplete(myActivity)) {
						intent.setClass(myActivity, RegisterAgainActivity.class);
						myActivity.startActivity(intent);
					}
					break;
				case 5:
					if (CommonUtil.getInstance().isLogin(myActivity) && CommonUtil.getInstance().isComplete(myActivity)) {
						intent.setClass(myActivity, RegisterRecordActivity.class);
						myActivity.startActivity(intent);
					}
					break;
				case 6:
					intent.setClass(myActivity, MainVersionUpdatesActivity.class);
					myActivity.startActivity(intent);
					break;
				case 7:
					// Exit happens only after confirmation: the account is cleared and push is
					// stopped before ExitManageUitl finishes every tracked activity and ends the
					// process.
					DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Account.getInstance().clearAccount();
							PushManager.stopWork(myActivity);
							ExitManageUitl.getInstance().exit(myActivity);
						}
					};
					// basedialog
					DialogView dialog = new DialogView.Builder(myActivity)
							.setTitle("提示").setMessage("是否确定退出")
							.setPositiveButton("确定", onClickListener)
							.setNegativeButton("取消", null).create();
					dialog.show();
					break;
				}
				// The popup closes after every item, including exit, where the confirmation dialog
				// stays open on the activity.
				popup.dismiss();
			}
		});

		// R.id.menu is looked up in the activity's window, so the layout or custom title must
		// already contain it when this runs.
		TableLayout menu = (TableLayout) myActivity.findViewById(R.id.menu);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.setTouchable(true);
				popup.setFocusable(true);
				popup.setAnimationStyle(R.style.AnimationFade);
				// A non-null background drawable lets the popup react to touches outside it and to
				// Back on older platform versions.
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.showAtLocation((View) myActivity.findViewById(R.id.menu),
						Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			}
		};
		menu.setOnClickListener(onClickListener);
	}

	/**
	 * 读取ipConfig.properties中的配置
	 * 
	 * @param configName
	 * @return
	 */
	public String getProperties(String configName) {
		// The file is read from the classpath on each call; a read failure is printed and leaves
		// the Properties empty or partly loaded.
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream("ipConfig.properties");   
		Properties properties = new Properties();  
        try {  
        	properties.load(inputStream);  
			inputStream.close();  
	    } catch (IOException e) {  
	    	e.printStackTrace();
	    }  
		// Returns null when the key is absent.
		return properties.getProperty(configName);
	}
	
	/**
	 * 修改配置并写入ipConfig.properties
	 * 
	 * @param configName
	 * @param configValue
	 */
	public void setProperties(String configName,String configValue) {
		// Merges one key into the bundled settings, then writes the full set, unchanged keys
		// included, to a file in the app's private data directory.
		InputStream inputStream = getClass().getClassLoader().getResourceAsStream("ipConfig.properties");
		Properties properties = new Properties();  
		try {
			properties.load(inputStream);  
			inputStream.close();
			properties.setProperty(configName, configValue);
			String url = "/data/data/com.fenrivan.regionmt/src/ipConfig.properties";
			FileOutputStream os = new FileOutputStream(url);
			//写入
			properties.store(os, null);
            os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回传入日期之后的七天，作为日期数组返回
	 * @param mdate
	 * @return
	 */
	public List<Date> dateToNextWeek(Date mdate){
        List<Date> list = new ArrayList<Date>();
        // Day offsets use a fixed 86,400,000 ms and keep the time of day: for a date at 10:00, the
        // list runs from 10:00 one day later to 10:00 seven days later. The largest offset, 7 ×
        // 86,400,000 = 604,800,000, still fits in an int.
        Long fTime=mdate.getTime();
        for(int i=1;i<=7;i++){
            Date fdate = new Date();
            fdate.setTime(fTime+i*24*3600000);
            list.add(i-1, fdate);
        }
        return list;
    }
	
	/**
	 * 将传入的日期获取一星期，作为日期数组返回
	 * @param mdate
	 * @return
	 */
	public List<Date> dateToWeek(Date mdate){
		// getDay gives 0 for Sunday through 6 for Saturday. Subtracting that many days reaches the
		// Sunday of the week, and adding 1 to 7 days gives Monday through the following Sunday.
		// For a Wednesday, b = 3, so the list starts on the Monday two days earlier. For a Sunday,
		// b = 0, so the list runs from the next Monday to the next Sunday and leaves out the input
		// day.
		int b=mdate.getDay();
        List<Date> list = new ArrayList<Date>();
        Long fTime=mdate.getTime()-b*24*3600000;
        for(int i=1;i<=7;i++){
            Date fdate = new Date();
            fdate.setTime(fTime+i*24*3600000);
            list.add(i-1, fdate);
        }
        return list;
    }
	
	/**
	 * 获取应用meta-data中指定键的值
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public String getMetaValueForPushMessage(Context context, String metaKey) {
		// Returns null for null arguments, an unknown package, missing meta-data or an absent key.
		if (context == null || metaKey == null) {
			return null;
		}
		String apiKey = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = null;

			if (applicationInfo != null) {
				metaData = applicationInfo.metaData;
			}

			if (null != metaData) {
				// Bundle.getString also yields null when the stored value is not a String, such as
				// a purely numeric manifest value.
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}
	
	
	/**
	 * Returns the dialog unshown; the caller shows and dismisses it. isBackDismiss decides whether
	 * Back cancels it, while touches outside never do.
	 */
	public ProgressDialogView showProgress(final Context context, String msg,boolean isBackDismiss) {
		ProgressDialogView progressDialog = new ProgressDialogView(context, msg);
		progressDialog.setCancelable(isBackDismiss);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}

	/**
	 * 显示消息
	 * @param msg 内容
	 */
	public void showMessage(String msg, final Activity myActivity){
		DialogView dialog = new DialogView.Builder(myActivity)
		.setTitle("提示").setMessage(msg)
		.setPositiveButton("确定", null).create();
		dialog.show();
	}
	
	/**
	 * 显示消息，确定后关闭当前页面
	 * @param msg 内容
	 */
	public void showJumpMessage(String msg, final Activity myActivity){
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myActivity.finish();
			}
		};
		DialogView dialog = new DialogView.Builder(myActivity)
		.setTitle("提示").setMessage(msg)
		.setPositiveButton("确定", onClickListener).create();
		// The dialog is not cancelable, so Back cannot close it; only the OK button leaves, and
		// that finishes the activity.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 判断用户是否登录
	 * @return
	 */
	public boolean isLogin(final Activity myActivity) {
		boolean isLogin = false;
		// Logged in means a non-null, non-empty account id. Otherwise a non-cancelable prompt
		// offers LoginActivity, and false is returned at once, before the user answers.
		if (Account.getInstance().getAccountId() != null && !Account.getInstance().getAccountId().equals("")) {
			isLogin = true;
		}else {
			DialogView.Builder builder = new DialogView.Builder(myActivity);
			builder.setTitle("提示");
			builder.setMessage("请先登陆");
			DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(myActivity, LoginActivity.class);
					myActivity.startActivity(intent);// 跳转到loginactivity
				}
			};
			builder.setPositiveButton("确定", positiveClickListener);
			builder.setNegativeButton("取消", null);
			DialogView dialogView = builder.create();
			dialogView.setCancelable(false);
			dialogView.show();
		}
		return isLogin;
	}
	
	/**
	 * 判断用户信息是否完整，身份证号码，真实姓名，手机号码
	 * @return
	 */
	public boolean isComplete(final Activity myActivity) {
		boolean validate = false;
		// Complete means the ID card number, real name and phone number are all non-null and
		// non-empty. Otherwise a prompt offers PersonalInfoActivity, and false is returned at
		// once.
		if (Account.getInstance().getIdCard() != null && !Account.getInstance().getIdCard().equals("") 
			&& Account.getInstance().getRealName() != null && !Account.getInstance().getRealName().equals("")
			&& Account.getInstance().getPhoneNo() != null && !Account.getInstance().getPhoneNo().equals("")) {
			validate = true;
		}else {
			DialogView.Builder builder = new DialogView.Builder(myActivity);
			builder.setTitle("提示");
			builder.setMessage("请先完善个人信息");
			DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(myActivity, PersonalInfoActivity.class);
					myActivity.startActivity(intent);// 跳转到个人信息页面
				}
			};
			builder.setPositiveButton("确定", positiveClickListener);
			builder.setNegativeButton("取消", null);
			DialogView dialogView = builder.create();
			dialogView.setCancelable(false);
			dialogView.show();
		}
		return validate;
	}
	
	/**
	 * 完成加载
	 */
	public void onFinishLoad(PullToRefreshView listView) {
		// Stamps the list header with the current time, then stops both the pull-down refresh and
		// the load-more footer.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		listView.setRefreshTime(sdf.format(new Date()));// 设置时间
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	/**
	 * 百度语音识别
	 * @param button 点击按钮
	 * @param myActivity
	 * @param result 返回结果
	 */
	public void baiDuVoice(View button,final Activity myActivity,final TextView result) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new recognition dialog, reading the API and secret keys from
				// ipConfig.properties every time.
				Bundle params = new Bundle();
				params.putString("open_api_key", CommonUtil.this.getProperties("API_KEY"));
				params.putString("open_secret_key", CommonUtil.this.getProperties("SECRET_KEY"));
				params.putInt("BaiduASRDigitalDialog_theme", 16777217);
				BaiduASRDigitalDialog mDialog = new BaiduASRDigitalDialog(myActivity, params);
				mDialog.setSpeechMode(1);
				mDialog.getParams().putBoolean("nlu_enable", false);
				mDialog.setDialogRecognitionListener(new DialogRecognitionListener() {
					@Override
					public void onResults(Bundle results) {
						ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
						// Keeps the first candidate minus its last character, so a one-character
						// result becomes empty; null or empty results leave the text unchanged.
						if (rs != null && rs.size() > 0) {
							// 去掉识别结果末尾的标点
							result.setText(rs.get(0).substring(0, rs.get(0).length()-1));
						}
					}
				});
				mDialog.show();
			}
		});
	}
}
