package unnamed;

/**
 * Holds the font provider that the screens share.
 */
public abstract class BaseScreen
{
    public static FontCache fonts;
}
