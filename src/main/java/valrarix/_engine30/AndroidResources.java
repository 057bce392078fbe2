/*
 * Holds the application's Context, Resources and AssetManager in static fields, so engine code can
 * load strings, raw resources and assets without passing a context around. init must run before
 * any other method, because every lookup dereferences these fields.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Static access to the application's context, resources and assets.
 * @see Utility */
public class AndroidResources {
	private static Context context 				= null;
	private static Resources resources 			= null;
	private static AssetManager assets 			= null;
	
	/** Return the ID of something based on its name and type from the R file. */
	public static int getIdentifier( String name, String type ){
		// The package always comes from the stored context.
		return resources.getIdentifier( name, type, context.getPackageName() );
	}
	
	/** Return the full context of this application. 
	 * @return Context Context of the application. */
	public static Context getContext(){
		return context;
	}
	
	/** Open an Android raw resource with the given ID. */
	public static InputStream openRawResource( int resID ){
		return resources.openRawResource( resID );
	}
	
	/** Get a string resource with the given name. 
	 * @return String Requested string. */
	public static String getString( String resourceName ){
		String result = null;
		try {
			// A name with no matching resource makes Resources.getString throw; the error is
			// logged and null is returned, so callers must handle null.
			result = resources.getString( getIdentifier( resourceName, "string") );
		}
		catch (Exception e) {
			Log2.error( "ERROR: Couldn't find string: " + resourceName );
			e.printStackTrace();
		}
		return result;
	}
	
	/** Store the application context, resources and assets of the given context. 
	 * @param context Context to initialize with. */
	public static void init( Context context ){
		// Keeps the application context rather than the given component, so the static field does
		// not hold on to a service or activity.
		AndroidResources.context = context.getApplicationContext();
		resources = AndroidResources.context.getResources();
		assets = AndroidResources.context.getAssets();
	}
	
	public static InputStream openAsset( String filename ) throws IOException{
		return assets.open( filename );
	}
	
	public static InputStream openRaw( String resourceName ){
		return openRawResource( getIdentifier( resourceName, "raw" ) );
	}
	
	/** Read the whole raw resource with the given name. */
	public static byte[] readRaw( String resourceName ) throws IOException{
		final InputStream stream = openRaw( resourceName );
		final byte[] bytes = readAll( stream );
		stream.close();
		return bytes;
	}
	
	/** Read the stream to its end, however few bytes its available() and each read give. */
	public static byte[] readAll( InputStream stream ) throws IOException{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] chunk = new byte[4096];
		for( int read; ( read = stream.read( chunk ) ) > 0; )
			bytes.write( chunk, 0, read );
		return bytes.toByteArray();
	}
}
