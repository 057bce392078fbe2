/*
 * Emits particles at a fixed rate and draws each one as a sprite mesh with the p_basic program. With
 * a lifetime, it streams without end: a particle every emitRate seconds after delay, each living
 * lifetime seconds, after which its slot is reused. With lifetime 0 it is a burst: particleCount
 * particles, each living burstLifetime seconds, and then it is over. Particles fade from startColor
 * to endColor and scale from startScale to endScale over their life.
 */
package valrarix._engine30;

public abstract class ParticleEmitter {
	/** Mesh and texture each particle is drawn with. */
	public String spriteName, textureName;
	/** Seconds between particles. */
	public float emitRate = 0.1f;
	/** Seconds before the first particle. */
	public float delay = 0;
	/** Seconds each particle of a stream lives; 0 makes a burst. */
	public float lifetime = 0;
	/** Particles in a burst. */
	public int particleCount = 0;
	public float spawnRadius = 0, spread = 0;
	public final Color2 startColor = new Color2(), endColor = new Color2();
	protected float burstLifetime = 1.0f;

	private Particle[] particles;
	private float time = 0, emitTimer;
	private int emitted = 0;

	public void update( float delta ){
		if( particles == null ){
			particles = new Particle[ lifetime > 0 ? (int) Math.ceil( lifetime / emitRate ) + 1 : particleCount ];
			for( int i = 0; i < particles.length; i++ )
				particles[i] = new Particle();
			// The first particle is due at once.
			emitTimer = emitRate;
		}
		for( Particle p : particles ){
			if( p.alive ){
				p.age += delta;
				if( p.age >= p.life )
					p.alive = false;
				else
					p.step( delta );
			}
		}
		time += delta;
		if( time < delay )
			return;
		emitTimer += Math.min( delta, time - delay );
		while( emitTimer >= emitRate && ( lifetime > 0 || emitted < particleCount ) ){
			final Particle p = freeParticle();
			if( p == null )
				break;
			emitTimer -= emitRate;
			initParticle( p );
			p.life = lifetime > 0 ? lifetime : burstLifetime;
			p.alive = true;
			emitted++;
			// A particle that was due earlier in this step has already moved for the rest of it.
			p.age = emitTimer;
			p.step( emitTimer );
		}
	}

	private Particle freeParticle(){
		for( Particle p : particles )
			if( !p.alive )
				return p;
		return null;
	}

	/** A burst that has emitted all its particles and whose particles have all ended. */
	public boolean isOver(){
		return lifetime == 0 && particles != null && emitted >= particleCount && countAlive() == 0;
	}

	private int countAlive(){
		int result = 0;
		for( Particle p : particles )
			if( p.alive )
				result++;
		return result;
	}

	/** Start a new particle; subclasses set its motion and looks after this. */
	public void initParticle( Particle particle ){
		particle.size = 1;
		particle.startScale.setUniform( 1 );
		particle.endScale.setUniform( 1 );
		particle.position.set( 0, 0, 0 );
		particle.velocity.set( 0, 0, 0 );
		particle.rotation = 0;
		particle.rotationSpeed = 0;
	}

	/** Draw every live particle, relative to (x, y, z). */
	public void draw( SubsystemGroup ss, float x, float y, float z ){
		if( particles == null )
			return;
		beginDraw( ss );
		final ShaderProgram shader = ss.shaders.get( "p_basic" );
		ss.useShader( shader );
		shader.setTexture( 15, 0 );
		ss.textures.bind( textureName );
		final Mesh mesh = ss.meshes.get( spriteName );
		ss.resetTransform();
		ss.updateMatrices();
		mesh.renderFrame( shader, 0, -1, 0 );
		for( Particle p : particles ){
			if( p.alive ){
				final float t = p.age / p.life, s = 1 - t;
				Color2.lerp( p.color, startColor, endColor, t );
				shader.setVec4( 42, p.color );
				shader.setVec3( 32, x + p.position.x, y + p.position.y, z + p.position.z );
				shader.setVec3( 34, p.size * ( s * p.startScale.x + t * p.endScale.x ), p.size * ( s * p.startScale.y + t * p.endScale.y ), p.size * ( s * p.startScale.z + t * p.endScale.z ) );
				shader.setFloat( 35, p.rotation );
				mesh.draw();
			}
		}
		mesh.unbindBuffers();
		endDraw( ss );
	}

	protected abstract void beginDraw( SubsystemGroup subsystems );

	protected abstract void endDraw( SubsystemGroup subsystems );
}
