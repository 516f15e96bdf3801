/*
 * Finds classes through each kind of ClassPath a ClassPool accepts, and writes, reads and prints
 * class files. madeClass generates a class whose one method, where(), returns its name, and those
 * bytes feed the byte-array, jar and URL lookups; only() reads the first declared method's name to
 * show the pool parsed what it found. The other tests round-trip a constant pool holding every
 * kind of entry and run the printers and the Dump and framedump programs on Flow.
 */
package javassist.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javassist.ByteArrayClassPath;
import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.URLClassPath;
import javassist.bytecode.ClassFile;
import javassist.bytecode.ClassFilePrinter;
import javassist.bytecode.ConstPool;
import javassist.bytecode.InstructionPrinter;
import javassist.bytecode.analysis.FramePrinter;
import javassist.tools.Dump;
import javassist.tools.framedump;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Classes found on each kind of class path, and class files read and printed. */
class ClassPathAndPrintTest {

    private static byte[] madeClass(String name) throws Exception {
        ClassPool pool = new ClassPool(true);
        CtClass made = pool.makeClass(name);
        made.addMethod(CtNewMethod.make("public String where() { return \"" + name + "\"; }", made));
        return made.toBytecode();
    }

    /**
     * Throws if the class declares no method; for the classes looked up here the first method is
     * the only one.
     */
    private static String only(ClassPool pool, String name) throws Exception {
        return pool.get(name).getDeclaredMethods()[0].getName();
    }

