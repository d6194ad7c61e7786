package com.vallevo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.ref.WeakReference;
import java.util.Comparator;

import org.junit.Test;

public class VectorTest
{
	private static final Comparator<String> BY_NAME = new Comparator<String>()
	{
		public int compare(String a, String b) { return a.compareTo(b); }
	};

	/** erase() only resets the count; sort() must not reach the stale items behind it. */
	@Test
	public void sortAfterEraseSeesOnlyNewItems()
	{
		Vector<String> v = new Vector<String>(2);
		v.add("a"); v.add("b"); v.add("c");
		v.erase();
		v.add("z"); v.add("y");
		v.sort(BY_NAME);
		assertEquals(2, v.size);
		assertEquals("y", v.get(0));
		assertEquals("z", v.get(1));
	}

	/** clear() (used when a scene is torn down) lets the items be collected. */
	@Test
	public void clearDropsReferences() throws InterruptedException
	{
		Vector<Object> v = new Vector<Object>();
		WeakReference<Object> ref = addTemp(v);
		v.clear();
		for (int i = 0; i < 50 && ref.get() != null; ++i)
		{
			System.gc();
			Thread.sleep(10);
		}
		assertNull(ref.get());
		assertEquals(0, v.size);
	}

	private static WeakReference<Object> addTemp(Vector<Object> v)
	{
		Object o = new Object();
		v.add(o);
		return new WeakReference<Object>(o);
	}
}
