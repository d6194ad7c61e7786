package com.vallevo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** libihatejava, called the way the engine calls it (Tile, TileMap, Light, IActorController). */
@RunWith(RobolectricTestRunner.class)
public class NativeTest
{
	private static final int OWN_ID = 3, TARGET_ID = 4, DIR_WHAT = -1; // Tile.DIR_WHAT: no orientation

	private int m_iWidth;
	private final float[] m_Waypoints = new float[500];

	private static FloatBuffer floats(int n)
	{
		return ByteBuffer.allocateDirect(4 * n).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** '#' is unwalkable; like TileMap.load, a tile next to one (8 neighbours) is unpathable (-1). */
	private int[] load(String... rows)
	{
		int w = m_iWidth = rows[0].length(), h = rows.length;
		int[] blockedness = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				for (int dy = -1; dy <= 1; dy++)
					for (int dx = -1; dx <= 1; dx++)
						if (y + dy >= 0 && y + dy < h && x + dx >= 0 && x + dx < w && rows[y + dy].charAt(x + dx) == '#')
							blockedness[y * w + x] = -1;
		Native.setupTiles(w, h);
		Native.initPathfinding(w, h);
		return blockedness;
	}

	/** As IActorController.findPath: tile positions in, waypoint count out (pairs goal first). */
	private int findPath(int[] blockedness, int sx, int sy, int gx, int gy)
	{
		return Native.findPath(32 * sx + 16, 32 * sy + 16, DIR_WHAT, 32 * gx + 16, 32 * gy + 16, DIR_WHAT,
				OWN_ID, TARGET_ID, false, false, blockedness, m_Waypoints);
	}

	/** Walks the waypoints from the start as the steering does; returns the tiles passed, failing on a -1 tile. */
	private String walk(int[] blockedness, int n, int sx, int sy)
	{
		StringBuilder passed = new StringBuilder(" ");
		float x = 32 * sx + 16, y = 32 * sy + 16;
		for (int i = n - 1; i >= 0; i--)
		{
			float nx = m_Waypoints[2 * i], ny = m_Waypoints[2 * i + 1];
			for (float f = 1 / 64f; f < 1; f += 1 / 32f) // off the corners a diagonal step touches
			{
				int tx = (int) ((x + (nx - x) * f) / 32), ty = (int) ((y + (ny - y) * f) / 32);
				assertTrue("waypoint line crosses unpathable tile " + tx + "," + ty, blockedness[ty * m_iWidth + tx] != -1);
				passed.append(tx).append(',').append(ty).append(' ');
			}
			x = nx;
			y = ny;
		}
		return passed.toString();
	}

	@Test
	public void findPathGoesAroundAWall()
	{
		int[] map = load(
			"..........",
			"..........",
			".....#....",
			".....#....",
			".....#....",
			".....#....",
			".....#....",
			"..........");
		int n = findPath(map, 1, 4, 9, 4);
		assertTrue(n > 1);
		assertEquals(32 * 9 + 16, m_Waypoints[0], 0);
		assertEquals(32 * 4 + 16, m_Waypoints[1], 0);
		walk(map, n, 1, 4);
	}

	/** A three-tile opening leaves one pathable tile after the margin; the path must use it. */
	@Test
	public void findPathUsesAOneTileGap()
	{
		int[] map = load(
			"..........",
			"..........",
			"..........",
			"######...#",
			"..........",
			"..........",
			"..........");
		int n = findPath(map, 1, 1, 1, 5);
		assertTrue(n > 0);
		assertTrue(walk(map, n, 1, 1).contains(" 7,3 "));
	}

	@Test
	public void findPathFailsWhenTheGoalIsWalledOff()
	{
		int[] map = load(
			"...........",
			"...#####...",
			"...#...#...",
			"...#...#...",
			"...#...#...",
			"...#####...",
			"...........");
		assertEquals(0, findPath(map, 1, 3, 5, 3));
	}

	@Test
	public void randStaysInRange()
	{
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 3000; i++)
		{
			int r = Native.rand(3);
			assertTrue(r >= 0 && r < 3);
			seen[r] = true;
			assertEquals(0, Native.rand(1));
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
	}

	/** TileMap.render passes an inclusive tile window and draws the return value / 2 vertices. */
	@Test
	public void pushTilesReturnsTwelveFloatsPerTileOfTheWindow()
	{
		Native.setupTiles(10, 8);
		for (int i = 0; i < 80; i++)
			Native.setTile(i, 0, 1, 1, 33, 33);
		FloatBuffer vertices = floats(3 * 6000), texCoords = floats(2 * 6000);
		assertEquals(4 * 3 * 12, Native.pushTiles(2, 5, 1, 3, vertices, texCoords));
		assertEquals(10 * 8 * 12, Native.pushTiles(0, 9, 0, 7, vertices, texCoords));
		assertEquals(0, Native.pushTiles(0, -1, 0, 7, vertices, texCoords));
	}

	/** As Light.render: bounds in ret enclose the drawn lighting vertices (fan of 18 or cone triangle). */
	private int[] pushLight(int x, int y, int rotation, float range, int type, int vertices)
	{
		int[] ret = new int[4];
		FloatBuffer lighting = floats(36);
		Native.clearShadowGeometry();
		Native.pushLight(true, true, x, y, rotation, range, 1, 1, 1, type, floats(1200), lighting, floats(72), ret);
		for (int i = 0; i < vertices; i++)
			assertTrue(lighting.get(2 * i) >= ret[0] && lighting.get(2 * i) <= ret[2]
					&& lighting.get(2 * i + 1) >= ret[1] && lighting.get(2 * i + 1) <= ret[3]);
		return ret;
	}

	@Test
	public void pushLightBoundsRadialAndCone()
	{
		assertEquals("[400, 200, 600, 400]", Arrays.toString(pushLight(500, 300, 0, 100, 0, 18)));

		// a cone of radius 100 gets range 200, faces east at 90 degrees: it starts at the light
		int[] east = pushLight(500, 300, 90, 200, 1, 3);
		assertEquals(500, east[0]);
		assertTrue(east[2] > 500 && east[2] <= 700 && east[1] < 300 && east[3] > 300);

		// and north at 0 degrees (-y)
		int[] north = pushLight(500, 300, 0, 200, 1, 3);
		assertEquals(300, north[3]);
		assertTrue(north[1] < 300 && north[1] >= 100);
	}
}
