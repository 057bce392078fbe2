/*
 * Checks FontText against the raw font file "score". Glyph widths come from its "code=width"
 * lines, and a missing font gives a, b and c the same width. Lines wrap greedily, and characters
 * above 255 are replaced.
 */
package valrarix._engine30;

import static org.junit.Assert.*;

import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FontTextTest {
	private static FontText font(String text, String widths) {
		return new FontText(text, widths, 1024, RuntimeEnvironment.getApplication());
	}

	@Test
	public void widthsComeFromTheFontFileOrTheFallback() throws IOException {
		AndroidResources.init(RuntimeEnvironment.getApplication());
		float widthOfA = 0;
		for (String line : new String(AndroidResources.readRaw("score"), "ascii").split("\n"))
			if (line.trim().startsWith("65="))
				widthOfA = Float.parseFloat(line.trim().substring(3));
		assertTrue(widthOfA > 0);
		// One glyph's width is (raw width + 0.5) divided by 0.0625 × 1024, where 1024 is the size
		// passed to the constructor.
		assertEquals((widthOfA + 0.5f) / (0.0625f * 1024), font("A", "score").getWidth(), 1e-6);
		assertTrue(font("ii", "score").getWidth() < font("WW", "score").getWidth());
		assertEquals(3 * 0.9411765f, font("abc", "no_such_font").getWidth(), 1e-5);
	}

	@Test
	public void layoutWrapsAtLastSpaceElseBeforeOverflowingChar() {
		FontText f = font("", "score");
		float a = font("a", "score").getWidth(), space = font(" ", "score").getWidth();
		// maxWidth fits three a's plus a space. So "aa aa" breaks at its space, and "aaaaa", which
		// has no space, breaks before the fourth a.
		ReflectionHelpers.setField(f, "maxWidth", 3 * a + space);
		f.setText("aa aa");
		assertEquals("aa\naa", new String(f.chars));
		f.setText("aaaaa");
		assertEquals("aaa\naa", new String(f.chars));
	}

	@Test
	public void charactersAbove255BecomeSpaces() {
		assertEquals("a b", new String(font("a\u0100b", "score").chars));
	}
}
