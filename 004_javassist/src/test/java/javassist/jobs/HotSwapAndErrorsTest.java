/*
 * Redefines classes already loaded in this JVM, once through HotSwapAgent and once through
 * HotSwapper over the debugger connection, and checks that an instance made beforehand picks up
 * the new body. answering edits a class in the shared default pool; the remaining tests check the
 * exception types and messages the library gives for bad source, an unknown class and bad
 * bytecode.
 */
package javassist.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.tools.attach.VirtualMachine;
import java.time.Duration;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtNewMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;
import javassist.bytecode.analysis.Analyzer;
import javassist.compiler.CompileError;
import javassist.compiler.NoFieldException;
import javassist.util.HotSwapAgent;
import javassist.util.HotSwapper;
import org.junit.jupiter.api.Test;

/** Hot swapping into this JVM, and the ways the library means to fail. */
class HotSwapAndErrorsTest {

    private static CtClass answering(String className, String version) throws Exception {
        CtClass swapped = ClassPool.getDefault().get(className);
        // Writing the class out for a redefinition freezes it, so without defrost the second edit
        // in the swapper test, to "newer", would fail.
        swapped.defrost();
        swapped.getDeclaredMethod("version").setBody("{ return \"" + version + "\"; }");
        return swapped;
    }

    @Test
    void theAgentRedefinesALoadedClass() throws Exception {
        AgentSwapped swapped = new AgentSwapped();
        assertEquals("old", swapped.version());
        HotSwapAgent.redefine(AgentSwapped.class, answering("javassist.jobs.AgentSwapped", "new"));
        // The instance made before the redefinition now runs the new body.
        assertEquals("new", swapped.version());
    }

    @Test
    void theSwapperReloadsAClassThroughTheDebugPort() throws Exception {
        DebuggerSwapped swapped = new DebuggerSwapped();
        assertEquals("old", swapped.version());
        // The test JVM listens for a debugger on a port of its own choosing (see the pom).
        VirtualMachine self = VirtualMachine.attach(String.valueOf(ProcessHandle.current().pid()));
        // The port follows the address's last colon, so "localhost:5005" yields "5005" for
        // HotSwapper.
        String address = self.getAgentProperties().getProperty("sun.jdwp.listenerAddress");
        // Detached once the property is read; HotSwapper makes its own connection to that port.
        self.detach();
        HotSwapper swapper = new HotSwapper(address.substring(address.lastIndexOf(':') + 1));
        swapper.reload("javassist.jobs.DebuggerSwapped", answering("javassist.jobs.DebuggerSwapped", "new").toBytecode());
        assertEquals("new", swapped.version());
        swapper.reload("javassist.jobs.DebuggerSwapped", answering("javassist.jobs.DebuggerSwapped", "newer").toBytecode());
        assertEquals("newer", swapped.version());
        // A class file the VM rejects fails the reload instead of leaving it waiting.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(RuntimeException.class,
                () -> swapper.reload("javassist.jobs.DebuggerSwapped", new byte[] {1, 2, 3})));
        // The rejected reload leaves the last good body in place.
        assertEquals("newer", swapped.version());
    }

    private static CompileError compileError(String source) throws Exception {
        // The hash gives each source its own class name in the shared default pool.
        CtClass target = ClassPool.getDefault().makeClass("javassist.jobs.Broken" + source.hashCode());
        CannotCompileException e = assertThrows(CannotCompileException.class, () -> CtNewMethod.make(source, target));
        // The compiler's error arrives as the cause of CannotCompileException.
        assertInstanceOf(CompileError.class, e.getCause());
        return (CompileError) e.getCause();
    }

    @Test
    void sourceThatDoesNotCompileNamesWhatIsWrong() throws Exception {
        assertTrue(compileError("public int broken() { return 1 +; }").getMessage().contains("+"));
        assertTrue(compileError("public int lost() { return Nowhere.find(); }").getMessage().contains("Nowhere"));
        assertTrue(compileError("public int field() { return this.missingField; }").getMessage().contains("missingField"));
        // A bare unknown name, unlike the other cases, fails as NoFieldException.
        CompileError noName = compileError("public int name() { return missingName; }");
        assertInstanceOf(NoFieldException.class, noName);
        assertTrue(noName.getMessage().contains("missingName"));
    }

    @Test
    void aMissingClassAndBadBytecodeFailAsTheLibraryMeans() throws Exception {
        // The message names the class that was not found.
        NotFoundException missing = assertThrows(NotFoundException.class, () -> ClassPool.getDefault().get("javassist.jobs.Nowhere"));
        assertTrue(missing.getMessage().contains("javassist.jobs.Nowhere"));

        CtClass target = ClassPool.getDefault().makeClass("javassist.jobs.BadCode");
        MethodInfo method = new MethodInfo(target.getClassFile().getConstPool(), "bad", "()V");
        target.getClassFile().addMethod(method);
        // Max stack 0 and one local; POP on an empty stack is what the analyzer rejects.
        Bytecode underflow = new Bytecode(method.getConstPool(), 0, 1);
        underflow.addOpcode(Opcode.POP);
        underflow.addOpcode(Opcode.RETURN);
        method.setCodeAttribute(underflow.toCodeAttribute());
        assertThrows(BadBytecode.class, () -> new Analyzer().analyze(target, method));

        // The same method gets a second code attribute that starts with an opcode byte of 255,
        // which computeMaxStack cannot decode and names in its message.
        Bytecode unknown = new Bytecode(method.getConstPool(), 0, 1);
        unknown.add(255);
        unknown.addOpcode(Opcode.RETURN);
        method.setCodeAttribute(unknown.toCodeAttribute());
        BadBytecode bad = assertThrows(BadBytecode.class, () -> method.getCodeAttribute().computeMaxStack());
        assertTrue(bad.getMessage().contains("255"));
    }
}
