/*
 * Activity that only shows the test_activity layout after the base activity's setup.
 */
package com.altarix.mobile.kdjz.modules;

import android.os.Bundle;

import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.R;

public class TestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
	}

}
