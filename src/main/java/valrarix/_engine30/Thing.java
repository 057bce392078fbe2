/*
 * Anything that lives in a ThingManager: it moves by its velocity, draws its model with its shader
 * and texture, and carries an optional particle emitter and child Things (particles) that update
 * and draw with it, at their own world positions. A Thing that dies stops drawing itself, but its
 * manager keeps it until the emitters among its particles are over, so they play out; a Thing whose
 * lifespan has passed dies.
 */
package valrarix._engine30;

public class Thing {
	public Vector3 position = new Vector3();
	public Vector3 velocity = new Vector3();
	public Vector3 scale = new Vector3( 1, 1, 1 );
	public float uniformScale = 1.0f;
	/** Drawn this far from position. */
	public Vector3 offset = new Vector3();
	public final Rotation rotation = new Rotation();
	public String tag;
	public boolean collidable = false;
	public boolean hidden = false;
	/** The manager that holds this Thing. */
	public ThingManager thingManager;
	public String modelName, textureName, shaderName = "simple";
	public ThingRenderer renderer;
	/** Seconds since the first update. */
	public float age = 0;
	/** Seconds after which this Thing dies; 0 means never. */
	public float lifespan = 0;
	public ParticleEmitter emitter;
	public final ThingManager particles = new ThingManager();
	private boolean dying = false;

	public void update( float elapsed ){
		age += elapsed;
		position.add( velocity.x * elapsed, velocity.y * elapsed, velocity.z * elapsed );
		if( emitter != null )
			emitter.update( elapsed );
		particles.update( elapsed );
		if( lifespan > 0 && age > lifespan )
			die();
	}

	/** One step of the non-fixed timestep; a dying Thing only plays out its particles. */
	public void advance( float dt ){
		if( dying )
			particles.update( dt );
		else
			update( dt );
	}

	public void draw( SubsystemGroup ss ){
		if( !dying && !hidden && modelName != null ){
			final ShaderProgram shader = ss.shaders.get( shaderName );
			ss.useShader( shader );
			shader.setTexture( 15, 0 );
			ss.textures.bind( textureName );
			if( renderer != null )
				renderer.draw( ss, shader );
			ss.resetTransform();
			applyTransform( ss );
			ss.drawMesh( ss.meshes.get( modelName ) );
		}
		if( emitter != null )
			emitter.draw( ss, position.x, position.y, position.z );
		particles.draw( ss );
	}

	/** Place, turn and scale the model. */
	protected void applyTransform( SubsystemGroup ss ){
		ss.translate( position.x + offset.x, position.y + offset.y, position.z + offset.z );
		if( rotation.angle != 0 )
			ss.rotate( rotation.angle, rotation.x, rotation.y, rotation.z );
		ss.scale( scale.x * uniformScale, scale.y * uniformScale, scale.z * uniformScale );
	}

	/** Hook for a hit at (cx, cy, cz); no effect here. */
	protected void onHit( float cx, float cy, float cz, int radius ){}

	/** Hook for a touch in GL coordinates; a plain Thing doesn't take it. */
	public boolean touch( float x, float y, float aspect, boolean consume, int action ){
		return false;
	}

	public void die(){
		dying = true;
	}

	/** Dead, and no emitter among its particles is still running. */
	public boolean isDone(){
		return dying && !particles.hasRunningEmitter();
	}

	/** Called by the manager as it lets go of this Thing. */
	public void destroy(){
		thingManager = null;
	}
}
