package com.vallevo.alienoverkill.controller;

import com.vallevo.controller.IController;
import com.vallevo.scene.Entity;
import com.vallevo.scene.EntityManager;
import com.vallevo.tools.SVector2df;

//---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
public final class Exit extends IController {
	/**
	 * Created 48 units above the exit's position on y, for each found exit object, on every
	 * setUnlocked call.
	 */
	public final static String	EXIT_EFFECT								= "effect/exit";
	public final static float	EXIT_EFFECT_OFFSET						= 48.0f;

	/**
	 * Only the first instance of each definition is switched.
	 */
	public final static String	EXIT_HATCH_ENTITY							= "object/exithatch";
	public final static String	EXIT_APC_ENTITY							= "object/apc";
	public final static String	EXIT_CAVE_ENTITY							= "object/cave";
	public final static String	EXIT_ANUS_ENTITY							= "object/anus";

	/**
	 * Cleared after the first player contact, so onExitLevel runs once per unlock even when
	 * collision callbacks repeat.
	 */
	private boolean				m_bIsUnlocked							= false;

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Is the exit unlocked ?
	 * 
	 * @return true if it is.
	 */
	public final boolean isUnlocked() {
		return m_bIsUnlocked;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * This entity has collided with another entity.
	 * 
	 * @param i_pEntity
	 *            the entity colliding.
	 * @param i_bStillColliding
	 *            true if still colliding false if that was the last colliding step.
	 */
	@Override
	public final void onCollisionWithEntity(Entity i_pEntity, boolean i_bStillColliding) {
		// Check that the exit is unlocked.
		if (m_bIsUnlocked) {
			// Check that the entity was a player entity.
			if (i_pEntity.getController() instanceof Player) {
				// Perform end level stuff.
				((Player)i_pEntity.getController()).onExitLevel();

				// Lock the door again for safety.
				m_bIsUnlocked = false;
			}
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Called upon entity attachment.
	 */
	@Override
	protected final void onEntityAttached() {
		// Reset to locked exit.
		m_bIsUnlocked = false;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Sets whether the exit is open.
	 */
	public final void setUnlocked(boolean i_bUnlocked) {
		// Set before the blocks below, which read it to pick each object's state.
		m_bIsUnlocked = i_bUnlocked;

		// Modify all exit hatches.
		Entity Exit = EntityManager.Singleton().getDefinition(EXIT_HATCH_ENTITY).getFirstInstance();
		if (Exit != null) {
			if (m_bIsUnlocked) {
				// 8 when unlocked, 0 when locked; setUnlocked(false) still creates the effect.
				Exit.setState(8);
			} else {
				Exit.setState(0);
			}

			SVector2df Pos = m_pEntity.getPos();
			// The variable is reused for the effect once the exit object has been switched.
			Exit = EntityManager.Singleton().create(EXIT_EFFECT, Pos.x, Pos.y - EXIT_EFFECT_OFFSET);
			Exit.setRot(0.0f);
		}

		Exit = EntityManager.Singleton().getDefinition(EXIT_APC_ENTITY).getFirstInstance();
		if (Exit != null) {
			if (m_bIsUnlocked) {
				Exit.setState(8);
			} else {
				Exit.setState(0);
			}

			SVector2df Pos = m_pEntity.getPos();
			Exit = EntityManager.Singleton().create(EXIT_EFFECT, Pos.x, Pos.y - EXIT_EFFECT_OFFSET);
			Exit.setRot(0.0f);
		}

		Exit = EntityManager.Singleton().getDefinition(EXIT_CAVE_ENTITY).getFirstInstance();
		if (Exit != null) {
			if (m_bIsUnlocked) {
				Exit.setState(8);
			} else {
				Exit.setState(0);
			}

			SVector2df Pos = m_pEntity.getPos();
			Exit = EntityManager.Singleton().create(EXIT_EFFECT, Pos.x, Pos.y - EXIT_EFFECT_OFFSET);
			Exit.setRot(0.0f);
		}

		Exit = EntityManager.Singleton().getDefinition(EXIT_ANUS_ENTITY).getFirstInstance();
		if (Exit != null) {
			if (m_bIsUnlocked) {
				Exit.setState(8);
			} else {
				Exit.setState(0);
			}

			SVector2df Pos = m_pEntity.getPos();
			Exit = EntityManager.Singleton().create(EXIT_EFFECT, Pos.x, Pos.y - EXIT_EFFECT_OFFSET);
			Exit.setRot(0.0f);
		}
	}
}
