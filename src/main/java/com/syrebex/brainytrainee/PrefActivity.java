/*
 * Shows SettingsFragment as the whole screen. Main starts this activity with request code 0 and
 * reapplies theme and language from THEME_LIST and LANG_LIST when it returns.
 */
package com.syrebex.brainytrainee;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class PrefActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		SettingsFragment mPrefsFragment = new SettingsFragment();
        FragmentManager mFragmentManager = getFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        // Using android.R.id.content puts the fragment in the window's root frame, so no layout
        // file is needed; replace also swaps out any fragment restored there after recreation.
        mFragmentTransaction.replace(android.R.id.content, mPrefsFragment);
        mFragmentTransaction.commit();
	}

}
