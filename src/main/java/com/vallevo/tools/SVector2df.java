/*
 * Holds a mutable 2D float vector with x and y components. The static add, sub, mult and div
 * return new vectors, while the instance methods of the same names change this vector in place.
 * mult and div work per component, not as dot or cross products. Lengths and distances use
 * FloatMath.sqrt, the rotations take degrees, and normalize relies on Native's inverse square
 * root.
 */
package com.vallevo.tools;

import android.util.FloatMath;

public final class SVector2df
{
	private static SVector2df s_Temp = new SVector2df();
	
	public SVector2df() { }
	
	public SVector2df( SVector2df vec )
	{ 
		x = vec.x;
		y = vec.y;
	}
	
	public SVector2df( final float _x, final float _y )
	{
		x = _x;
		y = _y;
	}
	
	public	float x = 0.0f;
	public	float y = 0.0f;
	
	// set 2df
	public void set ( final float _x, final float _y)
	{
		x = _x;
		y = _y;
	}
	
	public static final SVector2df add( final SVector2df vec0, final SVector2df vec1)
	{
		return new SVector2df( vec0.x + vec1.x, vec0.y + vec1.y );
	}
	
	public static final SVector2df sub( final SVector2df vec0, final SVector2df vec1)
	{
		return new SVector2df( vec0.x - vec1.x, vec0.y - vec1.y );
	}
	
	public static final SVector2df mult( final SVector2df vec0, final SVector2df vec1)
	{
		return new SVector2df( vec0.x * vec1.x, vec0.y * vec1.y );
	}
	
	public static final SVector2df div( final SVector2df vec0, final SVector2df vec1)
	{
		return new SVector2df( vec0.x / vec1.x, vec0.y / vec1.y );
	}
	
	public static final float dot( final SVector2df vec0, final SVector2df vec1)
	{
		return ( vec0.x * vec1.x + vec0.y * vec1.y );
	}
	
	public void reset()
	{
		x = 0.0f;
		y = 0.0f;
	}
	
	public final void normalize()
	{
		// Multiplies by the native inverse square root of the squared length instead of dividing
		// by the length. slowNormalize below divides by FloatMath.sqrt instead and leaves a zero
		// vector as it is.
		float fFast = Native.invSqrt( x * x + y * y );		
		x  *= fFast;
		y *= fFast;
	}
	
	public final void slowNormalize()
	{
		float fDist = FloatMath.sqrt( x * x + y * y );

		// A zero vector would divide by zero here, so it is kept unchanged.
		if ( fDist != 0.0f )
		{
			x  /= fDist;
			y /= fDist;
		}
	}
	
	public final float length()
	{
		return FloatMath.sqrt( x * x + y * y );
	}
	
	public final float length_squared()
	{
		return x * x + y * y;
	}
	
	public final float dot( final SVector2df vec )
	{
		return ( x * vec.x + y * vec.y );
	}
	
	/// returns the distance between two vectors
	public final float distance( final SVector2df vec )
	{
		float dx = vec.x - x;
		float dy = vec.y - y;
		
		return FloatMath.sqrt( dx * dx + dy * dy );
	}
	
	/// returns the squared distance between two vectors
	public final float distanceSquared( final SVector2df vec )
	{
		float dx = vec.x - x;
		float dy = vec.y - y;
		
		return dx * dx + dy * dy;
	}
	
	/// this method uses the cross-product
	public final float cross( final SVector2df vec )
	{
		// Returns the z part of the 3D cross product, e.g. (1,0) cross (0,1) gives 1; the result
		// is positive when vec lies counter-clockwise of this vector.
		return ( x * vec.y - y * vec.x );
	}
	
	/// rotate this vector by the given angle in degrees
	public void rotate( final float fAngle )
	{
		// Converts degrees to radians, so 90 turns (1,0) into about (0,1): a counter-clockwise
		// turn when y points up.
		final float fAngleRad = fAngle * ( 0.01745329251994329500f );
		final float fSin     = FloatMath.sin( fAngleRad );
		final float fCos     = FloatMath.cos( fAngleRad );

		// Keeps the old x, since x is overwritten before y is computed from it.
		final float fX       = x;
		
		x  = ( x * fCos - y * fSin );
		y = ( fX * fSin + y * fCos );
	}
	
	
	/// rotate around a specific point
	public void rotate( final float fAngle, final float fAbsX, final float fAbsY )
	{
		final float fAngleRad = fAngle * ( 0.01745329251994329500f );
		final float fSin     = FloatMath.sin( fAngleRad );
		final float fCos     = FloatMath.cos( fAngleRad );

		// Moves the pivot to the origin, rotates, then moves back, e.g. (2,1) rotated by 90 about
		// (1,1) gives about (1,2).
		x  -= fAbsX;
		y -= fAbsY;
		
		final float fX = x;
		
		x  = ( x * fCos - y * fSin );
		y = ( fX * fSin + y * fCos );
		
		x  += fAbsX;
		y += fAbsY;
	}
	
	/// rotate around a specific point
	public void rotate( final float fAngle, final SVector2df vec )
	{
		final float fAngleRad = fAngle * ( 0.01745329251994329500f );
		final float fSin     = FloatMath.sin( fAngleRad );
		final float fCos     = FloatMath.cos( fAngleRad );

		x  -= vec.x;
		y -= vec.y;
		
		final float fX = x;
		
		x  = ( x * fCos - y * fSin );
		y = ( fX * fSin + y * fCos );
		
		x  += vec.x;
		y += vec.y;
	}
	
	/// returns a vector pointing to the opposite direction
	public final SVector2df inverse()
	{
		return new SVector2df( x * -1.0f, y * -1.0f );
	}
	
	/// invert the vector in itself
	public final void invert()
	{
		x  *= -1.0f;
		y *= -1.0f;
	}
	
	/// returns the normal of this vector
	public final SVector2df normal()
	{
		// Turns (x, y) into (-y, x), a 90 degree counter-clockwise turn, so (1,0) gives (0,1).
		return new SVector2df( y * -1.0f, x );
	}
	
	/// simple math operations
	public void add ( final SVector2df vec )
	{
		x  += vec.x;
		y += vec.y;
	}
	
	public void sub ( final SVector2df vec )
	{
		x  -= vec.x;
		y -= vec.y;
	}
	
	public void mult ( final SVector2df vec )
	{
		x  *= vec.x;
		y *= vec.y;
	}
	
	public void div ( final SVector2df vec )
	{
		x  /= vec.x;
		y /= vec.y;
	}
	
	public final SVector2df abs( )
	{
		return new SVector2df( Math.abs( x ), Math.abs( y ) );
	}
	
	/// compare operations
	public final boolean isEqual( final SVector2df vec )
	{
		return ( x == vec.x && y == vec.y );
	}
	
	public final boolean isUnequal( final SVector2df vec )
	{
		return ( x != vec.x || y != vec.y );
	}
	
	public final boolean isGreaterThan( final SVector2df vec )
	{
		// Both components must be strictly greater, so (2,1) against (1,1) gives false here and in
		// isSmallerThan.
		return ( x > vec.x && y > vec.y );
	}
	
	public final boolean isSmallerThan( final SVector2df vec )
	{
		return ( x < vec.x && y < vec.y );
	}
	
	/// assignments
	
	// assign a vector2di
	public void set ( final SVector2di vec )
	{
		// Copies the integer components, widened to float.
		x = vec.x;
		y = vec.y;
	}
	
	// assign a vector2df
	public void set ( final SVector2df vec )
	{
		x  = vec.x;
		y = vec.y;
	}
};
