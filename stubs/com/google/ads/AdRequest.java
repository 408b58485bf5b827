// Stand-in for the ad service's request; asks for nothing.
package com.google.ads;

public class AdRequest{
	public enum ErrorCode{}
}
