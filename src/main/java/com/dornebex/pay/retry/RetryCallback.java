/*
 * Handles the response to a payment-success report, resends it through RetryHandler on HTTP
 * failure, and reports the final outcome through the ThirdSDK callback. The params map is shared
 * with the handler: each failed attempt puts an incremented resend_times back into it and queues
 * it again. A static helper schedules or cancels a reminder broadcast to CheckLoginPushReceiver.
 */
package com.dornebex.pay.retry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dornebex.net.Logger;
import com.dornebex.pushBroadcast.CheckLoginPushReceiver;
import com.dornebex.util.HttpUtil;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

public class RetryCallback implements HttpUtil.ResponseListener {
	private RetryHandler handler;
	private String url;
	/**
	 * Number of resends already made before this attempt, 0 for the first.
	 */
	private int retryCount;
	private HashMap params;
	
	RetryCallback(RetryHandler handler,String url,int retryCount, HashMap params) {
		this.handler = handler;
		this.url=url;
		this.retryCount=retryCount;
		this.params=params;
	}

	public RetryCallback() {}

	@Override
	public final void respond(String response, int resultCode, String url) {


		Logger.i(response+"-this is--"+this.url);
		// 请求失败时延迟重发，最多5次
		if((resultCode!=HttpURLConnection.HTTP_OK) && (retryCount<5)){
			params.put("resend_times", "" + (retryCount + 1));
			Message retryMessage = new Message();
			retryMessage.what = 1;
			retryMessage.obj = params;
			
			// retryCount counts earlier resends, so the delay in milliseconds is 0, 30, 60, 90 and
			// 120 for counts 0 to 4. A failure at count 5 falls through, which gives six attempts
			// in all.
			handler.sendMessageDelayed(retryMessage, retryCount * 30);
			return;
		}
		
		Logger.i(response);
		if(resultCode != HttpURLConnection.HTTP_OK){
			ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, "http error");
			return;
		}
		
		try {
			JSONObject json = new JSONObject(response);
			String result = json.optString("result", "");
			// A result of "0" means success. Any other value reports failure with msg, and a body
			// that is not JSON reports nothing.
			if(result == null || !result.equals("0")){
				ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, json.optString("msg", ""));
			}else{
				ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(true, "Pay success");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		
	}

	public static void startBroadcast(boolean flag, Context ac){
		
		long now = System.currentTimeMillis();  
    	SimpleDateFormat dtformat = new SimpleDateFormat("HHmm");  
		Date dt = new Date(now); 			  
		String  strHHmm = dtformat.format(dt); 

    	SimpleDateFormat dtformat2 = new SimpleDateFormat("yyyyMMdd");  
		String  strYmd = dtformat2.format(dt);  
		
		Integer HHmm = Integer.valueOf(strHHmm);
		Integer yyyyMMDD = Integer.valueOf(strYmd);
		
		String pushMsg = null;
		long tm = 0;
		
		// HHmm is the clock time as a number, so 09:30 is 930. Up to 1200 aims at noon today, 1201
		// to 1799 at 18:00 today, and 1800 or later at noon tomorrow.
		if(HHmm<= 1200){
			try {
				SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
				Date tm2 = ft.parse(yyyyMMDD+" 12:00:00");
				tm = tm2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			pushMsg = "你冷落我了...其实我要的并不多...只愿你不忙时能想起我...";
		}
		else if(HHmm>= 1800){//就是第二天12点
			try {
				SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
				// yyyyMMdd+1 can give a day past the month's end, which the default lenient
				// parsing rolls into the next month.
				Date tm2 = ft.parse(""+(yyyyMMDD+1)+" 12:00:00");
				tm = tm2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			pushMsg = "你冷落我了...其实我要的并不多...只愿你不忙时能想起我...";
		}else if((HHmm>1200) && (HHmm<1800)){
			try {
				SimpleDateFormat ft = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
				Date tm2 = ft.parse(yyyyMMDD + " 18:00:00");
				tm = tm2.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			pushMsg = "主人别不理我...我孤单时，希望你能多陪陪我..";
		}
		
		AlarmManager mAlarmManager = (AlarmManager)ac.getSystemService(Context.ALARM_SERVICE);
		Intent it = new Intent(ac,CheckLoginPushReceiver.class);
		
		Bundle bd = new Bundle();
		bd.putString("pushMsg", pushMsg);
		it.putExtras(bd);
		// Request code 0 and the same receiver give the same PendingIntent, so a call with flag
		// false cancels an alarm set by an earlier call.
		PendingIntent mAlarmPendingIntent = PendingIntent.getBroadcast(ac, 0, it, 0);
		
		if(flag){
			Calendar calTm = Calendar.getInstance();
			calTm.setTimeInMillis(tm);
			// Fires two seconds after the chosen time and wakes the device.
			calTm.add(Calendar.SECOND, 2);
	    	mAlarmManager.set(AlarmManager.RTC_WAKEUP,calTm.getTimeInMillis(),mAlarmPendingIntent);
		}
		else{
			mAlarmManager.cancel(mAlarmPendingIntent);
		}
	}
		
}
