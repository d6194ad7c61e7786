/*
 * Checks that Strings.append adds an int's signed decimal digits after the builder's existing
 * text.
 */
package com.vallevo.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest
{
	@Test
	public void appendWritesDecimalDigits()
	{
		StringBuilder s = new StringBuilder("FPS: ");
		Strings.append(s, 0);
		s.append(' ');
		Strings.append(s, 1000);
		s.append(' ');
		Strings.append(s, -45);
		s.append(' ');
		// MIN_VALUE has no positive int counterpart, so negating it would overflow.
		Strings.append(s, Integer.MIN_VALUE);
		assertEquals("FPS: 0 1000 -45 -2147483648", s.toString());
	}
}
