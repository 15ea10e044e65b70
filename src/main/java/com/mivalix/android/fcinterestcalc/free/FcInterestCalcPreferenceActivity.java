/*
 * Builds a settings screen from the pref XML resource and makes the paid-version entry, found by
 * its key, open the app's store page when tapped.
 */
package com.mivalix.android.fcinterestcalc.free;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Foreign Currency Interest Simulation Calculator
 */
public class FcInterestCalcPreferenceActivity extends PreferenceActivity {
	//////////////////////////////////////////////////////////////////////
	// Variables
	//////////////////////////////////////////////////////////////////////
	// Key
	private static final String PREFERENCE_KEY_PAY_VER = "prefKeyScreenPayVer";
	// Store URI(Google Play)
	private static final String APP_URI = "https://play.google.com/store/apps/details?id=com.mivalix.android.fcinterestcalc";

	
	//////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////
	/**
	 * onCreate
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The base call must run first, and the XML must be loaded before findPreference below,
        // which would otherwise return null and make setting the listener throw.
        super.onCreate(savedInstanceState);
        
        // Preference XMLの読込み
        this.addPreferencesFromResource(R.xml.pref);

        // 有料版案内の設定項目を取得
        PreferenceScreen prefScreenPayVer = (PreferenceScreen)
        		findPreference(PREFERENCE_KEY_PAY_VER);
        
        // クリック時の処理を指定
        prefScreenPayVer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
	    		// 有料版を提供するアプリページを表示するインテントを呼び出し
	    		Uri uri = Uri.parse(APP_URI);
	    		// A VIEW intent on this web address lets the system choose a browser or store app;
	    		// with no handler installed, startActivity throws ActivityNotFoundException.
	    		Intent intentActivity = new Intent(Intent.ACTION_VIEW, uri);
	    		startActivity(intentActivity);
	    		// Returning true marks the tap handled, so the PreferenceScreen does not also open
	    		// its own nested screen.
	    		return true;
			}
		});
    }
}
