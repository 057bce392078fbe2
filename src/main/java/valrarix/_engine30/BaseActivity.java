/*
 * The how-to screen: the app's title and a button that opens the system's live-wallpaper picker on
 * this app's WallpaperService. Subclasses set basePackage, isFree and titleResId before onCreate;
 * the free edition's package is basePackage with "_free".
 */
package valrarix._engine30;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseActivity extends Activity {
	/** Package of the paid edition. */
	protected String basePackage;
	protected boolean isFree;
	protected int titleResId;

	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		setTitle( titleResId );

		final LinearLayout layout = new LinearLayout( this );
		layout.setOrientation( LinearLayout.VERTICAL );
		final TextView title = new TextView( this );
		title.setText( titleResId );
		layout.addView( title );

		final String appPackage = basePackage + ( isFree ? "_free" : "" );
		final Button setWallpaper = new Button( this );
		setWallpaper.setText( R.string.howto_set_wallpaper );
		setWallpaper.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View view ){
				final Intent intent = new Intent( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER );
				intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName( appPackage, appPackage + ".WallpaperService" ) );
				startActivity( intent );
			}
		} );
		layout.addView( setWallpaper );
		setContentView( layout );
	}
}
