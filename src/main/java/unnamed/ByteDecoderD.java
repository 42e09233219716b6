/*
 * A concrete ByteDecoder that passes its table straight to the base constructor.
 */
package unnamed;

final class ByteDecoderD extends ByteDecoder {
	ByteDecoderD(byte[] table) {
		super(table);
	}
}
