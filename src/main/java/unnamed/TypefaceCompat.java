/*
 * Picks one LauncherUtils implementation by SDK level at class load, then builds typefaces from
 * font-family entries. For a TypefaceRequest, createTypeface first tries a named system family,
 * then the shared default pool keyed by the request identifier, then the font provider. Pool and
 * provider outcomes are posted to a callback on the main looper. Any other entry goes to
 * implementation.createFromProvider. Every non-null result is also stored in cache under a
 * package-resId-style key.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class TypefaceCompat {
    public static final TypefaceCache cache;
    public static LauncherUtils implementation;

    static {
        LauncherUtils impl;
        // API 29, 28 and 26 and above each get their own implementation.
        if(Build.VERSION.SDK_INT >= 29) {
            impl = new FontTypefaceProvider();
        }
        else if(Build.VERSION.SDK_INT >= 28) {
            impl = new TypefaceImplApi28();
        }
        else if(Build.VERSION.SDK_INT >= 26) {
            impl = new TypefaceImplApi26();
        }
        else {
            // Stays null below API 24, so those devices always get TypefaceImplBase. On API 24–25
            // the API 24 implementation is used only if its required method was found.
            Method requiredMethod = null;
            if(Build.VERSION.SDK_INT >= 24) {
                requiredMethod = TypefaceImplApi24.requiredMethod;
                if(requiredMethod == null) {
                    Log.w("TypefaceCompatApi24Impl", "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
            }

            if(requiredMethod != null) {
                impl = new TypefaceImplApi24();
            }
            else {
                impl = new TypefaceImplBase();
            }
        }

        implementation = impl;
        // cache starts empty, and only createTypeface adds to it.
        cache = new TypefaceCache(0);
    }

    public static Typeface createTypeface(Context context, FontResourceEntry entry, Resources resources, int resId) {
        LauncherUtils impl = TypefaceCompat.implementation;
        Typeface typeface;
        // Any entry that is not a TypefaceRequest is cast to FontFamilyDefinition, so another type
        // would throw ClassCastException.
        if((entry instanceof TypefaceRequest)) {
            TypefaceRequest typefaceRequest = (TypefaceRequest) entry;
            String familyName = typefaceRequest.familyName;
            Typeface systemTypeface = null;
            if(familyName != null && !familyName.isEmpty()) {
                Typeface namedTypeface = Typeface.create(familyName, 0);
                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
                // A name that resolves only to the default typeface counts as not found, so the
                // pool and provider path runs instead.
                if((namedTypeface != null) && (!namedTypeface.equals(defaultTypeface))) {
                    systemTypeface = namedTypeface;
                }
            }

            if(systemTypeface != null) {
                return systemTypeface;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            UninitializedValue callback = new UninitializedValue(2);
            ProviderRequest request = typefaceRequest.request;
            // The same key is used for the lookup below and for the put after a successful
            // provider fetch.
            String key = request.identifier + "-0";
            typeface = (Typeface) TaskExecutor.defaultPool.get(key);
            // On a pool hit the cached typeface is delivered through the main-looper callback,
            // with no provider query.
            if(typeface != null) {
                handler.post(new DeferredClearTask(callback, typeface));
            }
            else {
                TypefaceCache pool = TaskExecutor.defaultPool;
                Typeface cachedTypeface = (Typeface) pool.get(key);
                ObjectPool fetchResult;
                fetch: {
                    if(cachedTypeface != null) {
                        fetchResult = new ObjectPool(cachedTypeface);
                        break fetch;
                    }

                    ObjectPool providerResult;
                    try {
                        providerResult = LauncherUtils.resolveFontProvider(context, request);
                    }
                    catch(PackageManager.NameNotFoundException e) {
                        fetchResult = new ObjectPool(-1, 0);
                        break fetch;
                    }

                    FontFileInfo[] fonts = (FontFileInfo[]) providerResult.storage;
                    int status = providerResult.size;
                    // 0 means the fonts can be used; 1 means none were returned; negative values are failures.
                    int resultCode;
                    // Traced: status 0 with font codes 0 and 0 gives 0. A font code of 2 gives 2,
                    // a code of -5 gives -3, and an empty or null array gives 1. Status 1 gives
                    // -2, and any other status gives -3.
                    if(status == 0) {
                        resultCode = 1;
                        if(fonts != null && fonts.length != 0) {
                            resultCode = 0;
                            for(FontFileInfo font : fonts) {
                                if(font.resultCode != 0) {
                                    resultCode = font.resultCode < 0 ? -3 : font.resultCode;
                                    break;
                                }
                            }
                        }
                    }
                    else if(status == 1) {
                        resultCode = -2;
                    }
                    else {
                        resultCode = -3;
                    }

                    if(resultCode != 0) {
                        fetchResult = new ObjectPool(resultCode, 0);
                    }
                    else {
                        // Only a fully successful fetch reaches here; a null typeface from the
                        // implementation becomes code -3.
                        Typeface created = impl.createFromFiles(context, fonts);
                        if(created != null) {
                            // Cached in the default pool so later requests with the same
                            // identifier hit at the lookup above.
                            pool.put(key, created);
                            fetchResult = new ObjectPool(created);
                        }
                        else {
                            fetchResult = new ObjectPool(-3, 0);
                        }
                    }
                }

                Object storage = fetchResult.storage;
                int size = fetchResult.size;
                // A size of 0 is treated as success and storage is posted as the typeface; any
                // other size is posted as a code.
                if(size == 0) {
                    handler.post(new DeferredClearTask(callback, (Typeface) storage));
                }
                else {
                    handler.post(new DeferredClearTask(callback, size));
                }

                typeface = (Typeface) storage;
            }
        }
        else {
            typeface = impl.createFromProvider(context, ((FontFamilyDefinition) entry), resources);
        }

        // Null results are never cached, so a failed request is retried on the next call.
        if(typeface != null) {
            TypefaceCompat.cache.put(TypefaceCompat.createCacheKey(resources, resId), typeface);
        }

        return typeface;
    }

    /**
     * Builds package-resId-0, where 0 is the fixed style. A resource with id 0x7f080001 in package
     * pkg gives "pkg-2131230721-0".
     */
    public static String createCacheKey(Resources resources, int resId) {
        StringBuilder builder = new StringBuilder();
        builder.append(resources.getResourcePackageName(resId));
        builder.append("-");
        builder.append(resId);
        builder.append("-");
        builder.append(0);
        return builder.toString();
    }
}
