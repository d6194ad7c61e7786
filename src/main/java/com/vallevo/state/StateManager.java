/*
 * Keeps a stack of screen states whose front is the top state. It creates new states from
 * registered creators and drives their lifecycle callbacks, per-frame updates, rendering and
 * input. Requests from execute are only queued. Each update first destroys the states marked as
 * finished, then creates the queued states, then delivers a pending orientation change, and then
 * updates states from the top down. init must run before any other call, because it builds the
 * collections and registers the pad and key detectors, whose callbacks forward raw input to the
 * top state only. shutdown undoes init and tears down every remaining state.
 */
package com.vallevo.state;

import com.vallevo.input.InputEvent;
import com.vallevo.input.InputManager;
import com.vallevo.input.KeyDetector;
import com.vallevo.input.OrientationChangeDetector;
import com.vallevo.input.PadClickDetector;
import com.vallevo.input.PadMoveDetector;
import com.vallevo.tools.LinkedList;
import com.vallevo.ui.UIRenderManager;

import java.util.HashMap;

/**
 * Acts as the listener for the detectors created in init. Every input callback goes to the state
 * at the front of the stack and is dropped when the stack is empty.
 */
public final class StateManager implements
		PadClickDetector.IPadClickDetectorListener,
		PadMoveDetector.IPadMoveDetectorListener, KeyDetector.IKeyDetectorListener {
	/**
	 * Each constructor call sets this to the newest instance and shutdown clears it, so Singleton
	 * returns null before construction and after shutdown.
	 */
	private static StateManager s_Singleton = null;

	/**
	 * Holds states that update flagged as finishing. They stay here until the next update's
	 * destroyGarbage tears them down and unlinks them from the stack.
	 */
	private LinkedList<State> m_GarbageStateStack;

	private KeyDetector m_KeyDetector;

	private PadClickDetector m_PadClickDetector;

	private PadMoveDetector m_PadMoveDetector;

	/**
	 * Pending creation requests in call order. executeStates runs them front to back and pushes
	 * each new state onto the front, so the last request queued ends up on top.
	 */
	private LinkedList<StateCreateInformation> m_StateCreateList;

	/**
	 * Creators keyed by their getName. registerCreator keeps the first creator for a name and
	 * ignores any later ones.
	 */
	private HashMap<String, StateCreator<? extends State>> m_StateCreators;

	/**
	 * The front node is the active top state and later nodes lie beneath it.
	 */
	private LinkedList<State> m_StateStack;

	private OrientationChangeDetector.SideUp m_CurrentOrientation = OrientationChangeDetector.SideUp.RIGHT_UP;
	/**
	 * Set by setOrientation only when the side actually changes. Cleared by
	 * notifyOrientationChanged once at least one state has been told.
	 */
	private boolean m_bOrientationDirty = false;

	public StateManager() {
		s_Singleton = this;
	}

	public static StateManager Singleton() {
		return s_Singleton;
	}

	/**
	 * Each garbage state gets onPause(null), onStop and onDestroy in that order, whatever its
	 * current status, and is then unlinked from the stack. Rebuilding afterwards resets the paused
	 * and stopped status of whatever now lies beneath the new top.
	 */
	private void destroyGarbage() throws State.StateException {

		if (m_GarbageStateStack.iSize == 0) {
			return;
		}

		LinkedList.Node node = m_GarbageStateStack.pBegin;

		do {
			State curState = (State)node.pValue;
			curState.onPause(null);
			curState.onStop();
			curState.onDestroy();
			// Unlinking before rebuildStates runs keeps destroyed states out of the status pass.
			m_StateStack.remove(curState);
			node = node.pNext;
		} while(node != null);

		m_GarbageStateStack.clear();
		rebuildStates();
	}

	/**
	 * Tears down every state from front to back without touching the garbage list. It is called
	 * only from shutdown, after destroyGarbage.
	 */
	private void destroyStates() {

		if (m_StateStack.iSize == 0) {
			return;
		}

		LinkedList.Node node = m_StateStack.pBegin;

		do {
			State curState = (State)node.pValue;
			curState.onPause(null);
			curState.onStop();
			curState.onDestroy();
			node = node.pNext;
		} while(node != null);

		m_StateStack.clear();
	}

	/**
	 * Called before the new state is pushed, so the first node is the old top. Only that old top
	 * is paused. If the new state covers it, it is stopped too, and the stop spreads downward
	 * until a state that is already stopped is met.
	 */
	private void notifyStates(State topestState) throws State.StateException {

		if (m_StateStack.iSize == 0) {
			return;
		}

		LinkedList.Node node = m_StateStack.pBegin;

		while(true) {
			State curState = (State)node.pValue;

			// Passes over the given state when it is already in the stack.
			if (curState == topestState) {
				node = node.pNext;
				if (node == null) {
					break;
				}
			} else {
				curState.onPause(topestState);
				curState.setStatus(State.Status.PAUSED);
				if (curState.isCoveredBy(topestState)) {
					curState.onStop();
					curState.setStatus(State.Status.STOPPED);
					node = node.pNext;
		
					while(node != null) {
						State state = (State)node.pValue;
						if (state.getStatus() != State.Status.STOPPED) {
							state.onStop();
							state.setStatus(State.Status.STOPPED);
						} else {
							break;
						}
		
						node = node.pNext;
					}
				}
				// Only the first state below the new one is notified.
				break;
			}
		}
	}

	/**
	 * Walks from the top and compares each state with the state directly above it. Running states
	 * below the top are paused. The first state covered by its upper neighbour is stopped together
	 * with every state beneath it. Example: with A on top, then B, then C, where A does not cover
	 * B but B covers C, B is paused, and C and everything under it are stopped. The top state
	 * itself is left untouched.
	 */
	private void rebuildStates() throws State.StateException {
		LinkedList.Node node = m_StateStack.pBegin;

		if (m_StateStack.iSize == 0) {
			return;
		}

		State topestState = (State)node.pValue;

		while(true) {
			State curState = (State)node.pValue;

			if (curState == topestState) {
				node = node.pNext;
				if (node == null) {
					break;
				}
			} else {
				// Only running states get onPause, so a state that is already paused is not paused
				// twice.
				if (curState.getStatus() == State.Status.RUNNING) {
					curState.onPause(topestState);
					curState.setStatus(State.Status.PAUSED);
				}

				if (curState.isCoveredBy(topestState)) {
					if (curState.getStatus() != State.Status.STOPPED) {
						curState.onStop();
						curState.setStatus(State.Status.STOPPED);
					}

					node = node.pNext;

					while(node != null) {
						State state = (State)node.pValue;
						if (state.getStatus() != State.Status.STOPPED) {
							state.onStop();
							state.setStatus(State.Status.STOPPED);
						}

						node = node.pNext;
					}
					break;
				} else {
					// The state just checked becomes the reference for the state below it.
					topestState = (State)node.pValue;
					node = node.pNext;
					if (node == null) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Ignores a null or empty name and a request for the state already on top. Any other request
	 * is only queued, so nothing is created until the next update, and the same name can be queued
	 * more than once.
	 */
	public void execute(String stateName, State.IUserData userData) {
		if (stateName == null || stateName.length() == 0) {
			return;
		}

		State topState = null;
		if (m_StateStack.iSize > 0) {
			topState = m_StateStack.pBegin.pValue;
		}

		if (topState != null && topState.m_sName.equals(stateName)) {
			return;
		}

		m_StateCreateList.pushBack(new StateCreateInformation(stateName, userData));	
	}

	/**
	 * Throws before any state is touched if the name has no registered creator.
	 */
	protected void executeState(StateCreateInformation stci) throws State.StateException {
		// Query the creator.
		if (stci.StateName == null || !m_StateCreators.containsKey(stci.StateName)) {
			throw new State.StateException("Failed to execute state. State not registered.");
		}

		// First get the top state, so we can notify it about our successor state.
		State topState = null;
		if (m_StateStack.iSize > 0) {
			topState = m_StateStack.pBegin.pValue;
		}

		// Create the new state.
		State newState = m_StateCreators.get(stci.StateName).create(stci.UserData);

		// Execute the new state.
		newState.onCreate(topState);      // First send create, to let it create the view
		// A state without a UI view is rejected after onCreate but before the older states are
		// paused, so the stack is left unchanged.
		if (newState.getUIView() == null)
			throw new State.StateException("Failed to execute state. State \""+stci.StateName+"\" didn't create an UIView.");
		notifyStates(newState);           // Second notify old states (like top-state, top_1-state, etc.)
		newState.onStart();               // Third start the state
		newState.onResume(topState);      // Forth resume it (like real states do)
		newState.setStatus(State.Status.RUNNING);
		m_StateStack.pushFront(newState); // Push it onto the stack
	}

	/**
	 * On the first failure the rest of the queue is discarded, the error is printed and then
	 * rethrown wrapped, which aborts update for that frame. States created before the failure stay
	 * on the stack.
	 */
	protected void executeStates() throws State.StateException {
		try {
			if (m_StateCreateList.iSize != 0) {
				LinkedList.Node tempNode = m_StateCreateList.pBegin;
				do {
					StateCreateInformation tempInfo = (StateCreateInformation)tempNode.pValue;
					executeState(tempInfo);
					tempNode = tempNode.pNext;
				} while (tempNode != null);
	
				m_StateCreateList.clear();
			}
		} catch (State.StateException se) {
			m_StateCreateList.clear();
			se.printStackTrace();
			throw new State.StateException(se);
		}
	}

	/**
	 * Only marks the topmost state with this name. The removal, and the resuming of the state
	 * below it, happen during a later update.
	 */
	public void finishState(String name) {
		State state = queryState(name);
		if (state == null) {
			return;
		}

		state.finish();
	}

	protected KeyDetector getKeyDetector() {
		return m_KeyDetector;
	}

	public OrientationChangeDetector.SideUp getOrientation() {
		return m_CurrentOrientation;
	}

	protected PadClickDetector getPadClickDetector() {
		return m_PadClickDetector;
	}

	protected PadMoveDetector getPadMoveDetector() {
		return m_PadMoveDetector;
	}
	
	public State getToppestState() {
		return m_StateStack.iSize == 0 ? null : m_StateStack.pBegin.pValue;
	}

	public boolean hasOrientationJustChanged() {
		return m_bOrientationDirty;
	}

	public void init() {
		m_StateCreators = new HashMap<String, StateCreator<? extends State>>();
		m_StateStack = new LinkedList<State>();
		m_GarbageStateStack = new LinkedList<State>();
		m_StateCreateList = new LinkedList<StateCreateInformation>();

		InputManager inputManager = InputManager.Singleton();

		m_PadClickDetector = (PadClickDetector)inputManager.addPadInputDetector(new PadClickDetector(this));
		m_PadMoveDetector  = (PadMoveDetector)inputManager.addPadInputDetector(new PadMoveDetector(1L, this));
		m_KeyDetector      = (KeyDetector)inputManager.addKeyInputDetector(new KeyDetector(this));

		m_PadMoveDetector.setEnabled(true);
		m_PadClickDetector.setEnabled(true);
		m_KeyDetector.setEnabled(true);
	}

	/**
	 * Sends the new side to every state, top first. With an empty stack it returns before clearing
	 * the dirty flag, so the change is delivered later, once a state exists.
	 */
	protected void notifyOrientationChanged(OrientationChangeDetector.SideUp to) {

		if (m_StateStack.iSize == 0) {
			return;
		}

		LinkedList.Node node = m_StateStack.pBegin;

		do {
			State curState = (State)node.pValue;
			curState.onOrientationChanged(to);
			node = node.pNext;
		} while (node != null);

		m_bOrientationDirty = false;
	}

	public void onApplicationPaused() {
		if (m_StateStack.iSize == 0) {
			return;
		}

		LinkedList.Node node = m_StateStack.pBegin;

		do {
			State curState = (State)node.pValue;
			curState.onApplicationPaused();
			node = node.pNext;
		} while (node != null);
	}

	public void onApplicationResumed() {

		if (m_StateStack.iSize == 0) {
			return;
		}

		LinkedList.Node node = m_StateStack.pBegin;

		do {
			State curState = (State)node.pValue;
			curState.onApplicationResumed();
			node = node.pNext;
		} while (node != null);
	}

	@Override
	public void onClick(PadClickDetector detector, InputEvent evt) {
		if (m_StateStack.iSize != 0) {
			m_StateStack.pBegin.pValue.onPadClickedRaw(evt);
		}
	}

	@Override
	public void onMove(PadMoveDetector detector, InputEvent evt, float xDiff, float yDiff) {
		if (m_StateStack.iSize != 0) {
			m_StateStack.pBegin.pValue.onPadMovedRaw(evt, xDiff, yDiff);
		}
	}

	public void onOrientationValueChanged(OrientationChangeDetector detector, int x, int y, int z) {
		if (m_StateStack.iSize != 0) {
			m_StateStack.pBegin.pValue.onOrientationValueChangedRaw(x, y, z);
		}
	}

	@Override
	public void onPressed(KeyDetector detector, InputEvent evt) {
		if (m_StateStack.iSize != 0) {
			m_StateStack.pBegin.pValue.onKeyPressedRaw(evt);
		}
	}

	@Override
	public void onPressed(PadClickDetector detector, InputEvent evt) {
		if (m_StateStack.iSize != 0) {
			m_StateStack.pBegin.pValue.onPadPressedRaw(evt);
		}
	}

	@Override
	public void onReleased(KeyDetector detector, InputEvent evt) {
		if (m_StateStack.iSize != 0) {
			m_StateStack.pBegin.pValue.onKeyReleasedRaw(evt);
		}
	}

	@Override
	public void onReleased(PadClickDetector detector, InputEvent evt) {
		if (m_StateStack.iSize != 0) {
			m_StateStack.pBegin.pValue.onPadReleasedRaw(evt);
		}
	}

	/**
	 * Returns the first match searching from the top. Returns null for a null or empty name, or
	 * when nothing matches.
	 */
	public State queryState(String name) {
		State state = null;

		if (name != null && name.length() != 0) {

			if (m_StateStack.iSize != 0) {
				LinkedList.Node node = m_StateStack.pBegin;

				do {
					state = (State)node.pValue;
					if (state.m_sName.equals(name)) {
						return state;
					}

					node = node.pNext;
				} while (node != null);

				state = null;
			}
		}

		return state;
	}

	public void registerCreator(StateCreator<? extends State> creator) {
		if (creator == null || m_StateCreators.containsKey(creator.getName())) {
			return;
		}

		m_StateCreators.put(creator.getName(), creator);
	}

	/**
	 * Draws from the bottom of the stack upward, so the top state is painted last. States that are
	 * stopped or marked to finish are skipped.
	 */
	public void render(UIRenderManager renderManager) {

		if (m_StateStack.iSize == 0) {
			return;
		}

		LinkedList.Node node = m_StateStack.pEnd;

		do {
			State curState = (State)node.pValue;
			if (!curState.m_bShouldFinish && curState.m_eStatus != State.Status.STOPPED) {
				curState.render(renderManager);
			}

			node = node.pPrev;
		} while (node != null);
	}

	public void setOrientation(OrientationChangeDetector.SideUp orientation) {
		if (m_CurrentOrientation != orientation) {
			m_CurrentOrientation = orientation;
			m_bOrientationDirty = true;
		}
	}

	/**
	 * Afterwards the collections and detectors are null and the static instance is cleared, so
	 * init must run again before this object is used.
	 */
	public void shutdown() {
		m_PadMoveDetector.setEnabled(false);
		m_PadClickDetector.setEnabled(false);
		m_KeyDetector.setEnabled(false);

		InputManager inputManager = InputManager.Singleton();
		inputManager.removeKeyInputDetector(m_KeyDetector);
		inputManager.removePadInputDetector(m_PadClickDetector);
		inputManager.removePadInputDetector(m_PadMoveDetector);

		m_KeyDetector = null;
		m_PadClickDetector = null;
		m_PadMoveDetector = null;

		// Garbage is destroyed first, so finished states are unlinked before destroyStates tears
		// down the rest. An exception is printed, and one thrown by destroyGarbage skips
		// destroyStates.
		try {
		    destroyGarbage();
			destroyStates();
		} catch (State.StateException se) {
			se.printStackTrace();
		}

		m_StateStack = null;
		m_GarbageStateStack = null;

		m_StateCreators.clear();
		m_StateCreators = null;

		m_StateCreateList.clear();
		m_StateCreateList = null;

		s_Singleton = null;
	}

	/**
	 * Returns false when no state remains after the destroy and create steps, and true otherwise.
	 */
	public boolean update(UIRenderManager renderManager, float deltaTime) throws State.StateException {
		destroyGarbage();
		executeStates();

		if (m_bOrientationDirty) {
			notifyOrientationChanged(m_CurrentOrientation);
		}

		if (m_StateStack.iSize == 0) {
			return false;
		}

		LinkedList.Node node = m_StateStack.pBegin;

		// Updating stops at the first stopped state, and paused states get zero time so they do
		// not advance. Example: with A running on top, then B paused, then C stopped, A receives
		// deltaTime, B receives 0, and C and everything below it receive nothing.
		do {
			State curState = (State)node.pValue;

			// A finishing state is queued for destruction on the next frame, and the state below
			// it is set running again, being restarted first if it had been stopped. The walk ends
			// here, so no state below is updated this frame.
			if (curState.m_bShouldFinish) {
				m_GarbageStateStack.pushBack(curState);
				LinkedList.Node nextNode = node.pNext;
				if (nextNode != null) {
					State nextState = (State)nextNode.pValue;
					if (nextState.m_eStatus != State.Status.RUNNING) {
						if (nextState.m_eStatus == State.Status.STOPPED) {
							nextState.onStart();
						}
						nextState.onResume(curState);
						nextState.setStatus(State.Status.RUNNING);
					}
				}
				break;
			}

			if (curState.m_eStatus == State.Status.STOPPED) {
				break;
			}

			if (curState.m_eStatus == State.Status.PAUSED) {
				curState.update(renderManager, 0.0F);
			} else {
				curState.update(renderManager, deltaTime);
			}

			node = node.pNext;
		} while (node != null);

		return true;
	}

	/**
	 * Holds one deferred request: the state name and the user data that is handed to its creator.
	 */
	protected class StateCreateInformation {
		public final String StateName;
		public final State.IUserData UserData;

		public StateCreateInformation(String name, State.IUserData data) {
			StateName = name;
			UserData  = data;
		}
	}
}
