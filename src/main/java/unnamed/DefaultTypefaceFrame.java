package unnamed;

/**
 * Marks which of the two ArgumentList slots a list fills (EMPTY_PRIMARY or EMPTY_SECONDARY). Its
 * base class, an animation property of a library that is not served, is left out.
 */
public final class DefaultTypefaceFrame {
}
