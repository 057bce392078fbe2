/*
 * Builds GL shader programs by name: load reads the vertex and fragment sources from raw
 * resources, compiles each and wraps the pair in a ShaderProgram. get returns that program, or
 * null for a name never loaded. init only forgets the map, so programs build again on the next
 * load.
 */
package valrarix._engine30;

import java.io.IOException;
import java.util.HashMap;

/** Compiles shader programs from raw-resource sources and keeps them by name. */
public class ShaderManager extends Subsystem {
	private final HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

	@Override
	public void init(){
		programs.clear();
	}

	/** Build the program name from the vertex and fragment sources, unless it is already built. */
	public void load( String name, String vertexName, String fragmentName ){
		// A name already present is kept as it is, even if load is given other sources.
		if( !programs.containsKey( name ) )
			programs.put( name, new ShaderProgram( compile( GL20.GL_VERTEX_SHADER, vertexName ), compile( GL20.GL_FRAGMENT_SHADER, fragmentName ) ) );
	}

	public ShaderProgram get( String name ){
		return programs.get( name );
	}

	private static int compile( int type, String sourceName ){
		final int shader = GL20.gl.glCreateShader( type );
		try {
			GL20.gl.glShaderSource( shader, new String( AndroidResources.readRaw( sourceName ), "UTF-8" ) );
		} catch( IOException e ){
			throw new RuntimeException( "Couldn't read shader " + sourceName, e );
		}
		GL20.gl.glCompileShader( shader );
		final int[] status = new int[1];
		GL20.gl.glGetShaderiv( shader, GL20.GL_COMPILE_STATUS, status, 0 );
		// A status of 0 means the compile failed; the info log is read before the shader is
		// deleted, because deleting it frees the log.
		if( status[0] == 0 ){
			final String info = GL20.gl.glGetShaderInfoLog( shader );
			GL20.gl.glDeleteShader( shader );
			throw new RuntimeException( "Couldn't compile shader " + sourceName + ": " + info );
		}
		return shader;
	}
}
