/*
 * Checked exception for input errors, built with or without a detail message.
 */
package com.vallevo.input;

public class InputException extends Exception
{
	//data
	private static final long serialVersionUID = -920054823202814967L;

	//constructors
	public InputException()
	{
		super();
	}

	public InputException(String p_sDetail)
	{
		super(p_sDetail);
	}
}
