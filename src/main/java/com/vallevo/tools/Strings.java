/*
 * Compares, copies and formats text in caller-owned StringBuilders, writing digits one char at a
 * time.
 */
package com.vallevo.tools;

/** StringBuilder helpers that allocate nothing. */
public final class Strings
{
	public static boolean isEqual(StringBuilder s1, String s2)
	{
		final int iLen = s1.length();
		if (iLen != s2.length()) return false;
		for (int i = 0; i < iLen; ++i)
			if (s1.charAt(i) != s2.charAt(i)) return false;
		return true;
	}

	public static void assign(StringBuilder Dst, StringBuilder Src)
	{
		Dst.setLength(0);
		Dst.append(Src);
	}

	/** Appends the decimal digits of iValue. */
	public static void append(StringBuilder Dst, int iValue)
	{
		// A long lets -Integer.MIN_VALUE be negated without overflow.
		long lValue = iValue;
		if (lValue < 0)
		{
			Dst.append('-');
			lValue = -lValue;
		}
		long lDiv = 1;
		while (lDiv * 10 <= lValue) lDiv *= 10;
		for (; lDiv > 0; lDiv /= 10) Dst.append((char) ('0' + lValue / lDiv % 10));
	}
}
