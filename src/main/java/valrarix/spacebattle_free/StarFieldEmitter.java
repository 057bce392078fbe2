package valrarix.spacebattle_free;

import valrarix._engine30.Particle;
import valrarix._engine30.ParticleEmitter;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.SubsystemGroup;

/**
 * A stream of star sprites that scroll down the screen, drawn additively by the renderer.
 */
public class StarFieldEmitter extends ParticleEmitter {
	public StarFieldEmitter() {
		spriteName = "star_array";  // Mesh to use for drawing the particle
		textureName = "star";
		emitRate = 0.4f;
		delay = 0;           // Time to wait before it starts emitting.
		startColor.set(1, 1, 1, 1);
		endColor.set(1, 1, 1, 1);  // Don't change rgb when alpha = 0 or it flashes black.
		// A 40 second lifetime lets stars cross the full view before they are removed.
		lifetime = 40.0f;
		spawnRadius = 2.0f;
		spread = 0.25f;
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
	}
	
	@Override
	public void initParticle(Particle particle) {
		super.initParticle(particle);
		
		particle.size = 8.0f;
		particle.startScale.setUniform(0.2f);
		particle.endScale.setUniform(0.2f);
        
        // Both bounds are the same, so every star starts at z -9 and moves at -9 in z.
        float radius = -9;
		float x = 0;
		float y = 0;
		float z = RandomUtil.randomFloat(radius, radius);
        particle.position.set(x, y, z);
        particle.velocity.set(x, y, z);
        particle.rotation = 0;  // In degrees
        particle.rotationSpeed = 0;
	}

    @Override
    protected void beginDraw(SubsystemGroup subsystems) {
    }

    @Override
    protected void endDraw(SubsystemGroup subsystems) {
    }
}
