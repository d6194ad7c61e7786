package com.vallevo.scene;

import android.util.Log;

import com.vallevo.controller.ControllerPool;
import com.vallevo.core.Core;
import com.vallevo.tools.SColor;
import com.vallevo.tools.SRect;
import com.vallevo.tools.Vector;

import javolution.util.FastCollection;
import javolution.util.FastMap;
import javolution.util.FastSet;

public final class EntityDefinition
{
	public static final int STATE_IDLE							= 0;
	public static final int STATE_IDLE2							= 1;
	public static final int STATE_IDLE3							= 2;
	public static final int STATE_IDLE4							= 3;
	public static final int STATE_WALK							= 4;
	public static final int STATE_WALK2							= 5;
	public static final int STATE_WALK3							= 6;
	public static final int STATE_WALK4							= 7;
	public static final int STATE_DEATH_DEFAULT					= 8;
	public static final int STATE_DEATH_PLASMA					= 9;
	public static final int STATE_DEATH_BURN					= 10;
	public static final int STATE_ATTACK_STAND					= 11;
	public static final int STATE_ATTACK_WALK					= 12;
	public static final int STATE_ATTACK2_STAND					= 13;
	public static final int STATE_ATTACK2_WALK					= 14;
	public static final int STATE_ATTACK3_STAND					= 15;
	public static final int STATE_ATTACK3_WALK					= 16;
	public static final int STATE_ATTACK4_STAND					= 17;
	public static final int STATE_ATTACK4_WALK					= 18;
	public static final int STATE_ATTACK5_STAND					= 19;
	public static final int STATE_ATTACK5_WALK					= 20;
	public static final int STATE_COUNT							= 21;

	public static final String BACKGROUND = "background";
	public static final String DECALS = "decals";
	public static final String OBJECTS = "objects";
	public static final String CORPSES = "corpses";
	public static final String ITEMS = "items";
	public static final String ACTORS = "actors";
	public static final String EFFECTS = "effects";
	public static final String NO_Z = "no-z";
	public static final String GLOWS = "glows";
	
	public static final float Z_BACKGROUND = 2.0f;					// All walls and floors.
	public static final float Z_DECALS = 1.9f;
	public static final float Z_CORPSES = 1.7f;						// All corpses, gores, ...
	public static final float Z_DEBRIES = 1.8f;
	public static final float Z_OBJECTS = 1.6f;						// For all static sprites.
	public static final float Z_ITEMS = 1.5f;						// All items that are dropped on the floor.
	public static final float Z_ACTORS = 1.4f;						// For all actors, monsters and animated sprites.
	public static final float Z_EFFECTS = 1.3f;						// Effects layer.
	public static final float Z_GLOWS = 1.1f;						// Last layer is for glow effects (e.g. the muzzle flash of gun fire).
	

	public static final int ORDER_BACKGROUND = 0;
	public static final int ORDER_DECALS = 1;
	public static final int ORDER_ACTORS = 2;
	public static final int ORDER_EFFECTS = 3;
	public static final int ORDER_NO_Z = 4;
	public static final int ORDER_GLOWS	= 5;
	
	/**
	 * Each name's position must equal the value of its STATE_ constant, and there must be exactly
	 * STATE_COUNT names. The static block maps name to index by position, so reordering or
	 * inserting one shifts every state after it.
	 */
	private static final String [] STATE_STRINGS =
	{
		"idle",
		"idle2",
		"idle3",
		"idle4",
		"walk",
		"walk2",
		"walk3",
		"walk4",
		"death",
		"death_plasma",
		"death_burn",
		"attack_stand",
		"attack_walk",
		"attack2_stand",
		"attack2_walk",
		"attack3_stand",
		"attack3_walk",
		"attack4_stand",
		"attack4_walk",
		"attack5_stand",
		"attack5_walk",
	};

	private static final FastMap<String, Integer> s_StateMap = new FastMap<String, Integer>();
	
