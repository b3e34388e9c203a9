/*
 * Hosts the account screen as a lazily built tab. The first onFragmentSelect inflates the frame
 * layout into mContainer and adds an AccountFragment to its container through the activity's
 * fragment manager; later selections call updateUI. The fragment stays registered with EventCenter
 * from onCreate until onDestroy.
 */
package com.altarix.mobile.kdjz.modules.Account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.BaseLoadingFragment;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.event.EventCenter;

public class MyAccountFragment extends BaseLoadingFragment
{

	private FragmentManager fragmentManager;

	/**
	 * Static, so every instance shares it; each onCreate resets it to false.
	 */
	public static boolean isChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isChanged = false;
		EventCenter.register(this);
	}
	@Override
	public void onDestroy(){
		EventCenter.unRegister(this);
		super.onDestroy();
	}
	public void onAccountAddClose(UdpateAccountEvent ev){

	}

	@Override
	public void init(){
		super.init();
		mContainer.addView(getLayoutInflater(null).inflate(R.layout.myaccount_frame,null,false));

		fragmentManager = getActivityBase().getSupportFragmentManager();

		fragmentManager.beginTransaction().add(R.id.container, new AccountFragment()).commit();
	}

	public void updateUI() {

	}



	@Override
	public void onFragmentSelect() {
		if(!isInit)
			init();
		else
			updateUI();
	}


}
