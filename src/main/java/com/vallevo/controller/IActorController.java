/*
 * Abstract controller that moves its attached entity along a list of pooled waypoints, or straight
 * toward an optional steering target, while blending in avoidance and separation pushes. findPath
 * or setPathTo fills m_Waypoints and resets the steering and stuck-check timers. Between steering
 * updates, avoid and separate add pushes into accumulators. steer is called once per update: at
 * most every STEERING_INTERVAL_MS it turns the target and the accumulated pushes into a new
 * direction, then clears the accumulators. On every call it moves the entity, runs a periodic
 * stuck check and drops waypoints as they are reached. The temp vectors, waypoint array and
 * waypoint pool are static, so every instance shares them.
 */
package com.vallevo.controller;

import com.vallevo.core.Core;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityDefinition;
import com.vallevo.scene.SceneManager;
import com.vallevo.scene.Tile;
import com.vallevo.scene.TileMap;
import com.vallevo.tools.LinkedList;
import com.vallevo.tools.Maths;
import com.vallevo.tools.Native;
import com.vallevo.tools.Pool;
import com.vallevo.tools.SVector2df;

public abstract class IActorController extends IController {

	// Steering
	private static final int   STEERING_INTERVAL_MS  = 100;
	/**
	 * Period between stuck checks; each check compares the position and rotation against a
	 * snapshot taken this long before.
	 */
	private static final int   STUCKCHECK_INTERVAL_MS= 500;

	/**
	 * How many frames of movement ahead the position is predicted when checking whether the entity
	 * is leaving its path segment.
	 */
	private static final float STEERING_FUTURE_STEPS = 10.0f;
	/**
	 * Multiplied by the definition's speed in onEntityAttached to get m_fStuckThreshold, which is
	 * compared against the squared distance moved between stuck checks.
	 */
	private static final float STUCKCHECK_THRESHOLD  = 0.25f;
	/**
	 * Lowers the stuck threshold to 20% while separation pushed the entity during the last
	 * steering update, so being shoved aside counts as stuck less readily.
	 */
	private static final float STUCKCHECK_WITH_SEP_MOD= 0.2f;
	/**
	 * The rotation must have changed, but by no more than this many degrees, for low movement to
	 * count as stuck.
	 */
	private static final float STUCKCHECK_ROT_THRESHOLD= 15.0f;
	/**
	 * Weights the current desired direction against the push away from the intersection as the
	 * intersection gets farther away; separation uses a stronger weight.
	 */
	private static final float AVOIDANCE_DAMPENING   = 2.0f;
	private static final float SEPARATION_DAMPENING  = 4.0f;

	/**
	 * Added to the per-axis tolerance for reaching a waypoint in steer.
	 */
	private static final float PATH_NODE_RADIUS      = 16.0f;
	/**
	 * Squared half-width (48 units) of the corridor around the current path segment, reduced by
	 * the entity's squared radius before it is compared.
	 */
	private static final int   PATH_RADIUS_SQUARED   = 48*48;

	// Constants
	public static final int    WAYPOINT_POOL_SIZE    = 100;
	public static final int    WAYPOINT_ARRAY_SIZE   = 500;

	/**
	 * Equal to DIR_N, so a result of 0 cannot tell "no direction" from north.
	 */
	public static final int    DIR_NONE              = 0;
	public static final int    DIR_N                 = 0;
	public static final int    DIR_NE                = 45;
	public static final int    DIR_E                 = 90;
	public static final int    DIR_SE                = 45+90;
	public static final int    DIR_S                 = 180;
	public static final int    DIR_SW                = 45+180;
	public static final int    DIR_W                 = 270;
	public static final int    DIR_NW                = 45+270;

	/**
	 * Maximum turn in degrees per unit of fUpdateTime, used by turnTo.
	 */
	public static final int    TURNSPEED             = 180;

