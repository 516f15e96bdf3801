/*
 * Turns a source string into integer token codes, reading one character at a time and holding at
 * most one pushed-back character. get() and lookAhead() share a queue of Token objects, and
 * getString, getLong and getDouble report on whichever token was last consumed or peeked. readLine
 * looks at the first significant character and hands off to the reader for char literals, string
 * literals, numbers, identifiers or operators. Identifiers are checked against a static keyword
 * table. That table is filled when the class loads from 51 encrypted Base64 strings, each fetched
 * through a lazily linked call site whose target decrypts with DES and caches the plain text.
 */
package javassist.compiler;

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
 * Per-instance state is the input cursor, one pushed-back character, the token queue and a reused
 * text buffer. The keyword table, the string caches and the call-site cells are static and shared
 * by every instance.
 */
public class Lex implements TokenId {

    /**
     * One-character pushback slot in which any negative value means empty. Pushing back end of
     * input (-1) is therefore the same as pushing back nothing, and the next getc reads -1 from
     * the input again.
     */
    private int lastChar = NO_LAST_CHAR;
    /**
     * Scratch buffer reused by the number, identifier and string readers. Each one clears it with
     * setLength(0) before use, so its contents are only meaningful until the next token is read.
     */
    private StringBuffer textBuffer = new StringBuffer();

    /**
     * The Token whose fields getString, getLong and getDouble return. When nothing is queued,
     * get() reads straight into this same object and overwrites the previous token's values.
     */
    private Token currentToken = new Token();
    /**
     * Head of the tokens that have been read ahead but not yet consumed by get(), linked through
     * Token.next. It is null when nothing is queued.
     */
    private Token lookAheadTokens = null;

    private String input;
    /**
     * position is the index of the next unread input character and never goes past maxlen, which
     * is the input length.
     */
    private int position, maxlen;
    /**
     * Counts newlines taken inside char and string literals, inside escapes, and the newlines
     * readLine reports. It starts at 0.
     */
    private int lineNumber;

    // Key handed to the string decoder for every keyword.
    private static final long STRING_KEY = Long.reverse(6163987343810290923L);

    /**
     * Maps keyword text to token ids. readIdentifier treats any lookup result below zero as "not a
     * keyword". The table is declared before the static block, so it already exists when the block
     * appends to it.
     */
    private static final KeywordTable ktable = new KeywordTable();
    static {
        // Both arrays are declared near the end of the class without initializers, so the values
        // assigned here stay in place. Each needs one slot per keyword site, indexes 0 to 50.
        decodedStrings = new String[51];
        encodedStrings = new String[51];
        // This must run before any keywordSite call, because the decoder reads
        // encodedStrings[index] and would otherwise find no text to decode.
        loadEncodedStrings();
        // Each line decrypts string i through keywordSite i and registers it with a token id. Ids
        // count up from 300 in order, except that entries 15, 30 and 46 take 411, 412 and 410 and
        // entry 38 takes 347. The count resumes after each exception, so entry 16 gets 315. An
        // exception escaping any of these calls makes the class fail to initialize.
        ktable.append(keywordSite0(0, STRING_KEY), 300);
        ktable.append(keywordSite1(1, STRING_KEY), 301);
        ktable.append(keywordSite2(2, STRING_KEY), 302);
        ktable.append(keywordSite3(3, STRING_KEY), 303);
        ktable.append(keywordSite4(4, STRING_KEY), 304);
        ktable.append(keywordSite5(5, STRING_KEY), 305);
        ktable.append(keywordSite6(6, STRING_KEY), 306);
        ktable.append(keywordSite7(7, STRING_KEY), 307);
        ktable.append(keywordSite8(8, STRING_KEY), 308);
        ktable.append(keywordSite9(9, STRING_KEY), 309);
        ktable.append(keywordSite10(10, STRING_KEY), 310);
        ktable.append(keywordSite11(11, STRING_KEY), 311);
        ktable.append(keywordSite12(12, STRING_KEY), 312);
        ktable.append(keywordSite13(13, STRING_KEY), 313);
        ktable.append(keywordSite14(14, STRING_KEY), 314);
        ktable.append(keywordSite15(15, STRING_KEY), 411);
        ktable.append(keywordSite16(16, STRING_KEY), 315);
        ktable.append(keywordSite17(17, STRING_KEY), 316);
        ktable.append(keywordSite18(18, STRING_KEY), 317);
        ktable.append(keywordSite19(19, STRING_KEY), 318);
        ktable.append(keywordSite20(20, STRING_KEY), 319);
        ktable.append(keywordSite21(21, STRING_KEY), 320);
        ktable.append(keywordSite22(22, STRING_KEY), 321);
        ktable.append(keywordSite23(23, STRING_KEY), 322);
        ktable.append(keywordSite24(24, STRING_KEY), 323);
        ktable.append(keywordSite25(25, STRING_KEY), 324);
        ktable.append(keywordSite26(26, STRING_KEY), 325);
        ktable.append(keywordSite27(27, STRING_KEY), 326);
        ktable.append(keywordSite28(28, STRING_KEY), 327);
        ktable.append(keywordSite29(29, STRING_KEY), 328);
        ktable.append(keywordSite30(30, STRING_KEY), 412);
        ktable.append(keywordSite31(31, STRING_KEY), 329);
        ktable.append(keywordSite32(32, STRING_KEY), 330);
        ktable.append(keywordSite33(33, STRING_KEY), 331);
        ktable.append(keywordSite34(34, STRING_KEY), 332);
        ktable.append(keywordSite35(35, STRING_KEY), 333);
        ktable.append(keywordSite36(36, STRING_KEY), 334);
        ktable.append(keywordSite37(37, STRING_KEY), 335);
        ktable.append(keywordSite38(38, STRING_KEY), 347);
        ktable.append(keywordSite39(39, STRING_KEY), 336);
        ktable.append(keywordSite40(40, STRING_KEY), 337);
        ktable.append(keywordSite41(41, STRING_KEY), 338);
        ktable.append(keywordSite42(42, STRING_KEY), 339);
        ktable.append(keywordSite43(43, STRING_KEY), 340);
        ktable.append(keywordSite44(44, STRING_KEY), 341);
        ktable.append(keywordSite45(45, STRING_KEY), 342);
        ktable.append(keywordSite46(46, STRING_KEY), 410);
        ktable.append(keywordSite47(47, STRING_KEY), 343);
        ktable.append(keywordSite48(48, STRING_KEY), 344);
        ktable.append(keywordSite49(49, STRING_KEY), 345);
        ktable.append(keywordSite50(50, STRING_KEY), 346);
    }

    public Lex(String source) {
        this.input = source;
        this.position = INITIAL_POSITION;
        this.maxlen = source.length();
        this.lineNumber = INITIAL_LINE;
    }

    /**
     * Peeks at the next unconsumed token without consuming it, the same as lookAhead(0).
     */
    public int lookAhead() {
        return lookAhead(DEFAULT_LOOK_AHEAD);
    }

    /**
     * Returns the id of the token that lies 'advancements' places beyond the next unconsumed one,
     * reading and appending tokens to the queue as needed. For example, lookAhead(2) on an empty
     * queue reads three tokens. The peeked token also becomes current, so getString and the other
     * getters then describe it rather than the last token returned by get(). A negative count acts
     * like 0 because the loop test fails at once.
     */
    public int lookAhead(int advancements) {
        Token t;
        // When the queue is empty, the current Token object itself becomes the queue head and is
        // overwritten. Any text or number from the previously consumed token must therefore be
        // fetched before peeking.
        if (lookAheadTokens == null) {
            lookAheadTokens = currentToken;
            t = lookAheadTokens;
            // Clears any link left over from the object's earlier time in the queue, which the
            // walk below would otherwise follow into old tokens.
            t.next = null;
            get(t);
        }

        t = lookAheadTokens;
        // Each step reuses a token that is already linked and reads input only when the queue is
        // shorter than the requested distance.
        while (advancements-- > 0) {
            if (t.next == null) {
                t.next = new Token();
                get(t.next);
            }
            t = t.next;
        }

        // Peeking moves currentToken but leaves the queue head alone, so the next get() still
        // returns the first queued token.
        currentToken = t;
        return t.tokenId;
    }

