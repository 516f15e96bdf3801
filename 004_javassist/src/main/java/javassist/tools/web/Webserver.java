/*
 * Serves files and class bytecode over HTTP. run accepts connections and hands each socket to a
 * ServiceThread, and process handles one socket at a time: it reads the request line, skips the
 * headers and replies through doReply. doReply classifies the path by suffix and then takes one of
 * three routes: it asks the ClassPool for bytecode (after an optional Translator.onLoad), streams
 * a readable file under htmlfileBase, or falls back to a class resource on the classpath. Failures
 * become an error reply. Every connection thread shares classPool, translator, htmlfileBase and
 * debugDir. Literal text used in replies and logs is stored as Base64 DES ciphertext and fetched
 * through lazily linked call sites that decrypt and cache each entry by index.
 */
package javassist.tools.web;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.Translator;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A simple Web server for On-Demand Class Loading.
 *
 * <p>A Web browser can obtain modified class files through this Web
 * server.  With an HTTP request, the Web browser can download a
 * class file that is translated into another one dynamically.
 * The translation is done by a <code>Translator</code> object,
 * which receives a request from the <code>Webserver</code> for
 * compiling an input class file to a modified one.
 *
 * <p><b>Test2.java</b>
 * <blockquote><pre>
 * import javassist.*;
 * import javassist.tools.web.*;
 *
 * public class Test2 {
 *     public static void main(String[] args) throws Throwable {
 *         ClassPool cp = ClassPool.getDefault();
 *         Webserver web = new Webserver(<i>port number</i>);
 *         <i>Translator</i> trans = new <i>concrete Translator object</i>;
 *         web.addTranslator(cp, trans);
 *         web.run();
 *     }
 * }
 * </pre></blockquote>
 *
 * <p>The <code>start</code> method of a <code>Translator</code>
 * is called by <code>addTranslator</code>.
 * The <code>onLoad</code> method of that <code>Translator</code>
 * is called when the Web browser requests to obtain a class file.
 * <code>onLoad</code> can modify the class file.
 */
public class Webserver {
  /**
   * The listening socket, bound in the constructor; end() closes it, and that is also how run's
   * accept loop is told to stop.
   */
  private ServerSocket socket;
  /**
   * Null until addTranslator or setClassPool sets it; while null, letUsersSendClassfile declines
   * and class requests are served from files or classpath resources instead.
   */
  private ClassPool classPool;
  /**
   * Prefix joined directly to the request path with no separator added, so it needs its own
   * trailing separator: base "docs/" with path "a/B.html" opens "docs/a/B.html". Null leaves paths
   * relative to the working directory.
   */
  public String htmlfileBase;
  /**
   * When non-null, its onLoad runs before every class lookup in letUsersSendClassfile.
   */
  protected Translator translator;
  /**
   * When set, each class produced by the ClassPool is also written under this directory through
   * CtClass.writeFile.
   */
  public String debugDir = null;
  /**
   * Content categories that doReply picks from the path suffix and sendHeader maps to a
   * content-type line; typeText is the fallback for any unmatched suffix.
   */
  private static final int typeHtml = 1;
  private static final int typeClass = 2;
  private static final int typeGif = 3;
  private static final int typeJpeg = 4;

  private static final int typeText = 5;

  /**
   * Each accepted connection is served on its own ServiceThread, so process may run concurrently.
   * An IOException from accept is logged and the loop keeps going, unless the socket has been
   * closed through end(), in which case run returns.
   */
  public void run() {
    // The startup message comes from encrypted table entry 0 and goes to standard error.
    System.err.println(stringSite0(0, STRING_KEY_1));
    for (;;)
      try {
        // accept blocks until a client connects; the new thread is given the server itself so it
        // can reach process and the shared fields.
        ServiceThread th = new ServiceThread(this, socket.accept());
        th.start();
      } catch (IOException e) {
        // Closing the socket through end() makes accept throw; checking isClosed here tells that
        // shutdown apart from ordinary I/O errors, which are only logged.
        if (socket.isClosed())
          return;
        logging(e.toString());
      }
  }

