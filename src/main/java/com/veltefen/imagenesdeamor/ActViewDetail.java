/*
 * Shows the pictures of one category in a pager that cannot be swiped, one page at a time, with
 * buttons to step forward and back, mark favorites, save, share, set the wallpaper and switch
 * category. The shown button listeners raise the static AdCounter.count and call
 * maybeShowInterstitial before acting, so once the count reaches 12 a full-screen loading dialog
 * opens with a one-second timer. Per-category state (items, size, position) lives in the static
 * AppInitializer.categories list, which this activity reads and writes so a category keeps its
 * position across switches. Category 6 is rebuilt from the favorites kept through AppUtils and
 * ListStorage. currentIndex is the working position, and showCurrentPicture pushes it to the
 * pager, the counter text, the favorite button and the stored category position.
 */
package com.veltefen.imagenesdeamor;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltefen.cache.AdCounter;
import com.veltefen.cache.AnalyticsHelper;
import com.veltefen.cache.AppInitializer;
import com.veltefen.cache.AppUtils;
import com.veltefen.cache.ImageCacheParams;
import com.veltefen.cache.ListStorage;
import com.veltefen.entity.MyViewPager;
import com.veltefen.entity.StringPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class ActViewDetail extends FragmentActivity
{
  private TextView categoryText;
  /**
   * Zero-based position of the shown picture in the current category, kept equal to the pager's
   * current item by showCurrentPicture.
   */
  int currentIndex;
  /**
   * Number of pictures in the current category, taken from its size. The wrap in next/previous and
   * the "n / total" text depend on it.
   */
  private int imageCount;
  private MyViewPager viewPager;
  /**
   * Rebuilt by reloadCategory on every category change; supplies the picture entries and the
   * bitmap of the visible page.
   */
  PicturePagerAdapter pagerAdapter;
  Activity activity;
  private TextView currentIndexText;
  InterstitialAd interstitialAd;
  /**
   * Index into AppInitializer.categories, read from the launching intent; 6 is the favorites
   * category.
   */
  int selectedCategory = 0;
  private Button nextButton;
  /**
   * Preference value read in setupAdButton; 0, which is also the default when the key is absent,
   * keeps this promo a candidate.
   */
  int greetingCardShown;
  Dialog loadingDialog;
  Button favoriteButton;
  Button adButton;
  Spinner categorySpinner;
  Boolean firstRun = true;
  /**
   * Promo key picked by setupAdButton; stays null when no promo is a candidate.
   */
  String selectedAdKey = null;
  int loveShown;
  /**
   * Created by showLoadingDialog. Its task runs on the timer's own thread, not the UI thread.
   */
  Timer loadingTimer = null;
  /**
   * Last path segment of the current picture's name, used as the file name when saving and
   * sharing.
   */
  String imageFileName;
  private Button btnBack;
  private Button facebookButton;
  private Button wallpaperButton;
  private Button shareButton;
  private Button saveButton;
  /**
   * Raw list of StringPair entries, reassigned on every loadFavorites call, so any reference taken
   * earlier, such as category 6 items, must be refreshed after a reload.
   */
  private ArrayList favorites;
  private com.veltefen.cache.ImageWorker imageWorker;
  
  /**
   * Linear scan that returns the first index whose name or whose value equals the picture's, so a
   * match on either field counts. For example, with [(a.jpg,x),(b.jpg,y)] and picture (c.jpg,y) it
   * returns 1. A null or empty list gives -1.
   */
  private int indexOfFavorite(StringPair picture)
  {
    if ((this.favorites != null) && (this.favorites.size() > 0)) {
      for (int i = 0; i < this.favorites.size(); i++) {
        if ((((StringPair)this.favorites.get(i)).getName().equals(picture.getName())) || (
          ((StringPair)this.favorites.get(i)).getValue().equals(picture.getValue()))) {
          return i;
        }
      }
    }
    return -1;
  }
  
  /**
   * Same role as loveShown, for the good-morning promo.
   */
  int morningShown;
  
  /**
   * Same role as loveShown, for the good-night promo; setupAdButton checks it first.
   */
  int goodNightShown;
  
  int loadingTicks = 0;
  
  /**
   * The drawable is looked up by the name "internalpr_" + appName. If no such drawable exists,
   * getIdentifier returns 0 and the icon shows nothing.
   */
  void showInternalPromo(String appName)
  {
    // The dialog is handed to the close, icon and download listeners so they can dismiss it.
    final Dialog dialog = new Dialog(this.activity, R.style.FullHeightDialog);
    dialog.setContentView(R.layout.dialog_internal_pr);
    List<View> controls = new ArrayList<View>();
    ImageView imgAdIcon = (ImageView)dialog.findViewById(R.id.imgAdIcon);
    int imgId = this.activity.getResources().getIdentifier("internalpr_" + appName, "drawable", this.activity.getPackageName());
    imgAdIcon.setImageResource(0);
    imgAdIcon.setImageResource(imgId);
    controls.add(imgAdIcon);
    Button btnDownload = (Button)dialog.findViewById(R.id.btnDownload);
    controls.add(btnDownload);
    Button btnClose = (Button)dialog.findViewById(R.id.btnClose);
    controls.add(btnClose);
    dialog.setOnCancelListener(new PromoCancelListener(this));
    btnClose.setOnClickListener(new PromoCloseListener(this, dialog));
    imgAdIcon.setOnClickListener(new PromoImageClickListener(this, appName, dialog));
    btnDownload.setOnClickListener(new PromoDownloadClickListener(this, appName, dialog));
    dialog.show();
    AppUtils.resizeViews(controls, this.activity);
  }
  
  /**
   * Duplicates, by name or value, are ignored without a message. After saving, the list is
   * reloaded so favorites holds what storage returns.
   */
  void addFavorite(StringPair picture)
  {
    if (indexOfFavorite(picture) < 0)
    {
      this.favorites.add(picture);
      saveFavorites();
      Toast.makeText(this, R.string.add_bookmark, Toast.LENGTH_SHORT).show();
      loadFavorites();
    }
  }
  
  private void showCurrentPicture(boolean isSmoothScroll)
  {
    // Splits on "/" and keeps the last part, so "images/love/01.jpg" gives "01.jpg". A name
    // without a slash is used whole.
    String[] parsing = this.pagerAdapter.getPicture(this.currentIndex).getName().split("/");
    this.imageFileName = parsing[(parsing.length - 1)];
    // The tag records whether the picture is already a favorite, and the grey drawable shows the
    // same state.
    if (indexOfFavorite(this.pagerAdapter.getPicture(this.currentIndex)) >= 0)
    {
      this.favoriteButton.setTag("FAVORITE");
      this.favoriteButton.setBackgroundResource(R.drawable.add_favourite_button_grey);
    }
    else
    {
      this.favoriteButton.setTag("UN_FAVORITE");
      this.favoriteButton.setBackgroundResource(R.drawable.add_favourite_button);
    }
    // Callers pass false when wrapping from the last picture to the first or back, so the pager
    // jumps instead of scrolling across every page.
    if (!isSmoothScroll) {
      this.viewPager.setCurrentItem(this.currentIndex, isSmoothScroll);
    } else {
      this.viewPager.setCurrentItem(this.currentIndex);
    }
    // Writes the position back to the shared category so reloadCategory can restore it after a
    // category switch.
    AppInitializer.categories.get(this.selectedCategory).position = this.currentIndex;
    // The display is one-based: index 0 of 20 shows "1 / 20".
    this.currentIndexText.setText(this.currentIndex + 1 + " / " + this.imageCount);
  }
  
  /**
   * Only acts when the category reports items (size > 0). Favorites are reloaded first so the
   * removal index matches the stored list.
   */
  void removeFavorite(StringPair picture)
  {
    if (AppInitializer.categories.get(this.selectedCategory).size > 0)
    {
      // Reloading first makes the lookup and the removal index refer to the stored list.
      loadFavorites();
      int idx = indexOfFavorite(picture);
      if (idx >= 0)
      {
        this.favorites.remove(idx);
        saveFavorites();
        loadFavorites();
        Toast.makeText(this, R.string.remove_bookmark, Toast.LENGTH_SHORT).show();
      }
      // Category 6 shows the favorites list
      if (this.selectedCategory == 6)
      {
        loadFavorites();
        // The category's items are pointed at the freshly loaded list, and its size is updated to
        // match.
        AppInitializer.categories.get(this.selectedCategory).items = this.favorites;
        AppInitializer.categories.get(this.selectedCategory).size = this.favorites.size();
        if (AppInitializer.categories.get(this.selectedCategory).size > 0)
        {
          // A stored position equal to the new size means the removed entry was the last one. For
          // example, with 5 favorites at position 4, removing one leaves size 4, so the position
          // resets to 0.
          if (AppInitializer.categories.get(this.selectedCategory).position == this.favorites.size())
          {
            AppInitializer.categories.get(this.selectedCategory).position = 0;
            this.currentIndex = 0;
          }
          reloadCategory();
        }
        else
        {
          // With no favorites left, the spinner selection moves to category 0 instead of leaving
          // an empty favorites pager.
          this.selectedCategory = 0;
          this.categorySpinner.setSelection(this.selectedCategory);
        }
      }
    }
  }
  
  private void showLoadingDialog()
  {
    // Full-screen dialog that only shows the loading layout.
    this.loadingDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    this.loadingDialog.setContentView(R.layout.loading);
    this.loadingDialog.show();
    
    this.loadingTimer = new Timer();
    // First run immediately, then every 1000 ms until the timer is cancelled.
    this.loadingTimer.schedule(new DetailTimerTask(this), 0L, 1000L);
  }
  
  /**
   * Posted to the UI thread by runRefreshTask, which lets work from the timer thread touch views.
   */
  private Runnable refreshTask = new DetailCountdownRunnable(this);
  
  void runRefreshTask()
  {
    // runOnUiThread runs the task at once on the UI thread, and otherwise queues it there.
    runOnUiThread(this.refreshTask);
  }
  
  private void bindViews()
  {
    // Must run before showCurrentPicture or reloadCategory, which use the buttons and the counter
    // text bound here. The collected controls are resized together at the end.
    List<View> controls = new ArrayList();
    controls.add(findViewById(R.id.pnlDetailCommand));
    this.currentIndexText = ((TextView)findViewById(R.id.txtCurrentIndex));
    ShareClickListener shareListener = new ShareClickListener(this);
    findViewById(R.id.buttonShareImage).setOnClickListener(shareListener);
    this.saveButton = ((Button)findViewById(R.id.buttonSave));
    this.saveButton.setOnClickListener(new SaveImageClickListener(this));
    controls.add(this.saveButton);
    this.facebookButton = ((Button)findViewById(R.id.buttonFb));
    this.facebookButton.setOnClickListener(new ShareAppsClickListener(this));
    controls.add(this.facebookButton);
    this.wallpaperButton = ((Button)findViewById(R.id.btnWallpaper));
    this.wallpaperButton.setOnClickListener(new WallpaperClickListener(this));
    controls.add(this.wallpaperButton);
    this.nextButton = ((Button)findViewById(R.id.btnNext));
    this.nextButton.setOnClickListener(new NextClickListener(this));
    controls.add(this.nextButton);
    this.btnBack = ((Button)findViewById(R.id.btnBack));
    this.btnBack.setOnClickListener(new BackClickListener(this));
    controls.add(this.btnBack);
    this.adButton = ((Button)findViewById(R.id.btnAd));
    // setupAdButton reads preferences through this.activity, so onCreate assigns activity before
    // calling bindViews.
    setupAdButton();
    controls.add(this.adButton);
    this.adButton.setOnClickListener(new AdButtonListener(this));
    this.favoriteButton = ((Button)findViewById(R.id.btnFavor));
    controls.add(this.favoriteButton);
    this.favoriteButton.setOnClickListener(new FavoriteToggleListener(this));
    this.shareButton = ((Button)findViewById(R.id.buttonShareImage));
    controls.add(this.shareButton);
    this.categorySpinner = ((Spinner)findViewById(R.id.spinnerCategory));
    controls.add(this.categorySpinner);
    AppUtils.populateSpinner(this.categorySpinner, this);
    this.categoryText = ((TextView)findViewById(R.id.txtCategory));
    // The category label starts with the category passed in the intent; reloadCategory updates it
    // later.
    this.categoryText.setText(AppUtils.getCategoryName(this.selectedCategory));
    this.categorySpinner.setOnItemSelectedListener(new DetailItemSelectedListener(this));
    AppUtils.resizeViews(controls, this);
  }
  
  void setWallpaper()
  {
    // Uses the bitmap of the visible page. An IOException is only logged, with no failure message
    // to the user.
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
    try
    {
      wallpaperManager.setBitmap(this.pagerAdapter.currentBitmap());
      Toast.makeText(this.activity, getString(R.string.set_wallpaper_sucess), Toast.LENGTH_LONG).show();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Restores the saved position and size of selectedCategory. For favorites, items
   * are first refreshed from storage.
   */
  void reloadCategory()
  {
    this.favoriteButton.setVisibility(View.VISIBLE);
    this.currentIndexText.setVisibility(View.VISIBLE);
    this.categoryText.setText(AppUtils.getCategoryName(this.selectedCategory));
    // Restores the position stored for this category by showCurrentPicture.
    this.currentIndex = AppInitializer.categories.get(this.selectedCategory).position;
    this.imageCount = AppInitializer.categories.get(this.selectedCategory).size;
    // Category 6 shows the favorites list
    if (this.selectedCategory == 6)
    {
      loadFavorites();
      AppInitializer.categories.get(this.selectedCategory).items = this.favorites;
      AppInitializer.categories.get(this.selectedCategory).size = this.favorites.size();
      this.imageCount = this.favorites.size();
      if (this.favorites.size() <= 0)
      {
        Toast.makeText(this, getString(R.string.no_favorite), Toast.LENGTH_LONG).show();
        this.favoriteButton.setVisibility(View.INVISIBLE);
        this.currentIndexText.setVisibility(View.INVISIBLE);
      }
      else if (this.currentIndex == this.imageCount)
      {
        this.currentIndex = 0;
        AppInitializer.categories.get(this.selectedCategory).position = 0;
      }
    }
    // The adapter fixes its page count when built, so a category change needs a new adapter.
    this.pagerAdapter = new PicturePagerAdapter(this, this, getSupportFragmentManager(), this.selectedCategory);
    this.viewPager.setAdapter(null);
    this.viewPager.setAdapter(this.pagerAdapter);
    // With no pictures, every action button is disabled and the pager shows nothing; otherwise
    // they are re-enabled and the restored position is shown.
    if (this.imageCount > 0)
    {
      this.favoriteButton.setEnabled(true);
      this.nextButton.setEnabled(true);
      this.btnBack.setEnabled(true);
      this.wallpaperButton.setEnabled(true);
      this.saveButton.setEnabled(true);
      this.shareButton.setEnabled(true);
      this.facebookButton.setEnabled(true);
      showCurrentPicture(true);
    }
    else
    {
      this.favoriteButton.setEnabled(false);
      this.nextButton.setEnabled(false);
      this.btnBack.setEnabled(false);
      this.wallpaperButton.setEnabled(false);
      this.saveButton.setEnabled(false);
      this.shareButton.setEnabled(false);
      this.facebookButton.setEnabled(false);
      // Here the index is not shifted by one, so an empty category shows "0 / 0".
      this.currentIndexText.setText(this.currentIndex + " / " + this.imageCount);
    }
  }
  
  private void loadFavorites()
  {
    this.favorites = AppUtils.loadFavorites(this);
  }
  
  private void saveFavorites()
  {
    // Stored flat as name, value, name, value. Two favorites become four strings, and a null or
    // empty list writes an empty list under "FAVORITE".
    ArrayList<String> files = new ArrayList();
    if ((this.favorites != null) && (this.favorites.size() > 0)) {
      for (int i = 0; i < this.favorites.size(); i++)
      {
        files.add(((StringPair)this.favorites.get(i)).getName());
        files.add(((StringPair)this.favorites.get(i)).getValue());
      }
    }
    ListStorage.writeList(files, this, "FAVORITE");
  }
  
  /**
   * Writes the current image to the storage folder first, because the share intent only carries a
   * file URI built from the same folder and imageFileName.
   */
  void sharePicture()
  {
    AdCounter.count += 1;
    maybeShowInterstitial();
    saveImageToStorage();
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("image/*");
    String path = Environment.getExternalStorageDirectory() + 
      File.separator + "ImagenesdeAmor" + 
      File.separator + this.imageFileName;
    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
    startActivity(Intent.createChooser(share, "Share Image!"));
  }
  
  void loadInterstitial()
  {
    // Each call sends a new ad request to the same interstitial.
    AdRequest adRequest = new AdRequest.Builder().build();
    this.interstitialAd.loadAd(adRequest);
  }
  
  /**
   * The button starts invisible and becomes visible only when selectedAdKey matches one of
   * the four promo keys. With no candidates, selectedAdKey stays null and the button stays hidden.
   */
  private void setupAdButton()
  {
    this.adButton.setVisibility(View.INVISIBLE);
    SharedPreferences prefs = this.activity.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
    this.loveShown = prefs.getInt(AdCounter.loveShownKey, 0);
    this.goodNightShown = prefs.getInt(AdCounter.goodNightShownKey, 0);
    this.greetingCardShown = prefs.getInt(AdCounter.greetingCardShownKey, 0);
    this.morningShown = prefs.getInt(AdCounter.goodMorningShownKey, 0);
    // Collect the promos whose preference flag is still unset
    List<String> unused = new ArrayList();
    // The good-night promo takes priority: while its flag is unset it is the only candidate, and
    // the other three are considered only after it is set.
    if (this.goodNightShown == 0)
    {
      unused.add(AdCounter.goodNightApp);
    }
    else
    {
      if (this.loveShown == 0) {
        unused.add(AdCounter.loveApp);
      }
      if (this.greetingCardShown == 0) {
        unused.add(AdCounter.greetingCardApp);
      }
      if (this.morningShown == 0) {
        unused.add(AdCounter.goodMorningApp);
      }
    }
    if (unused.size() > 0)
    {
      if (unused.size() > 1)
      {
        // The loop picks the element at the random index, so with 3 candidates and nextInt giving
        // 2, the third key is chosen.
        Random r = new Random();
        int randomIndex = r.nextInt(unused.size());
        for (int i = 0; i < unused.size(); i++)
        {
          if (randomIndex == i) {
            this.selectedAdKey = unused.get(i);
          }
        }
      }
      else if (unused.size() == 1)
      {
        this.selectedAdKey = unused.get(0);
      }
      // Each key maps to its own icon. An unknown key leaves the button hidden.
      if (AdCounter.goodNightApp.equals(this.selectedAdKey))
      {
        this.adButton.setBackgroundResource(R.drawable.ic_goodnightpics);
        this.adButton.setVisibility(View.VISIBLE);
      }
      else if (AdCounter.loveApp.equals(this.selectedAdKey))
      {
        this.adButton.setBackgroundResource(R.drawable.ic_lovepicture);
        this.adButton.setVisibility(View.VISIBLE);
      }
      else if (AdCounter.greetingCardApp.equals(this.selectedAdKey))
      {
        this.adButton.setBackgroundResource(R.drawable.ic_greetingcard);
        this.adButton.setVisibility(View.VISIBLE);
      }
      else if (AdCounter.goodMorningApp.equals(this.selectedAdKey))
      {
        this.adButton.setBackgroundResource(R.drawable.ic_goodmorningpics2);
        this.adButton.setVisibility(View.VISIBLE);
      }
    }
  }
  
  /**
   * AdCounter.count is a static field, so the count carries over between instances of this
   * activity in the same process.
   */
  void maybeShowInterstitial()
  {
    // After 12 counted actions show the loading dialog and reset the counter
    if (AdCounter.count >= 12)
    {
      showLoadingDialog();
      // Resetting to 0 after opening the dialog means another 12 counted actions are needed before
      // the next one.
      AdCounter.count = 0;
    }
  }
  
  /**
   * Does nothing with fewer than two pictures. From the last index it wraps to 0 without
   * animation; for example, with 5 pictures, index 4 goes to 0.
   */
  void showNextPicture()
  {
    if (this.imageCount > 1) {
      if (this.currentIndex == this.imageCount - 1)
      {
        this.currentIndex = 0;
        showCurrentPicture(false);
      }
      else
      {
        // Advances from the pager's item, which showCurrentPicture keeps equal to currentIndex.
        this.currentIndex = (this.viewPager.getCurrentItem() + 1);
        showCurrentPicture(true);
      }
    }
  }
  
  /**
   * Mirror of showNextPicture: index 0 wraps to the last picture, so with 5 pictures it goes to 4.
   */
  void showPreviousPicture()
  {
    if (this.imageCount > 1) {
      if (this.currentIndex == 0)
      {
        this.currentIndex = (this.imageCount - 1);
        showCurrentPicture(false);
      }
      else
      {
        this.currentIndex = (this.viewPager.getCurrentItem() - 1);
        showCurrentPicture(true);
      }
    }
  }
  
  public void saveImageToStorage()
  {
    // Taken from the visible page through the adapter before any file work.
    Bitmap bitmap = this.pagerAdapter.currentBitmap();
    File extStore = Environment.getExternalStorageDirectory();
    String path = extStore.getAbsolutePath() + File.separator + "ImagenesdeAmor";
    boolean success = true;
    File folder = new File(path);
    // If the folder is missing and mkdir fails, the method returns without writing and without
    // reporting anything.
    if (!folder.exists()) {
      success = folder.mkdir();
    }
    if (success)
    {
      String path2 = extStore.getAbsolutePath() + File.separator + "ImagenesdeAmor" + File.separator + this.imageFileName;
      File file = new File(path2);
      try
      {
        // FileOutputStream truncates an existing file, so a picture with the same file name
        // overwrites the earlier copy. Write errors are only logged.
        file.createNewFile();
        FileOutputStream fOut = new FileOutputStream(file);
        // JPEG at quality 100, whatever the source format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Finds the apps that accept a text/plain send and keeps those whose package name contains one
   * of three fixed substrings. Each kept app gets an image send aimed at its exact component. If
   * the query finds no apps at all, nothing happens.
   */
  public void shareToSocialApps()
  {
    saveImageToStorage();
    List<Intent> targetedShareIntents = new ArrayList();
    Intent sharingIntent = new Intent();
    sharingIntent.setAction(Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, 0);
    if (!resInfo.isEmpty())
    {
      System.out.println("Have package");
      for (ResolveInfo info : resInfo)
      {
        String packageName = info.activityInfo.packageName;
        if ((packageName.contains("com.twitter.android")) || 
          (packageName.contains("com.facebook.katana")) || 
          (packageName.contains("com.kakao.story")))
        {
          Intent targetedShare = new Intent();
          targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
          targetedShare.setAction(Intent.ACTION_SEND);
          targetedShare.setType("image/*");
          String path = Environment.getExternalStorageDirectory() + 
            File.separator + "ImagenesdeAmor" + 
            File.separator + this.imageFileName;
          targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
          targetedShare.setPackage(packageName);
          targetedShareIntents.add(targetedShare);
        }
      }
      if (!targetedShareIntents.isEmpty())
      {
        System.out.println("Have Intent");
        // The first targeted intent becomes the chooser's main intent, and the rest go in as
        // initial intents, so the chooser lists only the matched apps.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
        startActivity(chooserIntent);
      }
      else
      {
        // Shown when apps answered the query but none matched the fixed package names.
        Toast.makeText(this.activity, "Please install Facebook!", Toast.LENGTH_LONG).show();
      }
    }
  }
  
  /**
   * Exposes the shared image loader and cache that onCreate configures.
   */
  public com.veltefen.cache.ImageWorker getImageWorker()
  {
    return this.imageWorker;
  }
  
  /**
   * Returns RESULT_OK to ActHome with the current position and category. It counts toward the
   * ad counter but does not trigger the loading dialog.
   */
  @Override
  public void onBackPressed()
  {
    AdCounter.count += 1;
    Intent intent = new Intent(this, ActHome.class);
    intent.putExtra("SELECTED_PIC_INDEX", this.currentIndex);
    intent.putExtra("SELECTED_CATEGORY", this.selectedCategory);
    setResult(RESULT_OK, intent);
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.interstitialAd = new InterstitialAd(this);
    this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    this.interstitialAd.setAdListener(new DetailAdListener(this));
    loadInterstitial();
    setContentView(R.layout.activity_detail);
    // The category defaults to 0 when the intent carries none.
    this.selectedCategory = getIntent().getIntExtra("SELECTED_CATEGORY", 0);
    int imageIndex = getIntent().getIntExtra("extra_image", -1);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int height = dm.heightPixels;
    int width = dm.widthPixels;
    // Images are requested at half the longer screen side; for example, a 1080x1920 display gives
    // 960.
    int longestSide = Math.max(height, width);
    int imageSize = longestSide / 2;
    ImageCacheParams cacheParams = new ImageCacheParams(this, "images");
    // A quarter of the available memory is given to the in-memory image cache.
    cacheParams.setMemCacheSizePercent(0.25F);
    
    this.imageWorker = new com.veltefen.cache.ImageWorker(this, imageSize);
    this.imageWorker.setImageCache(getSupportFragmentManager(), cacheParams);
    this.imageWorker.setExitTasksEarly(false);
    this.pagerAdapter = new PicturePagerAdapter(this, this, getSupportFragmentManager(), this.selectedCategory);
    this.viewPager = ((MyViewPager)findViewById(R.id.pager));
    this.viewPager.setAdapter(this.pagerAdapter);
    // Swiping is turned off, so pages change only through the next and previous buttons or code.
    this.viewPager.setPagingEnabled(false);
    // Keeps two pages on each side of the current page alive in the pager.
    this.viewPager.setOffscreenPageLimit(2);
    
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Must be set before bindViews, because setupAdButton and the promo code read through this
    // field.
    this.activity = this;
    ((AdView)findViewById(R.id.adView))
      .loadAd(new AdRequest.Builder().build());
    
    bindViews();
    loadFavorites();
    // The count may already be 12 or more from earlier actions, so the loading dialog can open as
    // soon as the screen opens.
    maybeShowInterstitial();
    this.imageCount = AppInitializer.categories.get(this.selectedCategory).size;
    // The starting index is stored as the category's position before the first showCurrentPicture
    // call.
    AppInitializer.categories.get(this.selectedCategory).position = imageIndex;
    this.currentIndex = imageIndex;
    showCurrentPicture(true);
    AnalyticsHelper.startSession(this);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Closes the image cache after the activity is destroyed.
    this.imageWorker.closeCache();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    AnalyticsHelper.stopSession();
    // Loading is paused and the cache flushed while the screen is hidden; onResume lets loading
    // continue.
    this.imageWorker.setPauseWork(true);
    this.imageWorker.flushCache();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    AnalyticsHelper.startSession(this);
    this.imageWorker.setPauseWork(false);
  }
}