    @Test
    void classesAreFoundByClassBytesJarAndUrl(@TempDir Path dir) throws Exception {
        // No system path here, so Plain can only be found through ClassClassPath, which looks it
        // up from Plain.class.
        ClassPool byClass = new ClassPool();
        byClass.appendClassPath(new ClassClassPath(Plain.class));
        assertEquals("kind", only(byClass, Plain.class.getName()));

        byte[] bytes = madeClass("bytes.Thing");
        ClassPool byBytes = new ClassPool(true);
        // insertClassPath puts the byte-array source ahead of the system path; it answers only for
        // the name it was given.
        byBytes.insertClassPath(new ByteArrayClassPath("bytes.Thing", bytes));
        assertEquals("where", only(byBytes, "bytes.Thing"));
        try (InputStream in = byBytes.find("bytes.Thing").openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        Path jar = dir.resolve("things.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            // The entry's path must match the class's package, jarred/Thing.class for
            // jarred.Thing.
            out.putNextEntry(new JarEntry("jarred/Thing.class"));
            out.write(madeClass("jarred.Thing"));
        }
        ClassPool byJar = new ClassPool(true);
        byJar.insertClassPath(jar.toString());
        assertEquals("where", only(byJar, "jarred.Thing"));
        assertTrue(byJar.find("jarred.Thing").toString().contains("things.jar"));

        byte[] served = madeClass("served.Thing");
        // Port 0 lets the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context is the URLClassPath directory followed by the class name with dots as
        // slashes, which is the request it makes for served.Thing.
        server.createContext("/classes/served/Thing.class", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        server.start();
        try {
            ClassPool byUrl = new ClassPool(true);
            // The last argument is the package the URL source answers for; served.Thing falls
            // within it.
            byUrl.insertClassPath(new URLClassPath("127.0.0.1", server.getAddress().getPort(), "/classes/", "served"));
            assertEquals("where", only(byUrl, "served.Thing"));
            // The class is not edited, so writing it back gives the served bytes.
            assertArrayEquals(served, byUrl.get("served.Thing").toBytecode());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void everyConstantKindIsWrittenReadAndPrinted() throws Exception {
        ClassFile file = new ClassFile(false, "javassist.jobs.AllConstants", null);
        ConstPool cp = file.getConstPool();
        // Each add returns the new entry's index; the long and double entries take two slots each.
        cp.addIntegerInfo(424242);
        cp.addFloatInfo(2.5f);
        cp.addLongInfo(1234567890123L);
        cp.addDoubleInfo(6.25);
        cp.addStringInfo("hello constants");
        int field = cp.addFieldrefInfo(cp.addClassInfo("javassist.jobs.Plain"), "plainField", "I");
        int method = cp.addMethodrefInfo(cp.addClassInfo("javassist.jobs.Plain"), "plainMethod", "()V");
        cp.addInterfaceMethodrefInfo(cp.addClassInfo("java.lang.Runnable"), "run", "()V");
        // A method handle points at an existing ref entry: invokeStatic at the methodref, getField
        // at the fieldref.
        cp.addMethodHandleInfo(ConstPool.REF_invokeStatic, method);
        cp.addMethodHandleInfo(ConstPool.REF_getField, field);
        cp.addMethodTypeInfo(cp.addUtf8Info("(Ljava/lang/String;)V"));
        cp.addInvokeDynamicInfo(0, cp.addNameAndTypeInfo("indyName", "()Ljava/lang/Runnable;"));
        cp.addDynamicInfo(0, cp.addNameAndTypeInfo("condyName", "Ljava/lang/Object;"));
        cp.addModuleInfo(cp.addUtf8Info("jobs.module"));
        int pkg = cp.addPackageInfo(cp.addUtf8Info("jobs/pkg"));
        ConstPool copy = new ConstPool("javassist.jobs.Copy");
        // copy moves the Package entry into another pool and returns its index there.
        assertEquals(ConstPool.CONST_Package, copy.getTag(cp.copy(pkg, copy, null)));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        file.write(new DataOutputStream(bytes));
        ClassFile read = new ClassFile(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // Equal sizes show that every entry survived the write and the parse.
        assertEquals(cp.getSize(), read.getConstPool().getSize());
        // The second addFloatInfo runs after the size check, and the index it returns is looked up
        // in the read pool.
        assertEquals(2.5f, read.getConstPool().getFloatInfo(cp.addFloatInfo(2.5f)));

        StringWriter printed = new StringWriter();
        read.getConstPool().print(new PrintWriter(printed, true));
        // A kind whose printing drops its content fails with that value named.
        for (String value : new String[] {"424242", "2.5", "1234567890123", "6.25", "hello constants", "plainField",
                "plainMethod", "Runnable", "(Ljava/lang/String;)V", "indyName", "condyName", "jobs.module", "jobs/pkg"}) {
            assertTrue(printed.toString().contains(value), value);
        }
    }

    @Test
    void classFilesInstructionsAndFramesArePrinted() throws Throwable {
        ClassPool pool = ClassPool.getDefault();
        CtClass flow = pool.get("javassist.jobs.Flow");

        StringWriter classFile = new StringWriter();
        ClassFilePrinter.print(flow.getClassFile2(), new PrintWriter(classFile, true));
        assertTrue(classFile.toString().contains("sumEvens"));
        assertTrue(classFile.toString().contains("ratio"));

        ByteArrayOutputStream instructions = new ByteArrayOutputStream();
        // ratio calls Math.max, which the printer shows by its class and method name.
        InstructionPrinter.print(flow.getDeclaredMethod("ratio"), new PrintStream(instructions, true));
        assertTrue(instructions.toString().contains("java.lang.Math.max"));

        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        FramePrinter.print(flow, new PrintStream(frames, true));
        assertTrue(frames.toString().contains("sumEvens"));

        // Dump takes a path to a class file, so Flow.class is located on disk through its resource
        // URL.
        String classFilePath = Path.of(Flow.class.getResource("Flow.class").toURI()).toString();
        String dumped = Jobs.output(false, () -> Dump.main(new String[] {classFilePath}));
        assertTrue(dumped.contains("sumEvens") && dumped.contains("ratio"));
        // framedump takes a class name instead and finds it on its own class path.
        String frameDump = Jobs.output(false, () -> framedump.main(new String[] {"javassist.jobs.Flow"}));
        assertTrue(frameDump.contains("sumEvens") && frameDump.contains("ratio"));
    }
}
