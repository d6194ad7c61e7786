package com.vallevo.render;

import com.vallevo.tools.SQuad;
import com.vallevo.tools.SVector2df;

import javolution.util.FastMap;

/** Tables indexed by whole degrees 0..359. 0 faces north (-y), 90 east (+x). */
public final class Lookup
{
	/** Unit facing vector (sin r, -cos r) per degree. Filled by init(). */
	public static final SVector2df[] NormalizedLookAt = new SVector2df[360];

	private static final FastMap<Integer, SQuad[]> s_RotatedQuads = new FastMap<Integer, SQuad[]>();

	static void init()
	{
		for (int i = 0; i < 360; ++i)
		{
			final double dRad = Math.toRadians(i);
			NormalizedLookAt[i] = new SVector2df((float) Math.sin(dRad), (float) -Math.cos(dRad));
		}
	}

	/** The corners of a w*h rectangle centred on the origin, rotated clockwise on screen by each degree,
	 * so the top edge faces NormalizedLookAt. Built once per size and shared. */
	public static SQuad[] getRotatedQuads(int w, int h)
	{
		final Integer Key = Integer.valueOf(w << 16 | h);
		SQuad[] Quads = s_RotatedQuads.get(Key);
		if (Quads == null)
		{
			final float fX = w * 0.5f, fY = h * 0.5f;
			Quads = new SQuad[360];
			for (int i = 0; i < 360; ++i)
			{
				final double dRad = Math.toRadians(i);
				final float fSin = (float) Math.sin(dRad), fCos = (float) Math.cos(dRad);
				final SQuad Quad = Quads[i] = new SQuad();
				rotate(Quad.tl, -fX, -fY, fSin, fCos);
				rotate(Quad.tr,  fX, -fY, fSin, fCos);
				rotate(Quad.br,  fX,  fY, fSin, fCos);
				rotate(Quad.bl, -fX,  fY, fSin, fCos);
			}
			s_RotatedQuads.put(Key, Quads);
		}
		return Quads;
	}

	private static void rotate(SVector2df Out, float fX, float fY, float fSin, float fCos)
	{
		Out.set(fX * fCos - fY * fSin, fX * fSin + fY * fCos);
	}
}
