/*
 * Tests the broker's Version class: the line main prints, the text asString gives without the
 * native library, version tracing that depends on ORBRas.isTrcLogging, and the JDK check in
 * checkVersions, which throws INITIALIZE. The tests change process-wide state (standard output and
 * error, the java.version property and the trace switch); the fields save the originals and
 * restore puts them back after each test.
 */
package com.ibm.rmi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.CORBA.ras.ORBRas;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INITIALIZE;

public class VersionTest
{
    /**
     * JUnit 4 creates a new instance for each test, so these hold the values from before that test
     * ran.
     */
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private final String javaVersion = System.getProperty("java.version");
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    @After
    public void restore()
    {
        System.setOut(out);
        System.setErr(err);
        System.setProperty("java.version", javaVersion);
        ORBRas.isTrcLogging = false;
    }

    private String captureErr(Runnable job)
    {
        // Autoflush is on so each println reaches the buffer before toString reads it. The buffer
        // is never reset, so a second call also returns what the first captured.
        System.setErr(new PrintStream(captured, true));
        job.run();
        return captured.toString();
    }

    @Test
    public void mainPrintsTheVersionLine()
    {
        System.setOut(new PrintStream(captured, true));
        Version.main(new String[0]);
        assertEquals(Version.MAIN + System.lineSeparator(), captured.toString());
    }

    @Test
    public void asStringReportsTheMissingNativeLibrary()
    {
        assertEquals(Version.FULL + " native library unavailable", Version.asString());
    }

    @Test
    public void logVersionsTracesOnlyWhileTraceLoggingIsOn()
    {
        System.setProperty("java.fullversion", "test full version");
        // With tracing off nothing is written, which leaves the buffer empty; the capture below
        // therefore holds only its own two records.
        assertEquals("", captureErr(Version::logVersions));

        ORBRas.isTrcLogging = true;
        String[] records = captureErr(Version::logVersions).split(System.lineSeparator());
        assertEquals(2, records.length);
        assertTrue(records[0].endsWith(": " + Version.FULL));
        assertTrue(records[1].endsWith(": test full version"));
    }

    @Test
    public void checkVersionsRefusesThisJdk()
    {
        try
        {
            captureErr(Version::checkVersions);
            fail("no INITIALIZE");
        }
        catch (INITIALIZE e)
        {
            assertEquals(1229124869, e.minor);
            assertEquals(CompletionStatus.COMPLETED_NO, e.completed);
        }
        // When the job throws, captureErr returns nothing, so the output is read straight from the
        // buffer.
        String[] lines = captured.toString().split(System.lineSeparator());
        assertEquals("Cannot use a 1.3.x ORB with a 1.4.x JDK", lines[0]);
        assertTrue(lines[1].contains("checkVersions:148: java.lang.Exception: Cannot use a 1.3.x ORB"));
    }

    @Test
    public void checkVersionsCutsJavaVersionAtItsSecondDot()
    {
        // checkVersions accepts both "1.3.1" and "1.3" without throwing, while "21" is refused.
        for (String version : new String[] {"1.3.1", "1.3"})
        {
            System.setProperty("java.version", version);
            Version.checkVersions();
        }
        System.setProperty("java.version", "21");
        try
        {
            captureErr(Version::checkVersions);
            fail("no INITIALIZE for 21");
        }
        catch (INITIALIZE expected)
        {
        }
    }
}
