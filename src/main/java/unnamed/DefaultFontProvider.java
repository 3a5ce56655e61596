/*
 * A final, empty subclass that takes all its behaviour from FontCache.
 */
package unnamed;

public final class DefaultFontProvider extends FontCache {}
