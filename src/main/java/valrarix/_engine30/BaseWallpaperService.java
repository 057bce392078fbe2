/*
 * Creates one renderer and one render thread per service and shares them with every wallpaper
 * engine it creates, such as a preview and the home-screen engine. The thread starts in onCreate
 * and is shut down in onDestroy. Engines read the renderer, the thread and the scrolling flags
 * directly.
 */
package valrarix._engine30;

import android.service.wallpaper.WallpaperService;

public abstract class BaseWallpaperService extends WallpaperService {
	protected BaseRenderer renderer;
	RenderThread renderThread;
	BaseWallpaperEngine engine;
	protected boolean interactive = true; // false disables scrolling
	boolean scrolling = true;  // are we currently scrolling?

	
	@Override
	public void onCreate(){
		AndroidResources.init( this );
		Utility.log( "BaseWallpaperService.onCreate()" );
		super.onCreate();
		
		if( null == renderer ){
			renderer = createRenderer();
		}
		if( null == renderThread ){
			renderThread = new RenderThread( renderer );
		}
		renderThread.start();
	}
	
	@Override
	public Engine onCreateEngine(){ 
		return new BaseWallpaperEngine( this ); 
	}
	
	@Override
	public void onDestroy(){
		Utility.log( "BaseWallpaperService.onDestroy()" );
		
		renderThread.shutdown();

		super.onDestroy();
	}

	protected abstract BaseRenderer createRenderer();
}
