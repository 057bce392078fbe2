/*
 * Checks Color2.parse, which reads space-separated tokens into red, green, blue and, with a fourth
 * token, alpha, turning each token t into offset + factor × t. A bad token makes the colour opaque
 * white.
 */
package valrarix._engine30;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Color2Test {
	private static void assertColor(Color2 c, float r, float g, float b, float a) {
		assertArrayEquals(new float[] {r, g, b, a}, new float[] {c.red, c.green, c.blue, c.alpha}, 1e-6f);
	}

	@Test
	public void parseSetsRgbFromThreeTokensAndAlphaFromFour() {
		Color2 c = new Color2(0, 0, 0, 0.3f);
		c.parse("0.5 0.25 1", 0, 1);
		assertColor(c, 0.5f, 0.25f, 1, 0.3f);
		// Fewer than three tokens leave every channel as it was.
		c.parse("0.9 0.9", 0, 1);
		assertColor(c, 0.5f, 0.25f, 1, 0.3f);
		c.parse("0.1 0.2 0.3 0.4", 0, 1);
		assertColor(c, 0.1f, 0.2f, 0.3f, 0.4f);
	}

	@Test
	public void parseScalesEachTokenAndResetsToWhiteOnBadToken() {
		Color2 c = new Color2(0, 0, 0, 0);
		// With offset 1 and factor 2 each token t becomes 1 + 2t, so 1 gives 3 and 4 gives 9.
		c.parse("1 2 3 4", 1, 2);
		assertColor(c, 3, 5, 7, 9);
		c.set(0, 0, 0, 0);
		c.parse("0.5 x 0.5", 0, 1);
		assertColor(c, 1, 1, 1, 1);
	}
}
