/*
 * Holds three constant tables of int attribute values; final fixes only the references, so a write
 * to any element is seen by every reader.
 */
package unnamed;

public abstract class StyleableAttrs {
    public static final int[] primaryAttrs = {16843173, 16843551, 16844359, 2130903040, 2130903057};

    public static final int[] secondaryAttrs = {2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053};

    public static final int[] tertiaryAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903046, 2130903054, 2130903055,
            2130903056, 2130903066};
}
