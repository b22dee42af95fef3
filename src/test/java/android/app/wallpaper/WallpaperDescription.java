package android.app.wallpaper;

/** Works around Robolectric 4.18.1's wallpaper shadow, which names this SDK 36 class. */
public class WallpaperDescription {
}
