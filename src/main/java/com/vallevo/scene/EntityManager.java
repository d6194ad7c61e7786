/*
 * Loads entity definitions from XML assets and creates, moves and disposes of pooled entities
 * built from them. enumerateEntities() walks the asset folder "entity" recursively, parses each
 * XML file into an EntityDefinition keyed by its relative path, then links child definitions by
 * name; create() and load() need those definitions in place first. New entities draw an object
 * from the pool, get a rising ID and a controller from their definition, and go into the collision
 * or no-collision layer of SceneManager. destroy() only marks an entity with ID 0 and queues it;
 * update() later removes queued entities from their layers and returns them to the pool, then
 * flips collision detection for entities registered since the last call. Two bounded cycle queues
 * destroy their oldest entity once a newly pushed one takes them past their limit.
 */
package com.vallevo.scene;

import android.util.Log;

import com.vallevo.controller.ControllerManager;
import com.vallevo.controller.IController;
import com.vallevo.core.Core;
import com.vallevo.render.Lookup;
import com.vallevo.tools.AnonymousLinkedList;
import com.vallevo.tools.Pool;
import com.vallevo.tools.SVector2df;
import com.vallevo.tools.Vector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import javolution.util.FastMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class EntityManager
{
	/**
	 * XML element and attribute names read by parseEntityXML; node names are matched against these
	 * with equals, so spelling and case must match the asset files exactly.
	 */
	private static final String ANIMATION = "animation";
		private static final String ANIMATIONS = "animations";
		private static final String BLOCKTILES = "blocktiles";
		private static final String BLUE = "b";
		private static final String CHILD = "child";
		private static final String COLLISION_ENABLED = "collision_enabled";
		private static final String COLLISION_TYPE = "collision_type";
		private static final String COLS = "cols";
		private static final String CONTROLLER = "controller";
		/**
		 * Queue indices into m_CycleQueue; CYCLE_COUNT sets the array length, so adding a queue
		 * index needs CYCLE_COUNT raised to match.
		 */
		public static final int CYCLE_CORPSES = 1;
		private static final int CYCLE_COUNT = 2;
	public static final int CYCLE_DECALS = 0;
	private static final String FILE = "file";
	private static final String GREEN = "g";
	private static final String HEALTH = "health";
	private static final String HEIGHT = "height";
	private static final String ID = "id";
	private static final String INSTANCECOUNTING = "instancecounting";
	private static final String LENGTH = "length";
	private static final String LIGHT = "light";
	private static final String LOOP = "loop";
		private static final String MASS = "mass";
		/**
		 * Size handed to the entity pool; the pool's onAllocateObject supplies a fresh Entity
		 * whenever it has to create one.
		 */
		private static final int POOL_ENTITY_SIZE = 50;
	private static final String RADIAL = "radial";
	private static final String RADIUS = "radius";
	/**
	 * Scaling applied when collision radii are derived in parseEntityXML; the worked numbers are
	 * at the animations element.
	 */
	private static final float RADIUS_MULTIPLIER = 1.414f;
	private static final float RADIUS_SEPARATION_MULTIPLIER = 3.25f;
	private static final String RECT = "rect";
	/**
	 * Added to the idle frame size when no rect attribute is given; being negative it shrinks the
	 * box, as traced at the idle handling.
	 */
	private static final int RECT_ADDITIONAL_SIZE = -2;
	private static final String RED = "r";
	private static final String REFERENCE = "reference";
	private static final String ROWS = "rows";
	private static final String SCALE = "scale";
	private static final String SCORE = "score";
	private static final String SOUND = "sound";
	private static final String SOUNDS = "sounds";
	private static final String SPEED = "speed";
	private static final String TYPE = "type";
	private static final String VALUE = "value";
	private static final String WIDTH = "width";
	private static final String X = "x";
	private static final String Y = "y";
	private static final String Z = "z";
	
	/**
	 * Set by the constructor and cleared by shutdown(), so Singleton() returns null before
	 * construction and after shutdown.
	 */
	protected static EntityManager s_Singleton = null;
	
	/**
	 * Definitions keyed by asset path relative to the entity folder without the .xml ending, for
	 * example enemies/orc for entity/enemies/orc.xml.
	 */
	private FastMap<String, EntityDefinition> m_Definitions = new FastMap<String, EntityDefinition>();
	/**
	 * Entities passed to destroy() that still sit in their layer; emptied by update() or clear().
	 */
	private Vector<Entity> m_GarbageList;
	/**
	 * Pre-incremented on each create, so the first entity gets ID 2; ID 0 is reserved to mark a
	 * destroyed entity.
	 */
	private int m_iNextID = 1;
	private Pool<Entity> m_EntityPool = new Pool<Entity>(POOL_ENTITY_SIZE) {
		@Override
		public Entity onAllocateObject() {
			return new Entity();
		}
	}; 
	
	/**
	 * Entities whose collision detection is flipped once at the next update(); entities are added
	 * through registerCollisionDetectionSwitch.
	 */
	private Vector<Entity> m_CollisionDetectionSwitchList;
	private CycleQueue[] m_CycleQueue;
	
	/**
	 * Each construction replaces the static instance, and every cycle queue starts empty with a
	 * limit of 1.
	 */
	public EntityManager()
	{
		s_Singleton = this;
		
		m_GarbageList = new Vector<Entity>();
		m_CollisionDetectionSwitchList = new Vector<Entity>();
		
		m_CycleQueue = new CycleQueue[CYCLE_COUNT]; 
		for(int a=0; a<CYCLE_COUNT; ++a)
			m_CycleQueue[a] = new CycleQueue();
	}
	
	public static final EntityManager Singleton()
	{
		return s_Singleton;
	}
	
	/**
	 * Final disposal step, run from update() and clear() on entities already queued by destroy():
	 * it detaches the entity from its layer first, then shuts it down and returns it to the pool
	 * for reuse by create().
	 */
	private final void _destroy(Entity entity)
	{
		if(entity.m_pLayer != null)
			entity.m_pLayer.removeEntity(entity);
		
		entity.shutdown();
		m_EntityPool.recycle(entity);
	}
	
	/**
	 * Tile-based variant used by load(): the stored x and y are shifted before placement. With
	 * rect br_x 16 and br_y 12, tile position (64, 32) becomes (80, 44); a light whose rect br_x
	 * is not positive is shifted by its light radius on both axes instead.
	 */
	private final Entity create(String sType, int x, int y)
	{
		Entity entity = null;
		
		EntityDefinition definition = m_Definitions.get(sType);
		// An unknown type logs and ends the activity through Core, and null is returned to the
		// caller.
		if(definition == null)
		{
			Log.e("ElementManager", "Requested unknown entity type \"" + sType + "\".");
			
			Core.Singleton().finish();
		}
		else
		{
			entity = m_EntityPool.getNew();
			entity.m_iID = ++m_iNextID;		
			entity.setDefinition(definition);
			
			// A definition whose controller element was empty or absent has no pool, so the entity
			// gets no controller.
			if(definition.m_pControllerPool != null)
				entity.setController(ControllerManager.Singleton().create(definition.m_pControllerPool));
	
			// properly offset the tile position
			int iPosX = x;
			int iPosY = y;
			
			if(definition.m_Rect.br_x > 0 || !definition.m_bIsLight)
			{
				iPosX += definition.m_Rect.br_x;
				iPosY += definition.m_Rect.br_y;
			}
			else
			{
				iPosX += (int)definition.m_fLightRadius;
				iPosY += (int)definition.m_fLightRadius;
			}

			// add the entity to the appropriate layer
			if(definition.m_iCollisionType != 0) // non-tile collision
				SceneManager.s_Singleton.m_Layer.addEntity(entity, iPosX, iPosY);
			else
				SceneManager.s_Singleton.m_NoCollisionLayer.addEntity(entity, iPosX, iPosY);
		}
		
		return entity;
	}
	
	/**
	 * Recurses through the asset folder; any entry without the .xml ending is treated as a
	 * subfolder, and entries starting with a dot are skipped.
	 */
	private final void enumerateEntities(String sPath)
	{
		try
		{
			String[] aList = Core.Singleton().getAssets().list(sPath);
			if(aList != null)
			{					
				for(int a=0; a<aList.length; ++a)
				{
					if(aList[a] != null && aList[a] != "" && aList[a].startsWith(".") == false)
					{
						String sFilename = sPath + "/" + aList[a];					
						if(sFilename.endsWith(".xml"))
						{					
							// construct a relative path, remove the assumed root element, cut off ".xml"
							String sKey = sFilename.substring(7);
							// The first substring drops the seven characters of entity/ and this
							// one drops .xml, so entity/fx/spark.xml yields the key fx/spark; a
							// differently named root folder would need both cut lengths changed.
							sKey = sKey.substring(0, sKey.length() - 4);
	
							// An IOException from listing or opening ends the walk of the current
							// folder, leaving its later entries unread.
							parseEntityXML(Core.Singleton().getAssets().open(sFilename), sKey);
						}
						else
							enumerateEntities(sFilename); // recursion time!
					}
				}
			}
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Each top-level child element of the root is dispatched by name, unknown names are ignored,
	 * and a repeated element overwrites the earlier value. The definition is stored under sKey
	 * only after all elements parse, so an exception outside the per-animation handler leaves no
	 * definition and ends the activity.
	 */
	private final void parseEntityXML(InputStream pInputStream, String sKey)
	{			
		// Radius and rect attribute values of the animations element; 0 marks that none was given,
		// which the idle animation then fills in.
		int iTempRadius, iTempRect;
		
		try
		{
			ControllerManager pControllerManager = ControllerManager.Singleton();
			DocumentBuilderFactory pFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder pBuilder = pFactory.newDocumentBuilder();
			Document pDocument = pBuilder.parse(pInputStream);
			NodeList pDocumentNodeList = pDocument.getDocumentElement().getChildNodes();
			// A root element without children produces no definition at all.
			if(pDocumentNodeList != null && pDocumentNodeList.getLength() != 0) // valid document?
			{
				Element pElement = null;
				EntityDefinition definition = new EntityDefinition(sKey);
				// default radius, replaced by half the frame height of an "idle" animation without a rect
				int iDefaultRadius = 2 * 8;
				
				for(int a=0; a<pDocumentNodeList.getLength(); ++a)
				{
					if(pDocumentNodeList.item(a).getNodeType() == Element.ELEMENT_NODE)
					{
						pElement = (Element)pDocumentNodeList.item(a);

						String sNodeName = pElement.getNodeName();
						if(sNodeName.equals(INSTANCECOUNTING))
							definition.m_bIsInstanceCounted = Boolean.parseBoolean(pElement.getAttribute(VALUE));
						else
							if(sNodeName.equals(Z))
								definition.setZ(pElement.getAttribute(VALUE));
							else						
								if(sNodeName.equals(COLLISION_TYPE))
									definition.m_iCollisionType = Integer.parseInt(pElement.getAttribute(VALUE));
								else
									if(sNodeName.equals(COLLISION_ENABLED))
										definition.m_bCollisionEnabled = Boolean.parseBoolean(pElement.getAttribute(VALUE));
									else							
										if(sNodeName.equals(MASS))
										{
											// A mass of 0 gives an inverted mass of 1 instead of
											// dividing by zero; a mass of 4 gives 0.25.
											definition.m_fMass = Float.parseFloat(pElement.getAttribute(VALUE));
											if(definition.m_fMass != 0)
												definition.m_fInvertedMass = 1.0f / definition.m_fMass;
											else
												definition.m_fInvertedMass = 1.0f;
										}
										else						
											if(sNodeName.equals(BLOCKTILES))
												definition.m_bIsBlockingTiles = Boolean.parseBoolean(pElement.getAttribute(VALUE));
											else
												if(sNodeName.equals(CONTROLLER))
												{
													String sValue = pElement.getAttribute(VALUE);
													if(sValue.length() > 0) // empty value = disabled controller
														definition.m_pControllerPool = pControllerManager.getControllerPool(sValue);
												}
												else
													if(sNodeName.equals(REFERENCE))
														definition.m_sReference = pElement.getAttribute(VALUE);
													else						
														if(sNodeName.equals(CHILD))
														{
															definition.m_sChildEntityDefinition = pElement.getAttribute(VALUE);
															// The child is kept by name here and linked to its
															// definition by enumerateEntities() once every file
															// is read, since the child's file may not have been
															// parsed yet.
															definition.m_fChildEntityOffset = Float.parseFloat(pElement.getAttribute(Y));
														}
														else
															if(sNodeName.equals(SCALE))
																definition.m_bScale = Boolean.parseBoolean(pElement.getAttribute(VALUE));
															else
																if(sNodeName.equals(HEALTH))
																{
																	definition.m_iHealth = Integer.parseInt(pElement.getAttribute(VALUE));
																	// Any non-zero health, negative included, marks the
																	// definition destructible.
																	definition.m_bIsDestructible = (definition.m_iHealth != 0);
																}
																else
																	if(sNodeName.equals(SPEED))
																		definition.m_fSpeed = Float.parseFloat(pElement.getAttribute(VALUE));
																	else
																		if(sNodeName.equals(SCORE))
																			definition.m_iScore = Integer.parseInt(pElement.getAttribute(VALUE));
																		else
																			if(sNodeName.equals(LIGHT))
																			{
																				// Any type other than radial, a missing type
																				// included, yields a cone light.
																				if(pElement.getAttribute(TYPE).equals(RADIAL))
																					definition.setLight(Light.TYPE_RADIAL, 
																							Float.parseFloat(pElement.getAttribute(RADIUS)), 
																							Integer.parseInt(pElement.getAttribute(RED)),
																							Integer.parseInt(pElement.getAttribute(GREEN)),
																							Integer.parseInt(pElement.getAttribute(BLUE)));
																				else
																					definition.setLight(Light.TYPE_CONE,
																							Float.parseFloat(pElement.getAttribute(RADIUS)),
																							Integer.parseInt(pElement.getAttribute(RED)),
																							Integer.parseInt(pElement.getAttribute(GREEN)),
																							Integer.parseInt(pElement.getAttribute(BLUE)));
																			}
																			else							
																				if(sNodeName.equals(ANIMATIONS))
																				{
																					// calculate animation-related values
																					NodeList pAnimationNodeList = pElement.getChildNodes();
																					// Reset for each animations element, so values given
																					// on an earlier one do not suppress the idle
																					// defaults of a later one.
																					iTempRadius = 0;
																					iTempRect = 0;
			
																					if(pElement.hasAttribute(RADIUS))
																					{
																						// With radius 10: m_iRadius is (int)(10 x 1.414) =
																						// 14, m_iRadiusSquared is (int)(100 x 1.414) = 141,
																						// and the separation value is (int)(141 x 3.25) =
																						// 458.
																						iTempRadius = Integer.parseInt(pElement.getAttribute(RADIUS));
																						definition.m_iRadius = (int)(iTempRadius * RADIUS_MULTIPLIER);
																						definition.m_iRadiusSquared = (int)(iTempRadius * iTempRadius * RADIUS_MULTIPLIER);
																						definition.m_iRadiusSeparationSquared =
																							(int)((float)definition.m_iRadiusSquared * RADIUS_SEPARATION_MULTIPLIER);
																					}
			
																					if(pElement.hasAttribute(RECT))
																					{
																						// The rect value is a half size: 12 yields a box
																						// from (-12, -12) to (12, 12) around the entity
																						// position.
																						iTempRect = Integer.parseInt(pElement.getAttribute(RECT));
																						definition.m_Rect.tl_x = -iTempRect;
																						definition.m_Rect.tl_y = -iTempRect;
																						definition.m_Rect.br_x = iTempRect;
																						definition.m_Rect.br_y = iTempRect;
																					}
																					
																					// parse animations
																					for(int b=0; b<pAnimationNodeList.getLength(); ++b)
																					{
																						// A malformed number skips only this animation with
																						// a warning; the rest of the list is still parsed.
																						try
																						{
																							if(pAnimationNodeList.item(b).getNodeType() == Element.ELEMENT_NODE)
																							{
																								pElement = (Element)pAnimationNodeList.item(b);
																								if(pElement.getNodeName().equals(ANIMATION))
																								{
																									Animation pAnimation = new Animation();
				
																									String sName = pElement.getAttribute(ID);
																									int iTopLeftX = Integer.parseInt(pElement.getAttribute(X));
																									int iTopLeftY = Integer.parseInt(pElement.getAttribute(Y));
																									int iFrameCountX = Integer.parseInt(pElement.getAttribute(COLS));
																									int iFrameCountY = Integer.parseInt(pElement.getAttribute(ROWS));
																									int iFrameWidth = Integer.parseInt(pElement.getAttribute(WIDTH));
																									int iFrameHeight = Integer.parseInt(pElement.getAttribute(HEIGHT));
			
																									pAnimation.setup(iTopLeftX, iTopLeftY, iFrameWidth, iFrameHeight, iFrameCountX, iFrameCountY, 
																											pElement.getAttribute(FILE), 
																											Integer.parseInt(pElement.getAttribute(SPEED)), 
																											Boolean.parseBoolean(pElement.getAttribute(LOOP)));
				
																									definition.setAnimation(pAnimation, sName);
																									
																									if(sName.equals("idle") == true) // the entity requires a default rectangle, if none was already set
																									{
																										// Without a radius attribute the collision radius
																										// comes from iDefaultRadius as it stands before the
																										// rect block below changes it, so the first idle
																										// animation uses 16: radius 22, squared 361,
																										// separation 1173.
																										if(iTempRadius == 0)
																										{
																											definition.m_iRadius = (int)(iDefaultRadius * RADIUS_MULTIPLIER);
																											definition.m_iRadiusSquared = 
																												(int)(iDefaultRadius * iDefaultRadius * RADIUS_MULTIPLIER);
																											definition.m_iRadiusSeparationSquared =
																												(int)((float)definition.m_iRadiusSquared * RADIUS_SEPARATION_MULTIPLIER);
																										}
			
																										if(iTempRect == 0)
																										{
																											// Worked example for a 32 by 24 frame:
																											// iDefaultRadius becomes 12, tl is (-14, -10) and br
																											// is (16, 12), so the box is 30 by 22.
																											iDefaultRadius = iFrameHeight / 2;
																											definition.m_Rect.tl_x = -(iFrameWidth / 2) - RECT_ADDITIONAL_SIZE;
																											definition.m_Rect.tl_y = -iDefaultRadius - RECT_ADDITIONAL_SIZE;
																											definition.m_Rect.br_x = definition.m_Rect.tl_x + iFrameWidth + RECT_ADDITIONAL_SIZE;
																											definition.m_Rect.br_y = definition.m_Rect.tl_y + iFrameHeight + RECT_ADDITIONAL_SIZE;
																										}
																									}
																								}
																							}
																						}
																						catch(NumberFormatException e)
																						{
																							Log.w("EntityManager", new StringBuilder("Syntax error in \"").append(sKey).append("\".").toString());
			
																							e.printStackTrace();
																						}
																					}
																				}
																				else // sounds
																				{
																					if(sNodeName.equals(SOUNDS))
																					{
																						NodeList pSoundNodeList = pElement.getChildNodes();
																						for(int b=0; b<pSoundNodeList.getLength(); ++b)
																						{
																							if(pSoundNodeList.item(b).getNodeType() == Element.ELEMENT_NODE)
																							{
																								pElement = (Element)pSoundNodeList.item(b);
																								if(pElement.getNodeName().equals(SOUND))
																								{
																									Sound pSound = new Sound();
			
																									String sName = pElement.getAttribute(ID);
			
																									// Here the loop attribute is parsed as an integer,
																									// unlike the boolean loop of an animation, so sound
																									// entries must give it as a number.
																									pSound.setup(pElement.getAttribute(FILE), 
																											Integer.parseInt(pElement.getAttribute(LENGTH)), 
																											Integer.parseInt(pElement.getAttribute(LOOP)));
			
																									definition.setSound(pSound, sName);
																								}
																							}
																						}
																					}
																					else // preload
																					{
																						// Each entity child element names another
																						// definition, recorded as a preload dependency of
																						// this one.
																						if(sNodeName.equals("preload"))
																						{
																							NodeList pSoundNodeList = pElement.getChildNodes();
																							for(int b=0; b<pSoundNodeList.getLength(); ++b)
																							{
																								if(pSoundNodeList.item(b).getNodeType() == Element.ELEMENT_NODE)
																								{
																									pElement = (Element)pSoundNodeList.item(b);
																									if(pElement.getNodeName().equals("entity"))
																										definition.addPreloadDependency(pElement.getAttribute(VALUE));
																								}
																							}
																						}
																					}
																				}
					}
				}
				
				m_Definitions.put(sKey, definition);
			}
		}
		catch(ParserConfigurationException e)
		{
			Log.e("EntityManager", new StringBuilder("Error while parsing \"").append(sKey).append("\"").toString());
			
			e.printStackTrace();
			
			Core.Singleton().finish();
		}
		catch(IOException e)
		{
			Log.e("EntityManager", new StringBuilder("Error while reading \"").append(sKey).append("\"").toString());
			
			e.printStackTrace();
			
			Core.Singleton().finish();
		}
		catch(SAXException e)
		{
			Log.e("EntityManager", new StringBuilder("Error while parsing \"").append(sKey).append("\"").toString());
			
			e.printStackTrace();
			
			Core.Singleton().finish();
		}
		catch(Exception e)
		{
			// This catch also takes a NumberFormatException from any value outside an animation,
			// so one malformed mass or health ends the activity.
			Log.e("EntityManager", new StringBuilder("Error while parsing \"").append(sKey).append("\"").toString());
			
			e.printStackTrace();
			
			Core.Singleton().finish();
		}
	}
	
	/**
	 * Adds a push along one of the lookup directions to the controller's momentum, then runs tile
	 * and entity collision checks at the current position before turning the entity to face
	 * iDirection. The tile check only happens when a controller exists, and its handler may
	 * destroy the entity; the ID test then skips the layer check and the rotation.
	 */
	public final void applyMomentum(Entity entity, int iDirection, float fMomentum)
	{
		IController pController = entity.m_pController;
		// iDirection indexes Lookup.NormalizedLookAt directly, so it must be a valid index of that
		// table.
		SVector2df moveDir = Lookup.NormalizedLookAt[iDirection];
		float fMomentumX = moveDir.x * fMomentum;
		float fMomentumY = moveDir.y * fMomentum;
		
		if(pController != null)
			pController.addMomentum(fMomentumX, fMomentumY);
		
		if(entity.m_bCollisionDetection == true)
		{
			if(pController != null)
			{
				if(SceneManager.s_Singleton.m_Map.isCollidingWithTile(entity.m_pDefinition.m_Rect, entity.m_vfPos) == true)
					pController.onCollisionWithTile();
			}

			// entity was destroyed by the tile collision
			if(entity.m_iID == 0)
				return;

			entity.m_pLayer.checkCollision(entity, null);
		}
		
		entity.setRot(iDirection);
	}
	
	/**
	 * Same sequence as applyMomentum, except the controller's momentum is overwritten with the
	 * movement vector rather than added to, so earlier momentum is discarded. With a direction
	 * vector of (1, 0) and fMovement 3, momentum becomes (3, 0).
	 */
	public final void applyMovement(Entity entity, int iDirection, float fMovement)
	{
		IController pController = entity.m_pController;
		SVector2df moveDir = Lookup.NormalizedLookAt[iDirection];
		float fMovementX = moveDir.x * fMovement;
		float fMovementY = moveDir.y * fMovement;
		
		if(pController != null)
			pController.getMomentum().set(fMovementX, fMovementY);
		
		if(entity.m_bCollisionDetection == true)
		{
			if(pController != null)
			{
				if(SceneManager.s_Singleton.m_Map.isCollidingWithTile(entity.m_pDefinition.m_Rect, entity.m_vfPos) == true)
					pController.onCollisionWithTile();
			}

			// entity was destroyed by the tile collision
			if(entity.m_iID == 0)
				return;

			entity.m_pLayer.checkCollision(entity, null);
		}
		
		entity.setRot(iDirection);
	}
	
	/**
	 * Resets IDs and empties every list without calling update(): queued garbage is disposed of,
	 * pending collision switches are dropped unflipped, cycle queue entries are dropped without
	 * destroying those entities, and all lights are unregistered.
	 */
	public final void clear()
	{
		m_iNextID = 1;
		
		Vector<Entity> aGarbageList = m_GarbageList;
		if(aGarbageList.size != 0)
		{
			for(int a=0; a<aGarbageList.size; ++a)
				_destroy(aGarbageList.get(a));
			aGarbageList.clear();	
		}
		
		m_CollisionDetectionSwitchList.clear();
		
		for(int a=0; a<CYCLE_COUNT; ++a)
			m_CycleQueue[a].list.clear();
		
		Light.unregisterAll();
	}
	
	/**
	 * Float-position variant: the entity is placed exactly at (x, y) with no tile offset, unlike
	 * the private int overload used by load(). Returns null after ending the activity when sType
	 * is unknown.
	 */
	public final Entity create(String sType, float x, float y)
	{
		Entity entity = null;
		
		EntityDefinition definition = m_Definitions.get(sType);
		if(definition == null)
		{
			Log.e("ElementManager", "Requested unknown entity type \"" + sType + "\".");
			
			Core.Singleton().finish();
		}
		else
		{
			entity = m_EntityPool.getNew();
			entity.m_iID = ++m_iNextID;
			
			entity.setDefinition(definition);
			
			if(definition.m_pControllerPool != null)
				entity.setController(ControllerManager.Singleton().create(definition.m_pControllerPool));

			// add the entity to the appropriate layer
			if(definition.m_iCollisionType != 0) // non-tile collision
				SceneManager.s_Singleton.m_Layer.addEntity(entity, x, y);
			else
				SceneManager.s_Singleton.m_NoCollisionLayer.addEntity(entity, x, y);
		}
		
		return entity;
	}
	
	/**
	 * WARNING: Private function.
	 * 
	 * Registers an entity in a cycle queue. If the queue exceeds its limit,
	 * the oldest entity in it is destroyed.
	 * 
	 * @param entity Entity to register.
	 * @param iQueue Queue ID to register entity in.
	 * @return Node of entity in queue to keep track of.
	 */
	protected final AnonymousLinkedList<Entity>.Node cycle(Entity entity, int iQueue)
	{
		Entity discardedEntity;
		
		AnonymousLinkedList<Entity> queue = m_CycleQueue[iQueue].list;
		AnonymousLinkedList<Entity>.Node node = queue.pushFront(entity);			
		// The newest entity sits at the front, so popBack removes the oldest; with limit 1,
		// pushing a second entity destroys the first. The popped entity's node is cleared so it no
		// longer refers into the queue.
		if(queue.iSize > m_CycleQueue[iQueue].limit)
		{
			discardedEntity = queue.popBack();
			discardedEntity.m_CycleNode = null;
			
			destroy(discardedEntity);
 		}
		
		return node;
	}
	
	/**
	 * Destroys an entity and puts it into the garbage disposal.
	 * 
	 * @param entity Pointer to the entity to delete.
	 */
	public final void destroy(Entity entity)
	{
		if(entity != null)
		{
			if(entity.m_iID != 0)
			{
				entity.m_iID = 0; // to prevent duplicate entries in the trash can we must invalidate the elements custom ID
				// The controller is detached at once while removal from the layer waits for
				// update(), so the entity stays in its layer until then.
				entity.setController(null);
				m_GarbageList.add(entity);
			}
		}
	}
	
	/**
	 * Initiates enumeration of the entity tree.
	 */
	public final void enumerateEntities()
	{
		// The first pass loads every file; the loop then links each child name to its definition,
		// leaving null when no definition has that name, and drops the name so it is not resolved
		// again.
		enumerateEntities("entity");
		
		FastMap.Entry<String, EntityDefinition> pEntry = m_Definitions.head();
		FastMap.Entry<String, EntityDefinition> pEnd = m_Definitions.tail(); 
		// head and tail are FastMap sentinel entries, so the loop starts at the entry after head
		// and stops before tail.
		while((pEntry = pEntry.getNext()) != pEnd)
		{
			EntityDefinition pDefinition = pEntry.getValue();			
			if(pDefinition.m_sChildEntityDefinition != null)
			{
				pDefinition.m_pChildEntityDefinition = m_Definitions.get(pDefinition.m_sChildEntityDefinition);
				pDefinition.m_sChildEntityDefinition = null;
			}
		}
	}
	
	/**
	 * Entity definition accessor function.
	 * 
	 * @param sType Name of the entity definition that is to be returned.
	 * @return The requested entity definition, or null if it is unknown.
	 */
	public final EntityDefinition getDefinition(String sType)
	{
		return m_Definitions.get(sType);
	}
	
	/**
	 * Loads all entities from an opened data input stream (e.g. a scene file) into the
	 * current scene.
	 * 
	 * @param pInputStream Opened DataInputStream. No safety checks are performed, the
	 * function assumes that the stream points to the beginning of the type dictionary,
	 * with all entity data following.
	 * @param sKey Debugging identifier.
	 */
	public final void load(DataInputStream pInputStream, String sKey)
	{
		try
		{
			// Binary layout read here: a short dictionary size, then that many pairs of short type
			// ID and UTF name; an int entity count, then per entity a short type, int x, int y,
			// two unused shorts and a short rotation.
			int iLimit = pInputStream.readShort(); // read type dictionary entry limit
			
			FastMap<Integer, String> typeDictionary = new FastMap<Integer, String>();
			for(int a=0; a<iLimit; ++a)
				typeDictionary.putEntry((int)pInputStream.readShort(), pInputStream.readUTF());

			iLimit = pInputStream.readInt(); // read entity count
			for(int a=0; a<iLimit; ++a)
			{
				int iType = pInputStream.readShort(); // read entity type
				
				int iPositionX = pInputStream.readInt(); // parse position x coordinate
				int iPositionY = pInputStream.readInt(); // parse position y coordinate
				pInputStream.readShort(); // skip unused value
				pInputStream.readShort(); // skip unused value
				float fRotation = pInputStream.readShort(); // parse rotation
				
				// The int overload applies the tile offset; a type ID missing from the dictionary
				// gives a null type name, which create treats as unknown.
				create(typeDictionary.get(iType), iPositionX, iPositionY).setRot(fRotation);
			}
		}
		catch(Exception e)
		{
			// Any failure resets IDs, queues and lights through clear(), then logs with sKey.
			clear();
			
			Log.e("EntityManager", "Failed to load scene from \"" + sKey + "\".");
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Registers an entity with its collision detection switch.
	 * 
	 * @param entity The entity to register. 
	 */
	protected final void registerCollisionDetectionSwitch(Entity entity)
	{
		m_CollisionDetectionSwitchList.add(entity);
	}
	
	/**
	 * Changes upper cycle queue limit to a particular queue. If the new limit
	 * is smaller than the current queue size, the oldest entities are destroyed
	 * until the queue matches the new limit.
	 * 
	 * @param iQueue Queue ID to change limit for.
	 * @param iLimit New limit boundary.  
	 */
	public final void setCycleLimit(int iQueue, int iLimit)
	{
		// A limit below the current size destroys the oldest entities from the back until the size
		// equals the new limit; raising the limit destroys nothing. Lowering a queue of 5 to 2
		// destroys 3.
		CycleQueue queue = m_CycleQueue[iQueue];
		queue.limit = iLimit;
		
		if(queue.list.iSize > queue.limit)
		{
			AnonymousLinkedList<Entity> list = m_CycleQueue[iQueue].list;
			int iRemoveCount = list.iSize - queue.limit;

			for(; iRemoveCount != 0; --iRemoveCount)
			{
				Entity entity = list.popBack();
				entity.m_CycleNode = null;
				if(entity.m_pController != null)
					entity.setController(null);
				
				destroy(entity);
			} 
		}
	}
	
	public final void shutdown()
	{
		/**
		 * Clearing entity manager means to properly destroy all of the entities that
		 * remain queued for deletion and to empty the cycle queues.
		 */
		clear();
	
		// Cleared after clear(), so Singleton() returns null from here on until a new manager is
		// constructed.
		s_Singleton = null;
	}
	
	/**
	 * Destroys all entities that are queued for deletion and empties the queue, then
	 * switches collision detection of all registered entities.
	 */
	public final void update()
	{
		// Entities queued by destroy() since the last call are removed from their layers and
		// pooled here, and the list is emptied so none is disposed of twice.
		Vector<Entity> garbage = m_GarbageList;
		if(garbage.size != 0)
		{
			for(int a=0; a<garbage.size; ++a)
				_destroy(garbage.get(a));
			garbage.clear();	
		}
		
		// Each registered entity is flipped once and the list emptied; registering the same entity
		// twice before the next update flips it twice.
		if(m_CollisionDetectionSwitchList.size != 0)
		{
			Vector<Entity> list = m_CollisionDetectionSwitchList; 
			for(int a=0; a<list.size; ++a)
				list.get(a).switchCollisionDetection(); 
			list.clear();
		}
	}

	/**
	 * Pairs a list holding the newest entities at the front with the size limit enforced by
	 * cycle() and setCycleLimit(); a new queue holds one entity.
	 */
	protected class CycleQueue
	{
		public AnonymousLinkedList<Entity> list = new AnonymousLinkedList<Entity>(); 
		public int limit = 1;
	}
	
}
