/*
 * Finds the asset subfolder under "shansu" that matches a requested directory and returns it as an
 * android_asset URL, not a filesystem path. The class also serves as a forced-update callback that
 * ends the process when given false.
 */
package com.dornebex.support;

import android.content.Context;
import android.content.res.AssetManager;

import com.dornebex.forcedUpdate.ForcedUpdateCallback;
import com.dornebex.sdk.SdkCore;

import java.io.IOException;

public class GameAssetHelper implements ForcedUpdateCallback{

public GameAssetHelper() {}

public GameAssetHelper(SdkCore sdkCore) {}

// 返回assets/shansu下匹配目录的file:///android_asset路径，不是一般路径，不能通过File把他实例化
public static String getGameDwPath(Context context,String out_dir)
{
	String dwPath="";
	AssetManager assetManager=context.getAssets();
	String[]names={};
	try {
		// If listing fails, names stays empty and the method returns "".
		names = assetManager.list("shansu");
	} catch (IOException e) {
		e.printStackTrace();
	}
	for(String name:names)
	{
		if((name+"/shansu").equals(out_dir))
		{
			 dwPath="file:///android_asset/shansu/"+name;
		}
	}
	
	return dwPath;
}
@Override
public void callback(boolean judge) {
	if(judge==false)
	{
		System.exit(0);
	}
}
}
