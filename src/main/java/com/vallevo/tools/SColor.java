/*
 * Holds an RGBA color in public float fields that callers read and change in place; the int
 * constructor and set() divide 0..255 components by 255, while the float constructor and copy()
 * take values unchanged.
 */
package com.vallevo.tools;

/** An RGBA color with float components in 0..1. A new color is opaque white. */
public final class SColor
{
	public static final SColor White = new SColor(1.0f, 1.0f, 1.0f);
	public static final SColor Black = new SColor(0.0f, 0.0f, 0.0f);

	public float r = 1.0f;
	public float g = 1.0f;
	public float b = 1.0f;
	public float a = 1.0f;

	public SColor() { }

	public SColor(SColor Color)
	{
		copy(Color);
	}

	/** Components 0..255. */
	public SColor(int iR, int iG, int iB, int iA)
	{
		set(iR, iG, iB);
		// set() leaves alpha untouched, so alpha is scaled here: 128 gives about 0.502.
		a = iA / 255.0f;
	}

	/** Opaque. */
	public SColor(float fR, float fG, float fB)
	{
		r = fR;
		g = fG;
		b = fB;
	}

	public void copy(SColor Color)
	{
		r = Color.r;
		g = Color.g;
		b = Color.b;
		a = Color.a;
	}

	/** Components 0..255; alpha is kept. */
	public void set(int iR, int iG, int iB)
	{
		r = iR / 255.0f;
		g = iG / 255.0f;
		b = iB / 255.0f;
	}

	public boolean isTransparent()
	{
		// Any alpha below 1.0 counts, so 254 from the int constructor (about 0.996) is
		// transparent.
		return a < 1.0f;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof SColor)) return false;
		final SColor c = (SColor) o;
		return r == c.r && g == c.g && b == c.b && a == c.a;
	}

	@Override
	public int hashCode()
	{
		return ((Float.floatToIntBits(r) * 31 + Float.floatToIntBits(g)) * 31 + Float.floatToIntBits(b)) * 31 + Float.floatToIntBits(a);
	}
}
