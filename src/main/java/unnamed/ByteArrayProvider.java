package unnamed;

/**
 * Base of EncodedBytes and EmptyByteArrayHolderA-C, which override one of the two byte sources.
 */
abstract class ByteArrayProvider {
	final byte[] bytes;

	ByteArrayProvider(byte[] bytes) {
		this.bytes = bytes;
	}

	protected byte[] encodedBytes() {
		return bytes;
	}

	protected byte[] getDefaultBytes() {
		return bytes;
	}
}
