package com.vallevo.render;

import static org.junit.Assert.assertEquals;

import com.vallevo.tools.SQuad;
import com.vallevo.tools.SVector2df;

import org.junit.Test;

public class LookupTest
{
	private static final float EPS = 1e-5f;

	/** Angles come from atan2(dx, -dy): 0 is north (-y), 90 east (+x). */
	@Test
	public void facingPerDegree()
	{
		Lookup.init();
		assertDir(0, 0, -1);
		assertDir(90, 1, 0);
		assertDir(180, 0, 1);
		assertDir(270, -1, 0);
	}

	/** A sprite's top edge turns with the entity, so it points where the entity faces. */
	@Test
	public void rotatedQuadTopFacesLookAt()
	{
		Lookup.init();
		SQuad[] quads = Lookup.getRotatedQuads(40, 20);
		for (int r : new int[] { 0, 37, 90, 180, 270 })
		{
			SQuad q = quads[r];
			SVector2df dir = Lookup.NormalizedLookAt[r];
			assertEquals(10 * dir.x, (q.tl.x + q.tr.x) / 2, 1e-4f);
			assertEquals(10 * dir.y, (q.tl.y + q.tr.y) / 2, 1e-4f);
			assertEquals(40, Math.hypot(q.tr.x - q.tl.x, q.tr.y - q.tl.y), 1e-3);
		}
	}

	private static void assertDir(int r, float x, float y)
	{
		assertEquals(x, Lookup.NormalizedLookAt[r].x, EPS);
		assertEquals(y, Lookup.NormalizedLookAt[r].y, EPS);
	}
}