  /**
   * Starts a Web server.
   *
   * @param args      the port number.
   */
  public static void main(String[] args) throws IOException {
    // Exactly one argument is required; otherwise a message from table entry 1 is printed and no
    // server starts.
    if (args.length != 1)
      System.err.println(stringSite1(1, STRING_KEY_1));
    else {
      Webserver web = new Webserver(args[0]);
      web.run();
    }
  }

  /**
   * Constructs a <code>Webserver</code>.
   *
   * @param port      port number (e.g. 80)
   */
  public Webserver(String port) throws IOException {
    // Integer.parseInt throws NumberFormatException for a non-numeric port before any socket is
    // opened.
    this(Integer.parseInt(port));
  }

  /**
   * Constructs a <code>Webserver</code>.
   *
   * @param port      port number (e.g. 80)
   */
  public Webserver(int port) throws IOException {
    // Binds at once, so the port is held from construction on, even before run is called; if the
    // port is in use, construction fails with an IOException.
    socket = new ServerSocket(port);
    htmlfileBase = null;
    classPool = null;
    translator = null;
  }

  /**
   * Sets the <code>ClassPool</code> and adds a
   * <code>Translator</code> object to that <code>ClassPool</code>.
   * The <code>Translator</code> is used to translate or modify
   * a class file when the Web browser requests it.
   */
  public void addTranslator(ClassPool cp, Translator t)
      throws NotFoundException, CannotCompileException {
    // Both fields are assigned before start runs, so if start throws, the server still keeps this
    // pool and translator.
    classPool = cp;
    translator = t;
    t.start(classPool);
  }

  /**
   * Sets the ClassPool.
   * If no Translator is added, the target class files are the ones
   * found in the ClassPool.
   */
  public void setClassPool(ClassPool loader) {
    // Leaves any earlier translator in place; it will then be applied against this new pool.
    classPool = loader;
  }

  /**
   * Services a request.
   */
  final void process(Socket clnt) throws IOException {
    InputStream in = new BufferedInputStream(clnt.getInputStream());
    String cmd = readLine(in);
    // getHostName may do a reverse name lookup, so logging can delay the reply.
    logging(clnt.getInetAddress().getHostName(), new Date().toString(), cmd);

    // Header lines are read and discarded up to the first empty one; skipLine also returns 0 at
    // end of stream, so the loop ends there too.
    while (skipLine(in) > 0)
      ;

    // Buffered, so nothing reaches the client until the flush below. A BadHttpRequest from doReply
    // becomes an error reply on the same stream, while other IOExceptions propagate and skip the
    // close calls.
    OutputStream out = new BufferedOutputStream(clnt.getOutputStream());
    try {
      doReply(in, out, cmd);
    } catch (BadHttpRequest e) {
      replyError(out, e);
    }

    // Flushed before closing so the buffered reply reaches the client; the socket is closed last,
    // after both streams.
    out.flush();
    in.close();
    out.close();
    clnt.close();
  }

  private void replyError(OutputStream out, BadHttpRequest e)
      throws IOException {
    // Logs the exception, then writes a status line from table entry 13, the blank line that ends
    // the header block, and a body from entry 14.
    logging2(stringSite12(12, STRING_KEY_2) + e.toString());
    out.write(stringSite13(13, STRING_KEY_1).getBytes());
    out.write(endofline);
    out.write(endofline);
    out.write(stringSite14(14, STRING_KEY_1).getBytes());
  }

