package com.veltefen.cache;

/**
 * Counts the actions that lead to the loading dialog, and names the promos and their "taken"
 * flags in prefs APP_PREF. The listeners compare promo keys with ==, so they are String
 * constants.
 */
public class AdCounter {
	public static int count = 0;

	public static final String goodNightApp = "goodnightpics";
	public static final String loveApp = "lovepicture";
	public static final String greetingCardApp = "greetingcard";
	public static final String goodMorningApp = "goodmorningpics2";

	public static final String goodNightShownKey = "GOOD_NIGHT_SHOWN";
	public static final String loveShownKey = "LOVE_SHOWN";
	public static final String greetingCardShownKey = "GREETING_CARD_SHOWN";
	public static final String goodMorningShownKey = "GOOD_MORNING_SHOWN";
}
