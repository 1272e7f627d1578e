package com.syrebex.brainytrainee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

/**
 * A preference fragment showing the settings UI
 */
public final class SettingsFragment extends PreferenceFragment 
implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener {

	/**
	 * Its summary is set in onCreate and refreshed in onPreferenceChange, so both index the same
	 * themeList array.
	 */
	Preference themePreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		final SharedPreferences settings = 
				PreferenceManager.getDefaultSharedPreferences(getActivity());
		// the preference for theme selection
		themePreference = findPreference("THEME_LIST");
		themePreference.setOnPreferenceChangeListener(this);
		// A stored "2" picks the second themeList entry; any other value, including the default
		// "1", picks the first.
		int currentTheme = 0;
		if(settings.getString("THEME_LIST", "1").equals("2")) {
			currentTheme = 1;
		}
		
		String[] themeArray = 
				getResources().getStringArray(R.array.themeList);
		String currentThemeName = themeArray[currentTheme];
		themePreference.setSummary(currentThemeName);		
		// All three keys must exist in R.xml.preference, or findPreference returns null and the
		// next call throws.
		findPreference("UPDATE_PREF").setOnPreferenceClickListener(this);
		findPreference("RATE_PREF").setOnPreferenceClickListener(this);
		findPreference("OUR_APPS_PREF").setOnPreferenceClickListener(this);
	}

	// method to show the current theme selected in the list
	@Override
	public boolean onPreferenceChange(Preference p, Object newValue) {
		// Runs before the new value is saved, so the summary cannot be read back from the
		// preferences here.
		final String[] themeArray = 
				getResources().getStringArray(R.array.themeList);
		// List values are 1-based strings: "1" maps to themeList[0], "2" to themeList[1].
		String themeName = themeArray[
		                       Integer.valueOf(newValue.toString()) - 1];
		themePreference.setSummary(themeName);
		// Returning true lets the new value be persisted; false would reject it.
		return true;
	}
	// called when a clickable item in the preference menu is clicked
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// called when update is clicked
		if (preference.getKey().equals("UPDATE_PREF")) {
			// show what has been updated
			final AlertDialog.Builder updateDialogBuilder = 
					new AlertDialog.Builder(getActivity());
			updateDialogBuilder.setTitle(
					getResources().getString(R.string.newUpdateTitle));
			updateDialogBuilder.setMessage(
					getResources().getString(R.string.updatedStuff));
			updateDialogBuilder.show();
		}
		// called when rate us is clicked
		if (preference.getKey().equals("RATE_PREF")) {
			final AlertDialog.Builder builder = 
					new AlertDialog.Builder(getActivity());
			String rateTitle = 
					getResources().getString(R.string.rateDialogTitle);
			String messageToRate = 
					getResources().getString(R.string.ratePrompt);
			builder.setTitle(rateTitle);
			builder.setMessage(messageToRate);
			// goes to google play when positive feedback is selected
			builder.setPositiveButton(
					getActivity().
					getResources().getString(R.string.rateRequest), 
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, 
								final int which) {
							final Intent gotoMarket = 
									new Intent(Intent.ACTION_VIEW, Uri.parse(
											"market://details?id=" + 
													Constants.PACKAGE_NAME));
							// As in onClick, a device with no market app only logs the tap.
							try {
								startActivity(gotoMarket);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// the negative button just closes the dialog
			builder.setNegativeButton(
					getActivity().getResources().
					getString(R.string.remindMeLater), 
					null);
			builder.show();
		}
		// called when our apps is clicked
		if(preference.getKey().equals("OUR_APPS_PREF")) {
			final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.our_apps);
			dialog.setTitle(getResources().getString(R.string.ourAppsTitle));
			final ImageView brainyTraineeApp = 
					dialog.findViewById(R.id.brainyTraineeGame);
			final ImageView unitbulletApp =
					dialog.findViewById(R.id.unitBulletApp);
			brainyTraineeApp.setOnClickListener(this);
			unitbulletApp.setOnClickListener(this);
			// animate the dialog with the popup transition
			dialog.getWindow().getAttributes().windowAnimations = 
					R.style.popupTranslate;
			dialog.show();
		}
		// True marks the click as handled for every key.
		return true;
	}
	// checks which app in the dialog is clicked
	@Override
	public void onClick(final View view) {
		String fullUri = "";
		// startActivity throws when nothing can open a market: URI, so the tap is logged instead
		// of crashing.
		try {
			switch(view.getId()) {
			// if brainy trainee is clicked, goto the app page in google play
			case R.id.brainyTraineeGame:
				fullUri = "market://details?id=" + Constants.PACKAGE_NAME;
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(fullUri)));
				break;
				// if unit bullet app is clicked, goto the app page in google 
				// play
			case R.id.unitBulletApp:
				fullUri = "market://details?id=" + Constants.UNIT_BULLET_URI;
				startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(fullUri)));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
