/*
 * Caches meshes by name: on a miss, get reads the raw resource, parses it into MeshData, loads
 * that into a new Mesh and stores it, while init empties the cache so meshes load again on next
 * use.
 */
package valrarix._engine30;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

/** Loads meshes by name from raw resources on first use and keeps them by name. */
public class MeshManager extends Subsystem {
	private final HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();

	@Override
	public void init(){
		meshes.clear();
	}

	public Mesh get( String name ){
		Mesh mesh = meshes.get( name );
		if( mesh == null ){
			MeshData data;
			try {
				data = Mesh.readMesh( name, new ByteArrayInputStream( AndroidResources.readRaw( name ) ) );
			} catch( IOException e ){
				data = null;
			}
			// A read error and a null parse both end here, so get never returns null.
			if( data == null )
				throw new RuntimeException( "MeshManager: couldn't load " + name );
			mesh = new Mesh();
			mesh.loadData( data, false );
			meshes.put( name, mesh );
		}
		return mesh;
	}
}
