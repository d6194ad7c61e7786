// Stand-in for the AdMob SDK's AdSize: the size asked of an AdView, which the stand-in ignores.
package com.google.ads;

public class AdSize
{
}