	public static final int    MOVEMENT_RESULT_NONE    = -1;
	public static final int    MOVEMENT_RESULT_FAILURE = 0;
	public static final int    MOVEMENT_RESULT_SUCCESS = 1;
	public static final int    MOVEMENT_RESULT_TURNING = 2;
	public static final int    MOVEMENT_RESULT_WAITING = 3;
	public static final int    MOVEMENT_RESULT_STUCK   = 4;

	/**
	 * Scales speed when steer is called without applying movement, so only a weaker separation
	 * drift is applied.
	 */
	public static final float  NONACTIVE_SPEED_MOD   = 0.4f;

	// Objects
	private static SVector2df s_TempVector2df1        = new SVector2df();
	/**
	 * Shared scratch vectors for the path-corridor maths in steer, used to avoid allocating during
	 * updates.
	 */
	private static SVector2df s_TempVector2df2        = new SVector2df();
	private static SVector2df s_TempVector2df3        = new SVector2df();
	/**
	 * Output buffer for Native.findPath; it holds interleaved x,y pairs.
	 */
	private static float[]    s_WaypointArray         = new float[WAYPOINT_ARRAY_SIZE];
	/**
	 * Source of SWaypoint objects; every waypoint removed from a list is returned here.
	 */
	private static Pool<SWaypoint> s_WaypointPool     = new Pool<SWaypoint>(WAYPOINT_POOL_SIZE) {
		@Override
		public SWaypoint onAllocateObject() {
			return new SWaypoint();
		}
	};

		// Steering
	private boolean            m_bRefreshDirection    = true;
	/**
	 * A steering update runs when this time is below the current time; setting it to 0 forces a
	 * recompute on the next steer call.
	 */
	private int                m_iNextSteeringTime    = 0;
	/**
	 * Desired unit direction from the target or path, before avoidance and separation are added.
	 */
	private SVector2df         m_vfDirMovement        = new SVector2df();
	/**
	 * Direction actually applied each frame; it is only rewritten during a steering update.
	 */
	private SVector2df         m_vfCurMovement        = new SVector2df();
	/**
	 * Facing direction, which is target plus avoidance but without separation, so being pushed
	 * aside does not turn the entity.
	 */
	private SVector2df         m_vfDirLookAt          = new SVector2df();
	/**
	 * Pushes summed by avoid and separate since the last steering update; they are normalized,
	 * used once, then zeroed.
	 */
	private SVector2df         m_vfAccAvoidance       = new SVector2df();
	private SVector2df         m_vfAccSeparation      = new SVector2df();
	protected Entity           m_pLastObstacle        = null;
	private SVector2df         m_vfLastStuckCheck     = new SVector2df();
	private float              m_fLastStuckRotation   = 0.0f;
	private int                m_iNextStuckCheck      = 0;
	private float              m_fStuckThreshold      = 0.0f;
	private boolean            m_bHasSeparation       = false;
	/**
	 * Held by reference, so later changes to the caller's vector are followed on each steering
	 * update; when non-null it overrides the waypoints.
	 */
	protected SVector2df       m_pSteeringTarget      = null;
		// Paths
	protected LinkedList<SWaypoint> m_Waypoints       = new LinkedList<SWaypoint>();
	/**
	 * Start point and unit direction of the path segment currently followed, used for the corridor
	 * check in steer.
	 */
	protected SVector2df         m_LastWaypointPos    = new SVector2df();
	protected SVector2df         m_LastWaypointDir    = new SVector2df();
	
	//====================================================================================================
	// directionToAngle
	//
	protected static final int directionToAngle(SVector2df pDir) {
		// Angles are measured clockwise from +y, matching the DIR_ constants: (1,0) gives 90
		// (DIR_E), and (-1,0) gives -90, which is wrapped to 270 (DIR_W). The result is truncated
		// to whole degrees.
		int iDeg = (int) (Maths.fastAtan2(pDir.x, pDir.y) * 57.29578f);
		if (iDeg < 0)
			iDeg += 360;
		return iDeg;
	}
	
