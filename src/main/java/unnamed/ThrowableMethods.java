/*
 * Finds, once at class load, the public Throwable method named addSuppressed that takes exactly
 * one Throwable, and stores it, or null if none matches. The second loop only scans for
 * getSuppressed, stops at the first match and keeps nothing.
 */
package unnamed;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableMethods {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        Method found = null;
        for(Method method : methods) {
            if(Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Methods with any other parameter count map to null here, so they never match
                // Throwable.class.
                Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if(Intrinsics.areEqual(parameterType, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }

        addSuppressedMethod = found;
        for(Method method : methods) {
            if(Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
