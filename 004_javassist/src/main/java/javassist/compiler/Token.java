/*
 * Holds one lexed token's kind, its text or numeric value, and a link to the next token.
 */
package javassist.compiler;

/**
 * Token. 
 */
class Token {
	// token identifiers
	public int tokenId;
	
	public String textValue;
	public long longValue;
	public double doubleValue;
	
	public Token next = null;
}
