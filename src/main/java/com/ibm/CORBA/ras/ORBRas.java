package com.ibm.CORBA.ras;

/**
 * The broker's trace logging: a switch and a logger that writes each record as a line on
 * standard error.
 */
public class ORBRas
{
    public static boolean isTrcLogging = false;
    public static final TraceLogger orbTrcLogger = new TraceLogger();

    public static class TraceLogger
    {
        public void trace(long type, String className, String methodName, String text)
        {
            System.err.println(className + "." + methodName + ": " + text);
        }

        public void exception(long type, String className, String methodName, Exception e)
        {
            trace(type, className, methodName, e.toString());
        }
    }
}