    /**
     * Consumes the next token. With nothing queued, it reads fresh into currentToken. Otherwise it
     * pops the queue head and makes that token current. Once the last queued token is popped the
     * queue is null again, and the following read reuses that popped object.
     */
    public int get() {
        if (lookAheadTokens == null) {
            return get(currentToken);
        } else {
            Token t = currentToken = lookAheadTokens;
            lookAheadTokens = lookAheadTokens.next;
            return t.tokenId;
        }
    }

    /**
     * Keeps calling readLine while it returns SKIP_TOKEN ('\n'), so a newline is never handed to
     * the caller. The final id is stored in the token as well as returned, and end of input comes
     * back as -1.
     */
    private int get(Token token) {
        int t;
        do {
            t = readLine(token);
        } while (t == SKIP_TOKEN);

        token.tokenId = t;
        return t;
    }

    /**
     * Text of the current token. Only identifiers and string literals set it; every other reader
     * leaves the field as it was.
     */
    public String getString() {
        return currentToken.textValue;
    }

    /**
     * Integer value of the current token. It is written by the char-literal reader and by the
     * integer paths of readNumber; readDouble leaves it unchanged.
     */
    public long getLong() {
        return currentToken.longValue;
    }

    /**
     * Floating value of the current token. It is written by readDouble and by the f-suffixed
     * integer path of readNumber.
     */
    public double getDouble() {
        return currentToken.doubleValue;
    }

    /**
     * Returns up to ten characters on each side of the read position, clamped to the input, for
     * use in error messages. With a 100-character input, position 5 gives substring(0, 15) and
     * position 98 gives substring(88, 100). A character that has been pushed back is already
     * counted in position.
     */
    public String getTextAround() {
        int begin = position - CONTEXT_BEFORE;
        if (begin < CONTEXT_START)
            begin = CONTEXT_START;

        int end = position + CONTEXT_AFTER;
        if (end > maxlen)
            end = maxlen;

        return input.substring(begin, end);
    }

    /**
     * Returns the pushed-back character if there is one and empties the slot. Otherwise it returns
     * the next input character, or -1 once position reaches maxlen, after which position stays
     * where it is.
     */
    private int getc() {
        if (lastChar < 0) {
            if (position < maxlen)
                return input.charAt(position++);
            else
                return EOF_VALUE;
        } else {
            int c = lastChar;
            lastChar = CLEARED_LAST_CHAR;
            return c;
        }
    }

    /**
     * The slot holds only one character, so a second ungetc before a getc would overwrite the
     * first. Every caller pushes back at most one character before reading again.
     */
    private void ungetc(int c) {
        lastChar = c;
    }

    /**
     * Newline counts as blank, so getNextNonWhiteChar skips it like a space.
     */
    private static boolean isBlank(int c) {
        return c == SPACE_CHAR || c == TAB_CHAR || c == FORM_FEED_CHAR
                || c == CARRIAGE_RETURN_CHAR || c == LINE_FEED_CHAR;
    }

    /**
     * Only the characters '0' through '9' match.
     */
    private static boolean isDigit(int c) {
        return IS_DIGIT_LOW <= c && c <= IS_DIGIT_HIGH;
    }

    /**
     * Skips blanks and both comment forms, then returns the first significant character or -1. A
     * lone '/' is returned as itself after the character that followed it is pushed back, so the
     * division operators still reach readSeparator.
     */
    private int getNextNonWhiteChar() {
        int c;

        while (true) {
            c = getc();
            if (c == SLASH_CHAR) {
                c = getc();
                // Line comment: discards characters up to '\n', '\r' or end of input. The
                // terminating '\r' or '\n' is blank and is skipped by the test below.
                if (c == LINE_COMMENT_CHAR) {
                    do {
                        c = getc();
                    } while (c != LINE_COMMENT_LF && c != LINE_COMMENT_CR
                            && c != LINE_COMMENT_EOF);
                } else if (c == STAR_CHAR) {
                    while (true) {
                        c = getc();
                        // For an unterminated comment c stays -1, which is not blank, so -1 is
                        // returned.
                        if (c == BLOCK_COMMENT_EOF)
                            break;
                        else if (c == BLOCK_COMMENT_STAR) {
                            c = getc();
                            if (c == BLOCK_COMMENT_SLASH) {
                                c = SPACE_REPLACEMENT;
                                break;
                            }
                            ungetc(c);
                        }
                    }
                } else {
                    // Not a comment: the lookahead character is restored and the slash itself is
                    // reported.
                    ungetc(c);
                    c = SLASH_SEPARATOR;
                }
            }

            // Comments and whitespace send control back round the loop, so runs of both are
            // skipped together.
            if (!isBlank(c))
                return c;
        }
    }

    /**
     * Reads the rest of a char literal after the opening quote, up to the closing quote. The
     * stored value is the last character seen, so 'ab' gives 'b' and '' gives 0, and the result is
     * 401. Any character below a space, including -1 for end of input and a raw newline, returns
     * the error code 500 before a closing quote is consumed.
     */
    private int readCharConst(Token token) {
        int value = CHAR_INITIAL_VALUE;
        int c;
        while ((c = getc()) != CHAR_QUOTE_END) {
            if (c == CHAR_BACKSLASH)
                value = readEscapeChar();
            else if (c < CONTROL_CHAR_LIMIT) {
                // A raw newline still advances the line count before the error is returned.
                if (c == CHAR_NEWLINE)
                    ++lineNumber;

                return CHAR_ERROR_TOKEN;
            } else
                value = c;
        }

        token.longValue = value;
        return CHAR_CONST_TOKEN;
    }

    /**
     * Called after a backslash. It maps n, t, r and f to their control characters and returns any
     * other character as itself, so a backslash before a quote, a double quote or another
     * backslash yields that character; octal and unicode forms are not decoded. A backslash before
     * a real newline counts the line and yields '\n', and end of input gives -1.
     */
    private int readEscapeChar() {
        int c = getc();
        if (c == ESC_N)
            c = ESC_N_VALUE;
        else if (c == ESC_T)
            c = ESC_T_VALUE;
        else if (c == ESC_R)
            c = ESC_R_VALUE;
        else if (c == ESC_F)
            c = ESC_F_VALUE;
        else if (c == ESC_NEWLINE)
            ++lineNumber;

        return c;
    }

