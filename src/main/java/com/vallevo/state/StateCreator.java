package com.vallevo.state;

/**
 * Creates an instance of its specific state class.
 *
 */
public abstract class StateCreator<T extends State>
{
	// The name of the State.
	private final String m_sName;

	public StateCreator(String name)
	{
		m_sName = name;
	}

	public final String getName()
	{
		return m_sName;
	}

	/**
	 * Builds a new state; may throw StateException, for example on an empty name.
	 */
	public abstract T create(State.IUserData userData) throws State.StateException;
}