	//====================================================================================================
	// movementToDirection
	//
	protected static final int movementToDirection(float fX, float fY) {
		// Same conversion as directionToAngle, but taking the raw components instead of a vector.
		int iDeg = (int) (Maths.fastAtan2(fX, fY) * 57.29578f);
		if (iDeg < 0)
			iDeg += 360;
		return iDeg;
	}

	//====================================================================================================
	// avoid
	//
	public final void avoid(Entity pCollidingWith, SVector2df pIntersection, float fTimeToRadius) {
		// Adds a push into m_vfAccAvoidance; the sum is normalized and used at the next steering
		// update.
		SVector2df p1 = m_pEntity.getPos(), p2 = pIntersection;
		
		SVector2df a = m_vfAccAvoidance, b = m_vfDirMovement;
		// A near intersection (ratio near 0) mostly pushes straight away from it; as the ratio
		// grows, mod1 falls and the current desired direction, weighted by mod2, takes over, so
		// far obstacles barely bend the course.
		float fRatio = p1.distanceSquared(p2) / fTimeToRadius;
		float mod1   = 1.0f-fRatio;
		float mod2   = fRatio*AVOIDANCE_DAMPENING;
		float fDX    = p1.x-p2.x;
		float fDY    = p1.y-p2.y;
		a.x         += (fDX * mod1) + (b.x * mod2);
		a.y         += (fDY * mod1) + (b.y * mod2);
		
		// Only obstacles that have a controller are remembered; steer clears this reference at
		// each steering update.
		if (pCollidingWith.getController() != null)
			m_pLastObstacle = pCollidingWith;
	}

	//====================================================================================================
	// clearWaypoints
	//
	protected final void clearWaypoints() {
		// Returns every waypoint to the shared pool before emptying the list, so pooled objects
		// are reused rather than dropped.
		LinkedList<SWaypoint>      l = m_Waypoints;
		if (l.iSize != 0) {
			Pool<SWaypoint> p     = s_WaypointPool;
			LinkedList.Node i     = l.pBegin;
			// The do-while relies on iSize being non-zero, so pBegin is not null; the next node is
			// read before the waypoint is recycled.
			do {
				SWaypoint     pWaypoint = (SWaypoint) i.pValue;
				i = i.pNext;
				p.recycle(pWaypoint);
			} while (i != null);
			l.clear();
		}
	}

