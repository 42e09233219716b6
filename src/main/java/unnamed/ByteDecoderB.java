/*
 * A concrete ByteDecoder that passes its table straight to the base constructor.
 */
package unnamed;

final class ByteDecoderB extends ByteDecoder {
	ByteDecoderB(byte[] table) {
		super(table);
	}
}
