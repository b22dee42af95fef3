/*
 * Switches background sound on the home screen, using the sound button's tag as the state. The
 * check against "SOUND_OFF" picks the branch that turns sound on, and anything else turns it off.
 */
package com.veltefen.imagenesdeamor;

import android.view.View;

import com.veltefen.cache.AnalyticsHelper;

class SoundToggleListener implements View.OnClickListener {
	final ActHome activity;
	
	SoundToggleListener(ActHome activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.soundButton.getTag().toString() == "SOUND_OFF") {
			// Each branch sets the tag, icon, stored setting and playback together, so the tag
			// read on the next click reflects the new state.
			activity.soundButton.setTag("");
			activity.soundButton.setBackgroundResource(R.drawable.icon_music_on);
			AnalyticsHelper.setSoundEnabled(activity.activity, true);     	
			AnalyticsHelper.playSound(activity.activity);
			
		} else {
			activity.soundButton.setTag("SOUND_OFF");
			activity.soundButton.setBackgroundResource(R.drawable.icon_music_off);
			AnalyticsHelper.setSoundEnabled(activity.activity, false);     	
			AnalyticsHelper.stopSound();
		}
	}
}
