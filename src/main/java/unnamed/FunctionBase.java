/*
 * Serializable base for function objects that stores an arity and prints itself as its first
 * generic interface.
 */
package unnamed;

import java.io.Serializable;

public abstract class FunctionBase implements Serializable {
    private final int arity;

    public FunctionBase(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        LambdaRenderer.instance.getClass();
        // The name is cut after the 21 characters of "kotlin.jvm.functions.", and a subclass must
        // implement at least one interface or the [0] lookup throws.
        String representation = getClass().getGenericInterfaces()[0].toString();
        if (representation.startsWith("kotlin.jvm.functions.")) {
            representation = representation.substring(21);
        }
        Intrinsics.requireNotNullValue(representation, "renderLambdaToString(...)");
        return representation;
    }
}
