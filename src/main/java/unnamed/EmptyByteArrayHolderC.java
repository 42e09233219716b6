/*
 * Forwards its array to ByteArrayProvider and overrides the default bytes with ByteDecoder output.
 */
package unnamed;

final class EmptyByteArrayHolderC extends ByteArrayProvider {

    EmptyByteArrayHolderC(byte[] arr) {
        super(arr);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteDecoder.decode("");
    }

}
