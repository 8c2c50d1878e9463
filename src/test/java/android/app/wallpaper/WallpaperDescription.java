package android.app.wallpaper;

/** Stand-in for a class Robolectric 4.18.1 names at SDK 35 but does not ship. */
public class WallpaperDescription {
}
