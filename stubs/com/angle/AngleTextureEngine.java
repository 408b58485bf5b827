// Stand-in for the Angle engine's texture engine; with no GL there are no textures to free.
package com.angle;

public class AngleTextureEngine{
	public void clearResourceTextures(){
	}
}