    /**
     * Reads a number whose first digit c0 has already been consumed. "0x" or "0X" starts hex, '0'
     * followed by 0 to 7 starts octal, and everything else is decimal, which may still become a
     * float or double. Values accumulate in a long without an overflow check, so oversized
     * literals wrap.
     */
    private int readNumber(int c0, Token token) {
        long value = 0;
        int c = getc();

        // Hex example: "0x1F" gives 0*16+1 = 1, then 1*16+('F'-'A'+10) = 31. With no digits after
        // the x the value is 0.
        if (c0 == CHAR_ZERO && (c == HEX_X_UPPER || c == HEX_X_LOWER)) {
            while (true) {
                c = getc();
                if (HEX_DIGIT_LOW <= c && c <= HEX_DIGIT_HIGH)
                    value = (value * HEX_RADIX_DIGIT) + (c - HEX_DIGIT_OFFSET);
                else if (HEX_UPPER_LOW <= c && c <= HEX_UPPER_HIGH)
                    value = (value * HEX_RADIX_UPPER) + (c - HEX_UPPER_OFFSET + HEX_UPPER_BASE);
                else if (HEX_LOWER_LOW <= c && c <= HEX_LOWER_HIGH)
                    value = (value * HEX_RADIX_LOWER) + (c - HEX_LOWER_OFFSET + HEX_LOWER_BASE);
                else
                    break;
            }
            token.longValue = value;
            // A trailing L or l is consumed and marks a long (403). Otherwise the character that
            // stopped the scan is pushed back and the token is an int (402).
            if (c == HEX_LONG_SUFFIX_UPPER || c == HEX_LONG_SUFFIX_LOWER)
                return HEX_LONG_TOKEN;
            else {
                ungetc(c);
                return HEX_INT_TOKEN;
            }
        } else if (c0 == CHAR_ZERO && OCTAL_LOW <= c && c <= OCTAL_HIGH)
        { // octal number?
            // Octal example: "017" gives 1, then 1*8+7 = 15. A leading 0 followed by 8 or 9 is not
            // octal and falls through to decimal, so "09" reads as 9.
            value = c - OCTAL_ZERO;
            while (true) {
                c = getc();
                if (OCTAL_LOOP_LOW <= c && c <= OCTAL_LOOP_HIGH)
                    value = (value * OCTAL_RADIX) + (c - OCTAL_OFFSET);
                else
                    break;
            }
            token.longValue = value;
            // Same suffix rule as hex: L or l is consumed for a long, and anything else is pushed
            // back for an int.
            if (c == OCT_LONG_SUFFIX_UPPER || c == OCT_LONG_SUFFIX_LOWER)
                return OCT_LONG_TOKEN;
            else {
                ungetc(c);
                return OCT_INT_TOKEN;
            }
        }

        // Decimal: c already holds the second character, so "123" gives 1, then 12, then 123. A
        // lone '0' followed by a non-digit also lands here, with value 0.
        value = c0 - DECIMAL_ZERO_FIRST;
        while (DECIMAL_LOW <= c && c <= DECIMAL_HIGH) {
            value = (value * DECIMAL_RADIX) + c - DECIMAL_ZERO;
            c = getc();
        }

        token.longValue = value;
        // An f or F directly after the digits makes a float whose doubleValue is the integer
        // value, and the suffix is consumed; "3f" gives 3.0.
        if (c == FLOAT_SUFFIX_UPPER || c == FLOAT_SUFFIX_LOWER) {
            token.doubleValue = value;
            return FLOAT_TOKEN;
        }
        else if (c == DOUBLE_START_E_UPPER || c == DOUBLE_START_E_LOWER
                || c == DOUBLE_START_D_UPPER || c == DOUBLE_START_D_LOWER || c == DOUBLE_START_DOT) {
            // For '.', e/E or d/D, the digits read so far go into the text buffer and readDouble
            // finishes the literal starting from c. For example, "12.5" passes the buffer "12"
            // with c = '.'.
            StringBuffer tbuf = textBuffer;
            tbuf.setLength(EMPTY_LENGTH_3);
            tbuf.append(value);
            return readDouble(tbuf, c, token);
        } else {
            // Long and int follow the same suffix rule as hex and octal.
            if (c == DEC_LONG_SUFFIX_UPPER || c == DEC_LONG_SUFFIX_LOWER)
                return DEC_LONG_TOKEN;
            else {
                ungetc(c);
                return DEC_INT_TOKEN;
            }
        }
    }

    /**
     * Finishes a floating literal. sbuf holds the integer part, or "." when the literal began with
     * a dot, and c is the next unread character. Returns 404 for an f/F suffix, 405 otherwise, and
     * 500 when Double.parseDouble rejects the text.
     */
    private int readDouble(StringBuffer sbuf, int c, Token token) {
        // Unless c starts an exponent or is a d/D suffix, it is a '.' or a digit belonging to the
        // fraction, and it is copied in together with the digits that follow. "12.5" builds
        // "12.5", and ".5" builds ".5".
        if (c != DOUBLE_SKIP_1 && c != DOUBLE_SKIP_2 && c != DOUBLE_SKIP_3 && c != DOUBLE_SKIP_4) {
            sbuf.append((char) c);
            while (true) {
                c = getc();
                if (DOUBLE_DIGIT_LOW <= c && c <= DOUBLE_DIGIT_HIGH)
                    sbuf.append((char) c);
                else
                    break;
            }
        }

        // Exponent with an optional sign: "1e-3" builds "1e-3". A d or D never starts an exponent,
        // so "1d" parses "1" and the d is handled as a suffix below.
        if (c == EXP_E_UPPER || c == EXP_E_LOWER) {
            sbuf.append((char) c);
            c = getc();
            if (c == PLUS_CHAR || c == MINUS_CHAR) {
                sbuf.append((char) c);
                c = getc();
            }

            while (EXP_DIGIT_LOW <= c && c <= EXP_DIGIT_HIGH) {
                sbuf.append((char) c);
                c = getc();
            }
        }

        // "1e" and "1e+" leave no exponent digits, parseDouble rejects them, and the error code is
        // returned.
        try {
            token.doubleValue = Double.parseDouble(sbuf.toString());
        } catch (NumberFormatException e) {
            return DOUBLE_ERROR_TOKEN;
        }

        // An f/F or d/D suffix is consumed; any other character is pushed back to begin the next
        // token.
        if (c == FLOAT_SUFFIX_UPPER_2 || c == FLOAT_SUFFIX_LOWER_2)
            return FLOAT_READ_TOKEN;
        else {
            if (c != DOUBLE_SUFFIX_UPPER_2 && c != DOUBLE_SUFFIX_LOWER_2)
                ungetc(c);

            return DOUBLE_TOKEN;
        }
    }

    /**
     * Collects identifier characters starting with c, pushes back the first character that is not
     * one, then looks the name up in the keyword table. A keyword returns its table id and leaves
     * textValue alone. Any other name returns 400 with the name stored as textValue.
     */
    private int readIdentifier(int c, Token token) {
        StringBuffer tbuf = textBuffer;
        tbuf.setLength(EMPTY_LENGTH_4);
        do {
            tbuf.append((char) c);
            c = getc();
        } while (Character.isJavaIdentifierPart((char) c));

        ungetc(c);
        String name = tbuf.toString();
        int t = ktable.lookup(name);
        if (t >= 0)
            return t;
        else {
            token.textValue = name;
            return IDENTIFIER_TOKEN;
        }
    }

    /**
     * Reads a string literal after its opening quote and returns 406. Adjacent literals separated
     * only by blanks are joined, so "ab" followed by spaces and "cd" yields one token "abcd"; a
     * comment between them ends the join. A raw newline or end of input before the closing quote
     * counts a line and returns the error code 500.
     */
    private int readStringL(Token token) {
        StringBuffer tbuf = textBuffer;
        tbuf.setLength(EMPTY_LENGTH_2);
        while (true) {
            int c = getc();
            if (c == STRING_QUOTE) {
                while (true) {
                    c = getc();
                    // Newlines between joined pieces are counted here, because isBlank alone would
                    // skip them without counting.
                    if (c == STRING_CONT_NEWLINE) {
                        ++lineNumber;
                        continue;
                    }

                    if (!isBlank(c))
                        break;
                }

                if (c != STRING_CONT_QUOTE) {
                    ungetc(c);
                    token.textValue = tbuf.toString();
                    return STRING_TOKEN;
                }

                // an adjacent literal continues the same string
                continue;
            } else if (c == STRING_BACKSLASH)
                c = readEscapeChar();
            else if (c == STRING_NEWLINE || c < 0) {
                // This path also covers end of input (c < 0), and the line count still rises in
                // that case.
                ++lineNumber;
                return STRING_ERROR_TOKEN;
            }

            // Ordinary and escaped characters both land here. A double quote reaches this line
            // only when escaped, because an unescaped one ends the current piece above.
            tbuf.append((char) c);
        }
    }

