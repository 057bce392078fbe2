package valrarix.spacebattle_free;

import javax.microedition.khronos.opengles.GL10;

import valrarix._engine30.Color2;
import valrarix._engine30.GL20;
import valrarix._engine30.Particle;
import valrarix._engine30.ParticleEmitter;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.SubsystemGroup;

/** Larger puff of smoke, a bigger variant of SmallPuffEmitter. */
public class LargePuffEmitter extends ParticleEmitter {
	/**
	 * Same as SmallPuffEmitter but with 12 particles spread over 7 units.
	 */
	public LargePuffEmitter(Color2 spriteColor) {
		spriteName = "pixpuff";  // Mesh to use for drawing the particle
		textureName = "white";
		emitRate = 0.01f;
		delay = 0;           // Time to wait before it starts emitting.
		particleCount = 12;  // Store enough that it can be over rapidly
		startColor.set(spriteColor);
		endColor.set(0, 0, 0, 0);  // Shrink to nothing. Don't change rgb when alpha = 0 or it flashes black.
		lifetime = 0;
		spread = 0;
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	
	@Override
	public void initParticle(Particle particle) {
		super.initParticle(particle);
		
		particle.size = 1.0f;
		particle.startScale.setUniform(0.02f);
		particle.endScale.setUniform(0.02f);
        
        float spread = 7;
		float halfSpread = spread * 0.5f;
		// Start offsets range over -3.5..3.5 in x and z, and velocity is half the offset.
		float x = RandomUtil.randomFloat(-halfSpread, halfSpread);
		float y = RandomUtil.randomFloat(-spread * 0, spread * 0);  // stays in the x/z plane
		float z = RandomUtil.randomFloat(-halfSpread, halfSpread);
        particle.position.set(x, y, z);
        x *= 0.5f;
        y *= 0.5f;
        z *= 0.5f;
        particle.velocity.set(x, y, z);
    	// A random quarter turn, also used as the spin speed.
    	particle.rotationSpeed = particle.rotation = RandomUtil.randomInt(0, 4) * 90;  // In degrees
	}

    @Override
    protected void beginDraw(SubsystemGroup subsystems) {
		GL20.gl.glEnable(GL10.GL_BLEND);
		GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    protected void endDraw(SubsystemGroup subsystems) {
    }
}
