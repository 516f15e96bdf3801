/*
 * Builds the message of a RemoteException that wraps another exception by putting text decrypted
 * at run time before the cause's toString(); the String constructor keeps its message as given.
 * The wrapping constructor calls linkCallSite0, which builds a CallSite through Linkage on first
 * use and reuses it after that. createDecryptCallSite binds that call site to decryptString.
 * decryptString derives a DES key from its long argument, decrypts the Base64 entry at the int
 * index, and keeps the result in decryptedCache.
 */
package javassist.tools.rmi;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Signals that an exception has been thrown on the <code>remote</code> side.
 */
public class RemoteException extends RuntimeException {
    private static final long serialVersionUID = 1L;
private static final int intKeyA;
private static final int intKeyB;
private static final long longKeyA;
private static final int cacheSize;
private static final int valueCount;
private static final String[] decryptedCache;
private static final String[] encryptedValues;
private static long keyBits;
static {
// Shifting 0 by any amount leaves 0, so intKeyA is 0.
intKeyA=(0 >>> 66 | 0 << -66) & ~0;
// Shift counts are taken mod 32: -1 >>> 95 is -1 >>> 31, which is 1, and ~95+1 is -95, a left
// shift by 1 giving -2; 1 | -2 is -1, so intKeyA & intKeyB picks slot 0.
intKeyB=-1 >>> 95 | -1 << ~95 + 1;
longKeyA=Long.reverse(6710648337175943250L);
// Reversing bit 31 to bit 0 makes cacheSize 1.
cacheSize=Integer.reverse(Integer.MIN_VALUE);
// Integer.MIN_VALUE >>> 31 is 1, and the left shift by 1 drops its only bit to give 0, so
// valueCount is 1.
valueCount=Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1;
decryptedCache=new String[cacheSize];
encryptedValues=new String[valueCount];
// Must follow the array allocations, since it stores into encryptedValues.
initEncryptedValues();
}
    /**
     * Constructs a <code>RemoteException</code>.
     *
     * @param e the original exception.
     */
    public RemoteException(Exception e) {
        super(linkCallSite0(intKeyA&intKeyB,longKeyA) + e.toString());
    }

    /**
     * Constructs a <code>RemoteException</code>.
     *
     * @param msg a message describing the exception
     */
    public RemoteException(String msg) {
        // No lookup here; the message is used unchanged.
        super(msg);
    }