    /**
     * Turns an operator character into a token id. It reads up to three more characters for longer
     * operators and pushes back the first character that does not belong. Characters from '!' to
     * '?' use equalOps to find their "op=" form, while '^' and '|' are handled separately.
     * Anything else, including '(' and '{', comes back as its own character code.
     */
    private int readSeparator(int c) {
        if (EQ_OP_FIRST <= c && c <= EQ_OP_LAST) {
            // For example, '+' is 43, index 10, which holds 354. '(' is index 7, which holds 0, so
            // '(' is returned at once without reading ahead; '.' (index 13) behaves the same way.
            int t = equalOps[c - EQ_OP_INDEX_BASE];
            if (t == EQ_OP_NOT_FOUND)
                return c;

            int c2 = getc();
            // Doubled characters: "&&", "--", "++" and "==" map directly. "<<" and ">>" read
            // further to recognise "<<=", ">>=", ">>>" and ">>>=". Other doubles such as "**"
            // leave the switch and return the first character, with the second pushed back.
            if (c == c2)
                switch (c) {
                    case AMPERSAND_CHAR:
                        return AND_TOKEN; // &&
                    case MINUS_CHAR:
                        return DEC_TOKEN; // --
                    case PLUS_CHAR:
                        return INC_TOKEN; // ++
                    case LESS_THAN_CHAR: {
                        c2 = getc();
                        if (c2 == LSHIFT_EQUAL_CHAR)
                            return LSHIFT_ASSIGN_TOKEN;

                        ungetc(c2);
                        return LSHIFT_TOKEN;
                    }

                    case GREATER_THAN_CHAR: {
                        c2 = getc();
                        if (c2 == RSHIFT_EQUAL_CHAR)
                            return RSHIFT_ASSIGN_TOKEN;
                        else if (c2 == GREATER_CHAR_SECOND) {
                            c2 = getc();
                            if (c2 == URSHIFT_EQUAL_CHAR)
                                return URSHIFT_ASSIGN_TOKEN;

                            ungetc(c2);
                            return URSHIFT_TOKEN;
                        }

                        ungetc(c2);
                        return RSHIFT_TOKEN;
                    }

                    case EQUAL_OP_CHAR:
                        return EQ_TOKEN; // ==
                    default:
                        ;
                }
            else if (c2 == EQUAL_CHAR_3)
                return t;

            // Neither doubled nor followed by '=': the second character is kept for the next
            // token, so "<x" returns '<'.
            ungetc(c2);
        } else if (c == CARET_CHAR) {
            // "^=" gives 360, and a bare '^' returns its own character.
            int c2 = getc();
            if (c2 == EQUAL_CHAR)
                return CARET_ASSIGN_TOKEN; // ^=

            ungetc(c2);
        } else if (c == PIPE_CHAR) {
            // "|=" gives 361 and "||" gives 368; '|' alone returns itself.
            int c2 = getc();
            if (c2 == EQUAL_CHAR_AFTER_PIPE)
                return PIPE_ASSIGN_TOKEN; // |=
            else if (c2 == PIPE_CHAR_AFTER)
                return LOGICAL_OR_TOKEN; // ||

            ungetc(c2);
        }

        return c;
    }

    /**
     * Reads one token into token and returns its id. The first significant character chooses the
     * reader: single quote, double quote, digit, '.', identifier start, or anything else as an
     * operator. Negative values, meaning end of input, are returned unchanged.
     */
    private int readLine(Token token) {
        int c = getNextNonWhiteChar();
        if (c < 0)
            return c;
        else if (c == NEWLINE_CHAR) {
            ++lineNumber;
            return NEWLINE_TOKEN;
        } else if (c == SINGLE_QUOTE_CHAR)
            return readCharConst(token);
        else if (c == DOUBLE_QUOTE_CHAR)
            return readStringL(token);
        else if (DIGIT_START_CHAR <= c && c <= DIGIT_END_CHAR)
            return readNumber(c, token);
        else if (c == DOT_CHAR) {
            // A dot followed by a digit starts a double such as ".5". Otherwise the dot is an
            // operator and the peeked character is pushed back.
            c = getc();
            if (DIGIT_AFTER_DOT_LOW <= c && c <= DIGIT_AFTER_DOT_HIGH) {
                StringBuffer tbuf = textBuffer;
                tbuf.setLength(EMPTY_LENGTH_1);
                tbuf.append((char) LEADING_DOT_CHAR);
                return readDouble(tbuf, c, token);
            } else {
                ungetc(c);
                return readSeparator(DOT_SEPARATOR);
            }
        } else {
            // Character.isJavaIdentifierStart decides whether c begins a name, so letters, '$' and
            // '_' do. Negative values never reach this cast, because they were returned above.
            if (Character.isJavaIdentifierStart((char) c))
                return readIdentifier(c, token);
            else
                return readSeparator(c);
        }
    }