	static
	{
		// Runs once at class load. If the array is shorter than STATE_COUNT, this throws and the
		// class fails to initialise.
		for (int i = 0; i < STATE_COUNT; i++)
		{
			s_StateMap.put(STATE_STRINGS[i], Integer.valueOf(i));
		}
	}

	public static final float getDamageScale()
	{
		return s_fDamageScale;
	}
	
	public static final boolean isSoundEnabled()
	{
		return s_bSound;
	}
	
	public static final void setDamageScale(float fScale)
	{
		s_fDamageScale = fScale;
	}
	
	public static final void setHealthScale(float fScale)
	{
		s_fHealthScale = fScale;
	}
	
	/**
	 * Shared by all definitions. It is read only during a definition's first grab().
	 */
	protected static boolean s_bSound = true;
	protected static float s_fHealthScale = 1;											// Scale the amount of health of all entities. (1 is normal.)	
	protected static float s_fDamageScale = 1;											// Scale the amount of damage every entity deals. (1 is normal.)	

	protected String m_sID = null;
	protected boolean m_bIsInstanceCounted = false;
	protected int m_iOrder = ORDER_ACTORS;
	protected boolean m_bIsBlockingTiles = false;
	protected float m_fZ = Z_ACTORS;

	protected boolean m_bIsDrawable = false;
	protected Animation [] m_Animations = new Animation[STATE_COUNT];

	protected boolean m_bIsSoundEmitter = false;
	protected Sound [] m_Sounds = new Sound[STATE_COUNT];

	protected int m_iCollisionType = 0;
	protected boolean m_bCollisionEnabled = true;
	protected SRect m_Rect = new SRect();												// The collision rect of this entity.
	protected int m_iRadius = 16;														// This entities radius.
	/**
	 * Both derived values are computed once, from the initial radius: 16 gives 256 and 768.
	 * Assigning m_iRadius later leaves them unchanged unless they are set too.
	 */
	protected int m_iRadiusSquared = m_iRadius * m_iRadius;
	protected int m_iRadiusSeparationSquared = 3 * m_iRadiusSquared;

	protected ControllerPool m_pControllerPool = null;

	protected String m_sReference = new String();										// The filepath of the entityfile.

	protected String m_sChildEntityDefinition = null;									// For the entities child, if there is one (e.g. the bullet for the shot).
	protected EntityDefinition m_pChildEntityDefinition = null;							// The entity that this entity can generate (e.g. bullet for gun, shot for shotgun).
	protected float m_fChildEntityOffset = 0;											// How far the child entity should be offset from the parents position when it is generated.

	protected float m_fMass = 0;
	protected float m_fInvertedMass = 0;

	protected boolean m_bIsLight = false;												// This entity is a lightsource.
	protected int m_LightType = Light.TYPE_RADIAL;
	protected float m_fLightRadius = 0;													// The lights radius.
	protected SColor m_LightColor = new SColor();										// The lights color.

	protected boolean m_bScale = false;													// This entity can be scaled.

	protected boolean m_bIsDestructible = false;										// This entity can be destroyed.
	protected int	  m_iHealth = 0;

	protected float m_fSpeed = 0;														// This entities speed.
	protected int m_iScore = 0;															// Any score this entity gives.

	private Vector<String> m_PreloadDependencies = new Vector<String>();
	
	private int	m_iRefCount = 0;
	private FastSet<Entity> m_Instances = new FastSet<Entity>();
	
	public EntityDefinition(String sID)
	{
		m_sID = sID;
	}

	protected void addInstance(Entity pInstance)
	{
		// Instances are tracked only for definitions with m_bIsInstanceCounted set; otherwise
		// adding and removing do nothing.
		if (m_bIsInstanceCounted == true)
		{
			m_Instances.add(pInstance);
		}
	}
	
	public final void addPreloadDependency(String sName)
	{
		m_PreloadDependencies.add(sName);
	}

