/*
 * Shows the help layout with a banner ad and replaces the default Back behaviour with a return to
 * a fresh ActHome.
 */
package com.veltefen.imagenesdeamor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltefen.cache.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ActFeature extends Activity {
    private List items;
    private Activity host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        host = this;
        AdView adView = (AdView)this.findViewById(R.id.adView);
  	    AdRequest adRequest = new AdRequest.Builder()
  	    .build();
  	    adView.loadAd(adRequest);
        items = new ArrayList();		
		AppUtils.resizeViews(items, this.host);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true;
    	// Back starts ActHome and finishes this activity so it does not stay on the stack, and
    	// returns true to mark the key as handled; any other key goes to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
    		Intent i = new Intent(this, ActHome.class);
            startActivity(i);
            finish();
    	}
    	else{
    		ret = super.onKeyDown(keyCode, event);
    	}
    	
    	return ret;
    }
}
