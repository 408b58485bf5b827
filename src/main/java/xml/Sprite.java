package xml;

/**
 * A sprite read from the menu's xml; mSpriteSynArray holds those loaded, freed on release.
 */
public class Sprite {
	public static Sprite[] mSpriteSynArray;
}
