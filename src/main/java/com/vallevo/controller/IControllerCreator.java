/*
 * Abstract factory whose subclasses supply an IController through create.
 */
package com.vallevo.controller;

public abstract class IControllerCreator
{
    public abstract IController create();
}
