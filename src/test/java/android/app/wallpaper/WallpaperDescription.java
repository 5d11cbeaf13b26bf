package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in a method
 * signature, so on SDK 35, which lacks it, WallpaperManager can't load. Nothing uses it.
 */
public final class WallpaperDescription {
}
