/*
 * Wallpaper engine for this package. It turns touch events off, turns orientation listening on,
 * and logs its creation.
 */
package valrarix.spacebattle_free;

import android.util.Log;

import valrarix._engine30.BaseWallpaperEngine;

final class WallpaperEngine extends BaseWallpaperEngine {

    final WallpaperService service;

    public WallpaperEngine(WallpaperService service) {
        super(service);

        this.service = service;

        Log.v("spacebattle", "WallpaperEngine()");

        setTouchEventsEnabled(false);
        setOrientationListening(true);
    }
}
