/*
 * Home screen that hosts the image grid fragment for the selected category, the category spinner
 * and command buttons, banner and interstitial ads, and an exit dialog promoting one of five apps
 * chosen at random. A category picked in another activity comes back through onActivityResult,
 * which only stores it and sets categoryChanged. onPostResume then swaps the fragment, so the
 * transaction is committed while the activity is resumed. The shared static AdCounter.count brings
 * up the loading dialog once it reaches 12. An analytics session starts in onCreate and onResume
 * and stops in onPause.
 */
package com.veltefen.imagenesdeamor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltefen.cache.AdCounter;
import com.veltefen.cache.AnalyticsHelper;
import com.veltefen.cache.AppInitializer;
import com.veltefen.cache.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class ActHome extends android.support.v4.app.FragmentActivity {
	// home stuffs
	Activity activity;
	private TextView categoryText;
	Button soundButton;
	private Button helpButton;
	Spinner categorySpinner;
	private boolean categoryChanged;
	Dialog loadingDialog;
	Timer loadingTimer;
	int loadingTicks;
	int selectedCategory;
	Boolean firstRun;
	InterstitialAd interstitialAd;
	// end home stuffs

	/*
	 * Show a loading dialog and start its timer
	 */
	private void showLoadingDialog() {
		this.loadingDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.loadingDialog.setContentView(R.layout.loading);
		this.loadingDialog.show();
		this.loadingTimer = new Timer();
		// HomeTimerTask runs at once and then every 1000 ms on the Timer's own background thread,
		// not the UI thread.
		this.loadingTimer.schedule(new HomeTimerTask(this), 0, 1000);
	}

	/**
	 * One runnable instance serves every showAd call; runOnUiThread runs it at once when already
	 * on the UI thread and otherwise posts it.
	 */
	private Runnable showAdTask = new HomeCountdownRunnable(this);
	final void showAd(){		
		this.runOnUiThread(this.showAdTask);				
	}	
	final void loadInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().build();
		this.interstitialAd.loadAd(adRequest);
	}

	final void checkAdCounter(){

		// With a threshold of 12, a count of 12 shows the dialog and resets the counter to 0,
		// while a count of 11 does nothing.
		if (AdCounter.count >= 12){
			showLoadingDialog();			
			AdCounter.count = 0;
		}		
	}

	final void updateCategory(){
		this.categoryText.setText(AppUtils.getCategoryName(this.selectedCategory));		
		android.support.v4.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// The replacement uses the same "ActHome" tag as the add in onCreate, so findFragmentByTag
		// still finds the grid after a category change.
		t.replace(R.id.list, ImageGridFragment.newInstance(this.selectedCategory), "ActHome");
		t.commit();
	}

	final void showExitDialog(){

		Dialog mDialog = new Dialog(this.activity,R.style.FullHeightDialog);
		mDialog.setContentView(R.layout.dialog_exit);
		List items = new ArrayList();
		ImageView ivApp = (ImageView) mDialog
				.findViewById(R.id.imgInternalPrApp);

		String currentPackage="";
		String currentApp="";
		
		Random rInt = new Random();
		// nextInt(5) yields 0 to 4, so each of the five branches below is equally likely and
		// currentApp is always set.
		int rNumber = rInt.nextInt(5);
		
		if (rNumber == 0) { 			
			currentPackage = "com.example.apps";
			currentApp = "imagenesdeamor2";
		}
		else if (rNumber==1){
			currentPackage = "com.example.apps";
			currentApp = "goodnightpics";
		} 
		else if (rNumber==2){
			currentPackage = "com.example.apps";
			currentApp = "greetingcard";
		}
		else if (rNumber==3){
			currentPackage = "com.example.apps";
			currentApp = "lovepicture";
		}		
		else if (rNumber==4)
		{
			currentPackage = "com.example.partner";
			currentApp = "fruitcartoon";
		}		

		// The promo image is looked up by name as drawable "internalpr_" plus currentApp;
		// getIdentifier returns 0 when no such drawable exists.
		int id = this.activity.getResources().getIdentifier("internalpr_" + currentApp, "drawable",this.activity.getPackageName());
		ivApp.setImageResource(0);
		ivApp.setImageResource(id);
		items.add(ivApp);
		ivApp.setOnClickListener(new ExitPromoClickListener(this, currentPackage, currentApp,mDialog));

		Button btnYes = (Button) mDialog.findViewById(R.id.btnYes);
		items.add(btnYes);
		Button btnNo = (Button) mDialog.findViewById(R.id.btnNo);
		items.add(btnNo);

		Button btnRateApp = (Button) mDialog.findViewById(R.id.btnRateApp);
		items.add(btnRateApp);
		Button btnMoreApp = (Button) mDialog.findViewById(R.id.btnMoreApp);
		items.add(btnMoreApp);			
		// Cancelling the dialog without pressing a button, for example with Back, goes to
		// HomeCancelListener.
		mDialog.setOnCancelListener(new HomeCancelListener(this));
		
		btnYes.setOnClickListener(new ExitConfirmListener(this,mDialog));
		btnNo.setOnClickListener(new HomeDismissListener(this, mDialog));
		btnRateApp.setOnClickListener(new RateAppListener(this,mDialog));
		btnMoreApp.setOnClickListener(new MoreAppsListener(this,mDialog));
		mDialog.show();

		AppUtils.resizeViews(items, this.activity);
	}


	public void initViews() {		
		// Screen metrics are set up before any view is collected for resizeViews at the end.
		AppUtils.initScreenMetrics(this.activity);
		List items = new ArrayList();		
		LinearLayout pnlCommand = (LinearLayout) this.findViewById(R.id.pnlHomeCommand);
		items.add(pnlCommand);

		this.categoryText = (TextView)this.findViewById(R.id.txtCategory);
		this.categoryText.setText(AppUtils.getCategoryName(this.selectedCategory));

		this.categorySpinner = (Spinner) this.findViewById(R.id.spinnerCategory);
		items.add(this.categorySpinner);
		AppUtils.populateSpinner(this.categorySpinner, this);
		this.categorySpinner.setOnItemSelectedListener(new HomeItemSelectedListener(this));

		this.soundButton = (Button) this.findViewById(R.id.btnSound);
		items.add(this.soundButton);
		// The button's tag holds the sound state, an empty string when on and "SOUND_OFF" when
		// off, matching the background icon set here.
		if (AnalyticsHelper.soundEnabled){
			this.soundButton.setTag("");
			this.soundButton.setBackgroundResource(R.drawable.icon_music_on);
		}
		else{
			this.soundButton.setTag("SOUND_OFF");
			this.soundButton.setBackgroundResource(R.drawable.icon_music_off);
		}
		soundButton.setOnClickListener(new SoundToggleListener(this));

		this.helpButton = (Button) this.findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(new FeatureOpenListener(this));
		items.add(this.helpButton);

		Button btnFavorite = (Button) this.findViewById(R.id.btnFavorite);
		btnFavorite.setOnClickListener(new FavoritesCategoryListener(this));
		items.add(btnFavorite);

		Button btnExit = (Button) this.findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new ExitClickListener(this));
		items.add(btnExit);

		//resize elements based on screen metrics
		AppUtils.resizeViews(items, this.activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK changes the category, and a missing SELECTED_CATEGORY extra falls back to
		// category 0.
		if  (resultCode == Activity.RESULT_OK){
			this.checkAdCounter();
			this.selectedCategory = data.getIntExtra("SELECTED_CATEGORY", 0);		
			this.categoryChanged = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.firstRun = true;		
	
		// Create the interstitial.
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		this.interstitialAd.setAdListener(new HomeAdListener(this));
		this.loadInterstitial();

		this.selectedCategory = 0;
		this.categoryChanged = false;
		this.loadingTimer = null;
		this.loadingTicks = 0;
		setContentView(R.layout.activity_home);
		AppInitializer.initialize(this);
		
		// After recreation the FragmentManager restores the tagged fragment, so a new grid for
		// category 0 is added only when none exists yet.
		if (getSupportFragmentManager().findFragmentByTag("ActHome") == null) {
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();			
			ft.add(R.id.list, ImageGridFragment.newInstance(0), "ActHome");			
			ft.commit();
		}
				
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
			.build();
		adView.loadAd(adRequest);
		// activity must be set before initViews, which passes it to AppUtils.initScreenMetrics and
		// AppUtils.resizeViews.
		this.activity = this;
		initViews();	
		AnalyticsHelper.startSession(this.activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back opens the exit dialog and reports the key as handled instead of closing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			showExitDialog();
		}
		else{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}	

	@Override
	public void onPause()
	{
		super.onPause();
		AnalyticsHelper.stopSession();
	}

	@Override
	public void onPostResume(){
		super.onPostResume();
		if (this.categoryChanged){
			this.updateCategory();			
		}

		// The flag is cleared on every resume, so each category change triggers exactly one
		// fragment swap.
		this.categoryChanged = false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsHelper.startSession(this);	
	}

	
}
