/*
 * Turns MySQL-specific syntax into statement and expression objects, and hands three statement
 * types to dedicated SQL formatters. parseStatement looks at the first token and picks a statement
 * class. For CREATE, DROP and ALTER it peeks one token ahead and rewinds to the keyword before the
 * chosen class reads it. parsePrefixed reads @@ system variables and POSITION(x IN y) as function
 * calls. Every parse path that does not match returns null with the stream back where it started,
 * so other parsing can still read those tokens.
 */
package IxlaDex;

/**
 * MySQL dialect.
 *
 */
public final class MysqlDialect extends Dialect
{
	/**
	 * Shared instance, created on the first getInstance call and returned by every later call.
	 */
	private static MysqlDialect instance = null;
	
	/**
	 * Gets a default dialect instance.
	 */
	public static Dialect getInstance()
	{
		if (instance == null) instance = new MysqlDialect();
		return instance;
	}

	/**
	 * Parses MySQL-specific expressions: system variables (@@) and
	 * POSITION(... IN ...).
	 *
	 * @param ts The token stream.
	 * @return The expression, or null if none matched.
	 */
	@Override
	public Expression parsePrefixed(Lexer ts) throws Exception
	{
		// get token.
		Token token = ts.current();
		String s = token.text;

		// system variable.
		if (token.isWord() && s.startsWith("@@"))
		{
			// skip.
			ts.next();

			// The scope defaults to GLOBAL when the variable has no @@SESSION or @@GLOBAL prefix,
			// so "@@version" becomes the parameter "version" with scope "GLOBAL".
			String param;
			String scope = "GLOBAL";
			if (token.is("@@SESSION") || token.is("@@GLOBAL"))
			{
				// The scope is the prefix token's own text after the two @ characters; the
				// parameter name comes from the token after the required dot.
				scope = s.substring(2);

				// expect dot (.)
				ts.expect(Token.DOT.text);

				// check token type.
				param = ts.next().text;
			}
			else
			{
				param = s.substring(2);
			}

			// build arguments.
			ItemList list = new ItemList();

			// The argument order is fixed: the parameter name first, then the scope, both as
			// string literals.
			ValueNode lit = new ValueNode(ValueType.STRING, param);
			list.add(lit);
			lit = new ValueNode(ValueType.STRING, scope);
			list.add(lit);

			// build function.
			FunctionCall fc = new FunctionCall("MYSQL_SYSTEM_VARIABLE", token.text, list);
			return fc;
		}

		// POSITION(substring IN expression).
		if (token.is("POSITION") && token.type == TokenType.Identifier)
		{
			// This position is saved so that every failed check below can seek back to the
			// POSITION token before returning null.
			int pos = ts.position();
			ItemList list = new ItemList();
			ts.next();
			if (ts.current().type != TokenType.Open)
			{
				ts.seek(pos);
				return null;
			}
			ts.next();
			Token arg = ts.current();
			ValueNode lit;
			// Only a string or number literal is accepted before IN; anything else makes this
			// parse give up.
			if (arg.type == TokenType.Str)
			{
				lit = new ValueNode(ValueType.STRING, arg.text);
			}
			else
			{
				if (arg.type != TokenType.Number)
				{
					ts.seek(pos);
					return null;
				}
				lit = new ValueNode(ValueType.NUMBER, arg.text);
			}
			list.add(lit);
			ts.next();
			Token t = ts.current();
			if (t.is("IN") && t.type == TokenType.Identifier)
			{
				ts.next();
				// The haystack can be any expression and is parsed with the shared MySQL instance;
				// for POSITION('b' IN col) the list holds the literal 'b' and then col.
				list.add(ExpressionParser.parseExpression(ts, new DialectContext(getInstance())));
				if (ts.current().type != TokenType.Close)
				{
					ts.seek(pos);
					return null;
				}
				ts.next();
				// The call keeps the original token text as its name.
				return new FunctionCall(s, list);
			}
			ts.seek(pos);
			return null;
		}

		return null;
	}