    /**
     * Named character and token codes used by the readers above. Ids 400 to 406 mark identifiers
     * and literals, 500 marks a malformed literal, and operator ids fall between 350 and 371.
     * Several constants share a value; for instance, three different error codes are all 500.
     */
    private static final int NO_LAST_CHAR = -1;
    private static final int INITIAL_POSITION = 0;
    private static final int INITIAL_LINE = 0;
    /**
     * lookAhead() passes 0, which peeks at the very next token.
     */
    private static final int DEFAULT_LOOK_AHEAD = 0;
    /**
     * Width of the window getTextAround shows on each side of the position.
     */
    private static final int CONTEXT_BEFORE = 10;
    private static final int CONTEXT_AFTER = 10;
    private static final int CONTEXT_START = 0;
    /**
     * -1 means both "end of input" and "empty pushback slot", which is why pushing back end of
     * input does no harm.
     */
    private static final int EOF_VALUE = -1;
    private static final int CLEARED_LAST_CHAR = -1;
    private static final int NEWLINE_CHAR = '\n';
    private static final int NEWLINE_TOKEN = '\n';
    private static final int SINGLE_QUOTE_CHAR = '\'';
    private static final int DOUBLE_QUOTE_CHAR = '"';
    private static final int DIGIT_START_CHAR = '0';
    private static final int DIGIT_END_CHAR = '9';
    private static final int DOT_CHAR = '.';
    private static final int DIGIT_AFTER_DOT_LOW = '0';
    private static final int DIGIT_AFTER_DOT_HIGH = '9';
    private static final int EMPTY_LENGTH_1 = 0;
    private static final int LEADING_DOT_CHAR = '.';
    private static final int DOT_SEPARATOR = '.';
    private static final int SLASH_CHAR = '/';
    private static final int LINE_COMMENT_CHAR = '/';
    private static final int LINE_COMMENT_LF = '\n';
    private static final int LINE_COMMENT_CR = '\r';
    private static final int LINE_COMMENT_EOF = -1;
    private static final int STAR_CHAR = '*';
    private static final int BLOCK_COMMENT_EOF = -1;
    private static final int BLOCK_COMMENT_STAR = '*';
    private static final int BLOCK_COMMENT_SLASH = '/';
    private static final int SPACE_REPLACEMENT = ' ';
    private static final int SLASH_SEPARATOR = '/';
    private static final int CHAR_INITIAL_VALUE = 0;
    private static final int CHAR_QUOTE_END = '\'';
    private static final int CHAR_BACKSLASH = '\\';
    /**
     * Characters with codes below 32 are rejected inside char literals; -1 for end of input is
     * below this limit too.
     */
    private static final int CONTROL_CHAR_LIMIT = ' ';
    private static final int CHAR_NEWLINE = '\n';
    /**
     * Shared error code for malformed char, string and floating literals.
     */
    private static final int CHAR_ERROR_TOKEN = 500;
    private static final int CHAR_CONST_TOKEN = 401;
    private static final int ESC_N = 'n';
    private static final int ESC_N_VALUE = '\n';
    private static final int ESC_T = 't';
    private static final int ESC_T_VALUE = '\t';
    private static final int ESC_R = 'r';
    private static final int ESC_R_VALUE = '\r';
    private static final int ESC_F = 'f';
    private static final int ESC_F_VALUE = '\f';
    private static final int ESC_NEWLINE = '\n';
    private static final int EMPTY_LENGTH_2 = 0;
    private static final int STRING_QUOTE = '"';
    private static final int STRING_BACKSLASH = '\\';
    private static final int STRING_NEWLINE = '\n';
    private static final int STRING_ERROR_TOKEN = 500;
    private static final int STRING_CONT_NEWLINE = '\n';
    private static final int STRING_CONT_QUOTE = '"';
    private static final int STRING_TOKEN = 406;
    private static final int CHAR_ZERO = '0';
    private static final int HEX_X_UPPER = 'X';
    private static final int HEX_X_LOWER = 'x';
    private static final int HEX_DIGIT_LOW = '0';
    private static final int HEX_DIGIT_HIGH = '9';
    /**
     * All three hex radix constants are 16. Each digit class has its own offset and base, so 'a'
     * and 'A' both add 10.
     */
    private static final long HEX_RADIX_DIGIT = 16L;
    private static final int HEX_DIGIT_OFFSET = '0';
    private static final int HEX_UPPER_LOW = 'A';
    private static final int HEX_UPPER_HIGH = 'F';
    private static final long HEX_RADIX_UPPER = 16L;
    private static final int HEX_UPPER_OFFSET = 'A';
    private static final int HEX_UPPER_BASE = 10;
    private static final int HEX_LOWER_LOW = 'a';
    private static final int HEX_LOWER_HIGH = 'f';
    private static final long HEX_RADIX_LOWER = 16L;
    private static final int HEX_LOWER_OFFSET = 'a';
    private static final int HEX_LOWER_BASE = 10;
    private static final int HEX_LONG_SUFFIX_UPPER = 'L';
    private static final int HEX_LONG_SUFFIX_LOWER = 'l';
    private static final int HEX_LONG_TOKEN = 403;
    private static final int HEX_INT_TOKEN = 402;
    private static final int OCTAL_LOW = '0';
    private static final int OCTAL_HIGH = '7';
    private static final int OCTAL_ZERO = '0';
    private static final int OCTAL_LOOP_LOW = '0';
    private static final int OCTAL_LOOP_HIGH = '7';
    private static final long OCTAL_RADIX = 8L;
    private static final int OCTAL_OFFSET = '0';
    private static final int OCT_LONG_SUFFIX_UPPER = 'L';
    private static final int OCT_LONG_SUFFIX_LOWER = 'l';
    private static final int OCT_LONG_TOKEN = 403;
    private static final int OCT_INT_TOKEN = 402;
    private static final int DECIMAL_ZERO_FIRST = '0';
    private static final long DECIMAL_RADIX = 10L;
    /**
     * Declared long so that the accumulation in readNumber's decimal loop is done entirely in long
     * arithmetic.
     */
    private static final long DECIMAL_ZERO = '0';
    private static final int DECIMAL_LOW = '0';
    private static final int DECIMAL_HIGH = '9';
    private static final int FLOAT_SUFFIX_UPPER = 'F';
    private static final int FLOAT_SUFFIX_LOWER = 'f';
    private static final int FLOAT_TOKEN = 404;
    private static final int DOUBLE_START_E_UPPER = 'E';
    private static final int DOUBLE_START_E_LOWER = 'e';
    private static final int DOUBLE_START_D_UPPER = 'D';
    private static final int DOUBLE_START_D_LOWER = 'd';
    private static final int DOUBLE_START_DOT = '.';
    private static final int EMPTY_LENGTH_3 = 0;
    private static final int DEC_LONG_SUFFIX_UPPER = 'L';
    private static final int DEC_LONG_SUFFIX_LOWER = 'l';
    private static final int DEC_INT_TOKEN = 402;
    private static final int DEC_LONG_TOKEN = 403;
    private static final int DOUBLE_SKIP_1 = 'E';
    private static final int DOUBLE_SKIP_2 = 'e';
    private static final int DOUBLE_SKIP_3 = 'D';
    private static final int DOUBLE_SKIP_4 = 'd';
    private static final int DOUBLE_DIGIT_LOW = '0';
    private static final int DOUBLE_DIGIT_HIGH = '9';
    private static final int EXP_E_UPPER = 'E';
    private static final int EXP_E_LOWER = 'e';
    private static final int PLUS_CHAR = '+';
    private static final int MINUS_CHAR = '-';
    private static final int EXP_DIGIT_LOW = '0';
    private static final int EXP_DIGIT_HIGH = '9';
    private static final int DOUBLE_ERROR_TOKEN = 500;
    private static final int FLOAT_SUFFIX_UPPER_2 = 'F';
    private static final int FLOAT_SUFFIX_LOWER_2 = 'f';
    private static final int FLOAT_READ_TOKEN = 404;
    private static final int DOUBLE_SUFFIX_UPPER_2 = 'D';
    private static final int DOUBLE_SUFFIX_LOWER_2 = 'd';
    private static final int DOUBLE_TOKEN = 405;
    private static final int IS_DIGIT_LOW = '0';
    private static final int IS_DIGIT_HIGH = '9';
    /**
     * Range of characters looked up in equalOps: '!' (33) to '?' (63), 31 entries.
     */
    private static final int EQ_OP_FIRST = '!';
    private static final int EQ_OP_LAST = '?';
    private static final int EQ_OP_INDEX_BASE = '!';
    /**
     * A zero in equalOps means the operator has no "op=" form.
     */
    private static final int EQ_OP_NOT_FOUND = 0;
    private static final int CARET_CHAR = '^';
    private static final int EQUAL_CHAR = '=';
    private static final int CARET_ASSIGN_TOKEN = 360;
    private static final int PIPE_CHAR = '|';
    private static final int EQUAL_CHAR_AFTER_PIPE = '=';
    private static final int PIPE_ASSIGN_TOKEN = 361;
    private static final int PIPE_CHAR_AFTER = '|';
    private static final int LOGICAL_OR_TOKEN = 368;
    private static final int AMPERSAND_CHAR = '&';
    private static final int AND_TOKEN = 369;
    private static final int INC_TOKEN = 362;
    private static final int DEC_TOKEN = 363;
    private static final int LESS_THAN_CHAR = '<';
    private static final int LSHIFT_EQUAL_CHAR = '=';
    private static final int LSHIFT_ASSIGN_TOKEN = 365;
    private static final int LSHIFT_TOKEN = 364;
    private static final int GREATER_THAN_CHAR = '>';
    private static final int EQUAL_OP_CHAR = '=';
    private static final int EQ_TOKEN = 358;
    private static final int EQUAL_CHAR_3 = '=';
    private static final int RSHIFT_EQUAL_CHAR = '=';
    private static final int RSHIFT_ASSIGN_TOKEN = 367;
    private static final int RSHIFT_TOKEN = 366;
    private static final int GREATER_CHAR_SECOND = '>';
    private static final int URSHIFT_EQUAL_CHAR = '=';
    private static final int URSHIFT_ASSIGN_TOKEN = 371;
    private static final int URSHIFT_TOKEN = 370;
    private static final int SPACE_CHAR = ' ';
    private static final int TAB_CHAR = '\t';
    private static final int FORM_FEED_CHAR = '\f';
    private static final int CARRIAGE_RETURN_CHAR = '\r';
    private static final int LINE_FEED_CHAR = '\n';

    private static final int EMPTY_LENGTH_4 = 0;

    private static final int IDENTIFIER_TOKEN = 400;
    /**
     * Equal to NEWLINE_TOKEN, so get(Token) drops any newline token that readLine produces.
     */
    private static final int SKIP_TOKEN = '\n';

    // Token for "op=" indexed by op - '!', 0 where the operator has no "op=" form.
    private static final int[] equalOps = new int[] {
        350, 0, 0, 0, 351, 352, 0, 0, 0, 353, 354, 0, 355, 0, 356, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 357, 358, 359, 0
    };

