/*
 * Fetches one page of collected doctors on a worker thread. It sends HANDLER_NET8 first, message 1
 * with dataTemp set on success, HANDLER_NET11 on an exception, and HANDLER_NET9 in every case.
 */
package com.fenrivan.regionmt.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fenrivan.regionmt.common.CommonHttpUtil;
import com.fenrivan.regionmt.common.CommonUtil;
import com.fenrivan.regionmt.common.RegionMTRunnable;

import org.json.JSONObject;

public class DoctorCollectionRunnable extends RegionMTRunnable
{
	public DoctorCollectionRunnable(Handler handler, Context context)
	{
		super(handler, context);
	}

	@Override
	public void run()
	{

		handler.obtainMessage(HANDLER_NET8).sendToTarget();
		try
		{
				// With page 2 and rows 5 in the shared params, the path ends in "/2/5".
				String notLoginUrl = CommonUtil.getInstance().getProperties("mbsAddress")
						+ "/dhccApi/collectionDoctor/listCollectionDoctor/" + 
						Account.getInstance().getIdCard()+
						"/"+Account.getInstance().getParams().get("page")+"/"+Account.getInstance().getParams().get("rows");
				String jsonDataStr = CommonHttpUtil.getInstance().getJsonDataByHttpPost(notLoginUrl);
				// Null values become empty strings before parsing, but isNetSuccess checks the
				// unaltered text.
				String jsonNoNull = jsonDataStr.replace(":null", ":\'\'");
				if (CommonHttpUtil.getInstance().isNetSuccess(jsonDataStr, handler,context))
				{
					dataTemp = new JSONObject(jsonNoNull);
					
					handler.obtainMessage(1).sendToTarget();
					
				}
		}
		catch (Exception e)
		{
			Log.d(getClass().getName(), String.valueOf(e.getLocalizedMessage()));
			handler.obtainMessage(HANDLER_NET11).sendToTarget();
		}
		finally
		{
			handler.obtainMessage(HANDLER_NET9).sendToTarget();
		}

	}
}
