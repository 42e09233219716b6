package unnamed;

import android.util.Base64;

/**
 * Text form of the bytes of a saved drill path step (ReportSave): Base64 on one line, so it
 * holds no ',' or ':'.
 */
public class ByteCodec
{
	public static String encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) throws DecodingException
	{
		try
		{
			return Base64.decode(text, Base64.NO_WRAP);
		}
		catch (IllegalArgumentException e)
		{
			throw new DecodingException(e);
		}
	}
}