	//====================================================================================================
	// findPath
	//
	protected final boolean findPath(SVector2df   pStart
									,SVector2df   pDest
									,int          iEntitySize
									,boolean      bAppendWaypoints
									,boolean      bUseEntityBlockedness
									,boolean      bAvoidEntities)
	{
		// Replacing the path clears the old waypoints first; appending keeps them and adds the new
		// ones at the back.
		if (!bAppendWaypoints && m_Waypoints.iSize != 0)
			clearWaypoints();
		
		m_bRefreshDirection    = true;
		TileMap map            = SceneManager.Singleton().getMap();
		// 0.03125 = 1/32, scene units to tile units
		int iSourceOrientation = map.getTile((int) (pStart.x*0.03125f), (int) (pStart.y*0.03125f)).m_iOrientation;
		int iTargetOrientation = map.getTile((int) (pDest.x *0.03125f), (int) (pDest.y *0.03125f)).m_iOrientation;
		// The tile orientations at the start and the destination, found by dividing coordinates by
		// 32, are passed to the native search together with the blockedness table.
		float[] pWaypoints     = s_WaypointArray;
		// Returns the number of x,y pairs written into the shared array; zero or less means no
		// path was found.
		int iWaypointCount     = Native.findPath(pStart.x ,pStart.y ,iSourceOrientation, pDest.x ,pDest.y ,iTargetOrientation, m_pEntity.getID(), iEntitySize, bUseEntityBlockedness, bAvoidEntities, Tile.s_Blockedness, pWaypoints);
		if (iWaypointCount > 0) {
			LinkedList<SWaypoint>    l = m_Waypoints;
			Pool<SWaypoint> p          = s_WaypointPool;
			// The native result is read from its end back to its start
			for (int i = iWaypointCount*2, j = 1; i != 0; j = 0) {
				// Reads pairs from the end: with 3 pairs, i starts at 6 and reads y=[5], x=[4],
				// then [3],[2], then [1],[0], so the last pair is pushed first.
				SWaypoint pWaypoint = p.getNew();
				pWaypoint.pos.y     = pWaypoints[--i];
				pWaypoint.pos.x     = pWaypoints[--i];
				l.pushBack(pWaypoint);
				
				// j is 1 only on the first pass, so the current segment is set once, from pStart
				// toward the first waypoint pushed.
				if (j != 0) {
					SVector2df pLast,pDir;
					  pLast       = m_LastWaypointPos;
					  pDir        = m_LastWaypointDir;
					  pDir.x      = pWaypoint.pos.x - pStart.x;
					  pDir.y      = pWaypoint.pos.y - pStart.y;
					  pDir.normalize();
					  pLast.x     = pStart.x;
					  pLast.y     = pStart.y;
				}
				
			}
			// A new path forces an immediate steering update and restarts the stuck check from the
			// current position and rotation.
			m_iNextSteeringTime = 0;
			SVector2df pPos     = m_pEntity.getPos();
			m_iNextStuckCheck   = Core.Singleton().getTimeMS()+STUCKCHECK_INTERVAL_MS;
			m_vfLastStuckCheck.x= pPos.x;
			m_vfLastStuckCheck.y= pPos.y;
			m_fLastStuckRotation= m_pEntity.getRot();
			return true;
		}
		// On failure the timers are left unchanged, but old waypoints are already cleared unless
		// appending.
		return false;
	}

	//====================================================================================================
	// getAngleTo
	//
	protected final int getAngleTo(float fX, float fY) {
		SVector2df pPos = m_pEntity.getPos();
		// Same angle convention as directionToAngle, measured from this entity's position to the
		// point.
		int        iDeg = (int) (Maths.fastAtan2(fX - pPos.x ,fY - pPos.y) * 57.29578f);
		if (iDeg < 0)
			iDeg += 360;
		return iDeg;
	}

	//====================================================================================================
	// getAngleTo
	//
	protected final int getAngleTo(Entity pEntity) {
		SVector2df pPos = m_pEntity.getPos(), pDest = pEntity.getPos();
		int        iDeg = (int) (Maths.fastAtan2(pDest.x - pPos.x, pDest.y - pPos.y) * 57.29578f);
		if (iDeg < 0)
			iDeg += 360;
		return iDeg;
	}

	//====================================================================================================
	// onEntityAttached
	//
	protected void onEntityAttached() {
		EntityDefinition pDef = m_pEntity.getDefinition();
	   	// Needs the entity's definition, so this must run after the entity is set.
	   	m_fStuckThreshold     = pDef.getSpeed() * STUCKCHECK_THRESHOLD;
		super.onEntityAttached();
	}

	//====================================================================================================
	// onEntityDetached
	//
	protected void onEntityDetached() {
		// Resets all steering and stuck state, so a later attach starts fresh; the waypoints go
		// back to the pool.
		clearWaypoints();
		m_pSteeringTarget      = null;
		m_pLastObstacle        = null;
		m_vfDirMovement.x      = m_vfDirMovement.y      = 0.0f;
		m_vfCurMovement.x      = m_vfCurMovement.y      = 0.0f;
		m_vfAccAvoidance.x     = m_vfAccAvoidance.y     = 0.0f;
		m_vfAccSeparation.x    = m_vfAccSeparation.y    = 0.0f;
		m_bHasSeparation       = false;
		m_vfLastStuckCheck.x   = m_vfLastStuckCheck.y   = 0.0f;
		m_fLastStuckRotation   = 0.0f;
		m_iNextStuckCheck      = 0;
		m_iNextSteeringTime    = 0;
		m_bRefreshDirection    = true;
	   	super.onEntityDetached();
	}

