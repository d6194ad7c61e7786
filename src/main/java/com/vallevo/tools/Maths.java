package com.vallevo.tools;

public final class Maths 
{
	/** For converting to degrees and so 
	 */
	public static final float RAD_TO_DEG = (float) ( 180.0f / Math.PI );
	/**
	 * Computed in double, then narrowed: about 0.017453292; RAD_TO_DEG is about 57.29578.
	 */
	public static final float DEG_TO_RAD = (float) ( Math.PI / 180.0f );
	
	public static final float deg2rad( final float fDeg )
	{
		return DEG_TO_RAD * fDeg;
	}
	
	public static final float rad2deg( final float fRad )
	{
		return RAD_TO_DEG * fRad;
	}
	
	public static final int min( final int a, final int b )
	{
		return ( a < b ? a : b );
	}
	
	/// and float versions
	public static final float max( final float a, final float b )
	{ 
		// With NaN the comparison is false, so max(NaN, 1) returns 1 but max(1, NaN) returns NaN.
		return ( ((a) > (b))? (a) : (b) ); 
	}
	
	public static final float min( final float a, final float b )
	{ 
		return ( ((a) < (b))? (a) : (b) ); 
	}
	
	
	public static final int max( final int a, final int b )
	{
		return ( ( a > b ? a : b ) );
	}

	
	public static final int fastRound(float val)
	{	
		// Half rounds up for val >= 0 (2.5 gives 3, 2.4 gives 2); the cast truncates toward zero,
		// so -1.7 gives -1.
		return (int)(val + 0.5f);
	}
	
	public static final float ATAN2_CF1 = (float ) (Math.PI / 4.0f);
	/**
	 * 3π/4, about 2.356.
	 */
	public static final float ATAN2_CF2 = (float ) (3.0f * ATAN2_CF1);
	
	
	 /**
	 * Fast approximation of atan2, evaluated with the X value negated.
	 * @param fY Y
	 * @param fX X
	 * @return approximated atan2 value for fY and -fX, with the sign of fY
	 */
	public static final float fastAtan2(float fY, float fX) 
	{ 
		float fNegX = -fX;
		float yAbs = Math.abs(fY);		
		float fDeg;
		
		// Both inputs zero give 0/0 and a NaN result. fY = 1, fX = -1 gives r = 0 and π/4; fY = 1,
		// fX = 1 gives 3π/4.
		if (fNegX >= 0) 
		{
			float r = (fNegX - yAbs) / (fNegX + yAbs);
			fDeg = ATAN2_CF1 - (ATAN2_CF1 * r);
		} 
		else 
		{
			float r = (fNegX + yAbs) / (yAbs - fNegX);
			fDeg = ATAN2_CF2 - (ATAN2_CF1 * r);
		}
		
		return fY < 0.0F ? -fDeg : fDeg;
	}
}
