package com.vallevo.tools;

import java.util.Arrays;
import java.util.Comparator;

/** A growable array whose storage never shrinks. Callers read the count from the public field size. */
public final class Vector<T>
{
	public int size = 0;

	private Object[] m_Items;

	public Vector()
	{
		this(8);
	}

	public Vector(int iCapacity)
	{
		m_Items = new Object[iCapacity];
	}

	@SuppressWarnings("unchecked")
	public final T get(int i)
	{
		return (T) m_Items[i];
	}

	public final void add(T Item)
	{
		if (size == m_Items.length) ensureCapacity(size * 2 + 1);
		m_Items[size++] = Item;
	}

	/** Empties the vector and drops its references, so the items can be collected. */
	public final void clear()
	{
		Arrays.fill(m_Items, 0, size, null);
		size = 0;
	}

	/** Empties the vector by resetting the count only (for per-frame scratch lists). The old items stay
	 * referenced until add() overwrites them. */
	public final void erase()
	{
		size = 0;
	}

	public final void ensureCapacity(int iCapacity)
	{
		if (iCapacity > m_Items.length) m_Items = Arrays.copyOf(m_Items, iCapacity);
	}

	/** Sorts the first size items. */
	@SuppressWarnings("unchecked")
	public final void sort(Comparator<? super T> Comp)
	{
		Arrays.sort((T[]) m_Items, 0, size, Comp);
	}
}
