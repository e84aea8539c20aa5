// Stand-in for the API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
// method signatures; without it that shadow cannot load under sdk=35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
