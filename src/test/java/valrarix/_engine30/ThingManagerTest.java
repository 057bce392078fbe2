/*
 * Checks ThingManager. Tag lookups pass over done Things, and the manager holds at most 64. update
 * releases a dead Thing, and its slot can then be reused. A dead parent is kept until its particle
 * burst ends, and a Thing moves by its velocity and dies after its lifespan.
 */
package valrarix._engine30;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThingManagerTest {
	static class Burst extends ParticleEmitter {
		/**
		 * The draw hooks are emptied so the emitter can run without any GL calls.
		 */
		Burst() { lifetime = 0; particleCount = 2; emitRate = 0.01f; }
		@Override protected void beginDraw(SubsystemGroup s) {}
		@Override protected void endDraw(SubsystemGroup s) {}
	}

	private static Thing thing(String tag, float z) {
		Thing t = new Thing();
		t.tag = tag;
		t.position.set(0, 0, z);
		return t;
	}

	@Test
	public void lookupsMatchTagAndSkipDoneThings() {
		ThingManager m = new ThingManager();
		Thing far = thing("enemy", 5), hero = thing("hero", 1), near = thing("enemy", 3);
		m.add(far); m.add(hero); m.add(near);
		assertSame(m, far.thingManager);
		assertSame(far, m.find("enemy"));
		assertEquals(2, m.countTagged("enemy"));
		assertArrayEquals(new Thing[] {far, near}, m.findAll("enemy"));
		// Within range 10, near at z 3 beats far at z 5. A null tag lets any Thing count, so hero
		// at z 1 wins. With range 3, near at distance exactly 3 is excluded.
		assertSame(near, m.findNearest(0, 0, 0, 10, "enemy"));
		assertSame(hero, m.findNearest(0, 0, 0, 10, null));
		assertNull(m.findNearest(0, 0, 0, 3, "enemy"));
		far.die();
		// far has no particles, so die() makes it done at once and every lookup skips it.
		assertSame(near, m.find("enemy"));
		assertEquals(1, m.countTagged("enemy"));
		assertArrayEquals(new Thing[] {near}, m.findAll("enemy"));
	}

	@Test
	public void updateRemovesDeadThingsAndAddReusesTheSlotWhenFull() {
		ThingManager m = new ThingManager();
		Thing[] all = new Thing[64];
		for (int i = 0; i < 64; i++)
			assertTrue(m.add(all[i] = thing("t" + i, 0)));
		assertFalse(m.add(thing("extra", 0)));
		all[10].die();
		// This update lets go of the dead Thing, clearing its thingManager and freeing one of the
		// 64 slots.
		m.update(0.1f);
		assertNull(all[10].thingManager);
		Thing extra = thing("extra", 0);
		assertTrue(m.add(extra));
		assertSame(m, extra.thingManager);
		assertFalse(m.add(thing("more", 0)));
	}

	@Test
	public void deadThingStaysUntilItsParticleBurstIsOver() {
		ThingManager m = new ThingManager();
		Thing parent = thing("ship", 0), puff = new Thing();
		puff.emitter = new Burst();
		parent.particles.add(puff);
		m.add(parent);
		parent.die();
		// After a second of updates the burst is still running and the parent stays; three more
		// 0.1 s steps let it end.
		for (int step = 0; step < 10; step++)
			m.update(0.1f);
		assertSame(m, parent.thingManager);
		for (int step = 0; step < 3; step++)
			m.update(0.1f);
		assertNull(parent.thingManager);
	}

	@Test
	public void thingMovesByVelocityAndDiesAfterLifespan() {
		ThingManager m = new ThingManager();
		Thing t = thing("shot", 0);
		t.velocity.set(2, 0, -4);
		t.lifespan = 1;
		m.add(t);
		m.update(0.5f);
		// 0.5 s at velocity (2, 0, -4) moves the Thing to (1, 0, -2). Then age 1.1 passes lifespan
		// 1, so the next check finds it done.
		assertTrue(t.position.equalsValues(1, 0, -2));
		assertFalse(t.isDone());
		m.update(0.6f);
		assertTrue(t.isDone());
	}
}
