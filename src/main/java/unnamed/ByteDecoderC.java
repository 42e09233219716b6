/*
 * A concrete ByteDecoder that passes its table straight to the base constructor.
 */
package unnamed;

final class ByteDecoderC extends ByteDecoder {
	ByteDecoderC(byte[] table) {
		super(table);
	}
}