	//====================================================================================================
	// popWaypoint
	//
	protected final void popWaypoint() {
		// Callers in this class only pop when the list is non-empty.
		SWaypoint pWaypoint= m_Waypoints.popFront();
		s_WaypointPool.recycle(pWaypoint);
	}
	
	//====================================================================================================
	// renderPath
	//
	protected final void renderPath(float fR, float fG, float fB, float fA) {
		LinkedList<SWaypoint>       pWaypoints = m_Waypoints;
		if (m_Waypoints.iSize != 0) {
			// Marks tiles from the entity's tile through each waypoint's tile in order.
			TileMap   pMap  = SceneManager.Singleton().getMap();
			int       x0    = (int) (m_pEntity.getPos().x*0.03125f);
			int       y0    = (int) (m_pEntity.getPos().y*0.03125f);
			pMap.addOverlay(x0, y0, fR, fG, fB, fA);
			
			for (LinkedList.Node i = pWaypoints.pBegin;;) {
				SWaypoint pWaypoint = (SWaypoint) i.pValue;
				SVector2df pPos     = pWaypoint.pos;
				int        x1       = (int) (pPos.x * 0.03125f);
				int        y1       = (int) (pPos.y * 0.03125f);
				// Both axes step together, so the drawn line goes diagonally first: from (0,0) to
				// (3,1) it marks (1,1), (2,1), (3,1).
				while ((x0 != x1) || (y0 != y1)) {
					if (x1 > x0) { ++x0; }
					else if (x1 < x0) { --x0; }
					if (y1 > y0) { ++y0; }
					else if (y1 < y0) { --y0; }
					pMap.addOverlay(x0, y0, fR, fG, fB, fA);
				}
				
				i = i.pNext;
				if (i == null)
					return;
			}
		}
	}

	//====================================================================================================
	// separate
	//
	public final void separate(SVector2df pIntersection, float fTimeToRadius) {
		// Works like avoid, but uses the stronger dampening and records no obstacle; a non-zero
		// sum also lowers the stuck threshold at the next check.
		SVector2df p1  = m_pEntity.getPos(), p2 = pIntersection;
		SVector2df a   = m_vfAccSeparation, b = m_vfDirMovement;
		float fRatio   = p1.distanceSquared(p2) / fTimeToRadius;
		float mod1     = 1.0f-fRatio;
		float mod2     = fRatio*SEPARATION_DAMPENING;
		float fDX      = p1.x-p2.x;
		float fDY      = p1.y-p2.y;
		a.x           += (fDX * mod1) + (b.x * mod2);
		a.y           += (fDY * mod1) + (b.y * mod2);
	}

	//====================================================================================================
	// setPathTo
	//
	protected final void setPathTo(float fY, float fX) {
		// The first parameter is stored as y and the second as x.
		if (m_Waypoints.iSize != 0)
			clearWaypoints();

		// A single waypoint with no segment set; because m_bRefreshDirection is true, the next
		// update aims straight at it.
		SWaypoint pWaypoint= s_WaypointPool.getNew();
		pWaypoint.pos.y    = fY;
		pWaypoint.pos.x    = fX;
		m_Waypoints.pushBack(pWaypoint);
		m_bRefreshDirection= true;
		m_iNextSteeringTime= 0;
		SVector2df pStart  = m_pEntity.getPos();
		m_iNextStuckCheck  = Core.Singleton().getTimeMS()+STUCKCHECK_INTERVAL_MS;
		m_vfLastStuckCheck.x= pStart.x;
		m_vfLastStuckCheck.y= pStart.y;
		m_fLastStuckRotation= m_pEntity.getRot();
	}

