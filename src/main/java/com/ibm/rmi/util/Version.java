/*
 * Reports and checks the ORB build identity. Constants join the project name, build tag and a
 * partner version string, and asString adds whether LibraryManager.load reported a native library.
 * logVersions writes the build and the JVM's java.fullversion to the ORB trace log when trace
 * logging is on, reading that property once and keeping it in fullversion. checkVersions compares
 * getVersionMajor against 5120 and the JDK's major.minor number against 1.4, and turns a mismatch
 * into a CORBA INITIALIZE exception.
 */
package com.ibm.rmi.util;

import com.ibm.CORBA.ras.ORBRas;
import com.ibm.rmi.io.LibraryManager;

import java.security.AccessController;
import java.security.PrivilegedAction;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INITIALIZE;

public class Version
{
    public static final String PROJECT_NAME = "IBM Java ORB";
    public static final String BUILD = "cn131-20030618";
    public static final String FULL = PROJECT_NAME + " build " + BUILD;
    /**
     * Hex text of 4880, the same value getVersionMajor returns, joined to 5 with a colon.
     */
    public static final String PARTNER_VERSION = Integer.toHexString(4880) + ":" + 5;
    public static final String MAIN = FULL + " version " + PARTNER_VERSION;
    private static final String thisClassName = "com.ibm.rmi.util.Version";

    public static String asString()
    {
        if ( LibraryManager.load() )
        {
            return (FULL + " using native library");
        }
        else
        {
            return (FULL + " native library unavailable");
        }
    }

    public static String getBuildLevel()
    {
        return BUILD;
    }

    public static short getVersionMajor()
    {
        return 4880;
    }

    private static String getBaseversion()
    {
        // Reads java.version inside doPrivileged, so the read runs with this class's own
        // permissions rather than those of every caller on the stack.
        String javaVersion = (String) AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                return System.getProperty("java.version");
            }
        });

        // Cuts java.version at its second dot: "1.4.2" gives "1.4"; with no second dot,
        // as in "21" or "1.3", the whole version stays.
        int secondDot = javaVersion.indexOf('.', javaVersion.indexOf('.') + 1);
        return (secondDot < 0) ? javaVersion : javaVersion.substring(0, secondDot);
    }

    /**
     * Cached java.fullversion, filled lazily by logVersions and never reset; if the property is
     * null it is read again on each logging call.
     */
    private static String fullversion = null;

    private static String getFullversion()
    {
        return (String) AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                return System.getProperty("java.fullversion");
            }
        });
    }

    public static void logVersions()
    {
        if (ORBRas.isTrcLogging)
        {
            if (fullversion == null)
                fullversion = getFullversion();

            ORBRas.orbTrcLogger.trace(8208L, thisClassName, "logVersions:110", FULL);

            ORBRas.orbTrcLogger.trace(8208L, thisClassName, "logVersions:117", fullversion);
        }
    }

    public static void checkVersions()
    {
        String message = "";

        String baseVersion = getBaseversion();
        short versionMajor = getVersionMajor();
        // Parses the text from getBaseversion, so "1.4" gives 1.4 and "1.3" gives 1.3.
        double baseVersionDouble = Double.valueOf(baseVersion).doubleValue();

        try
        {
            // With versionMajor 4880 and a JDK reporting "1.4", 4880 < 5120 and 1.4 >= 1.4, so
            // this branch reports the mismatch.
            if ((versionMajor < 5120) && (baseVersionDouble >= 1.4))
            {
                message = "Cannot use a 1.3.x ORB with a 1.4.x JDK";
                System.err.println(message);
                // The exception is thrown only to reach the catch below, which logs it and
                // rethrows it as INITIALIZE.
                throw new Exception(message);
            }
            else if (versionMajor >= 5120)
            // We don't care about the minor version. (Just JDK major version)
            {
                if (baseVersionDouble < 1.4)
                {
                    message = "Cannot use a 1.4.x ORB with a 1.3.x JDK";
                    System.err.println(message);
                    throw new Exception(message);
                }
            }
        }
        catch (Exception e)
        {
            ORBRas.orbTrcLogger.exception(4104L, thisClassName, "checkVersions:148", e);
            // COMPLETED_NO tells the caller no work was done; the message carries the original
            // exception text.
            throw new INITIALIZE(e.toString(), 1229124869, CompletionStatus.COMPLETED_NO);
        }
    }

    public static void main(String[] args)
    {
        System.out.println(MAIN);
    }
}