  /**
   * Replies to a GET command by sending the requested file
   * or class file.
   */
  public void doReply(InputStream in, OutputStream out, String cmd)
      throws IOException, BadHttpRequest {
    // The request line must begin with table entry 15. The path is then taken from index 5 up to
    // the next space, so the first five characters are dropped; if no space follows, indexOf
    // returns -1 and substring throws StringIndexOutOfBoundsException.
    if (!cmd.startsWith(stringSite15(15, STRING_KEY_1)))
      throw new BadHttpRequest();

    String urlName, filename;
    // urlName keeps the raw request path for the classpath fallback, while filename may later gain
    // the htmlfileBase prefix and platform separators.
    urlName = filename = cmd.substring(5, cmd.indexOf(' ', 5));
    int fileType;
    // Suffix tests run in this order and the first match wins; entries 17 and 18 both select
    // typeHtml.
    if (filename.endsWith(stringSite16(16, STRING_KEY_1)))
      fileType = typeClass;
    else if (filename.endsWith(stringSite17(17, STRING_KEY_1)) || filename.endsWith(stringSite18(18, STRING_KEY_2)))
      fileType = typeHtml;
    else if (filename.endsWith(stringSite19(19, STRING_KEY_2)))
      fileType = typeGif;
    else if (filename.endsWith(stringSite20(20, STRING_KEY_2)))
      fileType = typeJpeg;
    else
      fileType = typeText;

    int len = filename.length();
    // Class requests go to the ClassPool first; when it produces bytecode the reply is complete
    // and checkFilename is not run. When classPool is null the call returns false, and the path
    // goes through checkFilename like any other file.
    if (fileType == typeClass && letUsersSendClassfile(out, filename, len))
      return;
    else
      checkFilename(filename, len);

    if (htmlfileBase != null)
      filename = htmlfileBase + filename;

    // Request paths use '/', so on platforms with another separator, such as '\\' on Windows, it
    // is swapped before the File is built.
    if (File.separatorChar != '/')
      filename = filename.replace('/', File.separatorChar);

    File file = new File(filename);
    if (file.canRead()) {
      // The header needs the length first, which File.length gives without reading the file; the
      // body is then copied in 4096-byte chunks until read returns -1.
      sendHeader(out, file.length(), fileType);
      FileInputStream fin = new FileInputStream(file);
      byte[] filebuffer = new byte[4096];
      for (;;) {
        len = fin.read(filebuffer);
        if (len <= 0)
          break;
        else
          out.write(filebuffer, 0, len);
      }

      fin.close();
    } else if (fileType == typeClass) {
      // With no readable file, a class may still come from the classpath: the resource name is
      // table entry 21 followed by the raw urlName, resolved relative to this class by
      // getResourceAsStream.
      InputStream fin
          = getClass().getResourceAsStream(stringSite21(21, STRING_KEY_2) + urlName);
      if (fin != null) {
        // The whole resource is buffered in memory because sendHeader must know the byte count
        // before any body bytes are written.
        ByteArrayOutputStream barray = new ByteArrayOutputStream();
        byte[] filebuffer = new byte[4096];
        for (;;) {
          len = fin.read(filebuffer);
          if (len <= 0)
            break;
          else
            barray.write(filebuffer, 0, len);
        }

        byte[] classfile = barray.toByteArray();
        sendHeader(out, classfile.length, typeClass);
        out.write(classfile);
        fin.close();
      } else
        throw new BadHttpRequest();
    } else
      throw new BadHttpRequest();
  }

  private boolean letUsersSendClassfile(OutputStream out, String filename,
      int length) throws IOException, BadHttpRequest {
    // Returning false tells doReply to fall back to file handling rather than to report an error.
    if (classPool == null)
      return false;

    // Drops the last six characters, the class suffix, and turns '/' into '.': "a/B.class" has
    // length 9, so 9 - 6 = 3 keeps "a/B", which becomes the class name "a.B".
    String classname = filename.substring(0, length - 6).replace('/', '.');
    byte[] classfile;
    try {
      // onLoad may modify or create the class in the pool, so it must run before get.
      if (translator != null)
        translator.onLoad(classPool, classname);

      CtClass c = classPool.get(classname);
      classfile = c.toBytecode();
      if (debugDir != null)
        c.writeFile(debugDir);
    } catch (Exception e) {
      // Any failure, such as NotFoundException from get or CannotCompileException from toBytecode,
      // is wrapped so the client gets the error reply instead of a dropped connection.
      throw new BadHttpRequest(e);
    }

    // The header and bytecode are written only after the class was built, so a failure never
    // leaves a partial header on the stream.
    sendHeader(out, classfile.length, typeClass);
    out.write(classfile);
    return true;
  }

