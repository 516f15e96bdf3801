/*
 * Runs the library's command-line programs and servers as a user would and reads back what they
 * did: through system properties the run programs set, through captured output, and through served
 * bytes. Servers listen on ports freePort finds and run on daemon threads started by serve.
 */
package javassist.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.Loader;
import javassist.bytecode.ClassFile;
import javassist.tools.Dump;
import javassist.tools.framedump;
import javassist.tools.reflect.Compiler;
import javassist.tools.rmi.AppletServer;
import javassist.tools.web.Viewer;
import javassist.tools.web.Webserver;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The library's programs, each run as its README command runs it, and without arguments. */
class ProgramsTest {

    private static int freePort() throws IOException {
        // Binding port 0 gets a free port from the system; closing the socket frees it for the
        // server.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Serves on a daemon thread until end() closes the server's socket. */
    private static Thread serve(Webserver server) {
        // run blocks while the server serves; a daemon thread keeps a server that is never ended
        // from holding the JVM open.
        Thread thread = new Thread(server::run);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    void theReflectionCompilerAndLoaderMakeAClassReflective() throws Throwable {
        // Compiler rewrites Person so its calls go through CountingMetaobject, and writes the
        // class under the working directory, where the next line reads it.
        Compiler.main(new String[] {"javassist.jobs.Person", "-m", "javassist.jobs.CountingMetaobject"});
        try (DataInputStream in = new DataInputStream(new FileInputStream("javassist/jobs/Person.class"))) {
            assertTrue(Arrays.asList(new ClassFile(in).getInterfaces()).contains("javassist.tools.reflect.Metalevel"));
        }

        // The compiled class stands in the default pool, which the reflection Loader reads; writing
        // it froze it there.
        ClassPool.getDefault().get("javassist.jobs.Person").defrost();
        // The reflection Loader runs Person.main with "ann"; the name plus Metalevel true gives
        // ann:true, and getName is the call the metaobject trapped last.
        new javassist.tools.reflect.Loader().run("javassist.jobs.Person", new String[] {"ann"});
        assertEquals("ann:true", System.getProperty("jobs.person"));
        assertEquals("getName", System.getProperty("jobs.trapped"));
    }

    @Test
    void theWebserverServesAClassFileThatTheViewerRuns(@TempDir Path dir) throws Throwable {
        byte[] hello;
        try (InputStream in = Hello.class.getResourceAsStream("Hello.class")) {
            hello = in.readAllBytes();
        }
        // The files mirror the package under htmlfileBase, so the path /javassist/jobs/Hello.class
        // maps onto them.
        Files.createDirectories(dir.resolve("javassist/jobs"));
        Files.write(dir.resolve("javassist/jobs/Hello.class"), hello);
        int port = freePort();
        Webserver server = new Webserver(port);
        server.htmlfileBase = dir + "/";
        Thread serving = serve(server);

        try (InputStream in = new URL("http://127.0.0.1:" + port + "/javassist/jobs/Hello.class").openStream()) {
            assertArrayEquals(hello, in.readAllBytes());
        }
        // Viewer fetches Hello from the server and runs its main with "web".
        new Viewer("127.0.0.1", port).run("javassist.jobs.Hello", new String[] {"web"});
        assertEquals("ran web", System.getProperty("jobs.hello"));
        // end closes the server's socket, which lets run return so the thread ends within the
        // join.
        server.end();
        serving.join(5000);
        assertFalse(serving.isAlive());
    }

    @Test
    void anAppletServerAnswersCallsThroughAGeneratedStub() throws Throwable {
        int port = freePort();
        AppletServer server = new AppletServer(port);
        Counter counter = new Counter();
        server.exportObject("counter", counter);
        // AppletServer is a Webserver, so serve runs it too.
        serve(server);

        new Viewer("127.0.0.1", port).run("javassist.jobs.RmiClient", new String[] {String.valueOf(port)});
        assertEquals("5,7", System.getProperty("jobs.rmi"));
        // add(1) returning 8 shows the remote calls left this very counter's total at 7.
        assertEquals(8, counter.add(1));
    }

    @Test
    void theLoaderRunsAProgramAndCtClassTellsItsVersion() throws Throwable {
        Loader.main(new String[] {"javassist.jobs.Hello", "loader"});
        assertEquals("ran loader", System.getProperty("jobs.hello"));
        // CtClass.main prints to System.out a line containing the library version.
        assertTrue(Jobs.output(false, () -> CtClass.main(new String[0])).contains(CtClass.version));
    }

    @Test
    void eachProgramWithoutArgumentsPrintsItsUsage() throws Throwable {
        Jobs.Action[] programs = {
            () -> Dump.main(new String[0]),
            () -> framedump.main(new String[0]),
            () -> Compiler.main(new String[0]),
            () -> Webserver.main(new String[0]),
            () -> Viewer.main(new String[0]),
        };
        for (Jobs.Action program : programs) {
            // Usage goes to System.err, which output(true, ...) captures.
            assertFalse(Jobs.output(true, program).isBlank());
        }
        // The Loader is meant to do nothing when it is given no class.
        assertTrue(Jobs.output(true, () -> Loader.main(new String[0])).isEmpty());
    }
}