	//====================================================================================================
	// setTarget
	//
	protected final void setTarget(SVector2df p) {
		// Does not reset m_iNextSteeringTime, so the new target takes effect at the next scheduled
		// steering update.
		m_pSteeringTarget  = p;
		SVector2df pStart  = m_pEntity.getPos();
		m_iNextStuckCheck  = Core.Singleton().getTimeMS()+STUCKCHECK_INTERVAL_MS;
		m_vfLastStuckCheck.x= pStart.x;
		m_vfLastStuckCheck.y= pStart.y;
		m_fLastStuckRotation= m_pEntity.getRot();
	}

	//====================================================================================================
	// steer
	//
	protected final int steer(float fUpdateTime, boolean bApplyMovement) {
		// Prepare
		Entity           pEntity = m_pEntity;
		EntityDefinition pDef    = pEntity.getDefinition();
		// fSpeed is the distance covered this frame; without applied movement it is cut to 40%.
		float            fSpeed  = bApplyMovement ? fUpdateTime * pDef.getSpeed() : fUpdateTime * pDef.getSpeed() * NONACTIVE_SPEED_MOD;
		SVector2df       p       = pEntity.getPos();
		SVector2df       vfDir   = m_vfCurMovement;
		SVector2df       vfLookAt= m_vfDirLookAt;
		LinkedList<SWaypoint>
		                 l       = m_Waypoints;

		// Calculate desired direction
		int              iTime   = Core.Singleton().getTimeMS();
		// Direction is recomputed at most every STEERING_INTERVAL_MS; between updates the last
		// m_vfCurMovement is reused each frame.
		if (m_iNextSteeringTime < iTime) {
			SVector2df vfTarget  = m_vfDirMovement;
			SVector2df vfSeparationManipulator = m_vfAccSeparation;
			SVector2df vfAvoidanceManipulator  = m_vfAccAvoidance;
			// Each non-zero accumulator becomes a unit vector, so it weighs the same as the unit
			// target direction however many pushes were summed.
			if (vfAvoidanceManipulator.x != 0.0f || vfAvoidanceManipulator.y != 0.0f)
				vfAvoidanceManipulator.normalize();
			if (vfSeparationManipulator.x == 0.0f && vfSeparationManipulator.y == 0.0f)
				   m_bHasSeparation      = false;
			else { m_bHasSeparation      = true;
				   vfSeparationManipulator.normalize(); }
				   
			// A direct target wins over waypoints even when movement is not applied.
			if (m_pSteeringTarget != null) {
				SVector2df pDest    = m_pSteeringTarget;
				vfTarget.x          = pDest.x - p.x;
				vfTarget.y          = pDest.y - p.y;
				vfTarget.normalize();
			} else if (bApplyMovement) {
				if (l.iSize != 0) {
					SWaypoint pWaypoint= l.pBegin.pValue;
					// After a waypoint change, or with no direction yet, the entity aims straight
					// at the front waypoint; otherwise it keeps its direction unless the corridor
					// check below corrects it.
					if (m_bRefreshDirection || (vfTarget.x == 0.0f && vfTarget.y == 0.0f)) {
						m_bRefreshDirection= false;
						vfTarget.x         = pWaypoint.pos.x-p.x;
						vfTarget.y         = pWaypoint.pos.y-p.y;
						vfTarget.normalize();
					} else {
						// Steer back towards the path segment if the predicted position leaves it
						SVector2df vfTemp1 = s_TempVector2df1;
						SVector2df vfTemp2 = s_TempVector2df2;
						SVector2df vfTemp3 = s_TempVector2df3;
						SVector2df L       = m_LastWaypointDir;
						SVector2df P       = m_LastWaypointPos;
						int   iSize        = pEntity.getDefinition().getRadiusSquared();
						// Example: P=(0,0), L=(1,0), predicted position (100,50). Then fP=100, the
						// projection is (100,0) and the squared distance is 2500. That exceeds
						// 2304 minus radius², so the target becomes (148,0), a point 48 units
						// ahead along the segment.
						float fSteps       = STEERING_FUTURE_STEPS*fSpeed;
						  vfTemp1.x        = p.x + vfDir.x*fSteps;
						  vfTemp1.y        = p.y + vfDir.y*fSteps;
						  vfTemp2.x        = vfTemp1.x - P.x;
						  vfTemp2.y        = vfTemp1.y - P.y;
						float fP           = vfTemp2.dot(L);
						  vfTemp3.x        = P.x + fP*L.x;
						  vfTemp3.y        = P.y + fP*L.y;
						if (vfTemp1.distanceSquared(vfTemp3) > PATH_RADIUS_SQUARED-iSize) {
						  vfTarget.x       = (vfTemp3.x + 48.0f*L.x)-p.x;
						  vfTarget.y       = (vfTemp3.y + 48.0f*L.y)-p.y;
						  vfTarget.normalize();
						}
					}
				} else {
					vfTarget.x         = vfTarget.y         = 0.0f;
				}
			} else {
				vfTarget.x         = vfTarget.y         = 0.0f;
			}
			// Avoidance changes both facing and movement; separation changes only movement.
			if (bApplyMovement) { 
				vfLookAt.x         = vfTarget.x + vfAvoidanceManipulator.x;
				vfLookAt.y         = vfTarget.y + vfAvoidanceManipulator.y;
				  vfDir.x          = vfLookAt.x + vfSeparationManipulator.x;
				  vfDir.y          = vfLookAt.y + vfSeparationManipulator.y;
				vfDir.normalize();
			} else {
				vfLookAt.x         = vfLookAt.y         = 0.0f;
				  vfDir.x          = vfSeparationManipulator.x;
				  vfDir.y          = vfSeparationManipulator.y;
			}
			// Clearing here means each push affects only one steering update.
			vfAvoidanceManipulator.x   = vfAvoidanceManipulator.y   = 0.0f;
				   m_pLastObstacle     = null;
			vfSeparationManipulator.x  = vfSeparationManipulator.y  = 0.0f;
			m_iNextSteeringTime        = iTime+STEERING_INTERVAL_MS;
		}

		// Determine output
		float fX      = fSpeed * vfDir.x, fY   = fSpeed * vfDir.y;
		// Result is moveEx's value, possibly overridden by STUCK, when moving; otherwise it is
		// MOVEMENT_RESULT_NONE.
		int   iResult;
		if (bApplyMovement)
			turnTo(directionToAngle(vfLookAt), fUpdateTime);
		if (bApplyMovement) {
			iResult   = m_pEntity.moveEx(fX, fY);
			// Low movement counts as stuck only if the rotation changed and by at most 15 degrees;
			// unchanged rotation never reports STUCK.
			if (m_iNextStuckCheck < iTime) {
				m_iNextStuckCheck  = iTime+STUCKCHECK_INTERVAL_MS;
				float fThreshold   = m_bHasSeparation ? m_fStuckThreshold * STUCKCHECK_WITH_SEP_MOD : m_fStuckThreshold, fDelta = 0.0f;
				if (m_vfLastStuckCheck.distanceSquared(p) < fThreshold) {
					int r1         = (int) m_pEntity.getRot(), r2 = (int) m_fLastStuckRotation;
					// Takes the shorter way around the circle: r1=350, r2=10 gives a direct gap of
					// 340 against a wrapped gap of 20, so fDelta becomes 20.
					if (r1 != r2) {
						if (r2 < r1)
							 if (Math.abs(r1-r2) < Math.abs(180-r1+(r2+180))) fDelta = r2-r1;
							 else { r2 += 180; fDelta = ((180-r1)+r2); }
						else if (Math.abs(r2-r1) < Math.abs((r1+180)+(180-r2))) fDelta = r2-r1;
						else { r1 += 180; fDelta = ((r1+(180-r2))*-1); }
						if (Math.abs(fDelta) <= STUCKCHECK_ROT_THRESHOLD)
							iResult= MOVEMENT_RESULT_STUCK;
					}
				}
				// The snapshot is refreshed at every check, whether or not the entity was stuck.
				m_vfLastStuckCheck.x = p.x;
				m_vfLastStuckCheck.y = p.y;
				m_fLastStuckRotation = m_pEntity.getRot();
			}
		} else {
			// Without applied movement, only the separation drift moves the entity, and there is
			// no turning, stuck check or waypoint popping.
			if (fX != 0.0f || fY != 0.0f)
				m_pEntity.moveEx(fX, fY);
			iResult   = MOVEMENT_RESULT_NONE;
		}
		
		// Determine if we're at the first waypoint and if so, if we should go for the next one
		if (bApplyMovement && l.iSize != 0) {
			SVector2df pWayPos = l.pBegin.pValue.pos;
			// Per-axis box test: for a radius of 16 the entity must be within 32 units on both x
			// and y.
			float fAllowedDelta= 32.0f - pDef.getRadius() + PATH_NODE_RADIUS;
			if (Math.abs(pWayPos.x - p.x) < fAllowedDelta && Math.abs(pWayPos.y - p.y) < fAllowedDelta) {
				popWaypoint();
				// The reached waypoint becomes the start of the next segment.
				float fX1     = pWayPos.x, fY1     = pWayPos.y;
				m_iNextSteeringTime= 0;
				m_bRefreshDirection= true;
				// With no waypoints left the old segment is kept, and the next update sets
				// m_vfDirMovement to zero.
				if (l.iSize != 0) {
					SVector2df pLast,pDir;
					  pLast       = m_LastWaypointPos;
					  pDir        = m_LastWaypointDir;
					pWayPos       = l.pBegin.pValue.pos;
					  pDir.x      = pWayPos.x - fX1;
					  pDir.y      = pWayPos.y - fY1;
					  pDir.normalize();
					  pLast.x     = fX1;
					  pLast.y     = fY1;
				}
			}
		}
		return iResult;
	}

