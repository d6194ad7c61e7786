// Stand-in for the AdMob SDK's Ad: the ad that the AdListener callbacks name.
package com.google.ads;

public interface Ad
{
}
