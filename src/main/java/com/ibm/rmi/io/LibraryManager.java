package com.ibm.rmi.io;

/**
 * Loads the broker's native library, liborb.so on Linux.
 */
public class LibraryManager
{
    public static boolean load()
    {
        try
        {
            System.loadLibrary("orb");
            return true;
        }
        catch (UnsatisfiedLinkError e)
        {
            return false;
        }
    }
}
