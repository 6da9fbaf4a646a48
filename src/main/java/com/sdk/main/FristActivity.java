/*
 * Entry activity that starts MainActivity and finishes itself immediately.
 */
package com.sdk.main;

import android.app.Activity;
import android.os.Bundle;

import com.dornebex.util.Utils;

public class FristActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.startActivity(this, MainActivity.class, null);
		finish();
		
	}

}