  private void sendHeader(OutputStream out, long dataLength, int filetype)
      throws IOException {
    // Writes a status line (entry 3), then a header name (entry 4) directly followed by the
    // decimal length; for example 1234 is sent as the four bytes "1234".
    out.write(stringSite3(3, STRING_KEY_1).getBytes());
    out.write(endofline);
    out.write(stringSite4(4, STRING_KEY_2).getBytes());

    out.write(Long.toString(dataLength).getBytes());
    out.write(endofline);

    // At most one content-type line is chosen by filetype; an unrecognized filetype writes none.
    if (filetype == typeHtml)
      out.write(stringSite6(6, STRING_KEY_2).getBytes());
    else if (filetype == typeClass)
      out.write(stringSite5(5, STRING_KEY_1).getBytes());
    else if (filetype == typeGif)
      out.write(stringSite7(7, STRING_KEY_2).getBytes());
    else if (filetype == typeJpeg)
      out.write(stringSite8(8, STRING_KEY_1).getBytes());
    else if (filetype == typeText)
      out.write(stringSite9(9, STRING_KEY_1).getBytes());

    // Ends the content-type line; the following CRLF is the blank line that separates headers from
    // the body.
    out.write(endofline);
    out.write(endofline);         // empty line.
  }

  /*
   * security check
   */
  private void checkFilename(String filename, int len)
      throws BadHttpRequest {
    // Each character must be a Java identifier part, '.' or '/'; anything else, such as a space or
    // '%', throws BadHttpRequest before the substring test below.
    int i = 0;
    while (i < len) {
      char c = filename.charAt(i);
      if (Character.isJavaIdentifierPart(c) || c == '.' || c == '/')
        ;
      else
        throw new BadHttpRequest();

      i++;
    }

    // Also rejects the name if table entry 23 occurs anywhere in it.
    if (filename.indexOf(stringSite23(23, STRING_KEY_2)) >= 0)
      throw new BadHttpRequest();
  }

  /**
   * Reads bytes up to a carriage return and casts each one to char, so each byte maps to the code
   * point of the same value. The byte after '\r' is consumed unchecked as '\n', and at end of
   * stream the text read so far is returned.
   */
  private String readLine(InputStream in) throws IOException {
    StringBuffer buf = new StringBuffer();
    int c;
    while ((c = in.read()) >= 0) {
      if (c == '\r')
        break;
      else
        buf.append((char)c);
    }

    in.read();      // '\n'
    return buf.toString();
  }

  /**
   * Same framing as readLine but only counts characters; a return of 0 marks the empty line that
   * ends the header block, or end of stream.
   */
  private int skipLine(InputStream in) throws IOException {
    int len = 0;
    int c;
    while ((c = in.read()) >= 0) {
      if (c == '\r')
        break;
      else
        len++;
    }

    in.read();      // '\n'
    return len;
  }

  /**
   * CRLF terminator written after every header line of a reply.
   */
  private static final byte[] endofline = { '\r', '\n' };

  /*
   * logging
   */
  public void logging(String s1, String s2) {
    // Prints s1 and s2 on one line of standard output, separated by table entry 2.
    System.out.print(s1);
    System.out.print(stringSite2(2, STRING_KEY_1));
    System.out.println(s2);
  }

  /**
   * process calls this with host name, date and request line, separated by entries 10 and 11.
   */
  public void logging(String s1, String s2, String s3) {
    System.out.print(s1);
    System.out.print(stringSite10(10, STRING_KEY_1));
    System.out.print(s2);
    System.out.print(stringSite11(11, STRING_KEY_2));
    System.out.println(s3);
  }

  public void logging(String s1) {
    System.out.println(s1);
  }

  public void logging2(String s1) {
    // Prefixes the message with entry 22; replyError reports its errors here.
    System.out.print(stringSite22(22, STRING_KEY_1));
    System.out.println(s1);
  }

  public void end() throws IOException {
    // A blocked accept in run then throws, and run returns once it sees isClosed; threads already
    // serving clients keep running.
    socket.close();
  }

