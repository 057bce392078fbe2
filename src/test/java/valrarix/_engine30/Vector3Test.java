/*
 * Checks that the static Vector3.dot gives 1·4 + 2·5 + 3·6 = 32, the same as the instance method.
 */
package valrarix._engine30;

import static org.junit.Assert.*;

import org.junit.Test;

public class Vector3Test {
	@Test
	public void staticDotOfTwoVectorsIsTheirDotProduct() {
		Vector3 a = new Vector3(1, 2, 3), b = new Vector3(4, 5, 6);
		assertEquals(32, Vector3.dot(a, b), 0);
		assertEquals(a.dot(b), Vector3.dot(a, b), 0);
	}
}
