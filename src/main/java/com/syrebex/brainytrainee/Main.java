/*
 * Runs the home screen. It themes and localizes the test buttons from saved preferences, binds the
 * Play billing service for the remove-ads purchase, and either shows or removes the banner ad. On
 * a launch with a newer version number it also schedules a reminder alarm. A tap on a test button
 * stores its name in selectedTest, plays a sound and posts startGameRunnable 400 ms later. The
 * memory button instead opens a dialog whose three sub-game buttons route back through the same
 * onClick. The isRemoveAd preference is read at start and written by the purchase paths. A
 * separate apprater preference file counts launches to decide when to offer a rating dialog.
 */
package com.syrebex.brainytrainee;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends Activity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Compared with the number stored under "last version"; raising it makes the next launch show
	 * the update dialog again and reschedule the reminder alarm.
	 */
	private int latestVersion = 7;
	Dialog memoryGamesDialog;
	SoundPlayer soundPlayer;
	ImageView perceptionButton,reactionButton,accuracyButton,memoryButton,allTestsButton,rateButton;
	Button exitButton,shareButton;
	Button optionsButton;
	SharedPreferences preferences;
	String themeId,languageId;
	/**
	 * Set in onClick just before startGameRunnable is posted; it stays empty until a test button
	 * is tapped.
	 */
	String selectedTest="";
	String removeAdsProductId = "syrebex.brainytrainee.ad_removed";
	/**
	 * Both handlers are created with the activity, on the main thread, so the runnables they post
	 * run on the UI thread.
	 */
	Handler removeAdsHandler = new Handler();
	Runnable removeAdsRunnable = new AdCheckRunnable(this);
	Handler delayHandler = new Handler();
	Runnable startGameRunnable = new StartGameRunnable(this);
	/**
	 * Null until the billing connection supplies it; onDestroy unbinds only when it is non-null.
	 */
	IInAppBillingService billingService;
	ServiceConnection billingConnection;	
	AdView adView;
	RelativeLayout topLayout;
	/**
	 * Set by the first back press; while it is true, the next back press closes the activity.
	 */
	boolean backPressed=false;
	/**
	 * Replaces the process default locale and the base context's resource configuration, so string
	 * and drawable lookups made afterwards use lang; text already set on views stays as it was.
	 */
	private void setLocale(String lang)
	{
	    Locale locale = new Locale(lang);
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, 
	    getBaseContext().getResources().getDisplayMetrics());

	}
	
	// True when a WIFI or MOBILE network is connected
	boolean isNetworkAvailable()
	{
		// An empty network array, or any other network type such as ethernet, gives false.
		boolean wifiConnected = false;
		boolean mobileConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo network : networks)
		{
			if (network.getTypeName().equalsIgnoreCase("WIFI") && network.isConnected())
				wifiConnected = true;
			if (network.getTypeName().equalsIgnoreCase("MOBILE") && network.isConnected())
				mobileConnected = true;
		}
		return wifiConnected || mobileConnected;
	}
	
	/**
	 * Zeroing the height and requesting a layout collapses the slot before the view is detached
	 * from topLayout. Needs adView and topLayout assigned, so it only works after onCreate has
	 * looked them up.
	 */
	final void hideAds()
	{
		adView.getLayoutParams().height = 0;
		adView.requestLayout();
		topLayout.removeView(adView);
	}
	
	/**
	 * Resolves LANG_LIST "Default" to "1" for an Arabic device locale and to "2" otherwise, then
	 * picks one of four image sets. Theme "1" gets the autumn set and any other theme value the
	 * plain set; language "1" gets Arabic images and the ar locale, and any other value gets
	 * English. For example, THEME_LIST "2" with "Default" on an English device loads
	 * perception_btn_en. All button fields and topLayout must be assigned first.
	 */
	private void applyThemeAndLanguage()
	{
		themeId = preferences.getString("THEME_LIST", "1");
		languageId = preferences.getString("LANG_LIST", "Default");
		if(languageId.equals("Default"))
		{
			if(Locale.getDefault().getLanguage().equals("ar"))
			{
				languageId="1";
			}
			else
			{
				languageId="2";
			}
		}
		// These two images are looked up on each call, so the method can be rerun after returning
		// from settings.
		ImageView bottomLeaf = findViewById(R.id.bottomBackImage);
		ImageView topLeaf = findViewById(R.id.topBackImage);
		if(themeId.equals("1"))
		{
			topLeaf.setBackgroundResource(android.R.color.transparent);
			bottomLeaf.setBackgroundResource(R.drawable.leaf_aut);
			topLayout.setBackgroundResource(R.drawable.main_back_autumn);
			exitButton.setBackgroundResource(R.drawable.exit_btn_aut);
			shareButton.setBackgroundResource(R.drawable.share_btn_aut);
			if(languageId.equals("1"))
			{
				setLocale("ar");
				perceptionButton.setImageResource(R.drawable.perception_btn_ar_aut);
				reactionButton.setImageResource(R.drawable.reaction_btn_ar_aut);
				memoryButton.setImageResource(R.drawable.memory_btn_ar_aut);
				accuracyButton.setImageResource(R.drawable.accuracy_btn_ar_aut);
				rateButton.setImageResource(R.drawable.ic_rate_ar_aut);
			}
			else
			{
				setLocale("en");
				perceptionButton.setImageResource(R.drawable.perception_btn_en_aut);
				reactionButton.setImageResource(R.drawable.reaction_btn_en_aut);
				memoryButton.setImageResource(R.drawable.memory_btn_en_aut);
				accuracyButton.setImageResource(R.drawable.accuracy_btn_en_aut);
				rateButton.setImageResource(R.drawable.ic_rate_en_aut);
			}
		}
		else
		{
			topLeaf.setBackgroundResource(R.drawable.leaf_aut2);
			bottomLeaf.setBackgroundResource(R.drawable.flower1);
			topLayout.setBackgroundResource(R.drawable.main_back);
			exitButton.setBackgroundResource(R.drawable.exit_btn);
			shareButton.setBackgroundResource(R.drawable.share_btn);
			if(languageId.equals("1"))
			{
				setLocale("ar");
				perceptionButton.setImageResource(R.drawable.perception_btn_ar);
				reactionButton.setImageResource(R.drawable.reaction_btn_ar);
				memoryButton.setImageResource(R.drawable.memory_btn_ar);
				accuracyButton.setImageResource(R.drawable.accuracy_btn_ar);
				rateButton.setImageResource(R.drawable.ic_rate_ar);
			}
			else
			{
				setLocale("en");
				perceptionButton.setImageResource(R.drawable.perception_btn_en);
				reactionButton.setImageResource(R.drawable.reaction_btn_en);
				memoryButton.setImageResource(R.drawable.memory_btn_en);
				accuracyButton.setImageResource(R.drawable.accuracy_btn_en);
				rateButton.setImageResource(R.drawable.ic_rate_en);
			}
		}
	}
	
	/**
	 * Uses billing API version 3. It first calls consumePurchase with a token string of the form
	 * inapp:package:productId. It then asks for details of that product and requests a buy intent
	 * for each returned SKU. Response 0 launches the purchase flow, and its result comes back to
	 * onActivityResult with request code 1001. Response 7 means the item is already owned, so ads
	 * are hidden and isRemoveAd is saved as true. Requires billingService to be non-null.
	 */
	final void restorePurchase()
	{
		ArrayList<String> productIdList = new ArrayList<String>();
		String packageName = getPackageName();
	    String query = "inapp:" + packageName + ":" + removeAdsProductId;
	    try 
	    {
			billingService.consumePurchase(3, packageName, query);
		} 
	    catch (RemoteException e1) 
		{
			// A remote failure here is only logged; the product details query below still runs.
			e1.printStackTrace();
		}
	    productIdList.add(removeAdsProductId);
	    Bundle querySkus = new Bundle();
	    querySkus.putStringArrayList("ITEM_ID_LIST", productIdList);
        try 
        {
        	Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(),"inapp", querySkus);
	        int response = skuDetails.getInt("RESPONSE_CODE");
	        // Any non-zero details response skips the loop without a message to the user.
	        if (response == 0) 
	        {
    	        ArrayList<String> responseList
    	           = skuDetails.getStringArrayList("DETAILS_LIST");
    	        for (String thisResponse : responseList)
    	        {
    	           JSONObject object = new JSONObject(thisResponse);
    	           String sku = object.getString("productId");
    	           Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    	           PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
    	           Log.i("devuser",""+buyIntentBundle.getInt("RESPONSE_CODE"));
    	           if(buyIntentBundle.getInt("RESPONSE_CODE")==0)
    	           {
    	        	   // The zero fill-in flags, mask and extra flags pass the purchase intent
    	        	   // through unchanged.
    	        	   startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),Integer.valueOf(0).intValue());
    	           }
    	           else if(buyIntentBundle.getInt("RESPONSE_CODE")==7)
    	           {
    	        	   hideAds();
    	        		SharedPreferences.Editor editor = preferences.edit();
					    editor.putBoolean("isRemoveAd", true);
					    editor.commit();
    	        	   Toast.makeText(Main.this,getResources().getString(R.string.alreadyOrderedAd),Toast.LENGTH_LONG).show();
    	           }
    	        }
	        } 
		} 
        catch (RemoteException e) 
		{
			e.printStackTrace();
		} catch (JSONException e) 
		{
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
  
	}
	
	/**
	 * Request code 0 comes from the settings screen started in onOptionsItemSelected, so returning
	 * from it reapplies theme and language whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) 	applyThemeAndLanguage();
		
		if(requestCode == 1001)
		{
			// The purchase JSON must contain productId; if parsing fails, the user sees an error
			// toast and isRemoveAd is recorded as false.
			String transactionData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String sku;
			SharedPreferences.Editor editor = preferences.edit();
			if(resultCode == RESULT_OK)
			{
				try 
				{
					JSONObject object = new JSONObject(transactionData);
					sku = object.getString("productId");
					Toast.makeText(this, getResources().getString(R.string.congMessage), Toast.LENGTH_LONG).show();
				    
				    editor.putBoolean("isRemoveAd", true);
				    editor.commit();
				    hideAds();
				    
				}
				catch(JSONException e)
				{
					Toast.makeText(this, getResources().getString(R.string.parseFailure), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					editor.putBoolean("isRemoveAd", false);
					editor.commit();
				}
			}
			// A cancelled flow also writes isRemoveAd false, overwriting an earlier true value.
			if(resultCode == RESULT_CANCELED)
			{
				Toast.makeText(this, getResources().getString(R.string.orderCancelled), Toast.LENGTH_LONG).show();
				editor.putBoolean("isRemoveAd", false);
				editor.commit();
			}
		}
	}
	/**
	 * The first press only sets the flag, shows a toast and posts MainTaskRunnable to run 2000 ms
	 * later. Any press while the flag is still true leaves normally.
	 */
	@Override
	public void onBackPressed() 
	{
	    if (backPressed) 
	    {
	        super.onBackPressed();
	    }
	    else
	    {
	    	backPressed = true;
	    	Toast.makeText(Main.this, getResources().getString(R.string.back_click), Toast.LENGTH_SHORT).show();
	        new Handler().postDelayed(new MainTaskRunnable(this), 2000);
	    }
	}

	/**
	 * The first switch does the action for each button. The second handles all six test choices
	 * together: it plays the sound, dismisses the memory dialog if it is open, and posts
	 * startGameRunnable after 400 ms. By then the first switch has already set selectedTest.
	 */
	@Override
	public void onClick(View view)
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
		switch (view.getId())
		{
		case R.id.exitBtn:
			exitButton.startAnimation(animation);
			finish();
			break;
		case R.id.memoryBtn:
			// The dialog content is inflated again on every tap, so the three sub-game buttons are
			// fresh views and need their listeners attached each time.
			memoryGamesDialog.setContentView(R.layout.memory_games);
			memoryGamesDialog.setTitle(getResources().getString(R.string.memoryGames));
			Button circleMemory = memoryGamesDialog.findViewById(R.id.circlesMemoryGameBtn);
			Button numberMemory = memoryGamesDialog.findViewById(R.id.numbersMemoryGameBtn);
			Button alphabetMemory = memoryGamesDialog.findViewById(R.id.alphabetsMemoryGameBtn);
			circleMemory.setOnClickListener(this);
			numberMemory.setOnClickListener(this);
			alphabetMemory.setOnClickListener(this);
			memoryGamesDialog.getWindow().getAttributes().windowAnimations = R.style.popupTranslate;
			memoryGamesDialog.show();
			break;
			case R.id.perceptionBtn:
				selectedTest = "perception";
				break;
			case R.id.reactionBtn:
				selectedTest = "reaction";
				break;
			case R.id.accuracyBtn:
				selectedTest = "accuracy";
				break;
			case R.id.circlesMemoryGameBtn:
				selectedTest = "circlesMemoryGame";
				break;
			case R.id.numbersMemoryGameBtn:
				selectedTest = "numbersMemoryGame";
				break;
			case R.id.alphabetsMemoryGameBtn:
				selectedTest = "alphabetsMemoryGame";
				break;
			case R.id.optionsMenuBtn:
				optionsButton.startAnimation(animation);
				openOptionsMenu();
				break;
			case R.id.rateBtn:
				try
		        {
		            // If no app handles the market: URI, the exception is caught and logged, and
		            // the animation and sound below still play.
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.syrebex.brainytrainee")));
		        } 
		        catch (Exception e)
		        {
		            e.printStackTrace();
		        }
				Animation rateAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_vertical);
		    	rateButton.startAnimation(rateAnimation);
		    	soundPlayer.play("btnSelect", 1.0f, 1.0f, 1.0f);
			break;
			case R.id.shareBtn:
				try
				{
					// The chooser lets the user pick any app that accepts plain text; a failure to
					// start it is only logged.
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
					shareIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.mainShareMessage));
					startActivity(Intent.createChooser(shareIntent, "Share via"));
			    }
				catch(Exception e)
				{
			        e.printStackTrace();
			    }
			shareButton.startAnimation(animation);
			break;
		}
		// Clicks from the memory dialog's buttons also arrive here, because onClick is registered
		// on them.
		switch(view.getId())
		{
		case R.id.perceptionBtn:
		case R.id.accuracyBtn:
		case R.id.reactionBtn:
		case R.id.circlesMemoryGameBtn:
		case R.id.numbersMemoryGameBtn:
		case R.id.alphabetsMemoryGameBtn:
			soundPlayer.play("correctCircle", 1.0f, 1.0f, 1.0f);
			if(memoryGamesDialog.isShowing())memoryGamesDialog.dismiss();
			delayHandler.postDelayed(startGameRunnable, 400);
			break;	
		}
	}

	/**
	 * The order here matters. The window features must be set before setContentView. Views must be
	 * looked up before hideAds and applyThemeAndLanguage use them. The rating logic runs last,
	 * after the screen is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main_activity);
		memoryGamesDialog = new Dialog(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		billingConnection = new AdServiceConnection(this);
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the store package makes it explicit; newer Android versions
		// reject implicit service bindings.
		serviceIntent.setPackage("com.android.vending");
				bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);		
		
		SharedPreferences settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		// The value is -1 when nothing has been stored, so a fresh install always sees the update
		// dialog (7 > -1).
		int lastLaunchedVersion = settings.getInt("last version", -1);

		if (latestVersion > lastLaunchedVersion) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
			builder.setTitle(getResources().getString(R.string.newUpdateTitle));
			builder.setMessage( getResources().getString(R.string.updatedStuff));
			builder.setPositiveButton(getResources().getString(android.R.string.ok), null);
			builder.setNeutralButton(getResources().getString(R.string.removeAds), new RetryClickListener(this));
			builder.show();
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putInt("last version", latestVersion);
		    editor.commit();
		    
		    // The alarm first fires at 19:45 today in the default zone, then every INTERVAL_DAY*2,
		    // which is 172,800,000 ms or two days. Seconds and milliseconds are kept from the
		    // current time.
		    Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getDefault());
			calendar.set(Calendar.HOUR_OF_DAY,19);
			calendar.set(Calendar.MINUTE, 45);
	        Intent alarmIntent = new Intent(this,AlarmReceiver.class);
	        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarmIntent,
	                PendingIntent.FLAG_CANCEL_CURRENT);
	        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	        // Cancelling with a matching PendingIntent first drops any earlier schedule, so only
	        // this repeating alarm remains.
	        am.cancel(pi);
	        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY*2, pi);
		}
		
		topLayout = findViewById(R.id.topRL);
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice(getResources().getString(R.string.admobID))
	        .build();

		// With isRemoveAd set, the view is removed outright. Otherwise an ad is requested while
		// the slot stays at height 0, and AdSizeListener is attached to the view.
		if(preferences.getBoolean("isRemoveAd", false)) 
		{
			hideAds();
		}
		else
		{
			adView.loadAd(adRequest);
			adView.getLayoutParams().height = 0;
			adView.requestLayout();
			adView.setAdListener(new AdSizeListener(this));
		}
		
		soundPlayer = new SoundPlayer(this);
		soundPlayer.load();
		rateButton = findViewById(R.id.rateBtn);
		exitButton = findViewById(R.id.exitBtn);
		shareButton = findViewById(R.id.shareBtn);
		optionsButton = findViewById(R.id.optionsMenuBtn);
		allTestsButton = findViewById(R.id.allTestsBtn);
		reactionButton = findViewById(R.id.reactionBtn);
		accuracyButton = findViewById(R.id.accuracyBtn);
		memoryButton = findViewById(R.id.memoryBtn);
		perceptionButton = findViewById(R.id.perceptionBtn);
		allTestsButton.setImageResource(R.drawable.game_title);
		exitButton.setBackgroundResource(R.drawable.exit_btn_aut);
		shareButton.setBackgroundResource(R.drawable.share_ic_aut);
		applyThemeAndLanguage();
		RelativeLayout mainLL = findViewById(R.id.mainLL);
		ViewGroup.LayoutParams mainParams = mainLL.getLayoutParams();
		// Large and xlarge screens get a fixed main column width of 400 pixels; smaller sizes keep
		// the width from the layout.
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		if(large)
		{
			mainParams.width = 400;
		}
		mainLL.setLayoutParams(mainParams);
		rateButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		reactionButton.setOnClickListener(this);
		accuracyButton.setOnClickListener(this);
		memoryButton.setOnClickListener(this);
		perceptionButton.setOnClickListener(this);
		// onTouch returns false, so these four buttons still get their onClick after the touch
		// animation.
		reactionButton.setOnTouchListener(this);
		accuracyButton.setOnTouchListener(this);
		memoryButton.setOnTouchListener(this);
		perceptionButton.setOnTouchListener(this);
		final SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
		if (!prefs.getBoolean("dontshowagain", false)) 
		{ 
		    SharedPreferences.Editor editor = prefs.edit();
		    
		    // The count rises on every launch until the user picks "don't show again"; the
		    // first-launch time is stored only when none exists (stored value 0).
		    long launch_count = prefs.getLong("launch_count", 0) + 1;
		    editor.putLong("launch_count", launch_count);
		 
		    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		    if (date_firstLaunch == 0)
		    {
		        date_firstLaunch = System.currentTimeMillis();
		        editor.putLong("date_firstlaunch", date_firstLaunch);
		    }
		 
		    // Wait at least three launches and one day before opening
		    if (launch_count >= 3)
		    {
		        // 1*24*60*60*1000 is 86,400,000 ms, one day, and fits in int. A third launch 30
		        // hours after the first shows the dialog. A third launch after 10 hours does not,
		        // but a later launch once a day has passed does.
		        if (System.currentTimeMillis() >= date_firstLaunch + (1 * 24 * 60 * 60 * 1000))
		        {
		        	Dialog rateDialog = new Dialog(this);
		            rateDialog.setTitle(getResources().getString(R.string.rateDialogTitle));
		 
		            LinearLayout rateLayout = new LinearLayout(this);
		            rateLayout.setOrientation(LinearLayout.VERTICAL);
		 
		            TextView textView = new TextView(this);
		            textView.setText(getResources().getString(R.string.ratePrompt));
		            textView.setWidth(240);
		            textView.setPadding(4, 0, 4, 10);
		            rateLayout.addView(textView);
		 
		            Button rateBtn = new Button(this);
		            rateBtn.setText(getResources().getString(R.string.rateRequest));
		            rateBtn.setOnClickListener(new RateClickListener(this,rateDialog));
		            rateLayout.addView(rateBtn);
		 
		            Button remindBtn = new Button(this);
		            remindBtn.setText(getResources().getString(R.string.remindMeLater));
		            remindBtn.setOnClickListener(new DismissClickListener(rateDialog));
		            rateLayout.addView(remindBtn);
		 
		            Button noBtn = new Button(this);
		            noBtn.setText(getResources().getString(R.string.dontShowAgain));
		            // The same editor is handed to this listener, so its choice is written through
		            // the editor used on this launch.
		            noBtn.setOnClickListener(new DontShowAgainClickListener(editor,rateDialog));
		            rateLayout.addView(noBtn);
		 
		            rateDialog.setContentView(rateLayout);
		            rateDialog.show();
		        }
		    }
		 
		    // Committing here saves the new launch count and first-launch time whether or not the
		    // dialog was shown.
		    editor.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.game_view, menu);
		return true;
	}
	
	@Override
    public void onDestroy()
	{
        // Unbinding only when billingService is non-null avoids unbinding a service that never
        // connected.
        super.onDestroy();
        if (billingService != null) 
        {
            unbindService(billingConnection);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Every item is reported as handled by returning true. Settings uses request code 0 so
		// that onActivityResult reapplies theme and language.
		super.onOptionsItemSelected(item);
		switch(item.getItemId())
		{
			case R.id.action_settings:
				startActivityForResult(new Intent(getApplicationContext(), PrefActivity.class),0);
			break;
			case R.id.removeAds:
			    // Posting through the handler makes the remove-ads check run on a later pass of
			    // the main loop rather than inside this menu callback.
			    removeAdsHandler.post(removeAdsRunnable);
			break;
			case R.id.exit:
				finish();
			break;
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * onStart runs on each return to the foreground, so the buttons slide in every time. Each pair
	 * shares one Animation instance and moves in step.
	 */
	@Override
	protected void onStart()
	{
		Animation pullInRightAnimation  = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		perceptionButton.startAnimation(pullInRightAnimation);
		reactionButton.startAnimation(pullInRightAnimation);
		Animation pullInLeftAnimation  = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		memoryButton.startAnimation(pullInLeftAnimation);
		accuracyButton.startAnimation(pullInLeftAnimation);
		Animation fadeInAnimation  = AnimationUtils.loadAnimation(this, R.anim.fadein);
		rateButton.startAnimation(fadeInAnimation);
		super.onStart();
	}

	/**
	 * ACTION_DOWN plays a sound and shrinks the touched button. Any other action, including MOVE,
	 * UP and CANCEL, starts the zoom-in animation. Returning false lets the view go on to deliver
	 * onClick.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{ 
			soundPlayer.play("startTouch", 1.0f, 1.0f, 1.0f);
	    	Animation zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
	        switch (view.getId())
	        {
	        	case R.id.perceptionBtn:
	        		perceptionButton.startAnimation(zoomOutAnimation);
	        	break;
	        	case R.id.accuracyBtn:
	        		accuracyButton.startAnimation(zoomOutAnimation);
	        	break;
	        	case R.id.memoryBtn:
	        		memoryButton.startAnimation(zoomOutAnimation);
	        	break;
	        	case R.id.reactionBtn:
	        		reactionButton.startAnimation(zoomOutAnimation);
	        	break;
	        }
	    }
	    else
	    {
	      	Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
	        switch (view.getId())
	        {
	        	case R.id.perceptionBtn:
	        		perceptionButton.startAnimation(zoomInAnimation);
	        	break;
	        	case R.id.accuracyBtn:
	        		accuracyButton.startAnimation(zoomInAnimation);
	        	break;
	        	case R.id.memoryBtn:
	        		memoryButton.startAnimation(zoomInAnimation);
	        	break;
	        	case R.id.reactionBtn:
	        		reactionButton.startAnimation(zoomInAnimation);
	        	break;
	        }
	    }
		return false;
	}
}
