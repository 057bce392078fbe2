package valrarix.spacebattle_free;

import javax.microedition.khronos.opengles.GL10;

import valrarix._engine30.Color2;
import valrarix._engine30.GL20;
import valrarix._engine30.Particle;
import valrarix._engine30.ParticleEmitter;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.SubsystemGroup;

/** Small puff of smoke emitted when an enemy ship is destroyed. */
public class SmallPuffEmitter extends ParticleEmitter {
	/**
	 * Sets a short burst of 8 particles in the tint color that fade to transparent black.
	 */
	public SmallPuffEmitter(Color2 spriteColor) {
		spriteName = "pixpuff";  // Mesh to use for drawing the particle
		textureName = "white";
		emitRate = 0.01f;
		delay = 0;           // Time to wait before it starts emitting.
		particleCount = 8;  // Store enough that it can be over rapidly
		startColor.set(spriteColor);
		// Fading to all zeros matches the premultiplied blend set in beginDraw.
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
        
        float spread = 5;
		float halfSpread = spread * 0.5f;
		// Particles start within a 5 by 5 square in x/z, and drift outward at half their offset
		// each second.
		float x = RandomUtil.randomFloat(-halfSpread, halfSpread);
		float y = RandomUtil.randomFloat(-spread * 0, spread * 0);  // stays in the x/z plane
		float z = RandomUtil.randomFloat(-halfSpread, halfSpread);
        particle.position.set(x, y, z);
        x *= 0.5f;
        y *= 0.5f;
        z *= 0.5f;
        particle.velocity.set(x, y, z);
    	// A random quarter turn, 0 to 270 degrees, also used as the spin speed.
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