  // Encrypted string table; entries are decrypted lazily and cached by index.
  private static final String[] decryptedCache = new String[24];
  /**
   * Base64 ciphertext for each literal, filled by initEncryptedStrings; the index a string site
   * passes picks the entry, and decryptedCache holds the decrypted String at the same index.
   */
  private static final String[] encryptedStrings = new String[24];
  /**
   * Stored by initEncryptedStrings and xored with a fixed constant to form its DES key.
   */
  private static long stringSeed;
  // Key arguments passed by the string call sites.
  private static final long STRING_KEY_1 = Long.reverse(2159986524298417972L);
  /**
   * Computed at class initialization, since Long.reverse is not a constant expression. Each string
   * site passes one of the two keys, and the decryptor xors it with two constants before use.
   */
  private static final long STRING_KEY_2 = Long.reverse(7348133295029229364L) ^ Long.reverse(8646911284551352320L);

  static {
    // Static initializers run in textual order, so both arrays above already exist when this fills
    // the table.
    initEncryptedStrings();
  }

  private static void initEncryptedStrings() {
    try {
      stringSeed = 3235851988261117862L;
      long decryptKey = stringSeed ^ 0xB3D1CA11CEF37339L;
      Cipher decryptCipher
                = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory decryptKeyFactory
                = SecretKeyFactory.getInstance("DES");
      // Splits the 64-bit key into 8 bytes, most significant first: shifting left by i*8 and
      // masking the top byte picks byte i, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}, the 8
      // bytes DESKeySpec needs.
      byte[] keybuf = new byte[8];
      keybuf[0] = (byte)(decryptKey>>>56);
      for(int i=1;i<8;i++) {
        int shift = i*8;
        long mask = 0xFF00000000000000L;
        keybuf[i] = (byte)((decryptKey << shift & mask) >>> 56);
      }
      decryptCipher.init(Cipher.DECRYPT_MODE, decryptKeyFactory.generateSecret(new DESKeySpec(keybuf)), new IvParameterSpec(new byte[8]));
      // only the first table variant is ever selected
      int variants = 1;
      for (int variant = 0; variant < variants; variant++) {
        switch (variant) {
          case 0:
            // Each entry is Base64 text whose decoded bytes are DES/CBC ciphertext with PKCS5
            // padding, so every decoded length is a multiple of 8.
            encryptedStrings[0] = "3vtIC4FvB7LpVDD8l4cZnErxks3ecriz";
            encryptedStrings[1] = "4CftOBVVOtaXf+AtOjX3cp5RiUkd/+eUupWCZmaplFaQlTp5W6Faxi5VH+Nt4/S88ib812E9FHA=";
            encryptedStrings[2] = "RsMV4CP97nc=";
            encryptedStrings[3] = "HJR5+WHDeeFEiN6v7uT8kA==";
            encryptedStrings[4] = "v45z6sBou63VTlG8O8ATZppm43+MMMFP";
            encryptedStrings[5] = "v45z6sBou63fThcCHU1r3G4z2Bos4GQjc9ZtALaRL0jxzH8wf1nthQ==";
            encryptedStrings[6] = "v45z6sBou61zIB1xpnnfHu7ju73Onrda";
            encryptedStrings[7] = "v45z6sBou61bkcmRf4BUAUC0h5vk/tRn";
            encryptedStrings[8] = "v45z6sBou61bkcmRf4BUARTobUsM0z1M";
            encryptedStrings[9] = "v45z6sBou61zIB1xpnnfHlkI10HUa4+M+uZGT15PHh4=";
            encryptedStrings[10] = "RsMV4CP97nc=";
            encryptedStrings[11] = "RsMV4CP97nc=";
            encryptedStrings[12] = "pjJPaEUchx2VFObyzEs1WA==";
            encryptedStrings[13] = "HJR5+WHDeeHNC+e8Qb/7EkeDDw4aYmdbo6BaZN2OLlA=";
            encryptedStrings[14] = "bUj+9jpmH1LJEjAW2xPoWPVTrSw/Vltq";
            encryptedStrings[15] = "AtQwSwL8kHg=";
            encryptedStrings[16] = "lp6LtHVSJto=";
            encryptedStrings[17] = "ppFFj0cvmss=";
            encryptedStrings[18] = "XQyzduVY2lE=";
            encryptedStrings[19] = "0Dn/bXSO8BU=";
            encryptedStrings[20] = "Huij+ApH8E0=";
            encryptedStrings[21] = "ayDsbgEaWCQ=";
            encryptedStrings[22] = "AY8dr623doU=";
            encryptedStrings[23] = "zr5H154EpQ8=";
            break;
          case 1:
            encryptedStrings[0] = "3vtIC4FvB7LpVDD8l4cZnJt3EMCM76VZ";
            encryptedStrings[1] = "4CftOBVVOtaXf+AtOjX3cp5RiUkd/+eUupWCZmaplFaQlTp5W6Faxi5VH+Nt4/S8BOvB2zFC4nq0ET5urGeipQ==";
            encryptedStrings[2] = "lYEIF8Z2mpI=";
            encryptedStrings[3] = "HJR5+WHDeeHd/ISiG2HIYIRMz/uphiFS";
            encryptedStrings[4] = "v45z6sBou63VTlG8O8ATZpt9FWXyOOi1";
            encryptedStrings[5] = "v45z6sBou63fThcCHU1r3G4z2Bos4GQjc9ZtALaRL0hi2N1mDLYPwdtY73StIZye";
            encryptedStrings[6] = "v45z6sBou61zIB1xpnnfHmTwA8B00TtI3MZTJME7MSI=";
            encryptedStrings[7] = "v45z6sBou61bkcmRf4BUAfns8jjv9sMJ2FkuuiDdxxE=";
            encryptedStrings[8] = "v45z6sBou61bkcmRf4BUAe2UL30X5ZODi9J47hNck/U=";
            encryptedStrings[9] = "v45z6sBou61zIB1xpnnfHlkI10HUa4+M2xcV6+sLzYw=";
            encryptedStrings[10] = "/YNMGU2+u5I=";
            encryptedStrings[11] = "xAiDIC/gDT4=";
            encryptedStrings[12] = "pjJPaEUchx3lr6OIxVab4KTlOFeK6vyk";
            encryptedStrings[13] = "HJR5+WHDeeHNC+e8Qb/7EkeDDw4aYmdb+//m8bwP5cE=";
            encryptedStrings[14] = "bUj+9jpmH1LJEjAW2xPoWAMji+U/3w9n";
            encryptedStrings[15] = "MSIn9DeI4zUGn6C1y6Jy9g==";
            encryptedStrings[16] = "8ehfwr+KlIVYcwMar4n6nQ==";
            encryptedStrings[17] = "11rtyFqp5j6lScCXriSv4w==";
            encryptedStrings[18] = "TVTJvSUMXjbw084YpCMu2A==";
            encryptedStrings[19] = "RQrk1oBuzEFJc1Rnt15ZqQ==";
            encryptedStrings[20] = "fxPJ2CDRv5gz9WeV1OzUOw==";
            encryptedStrings[21] = "gJwTcIFNMzw=";
            encryptedStrings[22] = "fEBEkks05ns=";
            encryptedStrings[23] = "s19cw1mFQRQ=";
            break;
          case 2:
            encryptedStrings[0] = "freZ+O4WFXY=";
            break;
          case 4:
            encryptedStrings[0] = "x4ls6x1tqRpGnfPHjB+wgDrYES8Mj/y8";
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      // Any failure leaves as the original Throwable, which makes class initialization fail.
      throw rethrow(t);
    }
  }
  @SuppressWarnings("unchecked")
  private static<T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }
  // Bootstrap method linking each string call site to the decryptor.
  private static Object _883166156(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Bootstrap for the string call sites: finds the static decryptor of type (int, long) ->
    // String and wraps it in a MutableCallSite adapted to the requested type. name appears only in
    // the error message.
    try {
      MethodType methodType = MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Webserver.class.getClassLoader());
      MethodHandle handle = lookup.findStatic(Webserver.class, "_1881099769", methodType);
      return new MutableCallSite(handle.asType(type));
    } catch (Exception e) {
      throw new RuntimeException("javassist/tools/web/Webserver" + ":" + name + ":" + type.toString(), e);
    }
  }
  /**
   * Decrypts entry index on its first request and caches it, so later calls return the cached
   * String. The key is xored with 0x1E and with the constant initEncryptedStrings uses, then split
   * into DES key bytes the same way.
   */
  private static String _1881099769(int index, long key) {
    try {
      key = key ^ 0x1EL ^ 0xB3D1CA11CEF37339L;
      if(decryptedCache[index] == null) {
        Cipher decryptCipher;
        SecretKeyFactory decryptKeyFactory;
        try {
          decryptCipher
                = Cipher.getInstance("DES/CBC/PKCS5Padding");
          decryptKeyFactory
                = SecretKeyFactory.getInstance("DES");
        } catch (Exception e) {
          throw new RuntimeException("javassist/tools/web/Webserver");
        }
        byte[] keybuf = new byte[8];
        keybuf[0] = (byte)(key>>>56);
        for(int i=1;i<8;i++) {
          int shift = i*8;
          long mask = 0xFF00000000000000L;
          keybuf[i] = (byte)((key << shift & mask) >>> 56);
        }
        decryptCipher.init(Cipher.DECRYPT_MODE, decryptKeyFactory.generateSecret(new DESKeySpec(keybuf)), new IvParameterSpec(new byte[8]));
        // Base64-decodes the entry, decrypts it, and builds the String with the platform default
        // charset.
        decryptedCache[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])));
      }
      return decryptedCache[index];
    } catch(Throwable t) {
      throw rethrow(t);
    }
  }

  // Lazily linked call sites and method handles, one cell each.
  private static final class Linkage {
    /**
     * Cell 1 holds the bootstrap handle; cell 0 belongs to stringSite0, and cells 2 to 24 to
     * stringSite1 through stringSite23. Each cell holds either a linked CallSite or the
     * LinkageError hit while linking.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
    final Object value;
    final LinkageError error;
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static Linkage keep(int id, Object value, LinkageError error) {
      // compareAndSet only fills an empty cell, so when threads race the first stored result wins
      // and every caller returns that same cell, discarding its own.
      cells.compareAndSet(id, null, new Linkage(value, error));
      return cells.get(id);
    }
    Object get() {
      // A cached linking failure is rethrown on every later use, so a failed link is never
      // retried.
      if (error != null) throw error;
      return value;
    }
    /**
     * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target type
     * equals args[2] exactly. Errors pass through, and other throwables become
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bsm, Object... args) {
      try {
        Object adapter = bsm.invokeWithArguments(args);
        if (!(adapter instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite)adapter).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return adapter;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    /**
     * Requires a bootstrap with at least two parameters and a Lookup first, then converts its
     * result to the class in args[2] through an identity handle, which throws ClassCastException
     * on a mismatch.
     */
    static Object constant(MethodHandle bsm, Object... args) {
      try {
        if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
        Object value = bsm.invokeWithArguments(args);
        return MethodHandles.identity((Class<?>)args[2]).invoke(value);
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    /**
     * Maps a reflective exception to the matching LinkageError. A LinkageError cause is returned
     * as is; otherwise NoSuchMethodException, NoSuchFieldException and IllegalAccessException
     * become the corresponding Error, anything else IncompatibleClassChangeError, with the cause
     * attached.
     */
    static LinkageError failure(ReflectiveOperationException roe) {
      if (roe.getCause() instanceof LinkageError) return (LinkageError)roe.getCause();
      LinkageError e = new IncompatibleClassChangeError(roe.getMessage());
      if (roe instanceof IllegalAccessException) e = new IllegalAccessError(roe.getMessage());
      if (roe instanceof NoSuchMethodException) e = new NoSuchMethodError(roe.getMessage());
      if (roe instanceof NoSuchFieldException) e = new NoSuchFieldError(roe.getMessage());
      e.initCause(roe.getCause() == null ? roe : roe.getCause());
      return e;
    }
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      // Same unchecked rethrow as Webserver.rethrow; string sites use it to surface whatever the
      // call-site target throws.
      throw (T)t;
    }
  }

  private static MethodType bootstrapType() {
    // Bootstrap shape (Lookup, String, MethodType) -> Object, matching _883166156.
    return MethodType.methodType(Object.class, new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
  }
  private static MethodType callSiteType() {
    // The type every string site requests and invokes with, (int index, long key) -> String;
    // invokeExact below depends on it matching exactly.
    return MethodType.methodType(String.class, new Class<?>[]{ int.class, long.class });
  }
  private static MethodHandle bootstrapHandle() {
    // Looks up the bootstrap once and caches it, or the error, in cell 1; a
    // ReflectiveOperationException is converted through failure.
    Linkage supplier = Linkage.cells.get(1);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(1, MethodHandles.lookup().findStatic(Webserver.class, "_883166156", bootstrapType()), null);
      } catch (ReflectiveOperationException roe) {
        supplier = Linkage.keep(1, null, Linkage.failure(roe));
      } catch (LinkageError le) {
        supplier = Linkage.keep(1, null, le);
      }
    }
    return (MethodHandle)supplier.get();
  }
  private static String stringSite0(int index, long key) {
    // Links on the first call by asking the bootstrap for a call site and keeping it, or the
    // LinkageError, in cell 0; later calls reuse it. invokeExact needs the static types (int,
    // long) -> String, which hold because of the declared parameters and the String cast.
    Linkage supplier = Linkage.cells.get(0);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-315548454", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(0, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite1(int index, long key) {
    // Same pattern as stringSite0, cached in cell 2; from here each cell number is one above the
    // method's number because cell 1 holds the bootstrap handle.
    Linkage supplier = Linkage.cells.get(2);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1995830066", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(2, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite2(int index, long key) {
    Linkage supplier = Linkage.cells.get(3);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "22053021", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(3, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite3(int index, long key) {
    // Cell 4; supplies the status line sendHeader writes first.
    Linkage supplier = Linkage.cells.get(4);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2086608138", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(4, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite4(int index, long key) {
    Linkage supplier = Linkage.cells.get(5);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1471698686", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(5, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite5(int index, long key) {
    Linkage supplier = Linkage.cells.get(6);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "727683912", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(6, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite6(int index, long key) {
    Linkage supplier = Linkage.cells.get(7);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1146516365", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(7, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite7(int index, long key) {
    Linkage supplier = Linkage.cells.get(8);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1236765088", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(8, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite8(int index, long key) {
    Linkage supplier = Linkage.cells.get(9);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1212043370", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(9, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite9(int index, long key) {
    Linkage supplier = Linkage.cells.get(10);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1937382334", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(10, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite10(int index, long key) {
    // Cell 11; gives the first separator in three-argument logging.
    Linkage supplier = Linkage.cells.get(11);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1198886692", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(11, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite11(int index, long key) {
    Linkage supplier = Linkage.cells.get(12);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1109525975", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(12, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite12(int index, long key) {
    Linkage supplier = Linkage.cells.get(13);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-908707997", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(13, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite13(int index, long key) {
    Linkage supplier = Linkage.cells.get(14);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "196434431", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(14, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite14(int index, long key) {
    Linkage supplier = Linkage.cells.get(15);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-746266702", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(15, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite15(int index, long key) {
    // Cell 16; gives the prefix doReply requires on the request line.
    Linkage supplier = Linkage.cells.get(16);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1176017038", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(16, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite16(int index, long key) {
    Linkage supplier = Linkage.cells.get(17);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1200562460", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(17, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite17(int index, long key) {
    Linkage supplier = Linkage.cells.get(18);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "640422079", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(18, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite18(int index, long key) {
    Linkage supplier = Linkage.cells.get(19);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1221450800", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(19, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite19(int index, long key) {
    Linkage supplier = Linkage.cells.get(20);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-2138047218", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(20, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite20(int index, long key) {
    Linkage supplier = Linkage.cells.get(21);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1882212869", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(21, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite21(int index, long key) {
    Linkage supplier = Linkage.cells.get(22);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-701660902", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(22, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite22(int index, long key) {
    Linkage supplier = Linkage.cells.get(23);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "406607875", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(23, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
  private static String stringSite23(int index, long key) {
    // Cell 24, the last of the 25 cells; gives the text checkFilename rejects anywhere in a path.
    Linkage supplier = Linkage.cells.get(24);
    if (supplier == null) {
      try {
        supplier = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "634151495", callSiteType()), null);
      } catch (LinkageError le) {
        supplier = Linkage.keep(24, null, le);
      }
    }
    try {
      return (String)((CallSite)supplier.get()).getTarget().invokeExact(index, key);
    } catch (Throwable e) {
      throw Linkage.pass(e);
    }
  }
}
