package unnamed;

/**
 * Thrown by ByteCodec.decode for text that is not valid encoded data.
 */
public class DecodingException extends Exception
{
	public DecodingException(Throwable cause)
	{
		super(cause);
	}
}