	/* Unloads the animations and sounds of this entity and drops its child
	 * and preload dependencies, once no reference is left.
	 */
	public final void drop()
	{
		--m_iRefCount;
		if (m_iRefCount <= 0)
		{
			Animation [] Animations = m_Animations;
			Sound [] Sounds		   = m_Sounds;
			
			for (int i = 0; i < STATE_COUNT; ++i)
			{
				if (Animations[i] != null)
				{
					Animations[i].unload();
				}
				
				if (Sounds[i] != null)
				{
					Sounds[i].unload();
				}
			}
			
			if (m_pChildEntityDefinition != null)
			{
				m_pChildEntityDefinition.drop();
			}
			
			EntityManager Manager = EntityManager.Singleton();
			Vector<String> Dependencies = m_PreloadDependencies;
			// Dependencies are looked up by name again here, so a name that no longer resolves is
			// skipped instead of dropped.
			for (int i = 0; i < Dependencies.size; ++i)
			{
				EntityDefinition pPreload = Manager.getDefinition(Dependencies.get(i));
				if (pPreload != null)
				{
					pPreload.drop();
				}
			}
		}
	}

	public final void getAllInstances(Vector<Entity> result)
	{
		result.erase();
		FastCollection.Record r = m_Instances.head(), end = m_Instances.tail();
		while ((r = r.getNext()) != end)
		{
			result.add(m_Instances.valueOf(r));
		}
	}
	
	/**
	 * state must be in 0 to STATE_COUNT - 1. Returns null for states that have no animation.
	 */
	public final Animation getAnimation(int state)
	{
		return m_Animations[state];
	}

	public final int getCollisionType()
	{
		return m_iCollisionType;
	}

	/**
	 * Returns the first record in the set's iteration order, not the oldest instance.
	 */
	public final Entity getFirstInstance()
	{
		final FastSet<Entity> instances = m_Instances;
		return instances.valueOf(instances.head().getNext());
	}
	
	/**
	 * Returns the health with which this entity was defined.
	 */
	
	public final int getHealth()
	{
		return m_iHealth;
	}

	public final String getID()
	{
		return m_sID;
	}
	
	public final float getInvertedMass()
	{
		return m_fInvertedMass;
	}

	public final SColor getLightColor()
	{
		return m_LightColor;
	}

	public final float getMass()
	{
		return m_fMass;
	}
	
	public final int getRadius()
	{
		return m_iRadius;
	}
	
	public final int getRadiusSeparationSquared()
	{
		return m_iRadiusSeparationSquared;
	}
	
	public final int getRadiusSquared()
	{
		return m_iRadiusSquared;
	}
	
	public final SRect getRect()
	{
		return m_Rect;
	}

	public final String getReference()
	{
		return m_sReference;
	}

	public final int getScore()
	{
		return m_iScore;
	}

	/**
	 * state must be in 0 to STATE_COUNT - 1. Returns null for states that have no sound.
	 */
	public final Sound getSound(int state)
	{
		return m_Sounds[state];
	}

	public final float getSpeed()
	{
		return m_fSpeed;
	}

	public final float getZ()
	{
		return m_fZ;
	}

	/* Loads this entity and its animations and sounds into memory.
	 */
	public final void grab()
	{
		++m_iRefCount;
		if (m_iRefCount == 1)
		{
			Animation [] Animations = m_Animations;
			Sound    [] Sounds	   = m_Sounds;
			
			for (int i = 0; i < STATE_COUNT; ++i)
			{
				if (Animations[i] != null)
				{
					Animations[i].load();
				}
				
				if (s_bSound == true && Sounds[i] != null)
				{
					Sounds[i].load();
				}
			}
	
			// Load the child entity and any preload dependencies.
			
			if (m_pChildEntityDefinition != null)
			{
				m_pChildEntityDefinition.grab();
			}

			EntityManager Manager = EntityManager.Singleton();
			Vector<String> Dependencies = m_PreloadDependencies;
			for (int i = 0; i < Dependencies.size; ++i)
			{
				EntityDefinition pPreload = Manager.getDefinition(Dependencies.get(i));
				if (pPreload != null)
				{
					pPreload.grab();
				}
				else
				{
					Log.e("EntityDefinition", "Requested unknown entity type \"" + Dependencies.get(i) + "\" for preloading!");
					// The exception is thrown and caught only to print a stack trace of the
					// request. The game is then finished. The return skips any dependencies not
					// yet grabbed, while this definition's count stays incremented.
					try
			        {
			            throw new RuntimeException();
			        }
			        catch (Exception e)
			        {
			            e.printStackTrace();
						Core.Singleton().finish();
			            return;
			        }
				}
			}
		}		
	}

