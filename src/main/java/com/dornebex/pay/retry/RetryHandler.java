/*
 * Posts each queued report to the url stored in its params map, and RetryCallback decides whether
 * to resend.
 */
package com.dornebex.pay.retry;

import android.os.Handler;
import android.os.Message;

import com.dornebex.util.HttpUtil;

import java.util.HashMap;

/**
 *支付成功上报 
 */
public final class RetryHandler extends Handler {

		@Override
		public final void handleMessage(Message order) {
			int times=0;
			//获取order消息里所带的参数  
			HashMap p=(HashMap)order.obj;
			
			//参数key里面有url这个字段，里面存放的是上报地址
			String url=(String) p.get("url");
			
			//参数里面有resend_times这个key值吗,resend_times的值是已重发的次数
			if(p.containsKey("resend_times")){
				// resend_times is removed before posting so it is not sent. RetryCallback puts it
				// back on failure.
				times=Integer.valueOf((String) p.get("resend_times"));
				//删除resend_times这个key值
				p.remove("resend_times");
			}
				HttpUtil.doPostAsync(1,url, p, new RetryCallback(this,url,times,p));
	}
		
}
