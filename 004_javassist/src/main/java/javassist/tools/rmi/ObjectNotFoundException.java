/*
 * Builds the exception's message by joining the caller's name, and for the two-argument form the
 * cause's text, with a string decrypted at run time. Each constructor calls a linkCallSite method,
 * which creates a CallSite through Linkage on first use and reuses it after that;
 * createDecryptCallSite binds that call site to decryptString. decryptString turns its long
 * argument into a DES key, decrypts the Base64 entry of encryptedValues at its int index, and
 * keeps the text in decryptedCache. The static initializer sizes both arrays before
 * initEncryptedValues fills them.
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

public class ObjectNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;
private static final int intKeyA;
private static final int intKeyB;
private static final long longKeyA;
private static final long longKeyB;
private static final int intKeyC;
private static final long longKeyC;
private static final int cacheSize;
private static final int valueCount;
private static final String[] decryptedCache;
private static final String[] encryptedValues;
private static long keyBits;
static {
// Integer.reverse moves bit 31 to bit 0, so intKeyA is 1, the slot read by the one-argument
// constructor.
intKeyA=Integer.reverse(Integer.MIN_VALUE);
// Any shift of 0 is 0, so intKeyB is 0; ANDed with intKeyC (-1, all bits set) it gives slot 0 for
// the two-argument constructor.
intKeyB=(0 >>> 138 | 0 << -138) & ~0;
longKeyA=Long.reverse(4775664720105705948L);
longKeyB=Long.reverse(-5188146770730811392L);
intKeyC=Integer.reverse(-1);
longKeyC=Long.reverse(-412482050625105444L);
// 131072 >>> 16 is 2, and the left shift (-16, taken mod 32 as 16) pushes bit 17 past bit 31 to
// leave 0, so cacheSize is 2.
cacheSize=(131072 >>> 16 | 131072 << ~16 + 1) & ~0;
// Reversing bit 30 lands on bit 1, so valueCount is also 2, one slot per constructor.
valueCount=Integer.reverse(1073741824);
decryptedCache=new String[cacheSize];
encryptedValues=new String[valueCount];
// Runs after the arrays are allocated because it writes into encryptedValues.
initEncryptedValues();
}
    /**
     * Constructs an <code>ObjectNotFoundException</code>.
     *
     * @param name  the name of the remote object.
     * @param e     the original exception.
     */
    public ObjectNotFoundException(String name, Exception e) {
        // Slot 0's text goes between name and the cause's toString().
        super(name + linkCallSite0(intKeyB&intKeyC,longKeyC) + e.toString());
    }

    /**
     * Constructs an <code>ObjectNotFoundException</code>.
     *
     * @param name      the name of the remote object.
     */
    public ObjectNotFoundException(String name) {
        super(name + linkCallSite1(intKeyA,longKeyA^longKeyB));
    }

    // Bootstrap method: binds a call site to decryptString.
    private static Object createDecryptCallSite(MethodHandles.Lookup lookup,String name,MethodType type){
        try{
            // The descriptor must match decryptString's own (int,long)String signature; asType
            // then adapts the handle to the type the caller asks for.
            MethodHandle handle=lookup.findStatic(ObjectNotFoundException.class,"decryptString",MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;",ObjectNotFoundException.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        }catch(Exception ex){
            // name is used only here, to identify the failing call site in the message.
            throw new RuntimeException("javassist/tools/rmi/ObjectNotFoundException:"+name+":"+type.toString(),ex);
        }
    }
    // Decrypts the string at the given index and caches the result.
    private static String decryptString(int key,long key2){
        try{
            // Both masks are XORed into the caller's long before it is split into key bytes; XOR
            // commutes, so their order does not change the key.
            key2^=0x1dL;
            key2^=0x29c32322b311bed5L;
            // A null entry means the slot has not been decrypted yet; after the first call the
            // cached text is returned without setting up a cipher.
            if(decryptedCache[key]==null){
                Cipher cipher=null;
                SecretKeyFactory factory=null;
                try{
                    cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
                    factory=SecretKeyFactory.getInstance("DES");
                }catch(Exception e){
                    throw new RuntimeException("javassist/tools/rmi/ObjectNotFoundException");
                }
                byte[] keyBytes=new byte[8];
                // Big-endian split: byte 0 holds bits 63..56, and for i=1 the left shift by 8
                // brings bits 55..48 to the top before >>>56, up to byte 7 holding bits 7..0.
                keyBytes[0]=(byte)(key2>>>56);
                for(int i=1;i<8;i++){
                    keyBytes[i]=(byte)((key2<<(i*8))>>>56);
                }
                cipher.init(Cipher.DECRYPT_MODE,factory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
                // Base64-decodes the stored entry, decrypts it with DES in CBC mode with PKCS5
                // padding, and decodes the bytes with the platform default charset.
                decryptedCache[key]=new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[key])));
            }
            return decryptedCache[key];
        }catch(Throwable ex){
            throw rethrow(ex);
        }
    }
    // Fills the table of encrypted strings.
    private static void initEncryptedValues(){
        try{
            Cipher cipher=null;
            SecretKeyFactory factory=null;
            keyBits=4289716119793132098L;
            long keyValue=keyBits^0x29c32322b311bed5L;
            cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
            factory=SecretKeyFactory.getInstance("DES");
            byte[] keyBytes=new byte[8];
            keyBytes[0]=(byte)(keyValue>>>56);
            for(int i=1;i<8;i++){
                keyBytes[i]=(byte)((keyValue<<(i*8))>>>56);
            }
            cipher.init(Cipher.DECRYPT_MODE,factory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
            int index=1;
            // index is 1, so the body runs once with x=0, and case 0 fills both slots.
            for(int x=0;x<index;x++){
                switch(x){
                    case 0:
                        encryptedValues[1]="YKKyRGkX6gCK3X7Zb/xJjYYt5qxuH+ae";
                        encryptedValues[0]="V5TL8OYZ8jjoyQrVoXP+5A==";
                        break;
                    case 1:
                        encryptedValues[1]="YKKyRGkX6gCK3X7Zb/xJjQky2BNiLX7z";
                        encryptedValues[0]="V5TL8OYZ8ji2IhNdiY4e5w==";
                        break;
                    case 2:
                        encryptedValues[0]="TOQPIdnDmuBnZWMJQYGkiyWbFn14wISs";
                        break;
                    case 4:
                        encryptedValues[0]="fXgi3orWKp7wNhq8YMz2hlMiUHuWaHzf";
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
        // T is inferred as RuntimeException, so a checked exception leaves unwrapped without a
        // throws clause; the return type lets callers write throw rethrow(ex).
        throw (T)thrown;
    }
private static String linkCallSite0(int key,long key2){
// A null cell means this call site has not been built yet.
final Linkage cache0=Linkage.cells.get(0);
Object cache1=null;
if(cache0==null){
try{
cache1=Linkage.keep(0,Linkage.makeCallSite(bootstrapHandle(),MethodHandles.lookup(),"-1764850184",linkType()),null);
}catch(LinkageError ex){
// A LinkageError is cached as well, so every later call rethrows it from get() instead of
// retrying.
cache1=Linkage.keep(0,null,ex);
}
}else{
cache1=cache0;
}
try{
// invokeExact needs the exact (int,long)String shape, which the String cast and the argument types
// supply.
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
cache1=Linkage.keep(1,MethodHandles.lookup().findStatic(ObjectNotFoundException.class, "createDecryptCallSite", bootstrapType()),null);
}catch(ReflectiveOperationException ex){
// failure turns the reflective exception into a matching LinkageError so it can be cached like
// one.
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
// Matches createDecryptCallSite's (Lookup, String, MethodType)Object signature.
return MethodType.methodType(Object.class,types);
}
private static MethodType linkType(){
final Class<?>[] types=new Class<?>[2];
types[0]=int.class;
types[1]=long.class;
return MethodType.methodType(String.class,types);
}
private static String linkCallSite1(int key,long key2){
final Linkage cache0=Linkage.cells.get(2);
Object cache1=null;
if(cache0==null){
try{
cache1=Linkage.keep(2,Linkage.makeCallSite(bootstrapHandle(),MethodHandles.lookup(),"-1104966728",linkType()),null);
}catch(LinkageError ex){
cache1=Linkage.keep(2,null,ex);
}
}else{
cache1=cache0;
}
try{
return (String)((CallSite)((Linkage)cache1).get()).getTarget().invokeExact(key,key2);
}catch(Throwable ex){
throw Linkage.passThrow(ex);
}
}

/**
 * Holds one lazily computed value or the LinkageError that stopped it; cells 0 and 2 hold the two
 * call sites and cell 1 holds the bootstrap handle.
 */
private static final class Linkage{

static final AtomicReferenceArray<Linkage> cells=new AtomicReferenceArray<>(3);

final Object value;

final LinkageError error;

Linkage(Object value,LinkageError error){
this.value=value;
this.error=error;
}

static Linkage keep(int cell,Object value,LinkageError error){
// compareAndSet writes only into an empty cell, so when threads race, the first result wins and
// every caller returns what the cell holds.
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
// The target must have exactly the expected type; a wrong type or a non-CallSite result is thrown
// inside the try and reaches the caller as a BootstrapMethodError.
if(((CallSite)value).getTarget().type().equals(arguments[2])){
return value;
}
throw new WrongMethodTypeException();
}
throw new ClassCastException();
}catch(Error ex){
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
if(ex.getCause() instanceof LinkageError){
return (LinkageError)ex.getCause();
}
// IncompatibleClassChangeError is the default, replaced below by the matching error, e.g.
// NoSuchMethodException becomes NoSuchMethodError.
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
// The new error's cause is the exception's own cause if it has one, else the exception itself.
error.initCause(ex.getCause()==null?ex:ex.getCause());
return error;
}

static <T extends Throwable> RuntimeException passThrow(Throwable ex) throws T{
throw (T)ex;
}

}
}
