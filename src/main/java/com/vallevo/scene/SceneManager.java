/*
 * Holds the current scene: tile map, a collision layer and a no-collision layer, camera, ambient
 * color and map flags, exposed through a singleton that Light and other code read directly. load
 * clears the scene, then reads a map asset in a fixed order: header, flags, ambient color, map,
 * entities, then optional shadow geometry and blizzard texture. Any exception while loading clears
 * the scene again. update advances controllers, entities, blizzard scroll and camera. A clear
 * requested during update is deferred to the next update call. render draws the map, layers and
 * overlays under the camera translation.
 */
package com.vallevo.scene;

import android.util.Log;

import com.vallevo.controller.ControllerManager;
import com.vallevo.core.Core;
import com.vallevo.render.RenderManager;
import com.vallevo.resources.ResourceManager;
import com.vallevo.resources.TextureResource;
import com.vallevo.tools.Native;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SVector2df;

import java.io.DataInputStream;

import javax.microedition.khronos.opengles.GL10;

public final class SceneManager {
	
	//------------------------------ CONSTANTS ------------------------------
	
	public  static final int 	MAP_FORMAT_VERSION 	  = 3;
	public  static final int	LAYER_RESOLUTION   	  = 64; 
	public  static final int	LAYER_DECAL_RESOLUTION = 128;
	
	//------------------------------ INTERNAL STUFF ------------------------------
	
	protected static SceneManager s_Singleton = null;
	
	//------------------------------ ATTRIBUTES ------------------------------
	
	protected 		   Camera 		m_Camera				   = new Camera(); 
	protected 		   TileMap 		m_Map				   = new TileMap();
	protected 		   Layer  		m_Layer				   = new Layer();
	protected 		   Layer		m_NoCollisionLayer     = new Layer();
	
	// Additional Infos	
	protected		   boolean		m_bConeLight			 = false;
	protected		   boolean		m_bBlizzard              = false;
	protected   	   SColor 		m_AmbientColor 		   	 = new SColor();
	protected		   TextureResource	m_pBlizzardTexture	   	 = null;
	/**
	 * Scrolled in update and reset to zero on each blizzard map load.
	 */
	private			   SVector2df	m_vfBlizzardOffset       = new SVector2df();
		
	// Dynamic lighting
	protected 		   boolean 		m_bDynamicLighting 		= false;

	
	// Flags
	private			   boolean		m_bInUpdate				= false;
	private			   boolean		m_bClear				= false;
	
	//------------------------------ PUBLIC METHODS ------------------------------

	public SceneManager() {
		s_Singleton = this;
	}
	
	public final static SceneManager Singleton() { return s_Singleton; }
	
	public final void clear() {
		
		if(m_bInUpdate)
			m_bClear = true;
		else {
			m_NoCollisionLayer.clear();
			m_Layer.clear();
			EntityManager.Singleton().clear();
			ControllerManager.Singleton().clear();
			Native.clearShadowGeometry();
			m_Map.clear();
		}
	}
	
	public final SColor 		getAmbientColor		() { return m_AmbientColor;		  	 }
	public final Camera			getCamera			() { return m_Camera; 			  	 }
	public final Layer			getLayer			() { return m_Layer;	 			  }
	public final TileMap		getMap				() { return m_Map;	 			  	 }
	public final Layer			getNoCollisionLayer	() { return m_NoCollisionLayer;    }
	public final boolean 		hasBlizzard			() { return m_bBlizzard; 		  	 } 
	public final boolean 		hasConeLight		() { return m_bConeLight; 		  	 } 
	public final boolean 		hasDynamicLighting	() { return m_bDynamicLighting;  	 }
	
