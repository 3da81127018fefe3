/*
 * Wraps a ParserEngine configured once in the constructor: parse hands text to that engine and
 * rethrows its ParseException unchecked as RuntimeWrapper. The static parseExpression reads an
 * expression straight from a Lexer through ParserUtil and never touches the engine.
 */
package IxlaDex;

public class ExpressionParser implements ParseHandler {

	private ParserEngine engine = null;
	private ParserSettings settings = null;

	public ExpressionParser() {
		this(null);
	}

	public ExpressionParser(ParserSettings s) {
		this(s, null);
	}

	public ExpressionParser(ParserSettings s, Object h) {
		settings = s;
		try {
			// When no second argument is given, this object fills both engine roles.
			engine = new ParserEngine(this, h == null ? this : h);
			engine.building = true;
			engine.setStrict(false);
			engine.setDepth(0);
			engine.setLimit(10000);
			engine.setBufferSize(1024);
			engine.setPrefix(new byte[]{});
			engine.setSuffix(new byte[]{});
			engine.setTrim(false);
			engine.setMode(1);
		} catch (ParseException e) {
			// configuration errors are ignored
		}
		// This line sits outside the try, so building is reset to false even when one of the
		// setters throws.
		engine.building = false;
	}

	public String parse(String text) {
		String result = null;
		try {
			result = engine.parseText(text);
		} catch(ParseException e) {
			throw new RuntimeWrapper(e);
		}
		return result;
	}

	/**
	 * Reads a value expression at the lexer's current token, in the dialect of the context.
	 */
	public static Expression parseExpression(Lexer ts, StatementContext context) throws SchemaException {
		return ParserUtil.requireExpression(ts, context);
	}
}
