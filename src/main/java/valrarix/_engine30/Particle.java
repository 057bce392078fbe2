package valrarix._engine30;

/** One particle of a ParticleEmitter; position is relative to where the emitter is drawn. */
public class Particle {
	public float size = 1;
	public final Vector3 startScale = new Vector3( 1, 1, 1 ), endScale = new Vector3( 1, 1, 1 );
	public final Vector3 position = new Vector3(), velocity = new Vector3();
	/** In degrees, and degrees per second. */
	public float rotation = 0, rotationSpeed = 0;
	final Color2 color = new Color2();
	float age, life;
	boolean alive = false;

	void step( float dt ){
		position.add( velocity.x * dt, velocity.y * dt, velocity.z * dt );
		rotation += rotationSpeed * dt;
	}
}
