package com.vallevo.tools;

import java.nio.Buffer;

/** This class contains the JNI-functions implemented in the native library. */
public final class Native 
{
	/// render modes
	public static final int MODE_ALPHA    = 1;
	/**
	 * Every method here needs the library loaded by the static block below; if loading fails,
	 * first use of this class throws UnsatisfiedLinkError and later uses NoClassDefFoundError.
	 */
	public static final int MODE_NO_ALPHA = 0;

	static { System.loadLibrary("ihatejava"); }
	
	/** JNI-Function that uses invSqrt-hack to calculate the inverse square root quickly */
	public static final native float invSqrt( float x );	

	/** native random number generator */
	public static final native int rand( int iMax );

	/** seeds the native random number generator */
	public static final native void srand();

	/** flushes the sprite buffers to the native renderer */
	public static final native void flushSprites( Buffer pVertices, Buffer pIndices );

	/** flushes the UI buffers to the native renderer */
	public static final native void flushUI( Buffer pVertices, Buffer pIndices, Buffer pData );

	/** creates a native renderable and returns its handle */
	public static final native int createRenderable();

	/** frees the native renderable with the given handle */
	public static final native void freeRenderable( int iHandle );

	/** renders the given renderable, iMode is MODE_ALPHA or MODE_NO_ALPHA */
	public static final native void renderRenderable( int iHandle, int iTextureHandle, int iMode );

	/**
	 * iHandle must come from createRenderable and not yet have been passed to freeRenderable; the
	 * same holds for the other setRenderable calls.
	 */
	public static final native void setRenderableColors( int iHandle, float fRed, float fGreen, float fBlue, float fAlpha );

	public static final native void setRenderablePosition( int iHandle, float fX, float fY, float fWidth, float fHeight,
			float fOriginX, float fOriginY, float fRotation, float fScaleX, float fScaleY );

	/**
	 * Texture rectangle given as two corner pairs, (fU0, fV0) and (fU1, fV1).
	 */
	public static final native void setRenderableTextureCoords( int iHandle, float fU0, float fV0, float fU1, float fV1 );

	public static final native void setRenderableTextureData( int iHandle, float fTexWidth, float fTexHeight );
			
	/** Returns the OpenGL FrameBuffer Status */
	public static final native int glCheckFramebufferStatusOES(int target);
	
	/** Generate Buffers
	    @param n
	    @param buffers */
	public static final native void glGenFramebuffersOES (int n, int[] buffers);
	
	/** deletes the buffers.
	    @param n
	    @param buffers */
	public static final native void glDeleteFramebuffersOES(int n, int[] buffers);
	
	/** binds the given framebuffer
	    @param target
	    @param framebuffer */
	public static final native void glBindFramebufferOES( int target, int framebuffer );
	
	/** attaches a texture to the bound framebuffer
		@param target
		@param attachment
		@param textarget
		@param texture
		@param level */
	public static final native void glFramebufferTexture2DOES(int target, int attachment, int textarget, int texture, int level);

	/** push tiles to our tile geometry array */
	public static final native int pushTiles( int iSrcTileCol, int iSrcTileRow, int iDstTileCol, int iDstTileRow, 
			Buffer pIndices, Buffer pFloatData );
	
	/** Clear the tiles. */
	public static final native void clearTiles();

	/** setup Tiles.
		@param iTileCols how many columns
		@param iTileRows how many rows */
	public static final native void setupTiles( int iTileCols, int iTileRows );
	
	/** set a tile */
	public static final native void setTile( int iLayer, int iTileId, float fLeft0, float fLeft1, float fRight0, float fRight1 );

	/** initializes the native light system */
	public static final native void initLight();
	
	/** push light source to the shader list */
	public static final native int pushLight( boolean bShadows, boolean bUseOcclusion, 
			int iLightHandle, int iLightType, int iLightColor,
			float fLightX, float fLightY, float fLightRadius, float fIntensity, int iOcclusionMask,
			Buffer pVertices, Buffer pIndices, Buffer pFloatData, int[] pIntData );
	
	/** prepares the shadow geometry
		@param iLightWidthHeight the width or height
		@param iLightTilePower the power of 2 */	
	public static final native void prepareShadowGeometry( int iLightWidthHeight, int iLightTilePower );

	/** clears the shadow geometry */
	public static final native void clearShadowGeometry();
	
	public static final native void setShadowTile( int iShadowTileId, int iLeft0, int iRight0, int iLeft1, int iRight1, 
			int iLeftRight0, int iLeftRight1, int iLeftRight2 );
	
	/** extract the geometry out of the shadow data 
		@param iLightWidthHeight how much width && height
		@param iLightTilePower how many pieces of tiles to cut this */
	public static final native void buildShadowGeometry( int iLightWidthHeight, int iLightTilePower );

	/** initializes the native path finding for a map of the given size */
	public static final native void initPathfinding( int iWidth, int iHeight );

	/** shuts the native path finding down */
	public static final native void shutdownPathfinding();

	/** searches a path, the result is written into the given arrays */
	public static final native int findPath( float fStartX, float fStartY, int iStartLayer, float fGoalX, float fGoalY,
			int iGoalLayer, int iMaxSteps, int iFlags, boolean bDiagonal, boolean bSmooth,
			int[] pPathNodes, float[] pPathPoints );
	
	/** memcpy() function to copy vertex-data from java to native */
	public static final native void memcpy( float[] fVertexData, Buffer pNativeVertexData, int iNumVerticesToCopy, int iVertexOffset );
}
