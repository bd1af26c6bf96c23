/*
 * Static facade over the dadb library: every method passes its arguments unchanged to one of
 * Dadb.Companion's create, discover or list overloads and returns that result. The connect methods
 * open a Dadb for a host string and port. Some also take an AdbKeyPair, and some take further int
 * and boolean arguments. discover returns a single Dadb, and listDevices returns the List that
 * list produces. No state is kept, so the methods can be called in any order, and each caller owns
 * the Dadb it gets back.
 */
package unnamed;

import dadb.AdbKeyPair;
import dadb.Dadb;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

public abstract class AdbConnections
{
    static {
        Dadb.Companion companion = Dadb.Companion;
    }
    
    /**
     * Only the host and port are passed, so the library's default key pair and options apply.
     */
    public static Dadb connect(final String s, final int n) throws IOException, IllegalAccessException,
            InvocationTargetException, NoSuchAlgorithmException, InvalidKeySpecException {
        return Dadb.Companion.create(s, n);
    }
    
    public static Dadb connectWithKey(final String s, final int n, final AdbKeyPair adbKeyPair) throws IOException,
            IllegalAccessException, InvocationTargetException, NoSuchAlgorithmException, InvalidKeySpecException {
        return Dadb.Companion.create(s, n, adbKeyPair);
    }
    
    /**
     * Unlike the other connect methods, this one declares no checked exceptions, so callers are
     * not forced to catch any. The two ints and the boolean are forwarded in the order given.
     */
    public static Dadb connectWithKeyAndFlag(final String s, final int n, final AdbKeyPair adbKeyPair, final int n2, final int n3, final boolean b) {
        return Dadb.Companion.create(s, n, adbKeyPair, n2, n3, b);
    }
    
    public static Dadb connectWithKeyAndOption(final String s, final int n, final AdbKeyPair adbKeyPair, final int n2)
            throws IOException, IllegalAccessException, InvocationTargetException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        return Dadb.Companion.create(s, n, adbKeyPair, n2);
    }
    
    public static Dadb connectWithKeyAndOptions(final String s, final int n, final AdbKeyPair adbKeyPair, final int n2, final int n3)
            throws IOException, IllegalAccessException, InvocationTargetException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        return Dadb.Companion.create(s, n, adbKeyPair, n2, n3);
    }
    
    /**
     * Returns whatever Dadb.Companion.discover yields; the declared Exception lets any library
     * failure reach the caller unwrapped.
     */
    public static Dadb discover() throws Exception {
        return Dadb.Companion.discover();
    }
    
    public static Dadb discover(final String s) throws Exception {
        return Dadb.Companion.discover(s);
    }
    
    public static Dadb discoverWithKey(final String s, final AdbKeyPair adbKeyPair) throws Exception {
        return Dadb.Companion.discover(s, adbKeyPair);
    }
    
    public static Dadb discoverWithKeyAndFlag(final String s, final AdbKeyPair adbKeyPair, final int n, final int n2, final boolean b) throws Exception {
        return Dadb.Companion.discover(s, adbKeyPair, n, n2, b);
    }
    
    public static Dadb discoverWithKeyAndOption(final String s, final AdbKeyPair adbKeyPair, final int n) throws Exception {
        return Dadb.Companion.discover(s, adbKeyPair, n);
    }
    
    public static Dadb discoverWithKeyAndOptions(final String s, final AdbKeyPair adbKeyPair, final int n, final int n2) throws Exception {
        return Dadb.Companion.discover(s, adbKeyPair, n, n2);
    }
    
    /**
     * The List is returned without an element type, so callers must cast its elements themselves.
     */
    public static List listDevices() throws Exception {
        return Dadb.Companion.list();
    }
    
    public static List listDevices(final String s) throws Exception {
        return Dadb.Companion.list(s);
    }
    
    public static List listDevicesWithKey(final String s, final AdbKeyPair adbKeyPair) throws Exception {
        return Dadb.Companion.list(s, adbKeyPair);
    }
    
    public static List listDevicesWithKeyAndFlag(final String s, final AdbKeyPair adbKeyPair, final int n, final int n2, final boolean b) throws Exception {
        return Dadb.Companion.list(s, adbKeyPair, n, n2, b);
    }
    
    public static List listDevicesWithKeyAndOption(final String s, final AdbKeyPair adbKeyPair, final int n) throws Exception {
        return Dadb.Companion.list(s, adbKeyPair, n);
    }
    
    public static List listDevicesWithKeyAndOptions(final String s, final AdbKeyPair adbKeyPair, final int n, final int n2) throws Exception {
        return Dadb.Companion.list(s, adbKeyPair, n, n2);
    }
}
