/*
 * A concrete ByteDecoder that passes its table straight to the base constructor.
 */
package unnamed;

final class ByteDecoderA extends ByteDecoder {
	ByteDecoderA(byte[] table) {
		super(table);
	}
}
