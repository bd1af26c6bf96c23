package unnamed;

/**
 * What the fractal glass shows behind its facets ("appearance"/"fg_source"): the generated depth
 * scene, the user's gradient, or one of three colour fields (modeColours, for modes 2 to 4).
 */
public abstract class FractalGlassOptions {
    public static final String[] fractalModeNames = {"Depth Scene", "Your Gradient", "Northern Lights", "Sunset", "Deep Sea"};
    public static final int[][] modeColours = {{0xFF12C2A3, 0xFF2A1B6E}, {0xFFFF8A4C, 0xFF6B1D5C}, {0xFF1B6FB8, 0xFF06142E}};
}
