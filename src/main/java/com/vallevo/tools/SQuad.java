package com.vallevo.tools;

/** This class represents a quad using the SVector2df-class */
public final  class SQuad
{
	public SQuad() {} ;
	
	/**
	 * Each corner gets its own vector, so quads never share corner objects.
	 */
	public SVector2df tl  = new SVector2df();
	public SVector2df tr  = new SVector2df();
	
	public SVector2df br  = new SVector2df();
	public SVector2df bl  = new SVector2df();
	
	/// this is a camera correction feature
	public SVector2df cam = new SVector2df();
}
