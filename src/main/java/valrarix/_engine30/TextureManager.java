package valrarix._engine30;

import java.util.HashMap;
import java.util.Map;

/** Loads textures by name into GL and keeps their handles by name. */
public class TextureManager extends Subsystem {
	private final HashMap<String, Integer> handles = new HashMap<String, Integer>();
	private final TextureLoader loader = new KtxTextureLoader();

	@Override
	public void init(){
		handles.clear();
	}

	/**
	 * Load the named texture, unless it is already loaded.
	 * @param clampToEdge clamp texture coordinates at the edges, rather than repeat the image
	 * @return the GL handle
	 */
	public int load( String name, boolean loadAllMipLevels, boolean clampToEdge ){
		final Integer known = handles.get( name );
		if( known != null )
			return known;
		final int[] id = new int[1];
		GL20.gl.glGenTextures( 1, id, 0 );
		GL20.gl.glBindTexture( GL20.GL_TEXTURE_2D, id[0] );
		GL20.gl.glTexParameteri( GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, loadAllMipLevels ? GL20.GL_LINEAR_MIPMAP_LINEAR : GL20.GL_LINEAR );
		GL20.gl.glTexParameteri( GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR );
		final int wrap = clampToEdge ? GL20.GL_CLAMP_TO_EDGE : GL20.GL_REPEAT;
		GL20.gl.glTexParameteri( GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, wrap );
		GL20.gl.glTexParameteri( GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, wrap );
		if( loader.load( name, loadAllMipLevels ) == null )
			Log2.error( "ERROR: Couldn't load texture: " + name );
		handles.put( name, id[0] );
		return id[0];
	}

	/** Bind the named texture to the active unit, loading it first if needed. */
	public void bind( String name ){
		GL20.gl.glBindTexture( GL20.GL_TEXTURE_2D, load( name, false, true ) );
	}

	/** Delete every texture and forget them all. */
	public void clear(){
		final int[] id = new int[1];
		for( Map.Entry<String, Integer> entry : handles.entrySet() ){
			id[0] = entry.getValue();
			GL20.gl.glDeleteTextures( 1, id, 0 );
		}
		handles.clear();
	}
}
