/*
 * Wraps a fixed-function OpenGL ES 1.x context behind a singleton that sets up GL state, probes
 * driver capabilities and draws rectangles, text, native sprite and UI batches, and an optional
 * dynamic lighting pass. Immediate draws fill the Java staging arrays, move them into shared
 * direct buffers with Native.memcpy and issue glDrawArrays, so every draw overwrites the data of
 * the one before it. Text can also be laid out once by precompileText into per-text buffers, then
 * drawn at once or queued and drawn together by flushText. The expected order is construction,
 * init with a live GL context, per-frame drawing in which generateLighting comes before
 * renderLighting, and shutdown while the context is still current.
 */
package com.vallevo.render;

import android.util.Log;

import com.vallevo.resources.FontResource;
import com.vallevo.resources.TextureResource;
import com.vallevo.scene.Camera;
import com.vallevo.scene.Light;
import com.vallevo.scene.SceneManager;
import com.vallevo.scene.TileMap;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.Native;
import com.vallevo.tools.Pool;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.SVector2di;
import com.vallevo.ui.UIRect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public final class RenderManager 
{
	/**
	 * Set by the constructor and cleared by shutdown; if several instances are constructed the
	 * last one wins.
	 */
	protected						static RenderManager 	s_Singleton 				= null;
	/**
	 * Assigned in init; every drawing method dereferences it, so none of them may run before init.
	 */
	protected						GL10					m_pGL						= null;
	
	/**
	 * This and the capability flags below stay false until enumerateCapabilities runs from init.
	 */
	private   						boolean				 	m_bIsOpenGL10				= false;
	private  					  	boolean					m_bIsSoftwareRenderer		= false;
	private  					  	boolean 				m_bIsGL11ExtensionPack		= false;
	private 					  	boolean					m_bIsVBOCapable				= false;
	private 					  	boolean					m_bIsDrawTextureCapable		= false;
	private 					  	boolean					m_bIsFrameBufferCapable		= false;

	
	/**
	 * Staging arrays for MAX_VERTICES vertices; every immediate draw method and precompileText
	 * overwrites them from index 0, so their contents only last until the next draw call.
	 */
	private							float[]					m_VerticesLOL				= null;
	private							float[]					m_TexCoordsLOL				= null;
	private 						float[]					m_ColorsLOL					= null;		

	
	private static final	int			BYTES_PER_FLOAT						= 4;
	private static final	int			FLOATS_PER_VERTEX					= 3;
	/**
	 * Several 2D paths reuse FLOATS_PER_TEXCOORD as the position size because their positions
	 * carry only x and y.
	 */
	private static final	int			FLOATS_PER_TEXCOORD					= 2;
	private static final	int			FLOATS_PER_COLOR					= 4;
	
	/**
	 * Vertex capacity of the staging arrays; the 3D text path emits 6 vertices per glyph, so at
	 * most 1000 glyphs fit in one call.
	 */
	public static final		int			MAX_VERTICES						= 6000;

	//Direct buffers handed to GL
	private							FloatBuffer				m_Vertices									= null;
	private							FloatBuffer				m_TexCoords									= null;
	private							FloatBuffer				m_Colors									= null;

	
	/**
	 * Holds references to a queued text, its clip rect and its color until flushText draws it;
	 * nothing is copied, so the caller must keep those objects unchanged until the flush.
	 */
	private final class TextQueueItem
	{
		SPrecompiledText			pText			= null;
		UIRect						pRect			= null;
		SColor						pColor			= null;
	};
	
	/**
	 * Supplies queue items so queuing text every frame reuses objects; flushText returns each item
	 * here after its turn.
	 */
	private Pool< TextQueueItem >	m_TextQueuePool			= new Pool<TextQueueItem>( 1 )
			{
				public TextQueueItem onAllocateObject()
				{
					return new TextQueueItem();
				}			
			};			
	private LinkedList< TextQueueItem >	m_TextQueue			= new LinkedList<RenderManager.TextQueueItem>();

	/**
	 * One-element arrays because glGenTextures and the native framebuffer calls write handles into
	 * an array; a value of 0 means nothing is allocated.
	 */
	private				int[]					m_iLightingTextureHandle		= new int[ 1 ];
	private				int[]					m_iLightingFBOHandle			= new int[ 1 ];
	/**
	 * Half of the power-of-two side chosen in initLighting; renderLighting doubles it to size its
	 * quad, and shutdownLighting resets it to 0x0.
	 */
	private 			SVector2di				m_viLightingTextureDimensions	= new SVector2di();
	/**
	 * Makes initLighting return early once set; only shutdownLighting clears it.
	 */
	private				boolean					m_bLightingInitialized			= false;

	
	public RenderManager()
	{
		// Publishes this instance through Singleton() at construction time, before init supplies a
		// GL context.
		s_Singleton = this;
	
		Lookup.init();
		//Byte size per vertex component
		int iVertices	= Math.max( MAX_VERTICES * BYTES_PER_FLOAT, TileMap.getRequiredVertices() * 4 );
		
		// iVertices is a byte count per component, max(6000 * 4, required * 4); multiplying by the
		// component count gives each buffer's byte size, so for 6000 vertices the position buffer
		// is 72000 bytes, or 18000 floats. A larger TileMap requirement grows all three buffers
		// together.
		ByteBuffer temp = ByteBuffer.allocateDirect( iVertices * FLOATS_PER_VERTEX );
		// GL reads client arrays from direct memory in native byte order, and asFloatBuffer takes
		// the order current at that moment, so the order must be set first.
		temp.order( ByteOrder.nativeOrder() );
		m_Vertices		= temp.asFloatBuffer();
		
		temp = ByteBuffer.allocateDirect( iVertices *  FLOATS_PER_TEXCOORD );
		temp.order( ByteOrder.nativeOrder() );
		m_TexCoords		= temp.asFloatBuffer();

		temp = ByteBuffer.allocateDirect( iVertices * FLOATS_PER_COLOR );
		temp.order( ByteOrder.nativeOrder() );
		m_Colors		= temp.asFloatBuffer();
		
		// The staging arrays stay at MAX_VERTICES even when the direct buffers were sized for a
		// larger TileMap requirement, so immediate draws are limited to 6000 vertices.
		iVertices	= Math.max( MAX_VERTICES, 0 );
		m_VerticesLOL	= new float[ iVertices * FLOATS_PER_VERTEX ];
		m_TexCoordsLOL	= new float[ iVertices * FLOATS_PER_TEXCOORD ];		
		m_ColorsLOL		= new float[ iVertices * FLOATS_PER_COLOR ];
	}
	
	/**
	 * Returns the last constructed instance, or null before construction and after shutdown.
	 */
	public static final RenderManager Singleton()
	{
		return s_Singleton;
	}
	
	/**
	 * Must run while the context from init is still current: it pops the texture matrix init
	 * pushed so the stack ends balanced, frees the lighting objects, then drops every buffer and
	 * the singleton, after which any draw call fails on the nulled fields.
	 */
	public final void shutdown()
	{
		m_pGL.glMatrixMode( GL10.GL_TEXTURE );
		m_pGL.glPopMatrix();
	
		shutdownLighting();
		
		m_TexCoords		= null;
		m_Vertices		= null;
		m_Colors		= null;
		m_VerticesLOL	= null;
		m_TexCoordsLOL	= null;
		m_ColorsLOL		= null;		
		s_Singleton		= null;
	}
	
	/**
	 * Needs the GL context current on the calling thread, and when dynamic lighting is supported
	 * it also needs the camera, because initLighting reads its viewport.
	 */
	public final void init( GL10 pGL )
	{
		m_pGL = pGL;
		
		// Capability flags must be known before initLighting, which gives up when framebuffer
		// support or the GL11ExtensionPack interface is missing.
		enumerateCapabilities();
		
		pGL.glDisable( GL10.GL_LIGHTING );
		pGL.glDisable( GL10.GL_NORMALIZE );
		pGL.glDisable( GL10.GL_CULL_FACE );
		pGL.glDisable( GL10.GL_SCISSOR_TEST );
		
		// LEQUAL lets geometry at the same layer pass the depth test, so of two equal-layer draws
		// the later one appears on top.
		pGL.glDepthFunc( GL10.GL_LEQUAL );
		// Sets the comparison used when GL_ALPHA_TEST is enabled; this method does not enable the
		// test itself.
		pGL.glAlphaFunc( GL10.GL_GREATER, 0.01f );
		pGL.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );		

		// Vertex and texture coordinate arrays stay enabled for the whole session, so each draw
		// only sets pointers; the color array is not enabled here.
		pGL.glEnableClientState( GL10.GL_VERTEX_ARRAY );
		pGL.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );

		// Pushes a copy of the texture matrix that shutdown pops; renderLighting and
		// renderBlizzard push and pop their own on top of it.
		pGL.glMatrixMode( GL10.GL_TEXTURE );
		pGL.glPushMatrix();
		
		RenderState.reset( pGL );
		
		// The result is ignored; on failure m_bLightingInitialized simply stays false.
		initLighting();
	}

	/**
	 * Draws the sprite batch held by native code with blending, depth testing and texturing on,
	 * through this class's shared vertex and texcoord buffers.
	 */
	public final void flushSprites()
	{
		final GL10 		pGL			= m_pGL;
		
		RenderState.enableBlending( pGL );
		RenderState.enableDepthBuffer( pGL );
		RenderState.enableTexturing( pGL );
		
		SceneManager pSM = SceneManager.Singleton();
		// With dynamic lighting no tint is set here, so sprites draw with the current GL color.
		if ( !pSM.hasDynamicLighting() ) 
		{
			//Tint sprites with the scaled ambient color
			final SColor pColor = pSM.getAmbientColor();
			// Each channel is scaled by 1.54: an ambient r of 0.5 gives 0.77, while 0.7 gives
			// 1.078, which GL clamps to 1.0.
			m_pGL.glColor4f( pColor.r * 1.54f, pColor.g * 1.54f, pColor.b * 1.54f, 1.0f );
		}

		// Unlike flushUI, no color buffer is passed to the native batch here.
		Native.flushSprites( m_Vertices, m_TexCoords );
			
		// Restores white so the tint does not carry into later draws that rely on the current
		// color.
		pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		RenderState.resetTexture();
	}
	
	/**
	 * Same state setup as flushSprites but without any tint, and the native UI batch also receives
	 * the color buffer.
	 */
	public final void flushUI()
	{
		GL10 pGL = m_pGL;
		
		RenderState.enableBlending( pGL );
		RenderState.enableDepthBuffer( pGL );
		RenderState.enableTexturing( pGL );  
		
		Native.flushUI( m_Vertices, m_TexCoords, m_Colors );
		
		RenderState.resetTexture();
	}
	
	/**
	 * Renders all lights into the lighting texture at half resolution, starting from an
	 * ambient-colored background, so renderLighting can later multiply the frame by it. Relies on
	 * initLighting having created the framebuffer.
	 */
	public final void generateLighting()
	{
		GL10 			pGL				= m_pGL;
		Camera			pCamera			= SceneManager.Singleton().getCamera();
		SVector2df 		pCameraPos		= pCamera.getPos();
		SVector2di		pCameraViewport	= SceneManager.Singleton().getCamera().getClippingRegion();
		
		// For an 800x480 clipping region this gives a 400x240 viewport, which fits in the 512x512
		// texture initLighting picks for an 800x480 viewport.
		int iWidth  = pCameraViewport.x / 2;
		int iHeight = pCameraViewport.y / 2;
		
		//Render lights at half resolution into the lighting framebuffer
		pGL.glMatrixMode( GL10.GL_PROJECTION );
		pGL.glPushMatrix();
		
		pGL.glLoadIdentity();
		pGL.glViewport( 0, 0, iWidth, iHeight);
		// glOrthof maps eye z of -near to -1 and -far to +1, so with near 0 and far -3.1 the kept
		// eye-space z range is 0 to 3.1.
		pGL.glOrthof( 0.0f, iWidth, 0.0f, iHeight,  0.0f,  -3.1f );
		
		pGL.glMatrixMode( GL10.GL_MODELVIEW );
		pGL.glPushMatrix();
		
		pGL.glLoadIdentity();
		// The translate applies first and the scale second, so a world point 100 units right of
		// the camera lands at x 50 in the half-size viewport.
		pGL.glScalef( 0.5f, 0.5f, 1.0f );
		pGL.glTranslatef( -pCameraPos.x, -pCameraPos.y, 0.0f );
		
		// Redirects drawing into the lighting texture; the handle is 0 unless initLighting
		// succeeded.
		Native.glBindFramebufferOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, m_iLightingFBOHandle[ 0 ] );
		
		// Alpha writes must be on for the clear, because the end of this method leaves them off.
		pGL.glColorMask( true, true, true, true );
		SColor pAmbient = SceneManager.Singleton().getAmbientColor();
		// Areas no light reaches keep the ambient color, with alpha 0.
		pGL.glClearColor
		( 
			pAmbient.r,
			pAmbient.g,
			pAmbient.b,
			0.0f
		);
		
		pGL.glClear( GL10.GL_COLOR_BUFFER_BIT );
		
		RenderState.disableTexturing( pGL );
		RenderState.disableDepthBuffer( pGL );
		
		Light.renderLights();
	
		// Scissor testing is turned off after the lights whatever the light pass left, and
		// RenderState.resetBlending runs before leaving the pass.
		pGL.glDisable( GL10.GL_SCISSOR_TEST );
		RenderState.resetBlending( pGL );
		
		// Alpha writes are left off when this method returns; the next call turns them back on
		// before its clear.
		pGL.glColorMask( true, true, true, false );
		// Matrices pop in the reverse order of the pushes, leaving projection as the current
		// matrix mode.
		pGL.glMatrixMode( GL10.GL_MODELVIEW );
		pGL.glPopMatrix();
		pGL.glMatrixMode( GL10.GL_PROJECTION );
		pGL.glPopMatrix();
		
	
		// Restores the full-size viewport that the half-size one replaced, before drawing returns
		// to the default framebuffer.
		SceneManager.Singleton().getCamera().setViewport();
		
		Native.glBindFramebufferOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0 );
	}
	
	/**
	 * Draws a solid rectangle as two triangles with depth testing and texturing off, so fLayer
	 * only sets z and never hides or gets hidden.
	 */
	public final void drawRect
	(
		float 		fX1,
		float 		fY1,
		float 		fX2,
		float 		fY2,
		float 		fLayer,
		SColor		pColor
	)
	{
		final GL10 		pGL 		= m_pGL;
		final float[] 	pVertices 	= m_VerticesLOL;
		int 			iIndex 		= 0;
				
		RenderState.enableBlending( pGL );
		RenderState.disableDepthBuffer( pGL );
		RenderState.disableTexturing( pGL );

		pGL.glVertexPointer( FLOATS_PER_VERTEX, GL10.GL_FLOAT, 0, m_Vertices );
		// The constant color tints every vertex because no color array is used here; it is reset
		// to white after the draw.
		pGL.glColor4f( pColor.r, pColor.g, pColor.b, pColor.a );
			
		// Triangles (X1,Y1)-(X2,Y1)-(X2,Y2) and (X2,Y2)-(X1,Y2)-(X1,Y1) cover the rectangle; face
		// culling is off from init, so X1 may exceed X2 and either winding draws.
		pVertices[ iIndex++ ] = fX1;
		pVertices[ iIndex++ ] = fY1;
		pVertices[ iIndex++ ] = fLayer;

		pVertices[ iIndex++ ] = fX2;
		pVertices[ iIndex++ ] = fY1;
		pVertices[ iIndex++ ] = fLayer;
		
		pVertices[ iIndex++ ] = fX2;		
		pVertices[ iIndex++ ] = fY2;
		pVertices[ iIndex++ ] = fLayer;  
			
		pVertices[ iIndex++ ] = fX2;		
		pVertices[ iIndex++ ] = fY2;
		pVertices[ iIndex++ ] = fLayer;
		
		pVertices[ iIndex++ ] = fX1;		
		pVertices[ iIndex++ ] = fY2;
		pVertices[ iIndex++ ] = fLayer;
					
		pVertices[ iIndex++ ] = fX1;
		pVertices[ iIndex++ ] = fY1;
		pVertices[ iIndex++ ] = fLayer;
 	
		// GL reads from the direct buffer set as the vertex pointer, so the staged floats must
		// move there before the draw.
		Native.memcpy(  pVertices, m_Vertices, iIndex, 0 );

		// 18 floats over 3 components gives 6 vertices.
		pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, iIndex / FLOATS_PER_VERTEX );
		
		pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}

	/**
	 * Same quad as the solid overload, textured with UV (fSU1,fSV1) at (fX1,fY1) and (fSU2,fSV2)
	 * at (fX2,fY2), and tinted by pColor.
	 */
	public final void drawRect
	(
		float 			fX1,
		float 			fY1,
		float 			fX2,
		float 			fY2,
		float 			fLayer,
		SColor			pColor,
		TextureResource	pTexture,
		float 			fSU1,
		float 			fSV1,
		float 			fSU2,
		float 			fSV2
	)
	{
		final GL10 		pGL 		= m_pGL;
		final float[] 	pVertices 	= m_VerticesLOL;
		final float[] 	pTexCoords 	= m_TexCoordsLOL;
		int 			iVertex 	= 0;
		int 			iTexCoord	= 0;
		
		RenderState.disableDepthBuffer( pGL );
		RenderState.enableBlending( pGL );
		RenderState.enableTexturing( pGL );
			
		pGL.glVertexPointer( FLOATS_PER_VERTEX, GL10.GL_FLOAT, 0, m_Vertices );
		pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_TexCoords );
		pGL.glColor4f( pColor.r, pColor.g, pColor.b, pColor.a );

		pVertices[ iVertex++ ] = fX1;
		pVertices[ iVertex++ ] = fY1;
		pVertices[ iVertex++ ] = fLayer;
		
		pTexCoords[ iTexCoord++ ] = fSU1;
		pTexCoords[ iTexCoord++ ] = fSV1;
		
		pVertices[ iVertex++ ] = fX2;
		pVertices[ iVertex++ ] = fY1;
		pVertices[ iVertex++ ] = fLayer;
		
		pTexCoords[ iTexCoord++ ] = fSU2;
		pTexCoords[ iTexCoord++ ] = fSV1;

		pVertices[ iVertex++ ] = fX2;		
		pVertices[ iVertex++ ] = fY2;
		pVertices[ iVertex++ ] = fLayer;  
		
		pTexCoords[ iTexCoord++ ] = fSU2;
		pTexCoords[ iTexCoord++ ] = fSV2;
		
		pVertices[ iVertex++ ] = fX2;		
		pVertices[ iVertex++ ] = fY2;
		pVertices[ iVertex++ ] = fLayer;
		
		pTexCoords[ iTexCoord++ ] = fSU2;
		pTexCoords[ iTexCoord++ ] = fSV2;
		
		pVertices[ iVertex++ ] = fX1;		
		pVertices[ iVertex++ ] = fY2;
		pVertices[ iVertex++ ] = fLayer;
		
		pTexCoords[ iTexCoord++ ] = fSU1;
		pTexCoords[ iTexCoord++ ] = fSV2;
		
		pVertices[ iVertex++ ] = fX1;
		pVertices[ iVertex++ ] = fY1;
		pVertices[ iVertex++ ] = fLayer;
		
		pTexCoords[ iTexCoord++ ] = fSU1;
		pTexCoords[ iTexCoord++ ] = fSV1;
 	
 		Native.memcpy( pVertices, m_Vertices, iVertex, 0 );
 		Native.memcpy( pTexCoords, m_TexCoords, iVertex, 0 );
 		RenderState.setTexture( pGL, pTexture );
		
		// 18 position floats give 6 vertices, matching the 12 texcoord floats staged alongside
		// them.
		pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, iVertex / FLOATS_PER_VERTEX );
		pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}

	/**
	 * 2D variant for font pages: positions hold only x and y, so the vertex pointer uses 2
	 * components and the draw count is 12 / 2 = 6 vertices. Depth testing is left as RenderState
	 * last set it, unlike the other overloads.
	 */
	public final void drawRect
	(
		float 			fX1,
		float 			fY1,
		float 			fX2,
		float 			fY2,
		SColor			pColor,
		FontResource	pFont,
		float 			fSU1,
		float 			fSV1,
		float 			fSU2,
		float 			fSV2
	)
	{
		final GL10 		pGL 		= m_pGL;
		final float[] 	pVertices 	= m_VerticesLOL;
		final float[] 	pTexCoords 	= m_TexCoordsLOL;
		int 			iVertex 	= 0;
		int 			iTexCoord	= 0;

		
		RenderState.enableTexturing( pGL );
		RenderState.enableBlending( pGL );
			
		pGL.glVertexPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_Vertices );
		pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_TexCoords );
		pGL.glColor4f( pColor.r, pColor.g, pColor.b, pColor.a );
			
		pVertices[ iVertex++ ] = fX1;
		pVertices[ iVertex++ ] = fY1;

		pTexCoords[ iTexCoord++ ] = fSU1;
		pTexCoords[ iTexCoord++ ] = fSV1;
		
		pVertices[ iVertex++ ] = fX2;
		pVertices[ iVertex++ ] = fY1;
		
		pTexCoords[ iTexCoord++ ] = fSU2;
		pTexCoords[ iTexCoord++ ] = fSV1;

		pVertices[ iVertex++ ] = fX2;		
		pVertices[ iVertex++ ] = fY2;
		
		pTexCoords[ iTexCoord++ ] = fSU2;
		pTexCoords[ iTexCoord++ ] = fSV2;
		
		pVertices[ iVertex++ ] = fX2;		
		pVertices[ iVertex++ ] = fY2;
		
		pTexCoords[ iTexCoord++ ] = fSU2;
		pTexCoords[ iTexCoord++ ] = fSV2;
		
		pVertices[ iVertex++ ] = fX1;		
		pVertices[ iVertex++ ] = fY2;
		
		pTexCoords[ iTexCoord++ ] = fSU1;
		pTexCoords[ iTexCoord++ ] = fSV2;
		
		pVertices[ iVertex++ ] = fX1;
		pVertices[ iVertex++ ] = fY1;
		
		pTexCoords[ iTexCoord++ ] = fSU1;
		pTexCoords[ iTexCoord++ ] = fSV1;
 	
 		Native.memcpy( pVertices, m_Vertices, iVertex, 0 );
 		Native.memcpy( pTexCoords, m_TexCoords, iVertex, 0 );
 		RenderState.setTexture( pGL, pFont );
		
		pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, iVertex / FLOATS_PER_TEXCOORD );
		pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}
		
	/**
	 * Defers drawing of precompiled text to flushText; items are appended in call order, so queued
	 * texts draw in that order.
	 */
	public final void drawTextQueued
	(
		SPrecompiledText	pText,
		SColor				pColor,
		UIRect				pRect
	)
	{
		TextQueueItem pItem = m_TextQueuePool.getNew();
		
		pItem.pText 	= pText;
		pItem.pColor	= pColor;
		pItem.pRect		= pRect;
		
		m_TextQueue.pushBack( pItem );
	}

	/**
	 * Draws and empties the whole queue with one state setup, clipping each text to its own rect
	 * with the scissor test.
	 */
	public final void flushText()
	{
		LinkedList< TextQueueItem > pTextQueue = m_TextQueue;
		// The do-while below reads pBegin before any test, so it only runs when the queue holds at
		// least one item.
		if ( pTextQueue.iSize != 0 ) 
		{
			Pool< TextQueueItem > pTextQueuePool = m_TextQueuePool;
			
			final GL10 			pGL				= m_pGL;
			final Camera		pCamera			= SceneManager.Singleton().getCamera();
			final boolean		bFlipUV			= pCamera.isFlipped();
			final SVector2di	pCanvasSize		= pCamera.getClippingRegion();
			
			RenderState.enableBlending( pGL );
			RenderState.enableDepthBuffer( pGL );
			RenderState.enableTexturing( pGL );
			pGL.glEnable( GL10.GL_SCISSOR_TEST );
			
			
			LinkedList.Node pNode = pTextQueue.pBegin;
			do
			{
				SPrecompiledText pText = ( (TextQueueItem) pNode.pValue ).pText;
				UIRect pRect = ( (TextQueueItem) pNode.pValue ).pRect;
				SColor pColor = ( (TextQueueItem) pNode.pValue ).pColor;
				
				// Texts whose layout produced no glyphs are skipped, but their items are still
				// recycled below.
				if ( pText.bFilled )
				{
				pGL.glVertexPointer( FLOATS_PER_VERTEX, GL10.GL_FLOAT, 0, pText.Vertices );
				pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, pText.TexCoords );
				pGL.glColor4f( pColor.r, pColor.g, pColor.b, pColor.a );
				
				if ( !bFlipUV ) 
				{
					// glScissor measures y from the bottom of the canvas while UIRect measures
					// from the top: on a 480-high canvas a rect at Y 100 with height 50 gives
					// scissor y 330.
					pGL.glScissor( pRect.X, pCanvasSize.y - ( pRect.Y + pRect.Height ), pRect.Width, pRect.Height );
				}
				else
				{
					// A flipped camera mirrors x instead: on an 800-wide canvas a rect at X 100,
					// width 200 gives scissor x 500, and Y is used unchanged.
					pGL.glScissor( pCanvasSize.x - ( pRect.X + pRect.Width ), pRect.Y, pRect.Width, pRect.Height );
				}
				
				
				RenderState.setTexture( pGL, pText.pFont );
				// iSize counts 3-component position floats, so dividing by 3 gives the vertex
				// count.
				pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, pText.iSize / FLOATS_PER_VERTEX );
				}

				// Every item returns to the pool, drawn or not, before the list is cleared below.
				pTextQueuePool.recycle( (TextQueueItem) pNode.pValue );
				pNode = pNode.pNext;
			} while ( pNode != null );	
			
			
			pTextQueue.clear();
			
			pGL.glDisable( GL10.GL_SCISSOR_TEST );
			pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );						  
		}
	}
	
	/**
	 * Lays the string out on one line from (fX,fY), each glyph 40 * fSize units tall and as wide
	 * as its scaled fWidth, and draws it in one call with depth testing off.
	 */
	public final void drawText
	(
		String			pString,
		FontResource	pFont,
		float			fSize,
		SColor			pColor,
		float			fX,
		float			fY,
		float			fLayer
	)
	{
		int iLength = pString.length();
		if ( iLength != 0 ) 
		{
			final GL10 pGL = m_pGL;
			
			RenderState.enableBlending( pGL );
			RenderState.disableDepthBuffer( pGL );
			RenderState.enableTexturing( pGL );
			
			pGL.glVertexPointer( FLOATS_PER_VERTEX, GL10.GL_FLOAT, 0, m_Vertices );
			pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_TexCoords );
			
			pGL.glColor4f( pColor.r, pColor.g, pColor.b, pColor.a );

			//Prepare internals
			float 				fScreenX 		= fX;
			
			int					iVertex 		= 0;
			int					iTexCoord		= 0;
			
			
			final float[]		pTexCoords 		= m_TexCoordsLOL;
			final float[]		pVertices 		= m_VerticesLOL;
			final SLetter[]		pLetters 		= pFont.getLetters();			
			
			int 				iChar			= 0;
			float				fTU1			= 0.0f;
			float				fTU2			= 0.0f;
			float				fTV1			= 0.0f;
			float				fTV2			= 0.0f;
			
			float				fSLetterX		= 0.0f;
			float				fELetterX		= 0.0f;
			// fSize 0.5 gives quads from fY to fY + 20.
			float				fY2				= 40.0f * fSize + fY;
			
			for ( int i = 0; i < iLength; i++ )
			{
				// Letters are indexed from the space character, so only char codes 32 through 255
				// draw; newline, tab and anything else is skipped without moving the cursor.
				iChar = pString.charAt( i ) - 32; // ' ' is 32
				if ( iChar < 0 || iChar > 223 ) continue;
				
				// pLetters must hold at least 224 entries for this index to stay in range.
				SLetter pLetter = pLetters[ iChar ];
				
				fSLetterX	= fScreenX;
				// A glyph 20 wide at size 0.5 moves the cursor 10 units.
				fELetterX	= pLetter.fWidth * fSize + fScreenX;
				
				fTU1	= pLetter.tl_x;
				fTV1	= pLetter.tl_y;
				fTU2	= pLetter.br_x;
				fTV2	= pLetter.br_y;
				
				
				// Two triangles per glyph take 18 position floats and 12 texcoord floats, so the
				// 6000-vertex arrays hold at most 1000 glyphs per call.
				pVertices[ iVertex++ ] = fSLetterX;		
				pVertices[ iVertex++ ] = fY;
				pVertices[ iVertex++ ] = fLayer;
					
				pTexCoords[ iTexCoord++ ] = fTU1;
				pTexCoords[ iTexCoord++ ] = fTV1;
					
				pVertices[ iVertex++ ] = fELetterX;		
				pVertices[ iVertex++ ] = fY;
				pVertices[ iVertex++ ] = fLayer;
	
				pTexCoords[ iTexCoord++ ] = fTU2;
				pTexCoords[ iTexCoord++ ] = fTV1;
				
				pVertices[ iVertex++ ] = fELetterX;	
				pVertices[ iVertex++ ] = fY2;
				pVertices[ iVertex++ ] = fLayer;
				
				pTexCoords[ iTexCoord++ ] = fTU2;
				pTexCoords[ iTexCoord++ ] = fTV2;
				
				pVertices[ iVertex++ ] = fELetterX;	
				pVertices[ iVertex++ ] = fY2;
				pVertices[ iVertex++ ] = fLayer;
	
				pTexCoords[ iTexCoord++ ] = fTU2;
				pTexCoords[ iTexCoord++ ] = fTV2;
				
				pVertices[ iVertex++ ] = fSLetterX;	
				pVertices[ iVertex++ ] = fY2;
				pVertices[ iVertex++ ] = fLayer;
	 
				pTexCoords[ iTexCoord++ ] = fTU1;
				pTexCoords[ iTexCoord++ ] = fTV2;
				
				pVertices[ iVertex++ ] = fSLetterX;
				pVertices[ iVertex++ ] = fY;		
				pVertices[ iVertex++ ] = fLayer;
	
				pTexCoords[ iTexCoord++ ] = fTU1;
				pTexCoords[ iTexCoord++ ] = fTV1;
				
				//Next char
				fScreenX = fELetterX;
			}

			RenderState.setTexture( pGL, pFont );
				
			Native.memcpy( pVertices, m_Vertices, iVertex, 0 );
			Native.memcpy( pTexCoords, m_TexCoords, iTexCoord, 0 );
				
			// Only positions are counted: 18 floats per glyph over 3 components.
			pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, iVertex / FLOATS_PER_VERTEX );
			pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );			
			
		}
	}
	
	/**
	 * Same layout as the 3D overload but with x,y positions only, so each glyph takes 12 position
	 * floats, the vertex pointer uses 2 components and the vertex count is iVertex / 2.
	 */
	public final void drawText
	(
		String			pString,
		FontResource	pFont,
		float			fSize,
		SColor			pColor,
		float			fX,
		float			fY
	)
	{
		int iLength = pString.length();
		if ( iLength != 0 ) 
		{
			final GL10 pGL = m_pGL;
			
			RenderState.enableBlending( pGL );
			RenderState.disableDepthBuffer( pGL );
			RenderState.enableTexturing( pGL );
			
			pGL.glVertexPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_Vertices );
			pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_TexCoords );

			pGL.glColor4f( pColor.r, pColor.g, pColor.b, pColor.a );

			//Prepare internals
			float 				fScreenX 		= fX;
			
			int					iVertex 		= 0;
			int					iTexCoord		= 0;
			
			
			final float[]		pTexCoords 		= m_TexCoordsLOL;
			final float[]		pVertices 		= m_VerticesLOL;
			final SLetter[]		pLetters 		= pFont.getLetters();			
			
			int 				iChar			= 0;
			float				fTU1			= 0.0f;
			float				fTU2			= 0.0f;
			float				fTV1			= 0.0f;
			float				fTV2			= 0.0f;
			
			float				fSLetterX		= 0.0f;
			float				fELetterX		= 0.0f;
			float				fY2				= 40.0f * fSize + fY;
			
			for ( int i = 0; i < iLength; i++ )
			{
				iChar = pString.charAt( i ) - 32; // ' ' is 32
				if ( iChar < 0 || iChar > 223 ) continue;
				
				SLetter pLetter = pLetters[ iChar ];
				
				fSLetterX	= fScreenX;
				fELetterX	= pLetter.fWidth * fSize + fScreenX;
				
				fTU1	= pLetter.tl_x;
				fTV1	= pLetter.tl_y;
				fTU2	= pLetter.br_x;
				fTV2	= pLetter.br_y;
				
				
				pVertices[ iVertex++ ] = fSLetterX;		
				pVertices[ iVertex++ ] = fY;
					
				pTexCoords[ iTexCoord++ ] = fTU1;
				pTexCoords[ iTexCoord++ ] = fTV1;
					
				pVertices[ iVertex++ ] = fELetterX;		
				pVertices[ iVertex++ ] = fY;
	
				pTexCoords[ iTexCoord++ ] = fTU2;
				pTexCoords[ iTexCoord++ ] = fTV1;
				
				pVertices[ iVertex++ ] = fELetterX;	
				pVertices[ iVertex++ ] = fY2;
				
				pTexCoords[ iTexCoord++ ] = fTU2;
				pTexCoords[ iTexCoord++ ] = fTV2;
				
				pVertices[ iVertex++ ] = fELetterX;	
				pVertices[ iVertex++ ] = fY2;
	
				pTexCoords[ iTexCoord++ ] = fTU2;
				pTexCoords[ iTexCoord++ ] = fTV2;
				
				pVertices[ iVertex++ ] = fSLetterX;	
				pVertices[ iVertex++ ] = fY2;
	 
				pTexCoords[ iTexCoord++ ] = fTU1;
				pTexCoords[ iTexCoord++ ] = fTV2;
				
				pVertices[ iVertex++ ] = fSLetterX;
				pVertices[ iVertex++ ] = fY;		
	
				pTexCoords[ iTexCoord++ ] = fTU1;
				pTexCoords[ iTexCoord++ ] = fTV1;
				
				//Next char
				fScreenX = fELetterX;
			}

			RenderState.setTexture( pGL, pFont );
			
			Native.memcpy( pVertices, m_Vertices, iVertex, 0 );
			Native.memcpy( pTexCoords, m_TexCoords, iTexCoord, 0 );
			
			pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, iVertex / FLOATS_PER_TEXCOORD );
			pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );			
			
		}
	}

	/**
	 * Immediate form of a queued item: draws the text's own buffers clipped to pRect with the same
	 * scissor mapping as flushText, then turns scissoring off again.
	 */
	public final void drawText
	(
		SPrecompiledText	pText,
		SColor				pColor,
		UIRect				pRect
	)
	{
		if ( pText.bFilled )
		{
			final GL10 			pGL					= m_pGL;
			final Camera		pCamera				= SceneManager.Singleton().getCamera();
			final boolean		bFlipUV				= pCamera.isFlipped();
			final SVector2di	pCanvasSize			= pCamera.getClippingRegion();
		
			RenderState.enableBlending( pGL );
			RenderState.enableDepthBuffer( pGL );
			RenderState.enableTexturing( pGL );
			
			pGL.glVertexPointer( FLOATS_PER_VERTEX, GL10.GL_FLOAT, 0, pText.Vertices );
			pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, pText.TexCoords );
			pGL.glColor4f( pColor.r, pColor.g, pColor.b, pColor.a );
			pGL.glEnable( GL10.GL_SCISSOR_TEST );
			
			if ( !bFlipUV ) 
			{
				pGL.glScissor( pRect.X, pCanvasSize.y - ( pRect.Y + pRect.Height ), pRect.Width, pRect.Height );
			}
			else
			{
				pGL.glScissor( pCanvasSize.x - ( pRect.X + pRect.Width ), pRect.Y, pRect.Width, pRect.Height );
			}
			
			RenderState.setTexture( pGL, pText.pFont );
			
			// iSize counts position floats, three per vertex.
			pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, pText.iSize / FLOATS_PER_VERTEX );
			pGL.glDisable( GL10.GL_SCISSOR_TEST );
			pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		}
	}	
	
	 /****************************************************************
	 * This will process the text input and make vertex/uv buffers;
	 * ***************************************************************/
	public final void precompileText
	(
		SPrecompiledText	pText,
    	StringBuilder		pString, 
    	FontResource		pFont, 
    	float				fScale, 
    	int					iAlign, 
    	float				fX, 
    	float				fY,
    	float				fLayer,
    	UIRect				pRect,
    	boolean				bWordWrap
    )
	{
		int iLength = pString.length();
		// An empty string marks the text empty and leaves its buffers as they were.
		if ( iLength == 0 ) pText.bFilled = false;
		if ( iLength != 0 ) 
		{
	    	// Text that starts left of the rect is laid out left-aligned without wrapping,
	    	// breaking lines only at newlines and tabs that don't fit.
	    	if ( fX < pRect.X )
	    	{
	    		bWordWrap = false;
	    		iAlign = 0;
	    	}

    		final float[]		pTexCoords 		= m_TexCoordsLOL;
    		final float[]		pVertices 		= m_VerticesLOL;
    		final SLetter[]		pLetters 		= pFont.getLetters();

	    	// At scale 1.5 lines step 60 units and a tab advances (int)(48.0) = 48.
	    	float			fLineHeight	= 40.0f * fScale;
	    	float 			fY2			= fY + fLineHeight;
	    	int				iTabWidth	= (int)( 32.0f * fScale );
	    	int 			iRectWidth	= pRect.Width;
	    	int 			iVertex 	= 0;
	    	// Index where the current line ends: the space, tab or newline that breaks it, the
	    	// glyph where a long word is split, or Integer.MAX_VALUE when the line runs to the end
	    	// of the text.
	    	int				iWordStart	= Integer.MAX_VALUE;
	    	float			fCursorX	= fX;
	    	int 			iTexCoord	= 0;

	    	boolean bNeedNextLine = true;
	    	boolean bSplitWord = false;
	    	
	    	for ( int i = 0; i < iLength; i++ )
	    	{
	    		// Each new line is measured from i before any of its glyphs are emitted, to find
	    		// where it ends and how wide it is for alignment.
	    		if( bNeedNextLine )
	    		{
			    	int iCurrentWidth 	= 0;
			    	int iSpaceWidth		= 0;
			    	iWordStart			= i;
			    	
			    	//Measure the line starting at i
			    	int j = i;
			    	for (; j < iLength; j++ )
			    	{
			    		int iChar = pString.charAt( j ) - 32;		    		
			    		// Newline is code 10, offset -22 from the space; it ends the line and all
			    		// measured width counts.
			    		if( iChar == -22 ) // '\n'
			    		{
			    			iWordStart 	= j;
			    			iSpaceWidth	= iCurrentWidth;
			    			break;
			    		}
			    		
			    		else if ( iChar == -23 ) // '\t'
			    		{
			    			//Word break
			    			if( iCurrentWidth + iTabWidth < iRectWidth )
				    		{
				    			// A tab that still fits becomes the latest break point with the
				    			// width before it kept for alignment; one that does not fit ends
				    			// the line at the last break found.
				    			iSpaceWidth	= iCurrentWidth;
				    			iCurrentWidth += iTabWidth;
				    			iWordStart 	= j;
					    		continue;
				    		}
			    			break;
			    		}
			    		
			    		else if( iChar < 0 || iChar > 223 )
			    		{
			    			// Codes outside 32..255 take no width.
			    			continue;
			    		}

			    		// Measured widths truncate and add one: fWidth 10.6 at scale 1.5 is 15.9,
			    		// counted as 16.
			    		int iCharWidth = (int)( pLetters[ iChar ].fWidth * fScale ) + 1;   
			    		
			    		// Without wrapping no width limit applies, so only a newline or an
			    		// oversized tab ends the line.
			    		if ( bWordWrap == false ) 
			    		{
				    		iCurrentWidth += iCharWidth;
				    		continue;
						}
			    		
			    		// A space marks a break point and records the width before it, so the
			    		// space at a wrap adds nothing to the aligned width.
			    		if ( iChar == 0 )
			    		{
				    		iWordStart 	= j;
				    		iSpaceWidth = iCurrentWidth;
			    		}

			    		//Append length normally
			    		if ( iCurrentWidth + iCharWidth < iRectWidth )
			    		{
			    			// A glyph is kept only while the line stays strictly narrower than the
			    			// rect.
			    			iCurrentWidth += iCharWidth;
			    		}
			    		
			    		//Switch to new line if width is exceeded
			    		else
			    		{
							break;
			    		}
			    	}
			    	
			    	//Reached the end of the text: the rest is one line
			    	if ( j == iLength )
			    	{
		    			// The rest of the text fits on this line, so no break index remains.
		    			iWordStart 	= Integer.MAX_VALUE;
			    		
		    			// An aligned line still wider than the rect, which only happens without
		    			// wrapping, falls back to left alignment for it and every later line.
		    			if ( iAlign != 0 && iCurrentWidth > iRectWidth )
		    			{
		    				iAlign = 0;
		    			}
			    	}
			    	else
			    	{
			    		// On a break, only the width up to the last space, tab or newline counts
			    		// for alignment, because the glyphs after it move to the next line.
			    		// A word wider than the rect with no earlier break is split where it
			    		// overflows, and its remaining glyphs start the next line.
			    		bSplitWord = iWordStart == i && j > i && pString.charAt( i ) != ' ' && pString.charAt( i ) != '\t';
			    		// With 16-wide glyphs in a 200-wide rect, 12 glyphs measure 192 and the
			    		// 13th would reach 208, so a split word breaks at j = i + 12 and the line
			    		// width used is 192.
			    		if ( bSplitWord )
			    		{
			    			iWordStart	= j;
			    			iSpaceWidth	= iCurrentWidth;
			    		}
			    		// Alignment uses the width up to the break; for a newline that is the
			    		// whole line.
			    		iCurrentWidth = iSpaceWidth;
			    	}
			    
			    	//Set alignment
			    	switch ( iAlign )
			    	{
				    	// Align 0 starts at fX, 2 aligns to the rect's right edge, and 1 or any
				    	// other value centers in the rect.
				    	case 0: //GUI_ALIGN_LEFT:
				    	{
				    		fCursorX 	= fX;
				    		break;
				    	}
				    	
				    	case 1: //GUI_ALIGN_CENTER:
				    	default:
				    	{
				    		// Integer division: a 121-wide line in a rect at X 10, width 200
				    		// starts at 10 + 79 / 2 = 49.
				    		fCursorX	= ( iRectWidth - iCurrentWidth ) / 2 + pRect.X;
				    		break;
				    	}
				    	
				    	case 2: //GUI_ALIGN_RIGHT:
				    	{
				    		// The same line right-aligned starts at 200 - 121 + 10 = 89.
				    		fCursorX = iRectWidth  - iCurrentWidth + pRect.X;
				    		break;
				    	}
			    	}
			    	
		    		//Is the line still above the rect even after scale?
		    		bNeedNextLine = false;
			    	// A line wholly above the rect emits nothing: i jumps to its break so the
			    	// end-of-line step below runs at once and moves down a line, and when no break
			    	// remains the layout stops.
			    	if ( fY + fLineHeight < pRect.Y ) //trunc
			    	{
			    		if ( iWordStart == Integer.MAX_VALUE )
			    		{
			    			break;
			    		}
			    		i				= iWordStart;
			    	}
			    	else if ( fY > pRect.Y + pRect.Height )
			    	{
			    		//Escape the generation. Finished.
			    		break;
			    	}
	    		}
	    		
	    		//Reached the end of the line?
	    		if ( i == iWordStart ) 
	    		{
	    			// The break character itself draws nothing; the loop's i++ moves past it and
	    			// the next pass measures a new line.
	    			bNeedNextLine 	= true;
	    			// A split word keeps this glyph for the next line.
	    			if ( bSplitWord ) i--;
	    			
					// fY and fY2 always differ by one line height, so every glyph quad spans
					// exactly one line.
					fY 			= fY2;
					fY2 		+= fLineHeight;
	    		}
	    		else
	    		{
		    		int 	iChar			= pString.charAt( i ) - 32;
		    		
		    		// Inside a line a tab only moves the cursor by the tab width, and codes
		    		// outside 32..255 are skipped.
		    		if( iChar == -23 )
		    		{
				    	fCursorX += (float)iTabWidth; 
		    		}
		    		else if ( iChar >= 0 && iChar <= 223 )
		    		{
			    		SLetter pLetter = pLetters[ iChar ];

			    		float				fSLetterX		= fCursorX;
			    		float				fELetterX		= pLetter.fWidth * fScale + fCursorX;
			    		
			    		float				fTU1			= pLetter.tl_x;
			    		float				fTV1			= pLetter.tl_y;
			    		float				fTU2			= pLetter.br_x;
			    		float				fTV2			= pLetter.br_y;
			    		
			    		// Each glyph adds 18 position and 12 texcoord floats in the same quad
			    		// layout as drawText.
			    		pVertices[ iVertex++ ] = fSLetterX;		
			    		pVertices[ iVertex++ ] = fY;
			    		pVertices[ iVertex++ ] = fLayer;
			    			
			    		pTexCoords[ iTexCoord++ ] = fTU1;
			    		pTexCoords[ iTexCoord++ ] = fTV1;
			    			
			    		pVertices[ iVertex++ ] = fELetterX;		
			    		pVertices[ iVertex++ ] = fY;
			    		pVertices[ iVertex++ ] = fLayer;
			
			    		pTexCoords[ iTexCoord++ ] = fTU2;
			    		pTexCoords[ iTexCoord++ ] = fTV1;
			    		
			    		pVertices[ iVertex++ ] = fELetterX;	
			    		pVertices[ iVertex++ ] = fY2;
			    		pVertices[ iVertex++ ] = fLayer;
			    		
			    		pTexCoords[ iTexCoord++ ] = fTU2;
			    		pTexCoords[ iTexCoord++ ] = fTV2;
			    		
			    		pVertices[ iVertex++ ] = fELetterX;	
			    		pVertices[ iVertex++ ] = fY2;
			    		pVertices[ iVertex++ ] = fLayer;
			    		
			    		pTexCoords[ iTexCoord++ ] = fTU2;
			    		pTexCoords[ iTexCoord++ ] = fTV2;
			    		
			    		pVertices[ iVertex++ ] = fSLetterX;	
			    		pVertices[ iVertex++ ] = fY2;
			    		pVertices[ iVertex++ ] = fLayer;
			 
			    		pTexCoords[ iTexCoord++ ] = fTU1;
			    		pTexCoords[ iTexCoord++ ] = fTV2;
			    		
			    		pVertices[ iVertex++ ] = fSLetterX;
			    		pVertices[ iVertex++ ] = fY;
			    		pVertices[ iVertex++ ] = fLayer;
			
			    		pTexCoords[ iTexCoord++ ] = fTU1;
			    		pTexCoords[ iTexCoord++ ] = fTV1;
			    		
			    		//Next char
			    		fCursorX = fELetterX;    		
		    		}
	    		}
	    	}
	    	
		    // When nothing was emitted, for example because every line fell outside the rect, the
		    // text is marked empty and keeps its old buffers.
		    if ( iVertex == 0 ) 
		    {
		    	pText.bFilled	= false;
		    	return;
			}
			
		    ByteBuffer temp;
		    // Buffers only grow: a text reused with shorter content keeps its larger buffers, and
		    // iSize records how many floats are valid.
		    if( pText.iSize < iVertex )
		    {
				//Realloc
				temp = ByteBuffer.allocateDirect( iVertex * BYTES_PER_FLOAT );
				temp.order( ByteOrder.nativeOrder() );
				pText.Vertices = temp.asFloatBuffer();
				
				temp = ByteBuffer.allocateDirect( iTexCoord * BYTES_PER_FLOAT );
				temp.order( ByteOrder.nativeOrder() );
				pText.TexCoords = temp.asFloatBuffer();
		    }
			
		    // iSize counts position floats, which drawText and flushText divide by 3.
		    pText.iSize = iVertex;
		    
		    Native.memcpy( m_VerticesLOL, pText.Vertices, iVertex, 0 );
		    Native.memcpy( m_TexCoordsLOL, pText.TexCoords, iTexCoord, 0 );

		    pText.bFilled	= true;
		    // The font is kept so the draw binds the same texture the UVs came from.
		    pText.pFont		= pFont;
		}
	}
	
	/**
	 * Multiplies the frame by the lighting texture from generateLighting: with blend factors
	 * DST_COLOR and ZERO the result is texel times framebuffer color, so a texel of 0.5 halves the
	 * brightness below it. The quad is drawn in the current projection with an identity modelview.
	 */
	public final void renderLighting()
	{
		GL10 			pGL 							= m_pGL;
		SVector2di		pLightingTextureDimensions		= m_viLightingTextureDimensions;
		float[]			pVertices						= m_VerticesLOL;
		float[]			pTextureCoords					= m_TexCoordsLOL;
		
		pGL.glMatrixMode( GL10.GL_MODELVIEW ); 
		pGL.glPushMatrix();
		pGL.glLoadIdentity();
	
		//Multiply the scene with the lighting texture
		RenderState.disableDepthBuffer( pGL );
		RenderState.disableBlending( pGL );
		pGL.glEnable( GL10.GL_BLEND );
		pGL.glBlendFunc( GL10.GL_DST_COLOR, GL10.GL_ZERO  );
		RenderState.enableTexturing( pGL );
	
		pGL.glBindTexture( GL10.GL_TEXTURE_2D, m_iLightingTextureHandle[ 0 ] );
	
		pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		RenderState.resetTexture();
		
		pGL.glMatrixMode( GL10.GL_TEXTURE );
		pGL.glPushMatrix();
		// An identity texture matrix makes UVs 0..1 span the whole lighting texture whatever
		// matrix other draws left.
		pGL.glLoadIdentity();
	
		pGL.glVertexPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_Vertices );
		pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_TexCoords );
		
		int iVertex		= 0;
		int iTexCoord	= 0;
		
		pTextureCoords[ iTexCoord++ ] = 0;
		pTextureCoords[ iTexCoord++ ] = 0;
		
		pVertices[ iVertex++ ] = 0;
		pVertices[ iVertex++ ] = 0;
		
		
		pTextureCoords[ iTexCoord++ ] = 1;
		pTextureCoords[ iTexCoord++ ] = 0;
		
		// Doubling undoes the half resolution of generateLighting: a 512x512 texture gives a
		// 1024x1024 quad, so the 400x240 texels lit for an 800x480 view cover 800x480 units.
		pVertices[ iVertex++ ] = pLightingTextureDimensions.x * 2;
		pVertices[ iVertex++ ] = 0;
		
		
		pTextureCoords[ iTexCoord++ ] = 1;
		pTextureCoords[ iTexCoord++ ] = 1;
		
		pVertices[ iVertex++ ] = pLightingTextureDimensions.x * 2;
		pVertices[ iVertex++ ] = pLightingTextureDimensions.y * 2;
		
		
		pTextureCoords[ iTexCoord++ ] = 1;
		pTextureCoords[ iTexCoord++ ] = 1;
		
		pVertices[ iVertex++ ] = pLightingTextureDimensions.x * 2;
		pVertices[ iVertex++ ] = pLightingTextureDimensions.y * 2;
		
		
		pTextureCoords[ iTexCoord++ ] = 0;
		pTextureCoords[ iTexCoord++ ] = 1;
		
		pVertices[ iVertex++ ] = 0;
		pVertices[ iVertex++ ] = pLightingTextureDimensions.y * 2;
		
		
		pTextureCoords[ iTexCoord++ ] = 0;
		pTextureCoords[ iTexCoord++ ] = 0;
		
		pVertices[ iVertex++ ] = 0;
		pVertices[ iVertex++ ] = 0;
		
		Native.memcpy(  pVertices, m_Vertices, iVertex, 0 );
		Native.memcpy(  pTextureCoords, m_TexCoords, iTexCoord, 0 );
				
		pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, iVertex / FLOATS_PER_TEXCOORD );
		// The first pop restores the texture matrix, since that is the current mode, then the
		// modelview.
		pGL.glPopMatrix();
		pGL.glMatrixMode( GL10.GL_MODELVIEW );
		pGL.glPopMatrix();
		
		// Leaves standard alpha blending as the blend function with blending off.
		pGL.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		pGL.glDisable( GL10.GL_BLEND );
	}
	
	/**
	 * Draws pTarget once as a fixed 512x512 quad from the origin with blending on and depth
	 * testing off, shifting its UVs by pSpeed so a changing offset scrolls the texture across the
	 * quad.
	 */
	public final void renderBlizzard
	(
		TextureResource pTarget,
		SVector2df		pSpeed
	)
	{
		GL10 			pGL 					= m_pGL;
		float[]			pVertices				= m_VerticesLOL;
		float[]			pTextureCoords			= m_TexCoordsLOL;
	
		pGL.glMatrixMode( GL10.GL_MODELVIEW ); 
		pGL.glPushMatrix();
		pGL.glLoadIdentity();
		
		RenderState.disableDepthBuffer( pGL );
		RenderState.enableBlending( pGL );
		RenderState.enableTexturing( pGL );
		pGL.glBindTexture( GL10.GL_TEXTURE_2D, pTarget.getTextureID() );
		
		//Repeat the texture so the UV offset scrolls it
		pGL.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
		// Wrap modes are stored on the texture object, so pTarget keeps repeating after this call.
		pGL.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT );
		
		pGL.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		RenderState.resetTexture();
		
		pGL.glMatrixMode( GL10.GL_TEXTURE );
		pGL.glPushMatrix();
		pGL.glLoadIdentity();
	
		pGL.glVertexPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_Vertices );
		pGL.glTexCoordPointer( FLOATS_PER_TEXCOORD, GL10.GL_FLOAT, 0, m_TexCoords );
		
		int iVertex		= 0;
		int iTexCoord	= 0;

		// pSpeed (0.25, 0) samples u from 0.25 to 1.25, wrapping past the right edge back to the
		// left.
		pTextureCoords[ iTexCoord++ ] = 0 + pSpeed.x;
		pTextureCoords[ iTexCoord++ ] = 0 + pSpeed.y;
		
		pVertices[ iVertex++ ] = 0;
		pVertices[ iVertex++ ] = 0;

		
		pTextureCoords[ iTexCoord++ ] = 1 + pSpeed.x;
		pTextureCoords[ iTexCoord++ ] = 0 + pSpeed.y;
		
		pVertices[ iVertex++ ] = 512;
		pVertices[ iVertex++ ] = 0;
		
		
		pTextureCoords[ iTexCoord++ ] = 1 + pSpeed.x;
		pTextureCoords[ iTexCoord++ ] = 1 + pSpeed.y;
		
		pVertices[ iVertex++ ] = 512;
		pVertices[ iVertex++ ] = 512;
		
		
		pTextureCoords[ iTexCoord++ ] = 1 + pSpeed.x;
		pTextureCoords[ iTexCoord++ ] = 1 + pSpeed.y;
		
		pVertices[ iVertex++ ] = 512;
		pVertices[ iVertex++ ] = 512;
		
		
		pTextureCoords[ iTexCoord++ ] = 0 + pSpeed.x;
		pTextureCoords[ iTexCoord++ ] = 1 + pSpeed.y;
		
		pVertices[ iVertex++ ] = 0;
		pVertices[ iVertex++ ] = 512;
		
		
		pTextureCoords[ iTexCoord++ ] = 0 + pSpeed.x;
		pTextureCoords[ iTexCoord++ ] = 0 + pSpeed.y;
		
		pVertices[ iVertex++ ] = 0;
		pVertices[ iVertex++ ] = 0;
		
		Native.memcpy(  pVertices, m_Vertices, iVertex, 0 );
		Native.memcpy(  pTextureCoords, m_TexCoords, iTexCoord, 0 );
				
		pGL.glDrawArrays( GL10.GL_TRIANGLES, 0, iVertex / FLOATS_PER_TEXCOORD );
		// Pops the texture matrix first, as it is the current mode, then the modelview.
		pGL.glPopMatrix();
		pGL.glMatrixMode( GL10.GL_MODELVIEW );
		pGL.glPopMatrix();
	}
	
	public final GL10 getGL()
	{
		return m_pGL;
	}
	
	/**
	 * The same direct buffer every immediate draw here points GL at, so its contents change with
	 * each draw.
	 */
	public final FloatBuffer getVertexBuffer()
	{
		return m_Vertices;
	}
	
	public final FloatBuffer getColorBuffer()
	{
		return m_Colors;
	}
	
	public final FloatBuffer getTexCoordsBuffer()
	{
		return m_TexCoords;
	}
	
	/**
	 * Shared staging array; any draw call in this class overwrites it from index 0, so data a
	 * caller writes is only valid until the next draw.
	 */
	public final float[] getVertexArray()
	{
		return m_VerticesLOL;
	}

	public final float[] getColorArray()
	{
		return m_ColorsLOL;
	}
	
	public final float[] getTexCoordsArray()
	{
		return m_TexCoordsLOL;
	}
	
	/**
	 * Flipping lives on the camera; flushText and drawText read it to mirror scissor rectangles.
	 */
	public void setFlipped( boolean bFlipped )
	{
		SceneManager.Singleton().getCamera().setFlipped( bFlipped );
	}
	
	public final boolean isFlipped()
	{
		return SceneManager.Singleton().getCamera().isFlipped();
	}	
	public final boolean isOpenGL10()
	{
		return m_bIsOpenGL10;
	}
	
	public final boolean isSoftwareRenderer()
	{
		return m_bIsSoftwareRenderer;
	}

	public final boolean isGL11ExtensionPack()
	{
		return m_bIsGL11ExtensionPack;
	}

	public final boolean isVBOCapable()
	{
		return m_bIsVBOCapable;
	}

	public final boolean isDrawTextureCapable()
	{
		return m_bIsDrawTextureCapable;
	}
		
	public final boolean isFrameBufferCapable()
	{
		return m_bIsFrameBufferCapable;
	}
	
	/**
	 * Needs both the framebuffer extension string and a GL object implementing GL11ExtensionPack;
	 * initLighting and shutdownLighting return early without it.
	 */
	public final boolean isDynamicLightingCapable()
	{
		return m_bIsFrameBufferCapable && m_bIsGL11ExtensionPack;
	}
	
	public final void	clearScreen
	(
		float 			fRed,
		float 			fGreen,
		float 			fBlue,
		float 			fAlpha
	)
	{
		// glClear leaves the depth buffer unchanged while depth writes are masked, so the mask is
		// opened first.
		m_pGL.glDepthMask( true );
		m_pGL.glClearColor( fRed, fGreen, fBlue, fAlpha );
		m_pGL.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
		RenderState.reset( m_pGL );
	}
	
	/**
	 * Creates the lighting texture and a framebuffer that renders into it; returns true when ready
	 * and false when unsupported or when creation fails. After a success, later calls return true
	 * at once.
	 */
	public final boolean	initLighting()
	{
		if ( !isDynamicLightingCapable() )
		{
			return false;
		}
		
		if ( m_bLightingInitialized ) return true;
		
		final GL10 pGL = m_pGL;
		if ( !( pGL instanceof GL11ExtensionPack ) ) return false;
		
		final SVector2di pViewport = SceneManager.Singleton().getCamera().getViewport();
		
		int iWidth	= 4096;
		int iHeight = 4096;
		
		// Each axis rounds up to a power of two, widths from 512 to 4096 and heights from 256 to
		// 4096; an 800x480 viewport gives 1024 and 512.
		if ( pViewport.x <= 2048 )
		{
			iWidth = 2048;
		
			if( pViewport.x <= 1024 )
			{
				iWidth = 1024;
		
				if( pViewport.x <= 512 ) iWidth = 512;
			}
		}
		
		if ( pViewport.y <= 2048 )
		{
			iHeight = 2048;
		
			if( pViewport.y <= 1024 )
			{
				iHeight = 1024;
		
				if( pViewport.y <= 512 )
				{
					iHeight = 512;
		
					if( pViewport.y <= 256 ) iHeight = 256;
				}
			}
		}
		
		// The square texture's side is half the larger power of two, since lights render at half
		// resolution: 1024 for 800x480 gives 512x512.
		int iTextureSize = Math.max( iWidth, iHeight );
		
		int iEndWidth	= iTextureSize / 2;
		int iEndHeight	= iTextureSize / 2;
		
		// Clears any earlier error so the check after glTexImage2D reports only this allocation.
		pGL.glGetError(); // clear pending error
		
		try
		{
			pGL.glGenTextures( 1, m_iLightingTextureHandle, 0 );
			pGL.glBindTexture( GL10.GL_TEXTURE_2D, m_iLightingTextureHandle[ 0 ] );
			
			// A null pixel pointer allocates storage without uploading data; the lighting pass
			// fills it.
			pGL.glTexImage2D
			( 
				GL10.GL_TEXTURE_2D, 0,  GL10.GL_RGBA,
				iEndWidth,
				iEndHeight,
				0,  GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null
			);
			
			// A nonzero error means the storage was not created; the texture is deleted and false
			// returned before any framebuffer exists.
			if ( pGL.glGetError() != 0 ) 
			{
				pGL.glDeleteTextures( 1, m_iLightingTextureHandle, 0 );
				m_iLightingTextureHandle[ 0 ] = 0;
				Log.e( "RenderManager", "Failed to initialize dynamic lighting texture with dimensions "
					+ iEndWidth + "*" + iEndHeight + "."
				);				
			
				return false;
			}
			
			// Linear filtering smooths the 2x magnification in renderLighting, and clamping keeps
			// quad edges from sampling the opposite side.
			pGL.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
			pGL.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
			pGL.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			pGL.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
			
			pGL.glBindTexture( GL10.GL_TEXTURE_2D, 0 );
			RenderState.resetTexture();
			
			Native.glGenFramebuffersOES( 1, m_iLightingFBOHandle );
			Native.glBindFramebufferOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, m_iLightingFBOHandle[ 0 ] );
			Native.glFramebufferTexture2DOES
			( 
				GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, 
				GL10.GL_TEXTURE_2D, m_iLightingTextureHandle[ 0 ], 0 
			);
			
			// An incomplete framebuffer is turned into an exception so the catch below frees both
			// objects.
			if
			( 
				Native.glCheckFramebufferStatusOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES )
					!= GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES
			)
			{
				Log.e( "RenderManager", "Failed to create FrameBuffer for dynamic lighting." );				
				throw new RuntimeException();
			}
			
			Native.glBindFramebufferOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0 );
			// Dimensions are recorded only once the framebuffer is complete; renderLighting sizes
			// its quad from them.
			m_viLightingTextureDimensions.set( iEndWidth, iEndHeight );
			Native.initLight();
		}
		catch ( Exception e )
		{
			// Handles any exception from the try, including the incomplete framebuffer; the
			// default framebuffer is rebound before the lighting one is deleted, and
			// m_bLightingInitialized stays false so a later call tries again.
			if ( m_iLightingTextureHandle[ 0 ] != 0 ) 
			{
				pGL.glDeleteTextures( 1, m_iLightingTextureHandle, 0 );				
			}
			
			if ( m_iLightingFBOHandle[ 0 ] != 0 )
			{
				Native.glBindFramebufferOES( GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0 );
				Native.glDeleteFramebuffersOES( 1, m_iLightingFBOHandle );
				m_iLightingFBOHandle[ 0 ] = 0;
			}
			
			return false;
		}
		
		m_bLightingInitialized = true;
		return true;
	}

	/**
	 * Deletes the lighting texture and framebuffer and clears the flag so initLighting builds them
	 * anew; glDeleteTextures ignores the name 0, so a texture that was never created deletes
	 * nothing.
	 */
	public final void	shutdownLighting()
	{
		if ( !isDynamicLightingCapable() ) return;
		
		final GL10 		pGL = m_pGL; 
		if( !(pGL instanceof GL11ExtensionPack ) ) return;
		
		//Delete texture
		pGL.glDeleteTextures( 1, m_iLightingTextureHandle, 0 );
		m_iLightingTextureHandle[ 0 ] = 0;
		
		//Delete FBO
		Native.glDeleteFramebuffersOES( 1, m_iLightingFBOHandle );
		m_iLightingFBOHandle[ 0 ] = 0;
		
		m_viLightingTextureDimensions.set( 0, 0 );
		m_bLightingInitialized = false;
	}
		
	/**
	 * Reads the version, renderer and extension strings from the live context and derives each
	 * flag by suffix or substring match; m_pGL must already be set, as init does first.
	 */
	public final void	enumerateCapabilities()
	{
		final GL10 pGL = m_pGL;
		assert( pGL != null );
		
		final String	strVersion				= pGL.glGetString( GL10.GL_VERSION );
		final String 	strRenderer 			= pGL.glGetString( GL10.GL_RENDERER );
		final String 	strExtensions 			= pGL.glGetString( GL10.GL_EXTENSIONS );
		
		Log.i( "RenderManager", "RENDERER: " + strRenderer );
		Log.i( "RenderManager", "VERSION: " + strVersion);
		Log.i( "RenderManager", "EXTENSIONS: " + strExtensions );
		
		//Parse
		m_bIsOpenGL10				= strVersion.endsWith( "1.0" );
		m_bIsGL11ExtensionPack		= pGL instanceof GL11ExtensionPack;
		// These are substring matches, so a name such as vertex_buffer_object is also found inside
		// any longer extension name that contains it.
		m_bIsSoftwareRenderer		= strRenderer.contains( "PixelFlinger" );
		m_bIsVBOCapable				= strExtensions.contains( "vertex_buffer_object" );
		m_bIsDrawTextureCapable		= strExtensions.contains( "draw_texture" );
		m_bIsFrameBufferCapable		= strExtensions.contains( "OES_framebuffer_object" );
		
		
		
		Log.i( "RenderManager", "GL11EXTENSIONPACK = " + m_bIsGL11ExtensionPack );
		Log.i( "RenderManager", "SOFTWARE_RENDERER = " + m_bIsSoftwareRenderer );
		Log.i( "RenderManager", "VBO_EXT = " + m_bIsVBOCapable );
		Log.i( "RenderManager", "DRAW_TEXTURE_EXT = " + m_bIsDrawTextureCapable );
		Log.i( "RenderManager", "FRAME_BUFFER_EXT = " + m_bIsFrameBufferCapable );
	}
}