	/**
	 * Parse an SQL statement.
	 *
	 * @param ts The token stream.
	 * @return The SQL statement.
	 */
	@Override
	public SqlStatement parseStatement(Lexer ts)
		throws Exception
	{
		// Stays null when the first token matches no branch, or when CREATE, DROP or ALTER is
		// followed by an unhandled word.
		SqlStatement s = null;

		// get first token.
		Token t = ts.current();

		// check type.

		if (t.text.startsWith("@"))
		{
			s = new VariableStatement(ts, this);
		}
		else if (t.is("SHOW"))
		{
			s = new ShowStatement(ts, this);
		}
		else if (t.is("DESCRIBE") || t.is("DESC") || t.is("EXPLAIN"))
		{
			s = new DescribeStatement(ts, this);
		}
		else if (t.is("SET"))
		{
			s = new SetStatement(ts, this);
		}
		else if (t.is("USE"))
		{
			s = new UseStatement(ts, this);
		}
		else if (t.is("HELP"))
		{
			s = new SkipStatement(ts, this);
		}
		else if (t.is("CREATE"))
		{
			// One token of lookahead picks the statement class; the stream is rewound and CREATE
			// is expected again, so the constructor starts just after the keyword.
			int pos = ts.position();
			ts.next();
		    t = ts.current();
		    if (t.is("USER"))
		    {
		    	ts.seek(pos);
		    	ts.expect("CREATE");
		    	s = new CreateUserStatement(ts);
		    }
		    else if (t.is("DATABASE"))
		    {
		    	ts.seek(pos);
		    	ts.expect("CREATE");
		        s = new CreateDatabase(ts);
		    }
		    else
		    {
		    	ts.seek(pos);
		    }
		}
		else if (t.is("DROP"))
		{
			int pos = ts.position();
			ts.next();
			t = ts.current();

			if (t.is("DATABASE") || t.is("USER"))
			{
				ts.seek(pos);
				ts.expect("DROP");
				s = new DropStatement(ts);
			}
			else
			{
				ts.seek(pos);
			}
		}
		else if (t.is("ALTER"))
		{
			int pos = ts.position();
			ts.next();
			t = ts.current();

			if (t.is("DATABASE") || t.is("USER"))
			{
				ts.seek(pos);
				ts.expect("ALTER");
				s = new AlterStatement(ts);
			}
			else
			{
				ts.seek(pos);
			}
		}
		else if (t.is("GRANT"))
		{
			// GRANT and REVOKE are skipped here, unlike SHOW or SET, whose constructors receive
			// the stream at the keyword.
			ts.next();
			s = new GrantStatement(ts);
		}
		else if (t.is("REVOKE"))
		{
			ts.next();
			s = new RevokeStatement(ts);			
		}
		else if (this.isComment(t))
		{
			// Only comment tokens whose text starts with "!" become statements, carrying the raw
			// token text.
			s = new CommentStatement(t.text);
		}
		else if (t.is("LOCK") == true
			|| t.is("COMMIT") == true
			|| t.is("ROLLBACK") == true
			|| t.is("UNLOCK") == true
			|| t.is("BEGIN") == true
			|| t.is("END") == true)
		{
			s = new TransactionStatement(ts, this);
		}
		else if (t.matches("START"))
		{

			// skip START; TransactionStatement reads TRANSACTION
			ts.next();
			s = new TransactionStatement(ts, this);
		}
		else if (t.is("UPDATE"))
		{
			s = new UpdateStatement(ts, this);
			if (ts.current().is("LIMIT"))
			{
				// An UPDATE followed by LIMIT is rejected after the statement is parsed.
				throw ErrorBuilder.wrap(new UnsupportedOperation(Messages.get("The LIMIT clause for UPDATE is not supported.")));
			}
		}
		else if (t.is("DELETE"))
		{
			s = new DeleteStatement(ts, this);
			if (ts.current().is("LIMIT"))
			{
				// For DELETE, the LIMIT keyword and the token after it are consumed without being
				// stored in the statement.
				ts.next();
				ts.next();
			}
		}

		return s;
	}

	@Override
	public String formatStatement(SqlStatement s) throws Exception
	{
		// Create-database, create-user and alter statements each use their own formatter; every
		// other statement goes to the base dialect.
		if (s instanceof CreateDatabase)
		{
			CreateDatabaseFormatter f = new CreateDatabaseFormatter();
			f.visit(s);
			return f.getSql();
		}
		else if (s instanceof CreateUserStatement)
		{
			CreateUserFormatter f = new CreateUserFormatter();
			f.visit(s);
			return f.getSql();
		}
		else if (s instanceof AlterStatement)
		{
			AlterFormatter f = new AlterFormatter();
			f.visit(s);
			return f.getSql();
		}

		return super.formatStatement(s);
	}
	
	private boolean isComment(Token t)
	{
		return ((t.type == TokenType.Comment) && t.text.startsWith("!"));
	}
}