	public final boolean isBlockingTiles()
	{
		return m_bIsBlockingTiles;
	}
	
	public final boolean isDestructible()
	{
		return m_bIsDestructible;
	}
	
	public final boolean isDrawable()
	{
		return m_bIsDrawable;
	}

	public final boolean isLight()
	{
		return m_bIsLight;
	}

	public final boolean isSoundEmitter()
	{
		return m_bIsSoundEmitter;
	}
	
	protected void removeInstance(Entity pInstance)
	{
		if (m_bIsInstanceCounted == true)
		{
			m_Instances.remove(pInstance);
		}
	}

	/* Sets an animation for this entity to be used in entity state.
	 * After the animation was set, this entity will be drawable.
	 * STATE_STRINGS must contain state.
	*/
	 
	protected final void setAnimation(Animation pAnim, String state)
	{
		if (pAnim != null)
		{
			Integer integer = s_StateMap.get(state);
			if (integer == null)
			{
				Log.e("Animation", "Unknown animation state defined: \"" + state + "\".");
				Core.Singleton().finish();
				return;
			}
			
			m_Animations[integer.intValue()] = pAnim;
			m_bIsDrawable = true;
		}
	}

	protected final void setLight(int type, float radius, int red, int green, int blue)
	{
		m_bIsLight = true;
		m_LightType = type;
		m_fLightRadius = radius;
		m_LightColor.set(red, green, blue);
	}

	/**
	 * Same rules as setAnimation: a null sound is ignored, and an unknown state finishes the game.
	 */
	protected final void setSound(Sound pSound, String state)
	{
		if (pSound != null)
		{
			Integer integer = s_StateMap.get(state);
			if (integer == null)
			{
				Log.e("Sound", "Unknown sound state defined: \"" + state + "\".");
				Core.Singleton().finish();
				return;
			}
			
			m_Sounds[integer.intValue()] = pSound;
			m_bIsSoundEmitter = true;
		}
	}

	/* Sets the Z coordinate and draw-order of this entity with respect to its group.
	 * Valid inputs are:
	 * - "background" 
	 * - "decals"
	 * - "objects"
	 * - "corpses"
	 * - "items"
	 * - "actors"
	 * - "effects"
	 * - "no-z" uses the same Z as effects, but is given its own order.
	 * - "glows"
	*/
	
	protected final void setZ(String group)
	{
		if (group.equals(BACKGROUND))
		{
			m_fZ = Z_BACKGROUND;
			m_iOrder = ORDER_BACKGROUND;
		}
		else if (group.equals(DECALS))
		{
			m_fZ = Z_DECALS;
			m_iOrder = ORDER_DECALS;
		}
		else if (group.equals(OBJECTS))
		{
			m_fZ = Z_OBJECTS;
			m_iOrder = ORDER_ACTORS;
		}
		else if (group.equals(CORPSES))
		{
			m_fZ = Z_CORPSES;
			m_iOrder = ORDER_DECALS;
		}
		else if (group.equals(ITEMS))
		{
			m_fZ = Z_ITEMS;
			m_iOrder = ORDER_ACTORS;
		}
		else if (group.equals(ACTORS))
		{
			m_fZ = Z_ACTORS;
			m_iOrder = ORDER_ACTORS;
		}
		else if (group.equals(EFFECTS))
		{
			m_fZ = Z_EFFECTS;
			m_iOrder = ORDER_EFFECTS;
		}
		else if (group.equals(NO_Z))
		{
			m_fZ = Z_EFFECTS;
			m_iOrder = ORDER_NO_Z;			
		}
		else if (group.equals(GLOWS))
		{
			m_fZ = Z_GLOWS;
			m_iOrder = ORDER_GLOWS;
		}		
	}
}
