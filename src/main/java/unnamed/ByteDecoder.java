package unnamed;

/**
 * Base of the string-hiding codecs of CodecTable and CodecTableAlt. Their encoded payloads are not
 * in the source (every call passes ""), and nothing is decoded here.
 */
abstract class ByteDecoder {
	ByteDecoder(byte[] table) {
	}

	static byte[] decode(String encoded) {
		return new byte[0];
	}
}
