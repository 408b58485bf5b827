// Stand-in for the ad service's ad (ad services are not rebuilt here).
package com.google.ads;

public interface Ad{
}