	public final void load(final String strName) {
		
		// Clearing first means a failed load leaves an empty scene rather than the previous one.
		clear();
		
		DataInputStream inputStream = null;
		try {
		    inputStream    = new DataInputStream(Core.Singleton().getAssets().open(strName));
			
			int 		  iMagic, iVersion;
						  iMagic 	     = inputStream.readInt();
						  iVersion 	     = inputStream.readInt();
			   
			// Both failures throw into the catch below, which clears the scene and logs.
			if(iMagic != 0xF0BA) {
				throw new Exception("Failed to load map because file \"" + strName + "\" is not a valid map file.");
			}
			else if(iVersion != MAP_FORMAT_VERSION) {
				throw new Exception("Failed to load map because file \"" + strName + "\" uses another format version (" + iVersion + ") than the engine (" + MAP_FORMAT_VERSION + ").");
			}
			
			m_bConeLight  = inputStream.readBoolean();
			m_bBlizzard   = inputStream.readBoolean();
			
			m_AmbientColor.set(inputStream.readShort(), inputStream.readShort(), inputStream.readShort());
			
			m_Map.load(inputStream, strName);
			
			// Layers span one extra cell in each direction: a 20 by 15 map gives layers of 672 by
			// 512 while the camera limit is 640 by 480.
			m_Layer.setup((m_Map.getWidth() + 1) * 32, (m_Map.getHeight() + 1) * 32, LAYER_RESOLUTION);
			m_NoCollisionLayer.setup((m_Map.getWidth() + 1) * 32, (m_Map.getHeight() + 1) * 32, LAYER_DECAL_RESOLUTION);
			
			// Update the camera			
			m_Camera.setMax(m_Map.getWidth() * 32, m_Map.getHeight() * 32);
			
			// Load Entitys
			EntityManager.Singleton().load(inputStream, strName);
			
			// Shadow geometry is built only when dynamic lighting is already enabled at load time.
			if(m_bDynamicLighting) 
				Native.buildShadowGeometry(m_Map.getWidth(), m_Map.getHeight());
			
			if(m_bBlizzard) {
				
				// The texture is queried once and kept across blizzard maps; a map without
				// blizzard drops it.
				if(m_pBlizzardTexture == null)
					m_pBlizzardTexture = ResourceManager.Singleton().queryTexture("gfx/blizzard.png");
				
				m_vfBlizzardOffset.set(0.0f, 0.0f);
			}
			else 
				if(m_pBlizzardTexture != null) {
					m_pBlizzardTexture.drop();
					m_pBlizzardTexture = null;
				}
			
			System.gc();
		}
		catch(Exception e) {
			
			clear();
			
			Log.e("SceneManager", "Failed to load scene from \"" + strName + "\".");
			e.printStackTrace(); 
		}
		finally {
			if(inputStream != null) {
				// Close errors are ignored so they cannot hide the load result.
				try { inputStream.close(); } catch(Exception e) { }
			}
		}
	}
	
	public final void render() {
		
		final RenderManager pRM  	= RenderManager.Singleton();
		final GL10 		    pGL    	= pRM.getGL();
		final SVector2df    Offset 	= m_Camera.m_vfPos;
		
		pGL.glMatrixMode(GL10.GL_MODELVIEW);       
		pGL.glPushMatrix();
		pGL.glLoadIdentity();
		
		pGL.glTranslatef(-Offset.x, -Offset.y, 0.0f);
		
		// Without dynamic lighting the scene is tinted by 1.5 times the ambient color, so ambient
		// 0.4 gives 0.6.
		if(m_bDynamicLighting) {
			pRM.generateLighting();
			pGL.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
		else {
			final SColor Color = m_AmbientColor;
			pGL.glColor4f(Color.r * 1.5f, Color.g * 1.5f, Color.b * 1.5f, 1.0f);
		}
		
		m_Map.render();
		m_Map.renderOverlay();
		m_Layer.render();
		m_NoCollisionLayer.render();
		
		// Flushed before the blizzard and lighting passes so batched sprites lie beneath them.
		pRM.flushSprites();
			
		if(m_bBlizzard)
			pRM.renderBlizzard(m_pBlizzardTexture, m_vfBlizzardOffset);
		
		if(m_bDynamicLighting) 
			pRM.renderLighting();
		
		pGL.glMatrixMode(GL10.GL_MODELVIEW);
		pGL.glPopMatrix();
	}	

	/**
	 * Stores the caller's object itself, so a later load writes the file's ambient color into that
	 * same object.
	 */
	public final void setAmbientColor	( final SColor 	Color							 ) { m_AmbientColor 	      	   = Color;						    	  }
	public final void setDynamicLighting( final boolean bDynamicLighting                     )  
	{
		// Requests are ignored on renderers that are not lighting capable.
		m_bDynamicLighting 			      = bDynamicLighting && RenderManager.Singleton().isDynamicLightingCapable();
	}
	
	/**
	 * Sets a static flag on EntityDefinition shared by all entities.
	 */
	public final void setSound			( final boolean bSound				             ) { EntityDefinition.s_bSound  = bSound; 						  }
	
	public final void shutdown() {
		
		clear();
		
		if(m_pBlizzardTexture != null) {
			m_pBlizzardTexture.drop();
			m_pBlizzardTexture = null;
		}
		
		s_Singleton = null;
	}
	
	public final void update(final float fGT) {
		
		// A pending clear consumes the whole update call; nothing else advances that frame.
		if(m_bClear) {
			clear();
			m_bClear = false;
		}
		else {
			m_bInUpdate = true;
			ControllerManager.Singleton().update(fGT);
			EntityManager.s_Singleton.update();
			
			if(m_bBlizzard) {
				// Scroll speed scales with fGT, moving right and upward at fixed rates.
				m_vfBlizzardOffset.x += 0.2f  * fGT;
				m_vfBlizzardOffset.y -= 0.35f * fGT;
			}

			m_Camera.update(fGT);
			m_bInUpdate = false;
		}
	}
}
