/*
 * Live wallpaper entry point: the engine gets its renderer from createRenderer, which goes through
 * newRenderer, and onCreateEngine builds a WallpaperEngine bound to this service.
 */
package valrarix.spacebattle_free;

import android.util.Log;

import valrarix._engine30.BaseRenderer;

/**
 * Space Battle uses this thin file to create a live wallpaper service
 */
public class WallpaperService extends valrarix._engine30.BaseWallpaperService {
	@Override
	protected BaseRenderer createRenderer() {
		// Goes through newRenderer so that a subclass can override it and supply a different
		// SpaceBattleRenderer.
		return newRenderer();
	}

	protected SpaceBattleRenderer newRenderer() {
		return new SpaceBattleRenderer(getApplicationContext());
	}

	@Override
	public Engine onCreateEngine() {
		Log.v("spacebattle", "WallpaperService.onCreateEngine()");
		WallpaperEngine engine = new WallpaperEngine(this);
		Log.v("spacebattle", "WallpaperService.onCreateEngine()");

		return engine;
	}

}
