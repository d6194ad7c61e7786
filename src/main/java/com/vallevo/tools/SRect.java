package com.vallevo.tools;

/** This class represents a rect. It is a data object to store simple boundaries. */
public final class SRect
{
	/**
	 * Nothing enforces tl_x <= br_x or tl_y <= br_y.
	 */
	public int tl_x = 0;
	public int tl_y = 0;
	
	public int br_x = 0;
	public int br_y = 0;
}
