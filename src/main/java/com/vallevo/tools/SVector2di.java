/*
 * Holds a mutable 2D integer vector and mirrors most of SVector2df: the static operations return
 * new vectors, while the instance ones change this vector in place. Lengths and distances take a
 * float square root and truncate it to int, and division is integer division.
 */
package com.vallevo.tools;

import android.util.FloatMath;

public final class SVector2di
{
	
	public SVector2di() { }
	
	public SVector2di( SVector2di vec )
	{ 
		x = vec.x;
		y = vec.y;
	}
	
	public SVector2di( final int _x, final int _y )
	{
		x = _x;
		y = _y;
	}
	
	public	int x = 0;
	public	int y = 0;
	
	// set 2DI
	public void set ( final int _x, final int _y)
	{
		x = _x;
		y = _y;
	}
	
	public static final SVector2di add( final SVector2di vec0, final SVector2di vec1)
	{
		return new SVector2di( vec0.x + vec1.x, vec0.y + vec1.y );
	}
	
	public static final SVector2di sub(final SVector2di vec0,  final SVector2di vec1)
	{
		return new SVector2di( vec0.x - vec1.x, vec0.y - vec1.y );
	}
	
	public static final SVector2di mult(final SVector2di vec0,  final SVector2di vec1)
	{
		return new SVector2di( vec0.x * vec1.x, vec0.y * vec1.y );
	}
	
	public static final SVector2di div(final SVector2di vec0,  final SVector2di vec1)
	{
		// Integer division truncates toward zero per component, e.g. (7,-7)/(2,2) is (3,-3); a
		// zero divisor component throws ArithmeticException.
		return new SVector2di( vec0.x / vec1.x, vec0.y / vec1.y );
	}
	
	public void reset()
	{
		x = 0;
		y = 0;
	}
	
	public final void normalize()
	{
		// The truncated length divides each component, so only axis-aligned vectors end at unit
		// length: (5,0) gives (1,0), but (3,4), with length 5, gives (0,0).
		int iDist = (int)FloatMath.sqrt( x * x + y * y );

		if ( iDist != 0 )
		{
			x  /= iDist;
			y /= iDist;
		}
	}
	
	public final int length()
	{
		// Truncated, so (1,1) has length 1, not about 1.41.
		return (int)FloatMath.sqrt( x * x + y * y );
	}
	
	public final int length_squared()
	{
		return x * x + y * y;
	}
	
	public final int dot( final SVector2di vec )
	{
		return ( x * vec.x + y * vec.y );
	}
	
	/// returns the distance between two vectors rounded by an integer
	public final int distance( final SVector2di vec )
	{
		// Truncates the float square root, e.g. from (0,0) to (2,3), sqrt 13 gives 3.
		return (int)FloatMath.sqrt( ( vec.x - x ) * ( vec.x - x ) + ( vec.y - y ) * ( vec.y - y ) );
	}
	
	/// returns the squared distance between two vectors
	public final int distanceSquared( final SVector2di vec )
	{
		return ( vec.x - x ) * ( vec.x - x ) + ( vec.y - y ) * ( vec.y - y );
	}
	
	/// this method uses the cross-product
	public final int cross( final SVector2di vec )
	{
		// The z part of the cross product, positive when vec lies counter-clockwise of this
		// vector.
		return ( x * vec.y - y * vec.x );
	}
	
	/// returns a vector pointing to the opposite direction
	public final SVector2di inverse()
	{
		return new SVector2di( x * -1, y * -1 );
	}
	
	/// invert the vector in itself
	public final void invert()
	{
		x  *= -1;
		y *= -1;
	}
	
	/// returns the normal of this vector
	public final SVector2di normal()
	{
		// Gives (-y, x), so (1,0) becomes (0,1).
		return new SVector2di( y * -1, x );
	}
	
	/// simple math operations
	public void add ( final SVector2di vec )
	{
		x  += vec.x;
		y += vec.y;
	}
	
	public void sub ( final SVector2di vec )
	{
		x  -= vec.x;
		y -= vec.y;
	}
	
	public void mult ( final SVector2di vec )
	{
		x  *= vec.x;
		y *= vec.y;
	}
	
	public void div ( final SVector2di vec )
	{
		x  /= vec.x;
		y /= vec.y;
	}
	
	public final SVector2di abs ( )
	{
		return new SVector2di( Math.abs( x ), Math.abs( y ) );
	}

	/// compare operations
	public final boolean isEqual( final SVector2di vec )
	{
		return ( x == vec.x && y == vec.y );
	}
	
	public final boolean isUnequal( final SVector2di vec )
	{
		return ( x != vec.x || y != vec.y );
	}
	
	public final boolean isGreaterThan( final SVector2di vec )
	{
		return ( x > vec.x && y > vec.y );
	}
	
	public final boolean isSmallerThan( final SVector2di vec )
	{
		return ( x < vec.x && y < vec.y );
	}
	
	/// assignments
	
	// assign a vector2di
	public void set ( final SVector2di vec )
	{
		x = vec.x;
		y = vec.y;
	}
	
	// assign a vector2df
	public void set ( final SVector2df vec )
	{
		// The casts truncate toward zero, e.g. (1.9, -1.9) becomes (1, -1).
		x  = (int)vec.x;
		y = (int)vec.y;
	}
};
