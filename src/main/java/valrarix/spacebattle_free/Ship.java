/*
 * Base for player and enemy ships. Each update runs the base Thing update, then move, then
 * tickFire, and sets tilt from the x speed since the last frame in the retro3d theme. Move swings
 * x sinusoidally around basePos; fire is an empty hook that tickFire calls every fireInterval
 * seconds. Kill marks the ship dead and removes it, and texScroll feeds ShipRenderer.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.SubsystemGroup;
import valrarix._engine30.Thing;
import valrarix._engine30.Vector3;

public class Ship extends Thing {

    protected float wobbleFreq = 0;
    public boolean dead = false;
    protected Vector3 basePos = new Vector3(0, 0, 0);
    protected float wobbleTime = 0;
    protected float wobbleDir = 1;
    protected float wobbleAmp = 0;
    protected float tilt = 0;
    protected Vector3 lastPos = new Vector3(0, 0, 0);
    protected float fireInterval = 0;
    protected float fireTimer = 0;
    protected float texScroll = 0;
    protected float scrollSpeed = 0.5f;
    /**
     * Makes the first retro3d update measure zero movement instead of a jump from the origin.
     */
    private boolean init = true;

    public Ship() {
        renderer = new ShipRenderer(this, this);
    }

    public void setBasePos(float x, float y, float z) {
        basePos = new Vector3(x, y, z);
    }

    public void setBasePos(Vector3 pos) {
        basePos = pos;
    }

    @Override
    public void update(float elapsed) {

        super.update(elapsed);

        move(elapsed);
        tickFire(elapsed);

        if (SpaceBattleRenderer.isRetro3d()) {
            if (init) {
                lastPos.set(position);
            }

            // A paused frame (elapsed 0) has no velocity to tilt by, so it keeps the tilt.
            if (elapsed > 0) {
                // Tilt follows x speed: moving 0.2 in 0.02 seconds gives 10, so setTilt gets -10.
                float xVel = (position.x - lastPos.x) / elapsed;

                setTilt(-xVel);
            }
        } else {
            setTilt(0);
        }

        lastPos.set(position);

        // Wraps into 0 to 1; at scrollSpeed 0.5 it takes two seconds to cycle.
        texScroll = (texScroll + scrollSpeed * elapsed) % 1;
        init = false;
    }

    protected void move(float elapsed) {

        wobbleTime += wobbleDir * elapsed;

        // Worked example: wobbleTime 1, wobbleFreq 1.5 and wobbleAmp 6 put x at basePos.x +
        // sin(1.5) * 6, about 5.98.
        position.x = basePos.x + (float) Math.sin(wobbleTime * wobbleFreq) * wobbleAmp;
    }

    protected void fire() {

    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    @Override
    protected void applyTransform(SubsystemGroup ss) {
        super.applyTransform(ss);

        ss.rotate(tilt, 0, 0, 1);
    }

    protected void kill() {
        // Dead is set before removal, so SeekerBullet sees dead true and lets the target go.
        dead = true;
        die();
    }

    protected void tickFire(float elapsed) {

        fireTimer += elapsed;
        if (fireTimer > fireInterval) {
            fire();
            // The timer restarts only after a shot, so fire sees the full elapsed time.
            fireTimer = 0;
        }
    }

    // x position the wobble will reach after the given time
    public float predictX(float timeOffset) {
        // Uses the same formula as move, evaluated at wobbleTime plus the offset.
        return basePos.x + (float) Math.sin((wobbleTime + timeOffset) * wobbleFreq) * wobbleAmp;
    }

    public void setWobbleFreq(float freq) {
        wobbleFreq = freq;
    }

    public void setWobbleAmp(float amp) {
        wobbleAmp = amp;
    }

    public float getTilt() {
        return tilt;
    }

    public void setX(float x) {
        if (basePos != null) {
            basePos.set(x, basePos.y, basePos.z);
        } else {
            basePos = new Vector3(x, 0, 0);
        }
    }

    public void setZ(float z) {
        if (basePos != null) {
            basePos.set(basePos.x, basePos.y, z);
        } else {
            basePos = new Vector3(0, 0, z);
        }
    }
}