    // Bootstrap method: binds a call site to decryptString.
    private static Object createDecryptCallSite(MethodHandles.Lookup lookup,String name,MethodType type){
        try{
            // Finds decryptString by its (int,long)String descriptor and adapts the handle to the
            // requested call type.
            MethodHandle handle=lookup.findStatic(RemoteException.class,"decryptString",MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",RemoteException.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        }catch(Exception ex){
            // The call-site name appears only in this message.
            throw new RuntimeException("javassist/tools/rmi/RemoteException:"+name+":"+type.toString(),ex);
        }
    }
    // Decrypts the string at the given index and caches the result.
    private static String decryptString(int key,long key2){
        try{
            // Two XOR masks turn the caller's long into the key value; their order does not
            // matter.
            key2^=0x42L;
            key2^=0xf29f7b6fd90de504L;
            // Cipher setup happens only while the slot is still null; later calls return the
            // stored text.
            if(decryptedCache[key]==null){
                Cipher cipher=null;
                SecretKeyFactory factory=null;
                try{
                    cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory=SecretKeyFactory.getInstance("DES");
                }catch(Exception e){
                    throw new RuntimeException("javassist/tools/rmi/RemoteException");
                }
                byte[] keyBytes=new byte[8];
                keyBytes[0]=(byte)(key2>>>56);
                for(int i=1;i<8;i++){
                    // Each pass moves the next lower byte to the top and keeps it, so keyBytes is
                    // the value in big-endian order.
                    keyBytes[i]=(byte)((key2<<(i*8))>>>56);
                }
                cipher.init(Cipher.DECRYPT_MODE,factory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
                // Base64-decodes, decrypts with DES/CBC/PKCS5Padding and decodes the bytes with
                // the default charset.
                decryptedCache[key]=new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[key])));
            }
            return decryptedCache[key];
        }catch(Throwable ex){
            // Rethrows the original failure as is, checked or not.
            throw rethrow(ex);
        }
    }
    // Fills the table of encrypted strings.
    private static void initEncryptedValues(){
        try{
            Cipher cipher=null;
            SecretKeyFactory factory=null;
            keyBits=5339034631947715832L;
            long keyValue=keyBits^0xf29f7b6fd90de504L;
            cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
            factory=SecretKeyFactory.getInstance("DES");
            byte[] keyBytes=new byte[8];
            keyBytes[0]=(byte)(keyValue>>>56);
            for(int i=1;i<8;i++){
                keyBytes[i]=(byte)((keyValue<<(i*8))>>>56);
            }
            cipher.init(Cipher.DECRYPT_MODE,factory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            int index=1;
            // With index 1 only x=0 runs, so case 0 sets slot 0.
            for(int x=0;x<index;x++){
                switch(x){
                    case 0:
                        encryptedValues[0]="RhfwXQmu9kA=";
                        break;
                    case 1:
                        encryptedValues[0]="lqQrA+9Frg4=";
                        break;
                    case 2:
                        encryptedValues[0]="r/8hdu8fXhA=";
                        break;
                    case 4:
                        encryptedValues[0]="O+ev+mG8Quw=";
                        break;
                    default:
                        break;
                }
            }
        }catch(Throwable ex){
            throw rethrow(ex);
        }
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T{
        // The unchecked cast to T, inferred as RuntimeException, lets a checked exception escape
        // without a throws clause.
        throw (T)thrown;
    }
private static String linkCallSite0(int key,long key2){
// Cell 0 caches the one call site; null means first use.
final Linkage cache0=Linkage.cells.get(0);
Object cache1=null;
if(cache0==null){
try{
cache1=Linkage.keep(0,Linkage.makeCallSite(bootstrapHandle(),MethodHandles.lookup(),"439533760",linkType()),null);
}catch(LinkageError ex){
// Stores the LinkageError so later calls fail the same way from get().
cache1=Linkage.keep(0,null,ex);
}
}else{
cache1=cache0;
}
try{
// invokeExact requires the exact (int,long)String call shape.
return (String)((CallSite)((Linkage)cache1).get()).getTarget().invokeExact(key,key2);
}catch(Throwable ex){
throw Linkage.passThrow(ex);
}
}
private static MethodHandle bootstrapHandle(){
final Linkage cache0=Linkage.cells.get(1);
Object cache1=null;
if(cache0==null){
try{
// The bootstrap handle is looked up once and kept in cell 1.
cache1=Linkage.keep(1,MethodHandles.lookup().findStatic(RemoteException.class, "createDecryptCallSite", bootstrapType()),null);
}catch(ReflectiveOperationException ex){
// Reflective failures become LinkageErrors so they are cached like others.
cache1=Linkage.keep(1,null,Linkage.failure(ex));
}catch(LinkageError ex){
cache1=Linkage.keep(1,null,ex);
}
}else{
cache1=cache0;
}
return (MethodHandle)((Linkage)cache1).get();
}
private static MethodType bootstrapType(){
final Class<?>[] types=new Class<?>[3];
types[0]=MethodHandles.Lookup.class;
types[1]=String.class;
types[2]=MethodType.class;
return MethodType.methodType(Object.class,types);
}
private static MethodType linkType(){
final Class<?>[] types=new Class<?>[2];
types[0]=int.class;
types[1]=long.class;
return MethodType.methodType(String.class,types);
}

/**
 * Memo cell holding either a value or the error that stopped it; this class needs two cells, the
 * call site and the bootstrap handle.
 */
private static final class Linkage{

static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(2);

final Object value;

final LinkageError error;

Linkage(Object value,LinkageError error){
this.value=value;
this.error=error;
}

static Linkage keep(int cell,Object value,LinkageError error){
// Only an empty cell is filled, so the first stored result stays and every caller gets that one.
cells.compareAndSet(cell,null,new Linkage(value,error));
return cells.get(cell);
}

Object get(){
if(error!=null){
throw error;
}
return value;
}

static Object makeCallSite(MethodHandle bootstrap, Object... arguments){
Object value=null;
try{
value=bootstrap.invokeWithArguments(arguments);
if(value instanceof CallSite){
// The target's type must equal the expected type in arguments[2]; otherwise the thrown exception
// is wrapped as BootstrapMethodError by the catch below.
if(((CallSite)value).getTarget().type().equals(arguments[2])){
return value;
}
throw new WrongMethodTypeException();
}
throw new ClassCastException();
}catch(Error ex){
// Errors, including LinkageErrors, pass through unwrapped.
throw ex;
}catch(Throwable ex){
throw new BootstrapMethodError(ex);
}
}

static Object makeConstant(MethodHandle bootstrap, Object... arguments){
try{
if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class){
throw new BootstrapMethodError();
}
return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
}catch(Error ex){
throw ex;
}catch(Throwable ex){
throw new BootstrapMethodError(ex);
}
}

static LinkageError failure(ReflectiveOperationException ex){
// A cause that is already a LinkageError is returned directly.
if(ex.getCause() instanceof LinkageError){
return (LinkageError)ex.getCause();
}
// Defaults to IncompatibleClassChangeError; the checks below choose the closer match, e.g.
// IllegalAccessException becomes IllegalAccessError.
LinkageError error=new IncompatibleClassChangeError(ex.getMessage());
if(ex instanceof IllegalAccessException){
error=new IllegalAccessError(ex.getMessage());
}
if(ex instanceof NoSuchMethodException){
error=new NoSuchMethodError(ex.getMessage());
}
if(ex instanceof NoSuchFieldException){
error=new NoSuchFieldError(ex.getMessage());
}
// The cause is the exception's own cause when present, else the exception itself.
error.initCause(ex.getCause()==null?ex:ex.getCause());
return error;
}

static <T extends Throwable> RuntimeException passThrow(Throwable ex) throws T{
throw (T)ex;
}

}
}