    /**
     * Returns keyword string 0 by calling its cached call site with (index, key); cell 0 holds
     * this site. The first call links the site through the bootstrap handle, using a numeric name
     * string and the type (int, long) -> String; the name only appears in the bootstrap's
     * exception message. A LinkageError raised while linking is stored in the cell instead, so
     * every later call throws it again without retrying.
     */
    private static String keywordSite0(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(0);
        if (site == null)
            try {
                // keep publishes the result with compareAndSet, so if two threads link at once,
                // the first site stored wins and both use it.
                site = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "479590189", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(0, null, error);
            }
        try {
            // invokeExact needs an exact type match: int and long in, String out, which the
            // argument types and the String cast supply. Anything thrown, checked or not, is
            // rethrown unchanged through pass.
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Handle to the bootstrap method _967591495, looked up once, kept in cell 1 and shared by all
     * 51 sites. failure maps a lookup exception to the matching LinkageError, which is cached like
     * a site error, and get() then throws that cached error on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null)
            try {
                site = Linkage.keep(1, MethodHandles.lookup().findStatic(Lex.class, "_967591495", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                site = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                site = Linkage.keep(1, null, error);
            }
        return (MethodHandle)site.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object: the shape _967591495 has and the argument order
     * Linkage.site invokes it with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arguments = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arguments);
    }

    /**
     * (int, long) -> String: the type every keyword site is linked with, and the type Linkage.site
     * checks the target against.
     */
    private static MethodType siteType() {
        Class<?>[] arguments = { int.class, long.class };
        return MethodType.methodType(String.class, arguments);
    }

    /**
     * Keyword site 1 works like keywordSite0 but lives in cell 2, because cell 1 holds the
     * bootstrap handle. The static block registers its string under id 301.
     */
    private static String keywordSite1(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(2);
        if (site == null)
            try {
                site = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "573211686", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 2, linked once into cell 3; the static block registers its string under id 302.
     */
    private static String keywordSite2(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(3);
        if (site == null)
            try {
                site = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-598799819", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 3, linked once into cell 4; registered under id 303.
     */
    private static String keywordSite3(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(4);
        if (site == null)
            try {
                site = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "999552547", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(4, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 4, linked once into cell 5; registered under id 304.
     */
    private static String keywordSite4(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(5);
        if (site == null)
            try {
                site = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-476492668", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(5, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 5, linked once into cell 6; registered under id 305.
     */
    private static String keywordSite5(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(6);
        if (site == null)
            try {
                site = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-990849703", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(6, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 6, linked once into cell 7; registered under id 306.
     */
    private static String keywordSite6(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(7);
        if (site == null)
            try {
                site = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1919009913", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(7, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 7, linked once into cell 8; registered under id 307.
     */
    private static String keywordSite7(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(8);
        if (site == null)
            try {
                site = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1624336075", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(8, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 8, linked once into cell 9; registered under id 308.
     */
    private static String keywordSite8(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(9);
        if (site == null)
            try {
                site = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "305830464", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(9, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 9, linked once into cell 10; registered under id 309.
     */
    private static String keywordSite9(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(10);
        if (site == null)
            try {
                site = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-625279918", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(10, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 10, linked once into cell 11; registered under id 310.
     */
    private static String keywordSite10(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(11);
        if (site == null)
            try {
                site = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1380970648", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(11, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 11, linked once into cell 12; registered under id 311.
     */
    private static String keywordSite11(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(12);
        if (site == null)
            try {
                site = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2030688538", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(12, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 12, linked once into cell 13; registered under id 312.
     */
    private static String keywordSite12(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(13);
        if (site == null)
            try {
                site = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1378841374", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(13, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 13, linked once into cell 14; registered under id 313.
     */
    private static String keywordSite13(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(14);
        if (site == null)
            try {
                site = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1345093969", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(14, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 14, linked once into cell 15; registered under id 314.
     */
    private static String keywordSite14(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(15);
        if (site == null)
            try {
                site = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "726398346", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(15, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 15, linked once into cell 16; registered under id 411, out of the running
     * sequence.
     */
    private static String keywordSite15(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(16);
        if (site == null)
            try {
                site = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2000431121", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(16, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 16, linked once into cell 17; registered under id 315, resuming the sequence.
     */
    private static String keywordSite16(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(17);
        if (site == null)
            try {
                site = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-528648621", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(17, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 17, linked once into cell 18; registered under id 316.
     */
    private static String keywordSite17(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(18);
        if (site == null)
            try {
                site = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1621943893", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(18, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 18, linked once into cell 19; registered under id 317.
     */
    private static String keywordSite18(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(19);
        if (site == null)
            try {
                site = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-447378556", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(19, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 19, linked once into cell 20; registered under id 318.
     */
    private static String keywordSite19(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(20);
        if (site == null)
            try {
                site = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "2101398653", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(20, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 20, linked once into cell 21; registered under id 319.
     */
    private static String keywordSite20(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(21);
        if (site == null)
            try {
                site = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1435391606", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(21, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 21, linked once into cell 22; registered under id 320.
     */
    private static String keywordSite21(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(22);
        if (site == null)
            try {
                site = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-255813129", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(22, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 22, linked once into cell 23; registered under id 321.
     */
    private static String keywordSite22(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(23);
        if (site == null)
            try {
                site = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1897916893", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(23, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 23, linked once into cell 24; registered under id 322.
     */
    private static String keywordSite23(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(24);
        if (site == null)
            try {
                site = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1628022939", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(24, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 24, linked once into cell 25; registered under id 323.
     */
    private static String keywordSite24(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(25);
        if (site == null)
            try {
                site = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1628252141", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(25, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 25, linked once into cell 26; registered under id 324.
     */
    private static String keywordSite25(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(26);
        if (site == null)
            try {
                site = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "640830998", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(26, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 26, linked once into cell 27; registered under id 325.
     */
    private static String keywordSite26(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(27);
        if (site == null)
            try {
                site = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-846463365", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(27, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 27, linked once into cell 28; registered under id 326.
     */
    private static String keywordSite27(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(28);
        if (site == null)
            try {
                site = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "660570664", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(28, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 28, linked once into cell 29; registered under id 327.
     */
    private static String keywordSite28(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(29);
        if (site == null)
            try {
                site = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-12113331", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(29, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 29, linked once into cell 30; registered under id 328.
     */
    private static String keywordSite29(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(30);
        if (site == null)
            try {
                site = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1240809982", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(30, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 30, linked once into cell 31; registered under id 412, out of the running
     * sequence.
     */
    private static String keywordSite30(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(31);
        if (site == null)
            try {
                site = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1455037333", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(31, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 31, linked once into cell 32; registered under id 329.
     */
    private static String keywordSite31(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(32);
        if (site == null)
            try {
                site = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1445278273", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(32, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 32, linked once into cell 33; registered under id 330.
     */
    private static String keywordSite32(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(33);
        if (site == null)
            try {
                site = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1172578880", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(33, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 33, linked once into cell 34; registered under id 331.
     */
    private static String keywordSite33(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(34);
        if (site == null)
            try {
                site = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "484203207", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(34, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 34, linked once into cell 35; registered under id 332.
     */
    private static String keywordSite34(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(35);
        if (site == null)
            try {
                site = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "776210414", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(35, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 35, linked once into cell 36; registered under id 333.
     */
    private static String keywordSite35(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(36);
        if (site == null)
            try {
                site = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "246559477", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(36, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 36, linked once into cell 37; registered under id 334.
     */
    private static String keywordSite36(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(37);
        if (site == null)
            try {
                site = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "631067527", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(37, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 37, linked once into cell 38; registered under id 335.
     */
    private static String keywordSite37(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(38);
        if (site == null)
            try {
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "481155935", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(38, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 38, linked once into cell 39; registered under id 347, out of the running
     * sequence.
     */
    private static String keywordSite38(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(39);
        if (site == null)
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "467385390", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(39, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 39, linked once into cell 40; registered under id 336.
     */
    private static String keywordSite39(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(40);
        if (site == null)
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1814822806", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(40, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 40, linked once into cell 41; registered under id 337.
     */
    private static String keywordSite40(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(41);
        if (site == null)
            try {
                site = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1356421376", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(41, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 41, linked once into cell 42; registered under id 338.
     */
    private static String keywordSite41(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(42);
        if (site == null)
            try {
                site = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1976135153", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(42, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 42, linked once into cell 43; registered under id 339.
     */
    private static String keywordSite42(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(43);
        if (site == null)
            try {
                site = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "932920067", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(43, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 43, linked once into cell 44; registered under id 340.
     */
    private static String keywordSite43(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(44);
        if (site == null)
            try {
                site = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "240729272", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(44, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 44, linked once into cell 45; registered under id 341.
     */
    private static String keywordSite44(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(45);
        if (site == null)
            try {
                site = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-669831425", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(45, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 45, linked once into cell 46; registered under id 342.
     */
    private static String keywordSite45(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(46);
        if (site == null)
            try {
                site = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "31249762", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(46, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 46, linked once into cell 47; registered under id 410, out of the running
     * sequence.
     */
    private static String keywordSite46(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(47);
        if (site == null)
            try {
                site = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-98175022", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(47, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 47, linked once into cell 48; registered under id 343.
     */
    private static String keywordSite47(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(48);
        if (site == null)
            try {
                site = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1219822742", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(48, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 48, linked once into cell 49; registered under id 344.
     */
    private static String keywordSite48(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(49);
        if (site == null)
            try {
                site = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1468413953", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(49, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 49, linked once into cell 50; registered under id 345.
     */
    private static String keywordSite49(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(50);
        if (site == null)
            try {
                site = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1086918749", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(50, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Keyword site 50, linked into cell 51, the last of the 52 cells; registered under id 346.
     */
    private static String keywordSite50(int arg0, long arg1) {
        Linkage site = Linkage.cells.get(51);
        if (site == null)
            try {
                site = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-276824126", siteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(51, null, error);
            }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.<RuntimeException>pass(throwable);
        }
    }

    /**
     * Bootstrap shared by every keyword site. It uses the name only in its error message, builds a
     * MutableCallSite of the requested type and points it at _199227239 adapted with asType. Any
     * exception becomes a RuntimeException naming the class, the site name and the type.
     * Linkage.site wraps that in a BootstrapMethodError, which the calling site caches as its
     * LinkageError.
     */
    private static Object _967591495(java.lang.invoke.MethodHandles.Lookup lookup, String callSite, java.lang.invoke.MethodType type)  {
        try{
            MutableCallSite callsite = new MutableCallSite(type);
            // The descriptor (IJ)Ljava/lang/String; is (int, long) -> String, the same as
            // siteType, so the asType below changes nothing for these sites.
            MethodHandle method = lookup.findStatic(Lex.class, "_199227239", MethodType.fromMethodDescriptorString("(IJ)Ljava/lang/String;", Lex.class.getClassLoader()));

            callsite.setTarget(method.asType(type));

            return callsite;
        } catch (Exception e){
            throw new RuntimeException("javassist/compiler/Lex:" + callSite + ":" + type.toString(), e);
        }
    }

    // Decrypts the string constant at the given index once and caches it.
    private static String _199227239(int index, long key) {
        try{

            // The key input is 1 XOR key XOR a fixed mask. Every keyword site passes STRING_KEY,
            // so all indexes are decrypted with the same DES key.
            long l = (1 ^ key ^ 0xedb9bdd071a05b84L);
            // Only the first call for an index decrypts; later calls return the cached text.
            if (decodedStrings[index] == null) {
                Cipher des = null;
                SecretKeyFactory skf = null;
                try {
                    // If the DES cipher or key factory is unavailable, this fails with a
                    // RuntimeException whose message is just the class path.
                    des = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    skf = SecretKeyFactory.getInstance("DES");
                }
                catch (Exception e) {
                    throw new RuntimeException("javassist/compiler/Lex");
                }
                // Splits l into eight bytes, most significant first: byte i is (l << 8i) >>> 56.
                // For example, l = 0x0102030405060708 gives the bytes 1, 2, … 8.
                byte keybytes[] = new byte[8];
                keybytes[0] = (byte)(l >>> 56);
                for (int i=1; i<8; i++) keybytes[i] = (byte)((l << (i*8)) >>> 56);
                // DESKeySpec takes the first eight bytes as the key, and DES treats the low bit of
                // each byte as parity.
                DESKeySpec desKeySpec = new DESKeySpec(keybytes);
                javax.crypto.SecretKey secretKey = skf.generateSecret(desKeySpec);
                // Mode 2 is Cipher.DECRYPT_MODE, run as CBC with PKCS5 padding and a fresh
                // eight-byte IV array, so the padding bytes are stripped from the result.
                des.init(2, secretKey, new IvParameterSpec(new byte[8]));
                // Base64 text becomes cipher bytes, then plaintext bytes, then a String built with
                // the platform default charset.
                decodedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(encodedStrings[index])));
            }
            return decodedStrings[index];
        }

        catch (Throwable e){

            // Any failure, checked or not, leaves unchanged through rethrow.
            throw rethrow(e);
        }
    }

    // Fills the table of encrypted string constants.
    private static void loadEncodedStrings() {
        try{
            // Only the Base64 ciphertexts are stored here; decryption of each index happens on
            // demand in _199227239.
            cipherKey = -2943370786917363285L;
            long l = cipherKey ^ 0xedb9bdd071a05b84L;
            Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            byte keybytes[] = new byte[8];
            keybytes[0] = (byte)(l >>> 56);
            for (int i=1; i<8; i++) keybytes[i] = (byte)((l << (i*8)) >>> 56);
            DESKeySpec desKeySpec = new DESKeySpec(keybytes);
            javax.crypto.SecretKey secretKey = skf.generateSecret(desKeySpec);
            des.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With part set to 1, the loop body runs once with i = 0, so case 0 supplies all 51
            // entries that the keyword sites read.
            int part = 1;

            for (int i=0; i < part; i++) {
                switch (i){


                    // Each entry is Base64-encoded DES output. The 12-character values decode to
                    // one 8-byte block and the 24-character values to two blocks.
                    case 0:
                        encodedStrings[0] = "+dRfpO7trvlgH+xw8+EwUA==";
                        encodedStrings[1] = "UYo1zCQ4y84=";
                        encodedStrings[2] = "pXWFZPOB1Bg=";
                        encodedStrings[3] = "SNz8drudQXw=";
                        encodedStrings[4] = "WnzwdComrBM=";
                        encodedStrings[5] = "snbGkBncNyw=";
                        encodedStrings[6] = "JSA6TW9VtlM=";
                        encodedStrings[7] = "8utZfPN5hUg=";
                        encodedStrings[8] = "7d+v4/W6tzQ=";
                        encodedStrings[9] = "9h80qWblZ4idYkHjYVjloA==";
                        encodedStrings[10] = "5jv+9+XyRVI=";
                        encodedStrings[11] = "ZzqsuNIvZP0=";
                        encodedStrings[12] = "EG1BP/gvxxI=";
                        encodedStrings[13] = "UegGNlc4oHA=";
                        encodedStrings[14] = "fp3dECvz8sk=";
                        encodedStrings[15] = "QJWUUrMns40=";
                        encodedStrings[16] = "X7o98vXU8Mg=";
                        encodedStrings[17] = "hZxuDsvtXY4=";
                        encodedStrings[18] = "3uFezFmjVDY=";
                        encodedStrings[19] = "K90EQpKeLfA=";
                        encodedStrings[20] = "HZGRmow2U7w=";
                        encodedStrings[21] = "QpjvJk0+Qc4=";
                        encodedStrings[22] = "0mvrbKnYfdqxGsbID04cOQ==";
                        encodedStrings[23] = "COcuHXm9SQA=";
                        encodedStrings[24] = "XThOQynOxS90iXcqLHuDBg==";
                        encodedStrings[25] = "dbjVpnrpsfs=";
                        encodedStrings[26] = "D4P7bIlGkuZFhHRxjUNOfw==";
                        encodedStrings[27] = "qUmxogj/XnU=";
                        encodedStrings[28] = "eWIrrbMrAWU=";
                        encodedStrings[29] = "2SXGLlgtSok=";
                        encodedStrings[30] = "0u3kfdvqL08=";
                        encodedStrings[31] = "oqG3XDN9BPk=";
                        encodedStrings[32] = "GwMm40pzJcY=";
                        encodedStrings[33] = "HJmhiLbBX91FRM1ZwNFqUA==";
                        encodedStrings[34] = "Y675h6aiXBE=";
                        encodedStrings[35] = "lKqOnMybLEo=";
                        encodedStrings[36] = "e9ZBD3oGVQE=";
                        encodedStrings[37] = "nPAeo6CWG2o=";
                        encodedStrings[38] = "z0Aylm2FqmNX4enwmWI2WQ==";
                        encodedStrings[39] = "Me/cH0f9NNA=";
                        encodedStrings[40] = "3DmL8zdW278=";
                        encodedStrings[41] = "001uagro42i3ywrGf25iIQ==";
                        encodedStrings[42] = "tkTzat7ljJ4=";
                        encodedStrings[43] = "IChLQK81aXI=";
                        encodedStrings[44] = "jbTFtX9m2qM=";
                        encodedStrings[45] = "7NMI8CA4dywmD29sk2CMAQ==";
                        encodedStrings[46] = "6LDwvw4v1Xk=";
                        encodedStrings[47] = "BqhbWJ05UNA=";
                        encodedStrings[48] = "RjHI0Rvmxso=";
                        encodedStrings[49] = "bLs34d1mr7/unKVOdhOvKA==";
                        encodedStrings[50] = "+sYnp7by3rg=";
                        break;

                    case 1:
                        encodedStrings[0] = "+dRfpO7trvkYvCtgwg4TUg==";
                        encodedStrings[1] = "e2ypl8WZxpI8ePBAqqDZYg==";
                        encodedStrings[2] = "UivTDz60wFI=";
                        encodedStrings[3] = "Fzh7NL0hx+k=";
                        encodedStrings[4] = "nQLkhkHbd1rWMC0zjfzmkA==";
                        encodedStrings[5] = "ev7tjIhlvYcV5nqFgB8IWQ==";
                        encodedStrings[6] = "DWIC3t1cREU=";
                        encodedStrings[7] = "uXD/lnHS6hR7gkckXj94Pw==";
                        encodedStrings[8] = "eyn+saQ1nF12pFgUbILzKA==";
                        encodedStrings[9] = "9h80qWblZ4iU3276Pg/MMA==";
                        encodedStrings[10] = "DKycJO6yW0g8O+GlUfUeTg==";
                        encodedStrings[11] = "9eKeiZOxEAU=";
                        encodedStrings[12] = "Ie+qco7AP5OO4h45Btn03g==";
                        encodedStrings[13] = "8hEbai5B+zUkUCwwwROjSw==";
                        encodedStrings[14] = "NJFRht2M8H3w0WMG106PqQ==";
                        encodedStrings[15] = "cMmnFKbeb3SGs0SNw9AxIQ==";
                        encodedStrings[16] = "WGd7c/NP3m4=";
                        encodedStrings[17] = "Mc7Q0TTaiKzMgn4Q6tgQYQ==";
                        encodedStrings[18] = "M7yVg+R1l148hcUv3oKZwg==";
                        encodedStrings[19] = "WPfY23xRFJU=";
                        encodedStrings[20] = "+EInplEBwWKoaVTQGF9mVg==";
                        encodedStrings[21] = "IaQ4agn/tlg=";
                        encodedStrings[22] = "0mvrbKnYfdoXwMnwYzBjWQ==";
                        encodedStrings[23] = "kfDqqobkDETfY5bRx87hBg==";
                        encodedStrings[24] = "XThOQynOxS/2DNz8ct+OHA==";
                        encodedStrings[25] = "wb/oLqiTUKA=";
                        encodedStrings[26] = "D4P7bIlGkuaIK/xvVhxU9Q==";
                        encodedStrings[27] = "4SenEcgAriU=";
                        encodedStrings[28] = "i63FZ38FnsTzpBE94cHFtg==";
                        encodedStrings[29] = "cWKn9dkUGDs=";
                        encodedStrings[30] = "XMsD4rNZSdw=";
                        encodedStrings[31] = "tvosw//k3Zormf7VaH01BA==";
                        encodedStrings[32] = "GEs7BKxNMjdYou9bIFxMFw==";
                        encodedStrings[33] = "HJmhiLbBX91m/i0VB08tWA==";
                        encodedStrings[34] = "ujwoQjdafUuKw/rBKOnRCQ==";
                        encodedStrings[35] = "03wLywd7yADJ6PWctfkDmw==";
                        encodedStrings[36] = "h67NL+l9tPIAg6rYA89bLQ==";
                        encodedStrings[37] = "0ayZIul0NdHPLR3A0HFDDg==";
                        encodedStrings[38] = "z0Aylm2FqmN6jvhjpVZrfw==";
                        encodedStrings[39] = "RcXFXLqfyflrkfASQc56fg==";
                        encodedStrings[40] = "iktDR3kgq2tl7rdpgP9vCQ==";
                        encodedStrings[41] = "001uagro42huupKhb0uPFk4V7VPDAMWB";
                        encodedStrings[42] = "OdOoLJpRW0I=";
                        encodedStrings[43] = "dWIQDVmLCEfi7htpAE9NDQ==";
                        encodedStrings[44] = "U3WS7Qs9C/B9gw8oAaaiAw==";
                        encodedStrings[45] = "7NMI8CA4dywTI2Tx+EKWSQ==";
                        encodedStrings[46] = "x1cR/o4/uHXOg7+dWBpXlg==";
                        encodedStrings[47] = "NU+t7r3coQY=";
                        encodedStrings[48] = "42gqqV4GyK3Fezjm+NgJFg==";
                        encodedStrings[49] = "bLs34d1mr7+Eg4dI02/0Tg==";
                        encodedStrings[50] = "mAY7shYdxwQO963s5mEuMw==";
                        break;

                    case 2:
                        encodedStrings[0] = "bbN92GoYBa2aQb/VFbnNyKV+/SApz+Gp";
                        break;

                    case 4:
                        encodedStrings[0] = "S8PXHytlgSQYSq7JduX3qA==";
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e){

            // A failure here leaves through rethrow. Because this runs from the static block, the
            // class then fails to initialize.
            throw rethrow(e);
        }
    }

    /**
     * Throws its argument unchanged while the compiler treats it as unchecked: T is inferred as
     * RuntimeException at the call site, and the erased cast does nothing at run time. The
     * RuntimeException return type only lets callers write "throw rethrow(e)" so the compiler sees
     * that path end; the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Plain text per index, filled lazily by _199227239 and null until that index is first
     * decoded.
     */
    private static String decodedStrings[];

    /**
     * Base64 ciphertexts, filled by loadEncodedStrings from the static block.
     */
    private static String encodedStrings[];

    /**
     * Set once by loadEncodedStrings.
     */
    private static long cipherKey;

    /**
     * Caches one outcome of a lazy link step: either the object produced or the LinkageError
     * raised. Cell 0 is keyword site 0, cell 1 is the bootstrap handle, and cell N+1 is keyword
     * site N for N of 1 or more, which gives 52 slots.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(52);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only if the cell is still empty, then returns whatever the cell holds.
         * Concurrent linkers therefore all end up with the first result stored, whether success or
         * failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a cached failure by throwing the same LinkageError object each time; otherwise
         * returns the stored value.
         */
        Object get() {
            if (error != null)
                throw error;

            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target has
         * exactly the requested type, arguments[2]. Otherwise it throws ClassCastException or
         * WrongMethodTypeException. Errors pass through unchanged, and every other Throwable,
         * including those two, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();

                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * For bootstraps that produce a value rather than a call site. The handle must take at
         * least two parameters with a Lookup first, or a BootstrapMethodError is thrown. The
         * bootstrap's result is passed through an identity handle for the class in arguments[2],
         * which converts it to that type; failures are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subclass a linker would raise. A
         * LinkageError cause is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError, each keeping the original message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());

            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());

            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());

            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself, so the stack trace keeps where the failure came from.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as Lex.rethrow; the keyword sites use it to pass on whatever the
         * call-site target throws.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