	//====================================================================================================
	// turnTo
	//
	protected final boolean turnTo(int iDeg, float fUpdateTime) {
		// Returns true once facing iDeg, either already or by snapping when the remaining turn
		// fits in this frame; otherwise it rotates by the full frame step and returns false.
		Entity pEntity  = m_pEntity;
		int    iCurDeg  = (int) pEntity.getRot();
		if (iCurDeg == iDeg)
			 return true;
		else if (iDeg < iCurDeg) {
			float fDelta;
			// Chooses the shorter way around the circle and gives fDelta the sign of the turn.
			if (Math.abs(iCurDeg-iDeg) < Math.abs(180-iCurDeg+(iDeg+180))) fDelta = iDeg-iCurDeg;
			else fDelta = ((180-iCurDeg)+(iDeg+180));
			// Maximum turn for this frame: TURNSPEED scaled by the update time.
			float fThreshold= TURNSPEED*fUpdateTime;
			if (Math.abs(fDelta) > fThreshold)
				 pEntity.rotate(fDelta > 0.0f ? fThreshold : -fThreshold);
			else{pEntity.setRot(iDeg); return true;}
		} else {
			float fDelta;
			// Example: current 10, target 350. The direct gap of 340 loses to the wrapped gap of
			// 20, so fDelta is -20 and the entity turns negatively through 0.
			if (Math.abs(iDeg-iCurDeg) < Math.abs((iCurDeg+180)+(180-iDeg))) fDelta = iDeg-iCurDeg;
			else { iCurDeg += 180; fDelta = -(iCurDeg+(180-iDeg)); }
			float fThreshold= TURNSPEED*fUpdateTime;
			if (Math.abs(fDelta) > fThreshold)
				 pEntity.rotate(fDelta > 0.0f ? fThreshold : -fThreshold);
			else{pEntity.setRot(iDeg); return true;}
		}
		return false;
	}

}
